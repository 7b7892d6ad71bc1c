package com.melsatra.insta360.export.services;

/**
 * Thrown inside a task to stop it once it has been cancelled.
 */
public class StopExportException extends Exception {
    public StopExportException(String message) {
        super(message);
    }
}
