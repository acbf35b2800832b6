/*
 * Mutable pair of a string key and a boolean value; the key starts as the empty string rather than
 * null, and the value starts false.
 */
package com.telvero.model;

public class BusEvent {
    private String key = "";
    private boolean value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
