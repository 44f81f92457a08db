/*
 * Holds one questionnaire as a list entry, with public fields for its title, question, HTML
 * content and answer. The ListItem methods report its Id and the QUESTIONAIRE type, with no from
 * or until date. Entries sort by Title through compareTo, and userId is reachable only through its
 * getter and setter.
 */
package dk.velberel.bnet.models.questionaire;

import dk.velberel.bnet.feed.model.BaseAttachment;
import dk.velberel.bnet.models.ListItem;

import java.io.Serializable;
import java.util.Date;

public class Questionnaire implements ListItem, Serializable {


    public QuestionnaireAnswer Answer;
    public String ContentHtml;
    public int Id;

    public String Question;
    public String Title;
    public boolean UserComment;
    private BaseAttachment[] Attachments;

    private int userId;

    @Override
    public int compareTo(Object o) {
        // The cast is unchecked, so comparing with any other ListItem throws ClassCastException,
        // and a null Title on either side throws NullPointerException.
        Questionnaire questionnaire = (Questionnaire)o;
        return Title.compareTo(questionnaire.Title);
    }

    public BaseAttachment[] getAttachments() {
        return Attachments;
    }

    @Override
    public Date getFrom() {
        return null;
    }

    @Override
    public Date getUntil() {
        return null;
    }

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public type getType() {
        return type.QUESTIONAIRE;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
