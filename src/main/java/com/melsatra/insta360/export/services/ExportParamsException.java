package com.melsatra.insta360.export.services;

/**
 * A request's parameters can't be exported.
 */
public class ExportParamsException extends Exception {
    public ExportParamsException(String message) {
        super(message);
    }
}
