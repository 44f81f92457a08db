package dk.velberel.bnet.models.cloudmessaging;

/**
 * What a push message tells about; BNetActivity opens the screen that follows up on it.
 */
public enum CloudMessageType {
    SleepRegistrationAwake
}
