/*
 * Checks that Offer fills its fields from a backend JSON object and that a date it cannot parse
 * makes the constructor throw ParseException. It also checks that
 * LastOr15thOfMonthResignationEndDateStrategy accepts only the 15th or the last day of a month,
 * and that it describes that rule with the app's string resource, read through the Robolectric
 * application context.
 */
package dk.velberel.bnet.models.nemplads

import dk.velberel.bnet.R
import dk.velberel.bnet.models.nemplads.strategies.LastOr15thOfMonthResignationEndDateStrategy
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.ParseException
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class OfferTest {

    @Test
    fun offerIsReadFromTheBackendsJson() {
        // No AvailableToDate key is given, so the offer is expected to leave availableToDate null;
        // the from-date's midnight time must equal a GregorianCalendar date in the default time
        // zone.
        val offer = Offer(JSONObject("""{"InstitutionObjectid": 31, "InstitutionName": "Solsikken",
            "AvailableFromDate": "2027-02-01T00:00:00", "DistanceFromChildInKilometers": 1.5}"""))

        assertEquals(31, offer.institutionObjectId)
        assertEquals("Solsikken", offer.institutionName)
        assertEquals(GregorianCalendar(2027, Calendar.FEBRUARY, 1).time, offer.availableFromDate)
        assertNull(offer.availableToDate)
        // A delta of 0.0 demands an exact match, which holds here because 1.5 is exact in binary
        // floating point.
        assertEquals(1.5, offer.distanceFromChildHomeInKilometers, 0.0)
    }

    @Test(expected = ParseException::class)
    fun aMalformedDateAbortsTheOffer() {
        // The object carries only the bad date, so ParseException is what the constructor is
        // expected to raise for this input, not an error about the absent fields.
        Offer(JSONObject("""{"AvailableFromDate": "1 February"}"""))
    }

    @Test
    fun resignationMayEndOnThe15thOrTheLastDayOfAMonth() {
        val strategy = LastOr15thOfMonthResignationEndDateStrategy()

        assertTrue(strategy.isValidDate(GregorianCalendar(2027, Calendar.MARCH, 15)))
        // 2028 is a leap year, so 29 February is the month's last day.
        assertTrue(strategy.isValidDate(GregorianCalendar(2028, Calendar.FEBRUARY, 29)))
        // February 2027 has 28 days, so the 27th is neither the 15th nor the last day.
        assertFalse(strategy.isValidDate(GregorianCalendar(2027, Calendar.FEBRUARY, 27)))
        assertFalse(strategy.isValidDate(GregorianCalendar(2027, Calendar.APRIL, 16)))
        val context = RuntimeEnvironment.getApplication()
        assertEquals(context.getString(R.string.nemplads_selfservice_resignation_end_date_strategy_15th_day_of_month),
            strategy.getEndDateRequirementDescription(context))
    }
}
