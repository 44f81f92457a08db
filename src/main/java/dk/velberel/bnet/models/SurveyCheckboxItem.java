package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * One answer choice of a survey question, and whether the parent has picked it.
 */
public class SurveyCheckboxItem implements Serializable {

    public int Id;

    public String Text;

    public boolean checked;
}
