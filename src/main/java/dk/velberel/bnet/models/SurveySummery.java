package dk.velberel.bnet.models;

/**
 * A survey question with the answers picked for it, as the summary lists them before sending.
 */
public class SurveySummery {

    public String question;

    public String answer;

    public SurveySummery(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
