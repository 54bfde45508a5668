package com.velviria.base.http.error;

/**
 * A failed request, with the message the server or the network layer gave.
 */
public class HttpError extends Exception {
    public HttpError(String msg) {
        super(msg);
    }

    /**
     * Same text as getMessage; null when the error was built with a null msg.
     */
    public String getMsg() {
        return getMessage();
    }
}
