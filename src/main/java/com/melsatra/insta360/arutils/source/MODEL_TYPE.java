/*
 * Model kinds a source reports through getModelType; NORMAL is the only one.
 */
package com.melsatra.insta360.arutils.source;

public enum MODEL_TYPE {
    NORMAL
}
