package dk.velberel.bnet.api;

/**
 * Receives the outcome of one VolleyFeedHandles request on the main thread.
 */
public interface NetworkListener<T> {

    void acceptResponse(T response);

    /**
     * @param error        the error's message
     * @param statusCode   the HTTP status code, 0 when no response came
     * @param networkResponse the response body, null when no response came
     */
    void onError(String error, int statusCode, byte[] networkResponse);
}
