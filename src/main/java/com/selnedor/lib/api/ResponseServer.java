package com.selnedor.lib.api;

/** The envelope of every API answer: an error flag with its message and codes. */
public class ResponseServer {
    boolean hasError;
    private String messages;
    private String[] errors;

    public boolean isHasError() {
        return hasError;
    }

    public String getMessages() {
        return messages;
    }

    public String[] getErrors() {
        return errors;
    }
}
