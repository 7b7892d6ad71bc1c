/*
 * Holds build-time switches as compile-time constants, so every branch that tests them is fixed
 * when the app is built. The flags turn settings items, sharing and live entries, and capture or
 * gallery extras on or off. CHANNEL and INSTA_API_SOURCE each pick one value from the nested name
 * sets.
 */
package com.melsatra.elecom.app;

public class Config {

    /**
     * Names of distribution channels. CHANNEL takes one of these values.
     */
    public interface AppChannel {
        String Huawei = "Huawei";
        String GooglePlay = "GooglePlay";
        String YingYongBao = "YingYongBao";
        String UmengDebug = "UmengDebug";
        String Nubia = "Nubia";
        String Official = "Official";
        String ELECOM = "elecom";
    }

    /**
     * Source identifiers. INSTA_API_SOURCE takes one of them.
     */
    public interface InstaApiSource {
        String INSTA360_AIR = "air";
        String HORNOR_VR_CAMERA = "air_huawei";
        String NUBIA_NEOAIR = "air_nubia";
    }

    /**
     * Visibility and feature flags, where true shows or enables the named item.
     */
    public static final boolean ABOUT_FACEBOOK_PAGE = false;
    public static final boolean ABOUT_WEIBO = false;
    public static final boolean ABOUT_WEBSITE = true;
    public static final boolean ABOUT_WECHAT = false;
    public static final boolean ITEM_USER_SHARE = false;
    public static final boolean ITEM_QUESTION_AND_FEEDBACK_VISIBLE = true;
    public static final boolean ITEM_SHARE_IMAGE_QUALITY = false;
    public static final boolean ITEM_FB_YT_SHARE_VIDEO_QUALITY = false;
    public static final boolean ITEM_CUSTOMER_SERVICE_VISIBLE = false;
    public static final boolean ITEM_LIVE_RTMP = false;
    public static final boolean ITEM_WEIBO_BINDING = false;
    public static final boolean ITEM_LOGIN = false;
    public static final boolean ITEM_INSTRUCTION_BEGINNER_VISIBLE = true;
    public static final boolean ITEM_INSTRUCTION_ADVANCED_VISIBLE = true;
    public static final boolean LIVE_RTMP_PLATFORM = false;
    public static final boolean LIVE_WEIBO_PLATFORM = false;
    public static final boolean IS_FACTORY_VERSION = false;

    public static final boolean CAPTURE_QUESTIONG_AND_FEEDBACK_VISIBLE = false;

    public static final boolean GALLERY_WEIBO_PANORAMA_ENTRY = false;
    public static final boolean GALLERY_SAMPLE = false;
    public static final boolean PLAYER_STICKER = false;
    public static final boolean UPDATE_SPLASH = false;
    public static final boolean Capture_Logo = false;
    public static final boolean CHOOSE_LOGO_INSTA = false;
    public static final boolean CAPTURE_TUTORIAL_PAGE = false;
    public static final boolean BUY_BTN_VISIBLE = false;
    /**
     * Compares the chosen channel with the debug channel. With "Official" against "UmengDebug" the
     * result is false.
     */
    public static final boolean IS_UMENG_DEBUG_MODE = AppChannel.Official.equals(AppChannel.UmengDebug);
    /**
     * Changing this value does not change IS_UMENG_DEBUG_MODE, because that flag compares literal
     * constants.
     */
    public static final String CHANNEL = AppChannel.Official;
    public static final String INSTA_API_SOURCE = InstaApiSource.INSTA360_AIR;
    public static final boolean SIGNUP_CLOUD = true;
    public static final boolean NUBIA_NEO_AIR_VERSION = false;
}
