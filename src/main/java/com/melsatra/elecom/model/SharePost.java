/*
 * A post share whose own work field hides the work field inherited from BaseShare.
 */
package com.melsatra.elecom.model;

public class SharePost extends BaseShare {

    public Work work;
}
