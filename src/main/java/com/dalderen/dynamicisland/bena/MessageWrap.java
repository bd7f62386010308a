package com.dalderen.dynamicisland.bena;

/**
 * EventBus message carrying a short code (e.g. "26" after a login).
 */
public class MessageWrap {

    public final String message;

    private MessageWrap(String message) {
        this.message = message;
    }

    /**
     * Every call builds a new instance.
     */
    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }
}
