/*
 * Signals a source that failed to load, with an optional numeric code; getErrorCode returns 0
 * after the message-only constructor.
 */
package com.melsatra.insta360.arutils.exception;

/**
 * A source could not be loaded.
 */
public class SourceException extends Exception {
    private int errorCode;

    public SourceException(String message) {
        super(message);
    }

    public SourceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
