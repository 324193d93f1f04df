package com.pridatra.model;

/**
 * An HTTP status and body returned by a NetworkProvider post.
 */
public class Response {
    public int status;
    public String body;

    public Response(int status, String body) {
        this.status = status;
        this.body = body;
    }
}
