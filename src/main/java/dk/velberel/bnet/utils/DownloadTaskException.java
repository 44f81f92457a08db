package dk.velberel.bnet.utils;

/**
 * A download that failed, with the HTTP status it got (0 when no answer came).
 */
public class DownloadTaskException extends Exception {

    private final int statusCode;

    public DownloadTaskException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
