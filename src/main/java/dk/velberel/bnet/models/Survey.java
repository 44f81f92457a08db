package dk.velberel.bnet.models;

import java.io.Serializable;

/**
 * A survey sent to parents about a child: its description and its questions, each answered by
 * one choice or by several.
 */
public class Survey implements Serializable {

    public String Title;

    public String Description;

    public Question[] Questions;

    public static class Question implements Serializable {

        public int Id;

        public String Text;

        public boolean MultipleChoice;

        public SurveyCheckboxItem[] Options;
    }
}
