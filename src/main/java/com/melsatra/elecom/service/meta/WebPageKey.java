/*
 * String constants naming static web pages. WebPageManager uses them as base lookup keys,
 * appending "_en" for non-Chinese languages, and prefixes them to build the update-flag names it
 * stores.
 */
package com.melsatra.elecom.service.meta;

public interface WebPageKey {

    String about_daily_recommend = "about_daily_recommend";
    String about_upload_to_server = "about_upload_to_server";
    String instruction_advanced = "instruction_advanced";
    String instruction_beginner = "instruction_beginner";
    String question_and_help = "question_and_help";

    String firmware_upgrade = "firmware_upgrade";

    String camera_unconnected = "camera_unconnected";

    String service_agreement = "service_agreement";
    String privacy_policy = "privacy_policy";
}
