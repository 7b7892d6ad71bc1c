package com.melsatra.elecom.app;

/**
 * Negative codes, grouped by hundreds. The -1000 block holds general codes. -9100 covers YouTube
 * live permissions and broadcast metadata, -9200 broadcast settings, and -9300 stream and cdn
 * settings. The fields are inlined constants, so renumbering one requires rebuilding every class
 * that compares against it. Each block has room for about a hundred codes before it would run into
 * the next.
 */
public interface ErrorCode {

    /**
     * Sits apart from every other range, so it can never be mistaken for a specific error.
     */
    int UNKNOWN = -9900;

    /**
     * General codes start here, well away from the YouTube live blocks below.
     */
    int NETWORK_ERROR = -1000;
    int NO_TASK = -1001;
    /**
     * Facebook login failures with no more specific cause share this one code.
     */
    int FB_LOGIN_UNKNOWN_ERROR = -1002;


    //====================================youtube直播错误码start=======================================
    /**
     * The request specified an invalid closedCaptionsType value.
     */
    int closedCaptionsTypeModificationNotAllowed = -9200;

    /**
     * The request specified an invalid enableClosedCaptions value.
     */
    int enableClosedCaptionsModificationNotAllowed = -9201;

    /**
     * The request specified an invalid enableContentEncryption setting.
     */
    int enableContentEncryptionModificationNotAllowed = -9202;

    /**
     * The request specified an invalid enableDvr setting.
     */
    int enableDvrModificationNotAllowed = -9203;

    /**
     * The request specified an invalid enableMonitorStream setting.
     */
    int enableMonitorStreamModificationNotAllowed = -9204;

    /**
     * The request specified an invalid recordFromStart setting.
     */
    int recordFromStartModificationNotAllowed = -9205;

    /**
     * The request specified an invalid startWithSlate setting.
     */
    int startWithSlateModificationNotAllowed = -9206;

    /**
     * The request specified an invalid enable closed captions setting.
     */
    int invalidEnableClosedCaptions = -9207;

    /**
     * The API server could not find the requested live broadcast.
     */
    int liveBroadcastNotFound = -9208;

    /**
     * The request did not specify a value for a required broadcastStreamDelayMs property.
     */
    int broadcastStreamDelayMsRequired = -9209;

    /**
     * The request did not specify a value for a required enableContentEncryption property.
     */
    int enableContentEncryptionRequired = -9210;

    /**
     * The request did not specify a value for the required enableDvr property.
     */
    int enableDvrRequired = -9211;

    /**
     * The request did not specify a value for the required enableEmbed property.
     */
    int enableEmbedRequired = -9212;

    /**
     * The request did not specify a value for the required enableMonitorStream property.
     */
    int enableMonitorStreamRequired = -9213;

    /**
     * The request did not specify a value for the required id property.
     */
    int idRequired = -9214;

    /**
     * The request did not specify a value for the required recordFromStart property.
     */
    int recordFromStartRequired = -9215;

    /**
     * The request did not specify a value for the required startWithSlate property.
     */
    int startWithSlateRequired = -9216;

    /**
     * The request did not specify a value for a required cdn property.
     */
    int cdnRequired = -9304;
    /**
     * The request did not specify a value for a required format property.
     */
    int formatRequired = -9305;

    /**
     * The request did not specify a value for a required frameRate property within the cdn part.
     */
    int frameRateRequired = -9305;
    /**
     * The request did not specify a value for a required ingestionType property within the cdn part.
     */
    int ingestionTypeRequired = -9306;
    /**
     * The request did not specify a value for a required resolution property within the cdn part.
     */
    int resolutionRequired = -9307;
    /**
     * The request was not authorized to perform the requested operation.
     */
    int insufficientLivePermissions = -9100;
    /**
     * The request was not authorized to broadcast using the specified RTMP stream. Applications must be authorized for this feature.
     */
    int livePermissionBlocked = -9101;
    /**
     * Live streaming is not enabled for the user.
     */
    int liveStreamingNotEnabled = -9102;
    /**
     * The request specified an invalid description value.
     */
    int invalidDescription = -9103;
    /**
     * The request specified an invalid privacyStatus value.
     */
    int invalidPrivacyStatus = -9104;
    /**
     * The request specified an invalid scheduledEndTime value.
     */
    int invalidScheduledEndTime = -9105;
    /**
     * The begin date and time for the broadcast was invalid.
     */
    int invalidScheduledStartTime = -9106;
    /**
     * The request specified an invalid title value.
     */
    int invalidTitle = -9107;
    /**
     * The number of completed requests from one user exceeded the allowed limit.
     */
    int userRequestsExceedRateLimit = -9108;
    /**
     * The request did not specify a value for a required privacyStatus property.
     */
    int privacyStatusRequired = -9109;
    /**
     * The request did not specify a value for a required scheduledEndTime property.
     */
    int scheduledEndTimeRequired = -9110;
    /**
     * The request did not specify a value for a required scheduledStartTime property.
     */
    int scheduledStartTimeRequired = -9111;
    /**
     * The request did not specify a value for a required title property.
     */
    int titleRequired = -9112;

    /**
     * The request specified an invalid format property.
     */
    int invalidFormat = -9300;
    /**
     * The request specified an invalid frameRate property within the cdn part.
     */
    int invalidFrameRate = -9301;
    /**
     * The request specified an invalid ingestionType property within the cdn part.
     */
    int invalidIngestionType = -9302;
    /**
     * The request specified an invalid resolution property within the cdn part.
     */
    int invalidResolution = -9303;
    //====================================youtube直播错误码end=======================================
}
