/*
 * Leaves the Logger methods for the d, e, i, v and w levels abstract, each with and without a
 * Throwable, so subclasses decide where output goes. It adds one shared helper that builds the
 * message text. The class is package-private, so only classes in this package can extend it.
 */
package org.altbeacon.beacon.logging;

abstract class AbstractAndroidLogger implements Logger {
    public AbstractAndroidLogger() {}

    @Override
    public abstract void d(String tag, String message, Object... args);

    @Override
    public abstract void d(Throwable t, String tag, String message, Object... args);

    @Override
    public abstract void e(String tag, String message, Object... args);

    @Override
    public abstract void e(Throwable t, String tag, String message, Object... args);

    /** HELPERS */
    public String formatString(String message, Object... args) {
        // With no arguments the message is returned as is, so a literal "%" in it is never parsed
        // as a format specifier. With arguments, String.format applies: ("%d beacons", 3) gives "3
        // beacons". A specifier that does not match its argument throws IllegalFormatException.
        return (args.length == 0) ? message : String.format(message, args);
    }

    @Override
    public abstract void i(String tag, String message, Object... args);

    @Override
    public abstract void i(Throwable t, String tag, String message, Object... args);

    @Override
    public abstract void v(String tag, String message, Object... args);

    @Override
    public abstract void v(Throwable t, String tag, String message, Object... args);

    @Override
    public abstract void w(String tag, String message, Object... args);

    @Override
    public abstract void w(Throwable t, String tag, String message, Object... args);
}
