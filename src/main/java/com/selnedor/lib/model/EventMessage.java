/*
 * Carries one string through EventBus; setKey, setEvent and setAction all write the same field, so
 * the last call wins, and getMessage and getEvent both return it.
 */
package com.selnedor.lib.model;

/** EventBus message: one text, written and read under several names. */
public class EventMessage {
    private String message;

    public EventMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public EventMessage setKey(String key) {
        return setMessage(key);
    }

    public EventMessage setEvent(String event) {
        return setMessage(event);
    }

    public EventMessage setAction(String action) {
        return setMessage(action);
    }

    public String getMessage() {
        return message;
    }

    public String getEvent() {
        return message;
    }
}
