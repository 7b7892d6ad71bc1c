/*
 * Plain holder of the fields for a feedback submission, with no behavior of its own.
 */
package com.melsatra.elecom.model;

public class Feedback {

    public String source;
    public String app_version;
    public String firmware_version;
    public String serial;
    public String email;
    public String description;
}
