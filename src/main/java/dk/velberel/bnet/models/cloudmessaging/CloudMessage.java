package dk.velberel.bnet.models.cloudmessaging;

import java.io.Serializable;
import java.util.Date;

/**
 * A push message from the backend, carried as JSON in the message's "CloudMessage" data field.
 */
public class CloudMessage implements Serializable {

    public static class Receiver implements Serializable {
        public int Id;
        public String Name;
    }

    public CloudMessageType CloudMessageType;
    public Receiver CloudMessageReceiver;
    public Date EventTimeStart;
    public Date EventTimeEnd;
}
