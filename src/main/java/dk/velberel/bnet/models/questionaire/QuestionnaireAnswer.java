package dk.velberel.bnet.models.questionaire;

import java.io.Serializable;

/**
 * The parent's answer to a questionnaire, as the server sends it along (nothing reads it here).
 */
public class QuestionnaireAnswer implements Serializable {
}
