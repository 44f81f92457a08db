/*
 * Tests AbstractAndroidLogger's inherited formatString through an anonymous subclass whose ten
 * logging methods do nothing, since only the formatting is under test.
 */
package org.altbeacon.beacon.logging

import org.junit.Assert.assertEquals
import org.junit.Test

class AbstractAndroidLoggerTest {

    private val logger = object : AbstractAndroidLogger() {
        override fun d(tag: String, message: String, vararg args: Any) {}
        override fun d(t: Throwable, tag: String, message: String, vararg args: Any) {}
        override fun e(tag: String, message: String, vararg args: Any) {}
        override fun e(t: Throwable, tag: String, message: String, vararg args: Any) {}
        override fun i(tag: String, message: String, vararg args: Any) {}
        override fun i(t: Throwable, tag: String, message: String, vararg args: Any) {}
        override fun v(tag: String, message: String, vararg args: Any) {}
        override fun v(t: Throwable, tag: String, message: String, vararg args: Any) {}
        override fun w(tag: String, message: String, vararg args: Any) {}
        override fun w(t: Throwable, tag: String, message: String, vararg args: Any) {}
    }

    @Test
    fun messagesAreFormattedOnlyWhenArgumentsAreGiven() {
        // With no arguments the text comes back unchanged, so a % sign is never read as the start
        // of a format specifier.
        assertEquals("100% checked in", logger.formatString("100% checked in"))
        // Once arguments are given, the text is formatted and %d is filled with 2.
        assertEquals("2 beacons in range", logger.formatString("%d beacons in range", 2))
    }
}
