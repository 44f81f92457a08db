package dk.velberel.bnet.models.nemplads.strategies;

import android.content.Context;

import java.util.Calendar;

/**
 * Which end dates a resignation of a place may have.
 */
public interface ResignationEndDateStrategy {

    boolean isValidDate(Calendar selectedEndDate);

    String getEndDateRequirementDescription(Context context);
}
