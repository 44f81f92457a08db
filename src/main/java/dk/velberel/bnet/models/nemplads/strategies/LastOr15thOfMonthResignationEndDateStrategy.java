/*
 * Accepts a resignation end date only on the 15th or on the last day of its month, and gives the
 * localized text stating that rule.
 */
package dk.velberel.bnet.models.nemplads.strategies;

import android.content.Context;

import dk.velberel.bnet.R;

import java.util.Calendar;

public class LastOr15thOfMonthResignationEndDateStrategy implements ResignationEndDateStrategy {
	@Override
	public boolean isValidDate(Calendar selectedEndDate) {
		// getActualMaximum gives the real length of that month, so in February the 28th, or the
		// 29th in a leap year, counts as the last day.
		return selectedEndDate.getActualMaximum(Calendar.DAY_OF_MONTH) == selectedEndDate.get(Calendar.DAY_OF_MONTH)
				|| selectedEndDate.get(Calendar.DAY_OF_MONTH) == 15;
	}

	@Override
	public String getEndDateRequirementDescription(Context context) {
		return context.getString(R.string.nemplads_selfservice_resignation_end_date_strategy_15th_day_of_month);
	}
}
