/*
 * Holds a free-form reply made of a message string and a text string.
 */
package com.brirario.my20.network.responses;

public class GenericResponse {
    private String message;
    private String text;

    public String getText() {
        return text;
    }

    public String getMessage() {
        return message;
    }
}
