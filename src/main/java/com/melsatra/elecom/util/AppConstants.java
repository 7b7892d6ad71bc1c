/*
 * Groups the app's shared constants into nested classes by purpose: firmware strings, activity
 * request and result codes, error codes, small int values, string keys, share source ids, general
 * limits and paths, and regular expressions. Nothing here holds state or runs code. Every field is
 * a compile-time constant, so callers read it as AppConstants.Group.NAME and the value is inlined
 * where it is used. The same number or string can mean different things in different groups.
 */
package com.melsatra.elecom.util;

public class AppConstants {
    /**
     * A non-static inner class, which may still declare these static fields because they are
     * compile-time constants. Both strings are identical, so a version that matches RESOLUTION_3K
     * also matches ANTISHAKE; only the constant the caller picks tells them apart.
     */
    public class FirmwareVersion {
        // 3k
        public static final String RESOLUTION_3K =
                "m1.02_0001_PCBv1.00";

        public static final String ANTISHAKE =
                "m1.02_0001_PCBv1.00";
    }

    /**
     * Request codes are compared against the code an activity result comes back with, so each must
     * stay unique within this class, and they are: CROP_CUSTOM_LOGO at 69 is the only one below
     * 1000.
     */
    public class RequestCode {
        public static final int SELECT_CUSTOM_LOGO = 1000;  // 选择自定义Logo of watermark camera
        public static final int CROP_CUSTOM_LOGO = 69;      // 裁剪自定义Logo of watermark camera
        public static final int START_SHARE_EXPORT = 1001;        // 去导出页
        public static final int SELECTION_PLAYER_REQUEST = 1002;  // 精彩片段选择后转到PanoramaPlayerActivity的请求
        public static final int START_SHARE_EDIT_FROM_PLAYER = 1003; //去编辑页
        public static final int START_SHARE_EDIT_FROM_GALLERY = 1004; //去编辑页
        public static final int START_STICKER = 1005; //去贴纸及比例裁剪页
        public static final int START_MANUAL_FIX = 1006; //去手动校正页

        /**
         * Closes the consecutive run 1000 to 1007; the image-selector codes resume at 1018,
         * leaving 1008 to 1017 unused here.
         */
        public static final int SHARE_TO_WEIBO = 1007;
        // 编辑页，相册部分到全景播放页的传值
        public static final int IMAGE_SELECTOR_REQUESTCODE = 1018;
        public static final int PHOTO_WALL_BACKGROUND_REQUESTCODE = 1019;
        // 编辑页，画廊页面到全景播放页的传值
        public static final int IMAGE_SELECTOR_ADD_STICKER_REQUESTCODE = 1020;
        // 编辑页，相册部分到编辑页的传值
        public static final int IMAGE_SELECTOR_REPLACE_PHOTO_REQUESTCODE = 1021;

    }

    /**
     * These reuse 1000 to 1006 from RequestCode without clashing, because one set is compared with
     * request codes and the other with result codes. All of them differ from the platform's
     * RESULT_CANCELED (0), RESULT_OK (-1) and RESULT_FIRST_USER (1).
     */
    public class ResultCode {
        public static final int SHARE_SUCCESS = 1000;        // 成功进入播放页的返回值
        public static final int SHARE_CANCEL = 1001;        // 从播放页返回时进入预览页的返回值
        public static final int SELECTION_PLAYER_RESULT = 1002;   // 精彩片段选择后转到预览页的返回值
        public static final int STICKER_CANCEL = 1003;  // 取消贴纸选择
        public static final int STICKER_OK = 1004;  // 保存贴纸
        public static final int STICKER_FAILED = 1005; //设置自动适应失败
        public static final int MANUAL_FIX_OK = 1006;  // 矫正完成

        /**
         * Breaks the 1000+ pattern at 66, yet matches no other result code.
         */
        public static final int MUSIC = 66;
    }

    /**
     * 0 means success. Negative app-side codes are grouped by thousands: -10000s for server
     * requests, -11000s for template animation, -12000s for sharing, -13000s for daily download,
     * -14000s for camera and -15000s for app checks; -9998 and -9999 are generic. Positive codes
     * such as 998, 3002, 3003 and 20014 sit outside that scheme.
     */
    public class ErrorCode {

        public static final int NETWORK_ERROR = -9998;
        public static final int OK = 0;
        /**
         * 导出时手机存储空间不足
         */
        public static final int EXPORT_NOT_ENOUGH_MEMORY = 998; // 存储空间不足
        public static final int ERROR = -9999;

        /**
         * 服务端错误码：
         */
        public static final int INSTA_SERVER_DEVICE_ACTIVATE_ALREADY_ACTIVATED = 3002;
        public static final int INSTA_SERVER_DEVICE_ACTIVATE_ERROR_REGION = 3003;

        /**
         * 服务端请求错误码
         */
        public static final int GET_SERVER_FIRMWARE_VERSION_CAMERA_ABSENT = -10000;
        public static final int GET_SERVER_FIRMWARE_VERSION_FAIL = -10001;
        public static final int GET_SERVER_APPLICATION_VERSION_FAIL = -10010;
        public static final int GET_DAILY_SELECTION_ITEM_LIST_FAIL = -10020;
        public static final int GET_DAILY_SELECTION_ITEM_DETAIL_FAIL = -10021;
        public static final int GET_UPLOAD_LOG_KEY_FAIL = -10030;
        public static final int DO_UPLOAD_LOG_FAIL = -10031;
        public static final int SEND_LOG_URL_TO_SERVER_FAIL = -10032;
        public static final int GET_WEIBO_PANORAMA_URL_BY_WEIBO_URL_SUCCESS_BUT_NULL = -10041;
        public static final int GET_WEIBO_PANORAMA_URL_BY_WEIBO_URL_FAIL = -10040;
        /**
         * Constants also declares a String named WB_LIVE_NOT_IDENTIFY, so a use must name the
         * enclosing class to get this int instead of that string.
         */
        public static final int WB_LIVE_NOT_IDENTIFY = 20014; // 没有实名认证(某个接口错误码)


        /**
         * 下载每日佳作错误码
         */
        public static final int DOWNLOAD_DAILY_FAIL = -13000;
        public static final int DOWNLOAD_DAILY_INVALID_ARGS = -13001;
        public static final int DOWNLOAD_DAILY_EXISTED = -13002;

        /**
         * camera open fail
         */
        public static final int CAMERA_OPEN_FAIL = -14000;
        public static final int CAMERA_LOST_SERIAL_AND_UUID = -14001;
        public static final int CAMERA_LOST_SERIAL = -14002;
        public static final int CAMERA_ACTIVE_FAIL = -14003;
        public static final int CAMERA_OFFSET_NOT_FOUND = -14004;


        /**
         * 应用相关
         */
        public static final int APPLICATION_CHECK_FIRMWARE_ERROR = -15000;
        public static final int APPLICATION_CHECK_APPUPGRADE_ERROR = -15001;
        public static final int APPLICATION_CHECK_APPUPGRADE_OTHER_ERROR = -15002;

        /**
         * template animation相关
         */
        public static final int TEMPLATE_ANIMATION_EXPORT_FAIL = -11000;
        public static final int TEMPLATE_ANIMATION_EXPORT_CANCEL = -11001;

        /**
         * 分享相关
         */
        // as link
        public static final int SHARE_AS_LINK_REQUEST_UPLOAD_KEY_FAIL = -12000;
        /**
         * The sharing block runs in unbroken order from -12000 to -12008 below, so the next free
         * sharing code is -12009.
         */
        public static final int SHARE_AS_LINK_CHECK_OSS_FAIL = -12001;
        public static final int SHARE_AS_LINK_UPLOAD_FAIL = -12002;
        public static final int SHARE_AS_LINK_CREATE_POST_FAIL = -12003;

        // Facebook分享
        public static final int SHARE_FACEBOOK_UPLOAD_FAIL = -12004;

        // 分享第三方App取消
        public static final int SHARE_THIRD_PARTY_APP_CANCEL = -12005;

        // 微博分享
        public static final int SHARE_WEIBO_UPLOAD_INTI_FAIL = -12006;
        public static final int SHARE_WEIBO_UPLOAD_UPLOAD_FAIL = -12007;
        public static final int SHARE_WEIBO_UPLOAD_UPLOAD_PARSE_JSON_FAIL = -12008;
    }

    /**
     * Values are meaningful only within their own pair: FROM_CAPTURE, LIVE_PARAM_RATE and
     * IN_CAPTURE all equal 1 and their partners all equal 2, so a stored value has to be read
     * together with the key it was stored under.
     */
    public class Value {
        // From Capture or Gallery
        public static final int FROM_CAPTURE = 1;
        public static final int FROM_GALLERY = 2;
        // One param for live
        public static final int LIVE_PARAM_RATE = 1;
        public static final int LIVE_PARAM_RESOLUTION = 2;

        // One key for multi purpose
        public static final int IN_CAPTURE = 1;
        public static final int IN_PLAYER = 2;
    }

    /**
     * A key matches only the identical string, case included, so the string rather than the field
     * name is what must stay stable. Several strings differ from their field names: LOGO_ALPHA is
     * "LOGO_ALPAH", PLAYER_ACTIVITY_FROM is "player_acitivity_from" and LOGOS_JSON1 is
     * "LOGO_CUSTOM_JSONARRAY". A value written under one of these is found again only with the
     * same spelling.
     */
    public class Key {
        public static final String CAPTURE_MODE = "capture_mode";
        public static final String WEIBO_USER_NAME = "userName";
        public static final String LOGOS_JSON1 = "LOGO_CUSTOM_JSONARRAY";
        public static final String LOGOS_JSON2 = "LOGOS_JSON2";
        public static final String LOGO_PATH = "custom_logo_path";
        public static final String LOGO_ID = "LOGO_ID";
        public static final String LOGO_TYPE = "LOGO_TYPE";
        public static final String LOGO_ROTATION = "LOGO_ROTATION";
        public static final String LOGO_ALPHA = "LOGO_ALPAH";
        public static final String LOGO_ANGLE = "LOGO_ANGLE";
        public static final String PHOTO_PATHS = "photo_paths";
        public static final String EXPORT_PARAMS = "export_params";
        public static final String SHARE_PARAMS = "share_params";

        public static final String CAPTURE_RESOLUTION_RECORD = "capture_resolution_record";
        public static final String CAPTURE_RESOLUTION_LIVE = "capture_resolution_live";
        public static final String BITRATE_LIVE = "bitrate_live";
        public static final String CAPTURE_RESOLUTION_LIVE_ANIMATION = "capture_resolution_live_animation";
        public static final String BITRATE_LIVE_ANIMATION = "bitrate_live_animation";
        public static final String EXPORT_AND_SHARE_LOCAL_WORK = "export_and_share_local_work";

        public static final String PLAYER_ROTATION = "player_rotation";

        public static final String PLAYER_VRMODE = "player_vrmode";
        public static final String PLAYER_ACTIVITY_FROM = "player_acitivity_from";

        public static final String ANTISHAKE_GENERAL = "antishake_general";
        public static final String BEAUTY_FILTER_GENERAL = "beauty_filter_general";
        public static final String REMOVE_PURPLE_GENERAL = "remove_purple_general";
        public static final String STYLE_FILTER_GENERAL = "style_filter_general";
        public static final String STICKER_FILE_PATH = "sticker_file_path";
        public static final String STICKER_HOLDER_QUATERNION = "holderQuaternion";
        public static final String MANUAL_FIX_FILE_PATH = "manual_fix_file_path";

        public static final String FIRST_UPDATE = "first_update"; // 第一次启动App

        public static final String SHARE_WEIBO_STATUS_VISIBLE = "share_weibo_status_visible";
        public static final String UPLOAD_TO_SERVER_CHECKBOX = "upload_to_server_checkbox";
        public static final String RECOMMEND_CHECKBOX = "recommend_checkbox";

        public static final String PANO_FRAGMENT_SOURCE_FILE_PATH = "pano_fragment_source_file_path";
        public static final String PANO_FRAGMENT_INITIAL_VRMODE = "pano_fragment_initial_vrmode";
        public static final String PANO_FRAGMENT_INITIAL_ROTATION = "pano_fragment_initial_rotation";

        public static final String SHARE_TEMPLATE_ANIMATION_INTERPOLATERS = "share_template_animation_interpolaters";
        public static final String SHARE_TEMPLATE_ANIMATION_ANIMATION_STATES = "share_template_animation_animation_states";

        // 拍摄页
        public static final String CAPTURE_NEW_FEATURE_SHOWN_LIVE_ANIMATION = "capture_new_feature_shown_live_animation";
        /**
         * Stored in upper case, unlike the snake_case keys around it; "capture_instruction_showed"
         * would be a different key.
         */
        public static final String CAPTURE_INSTRUCTION_SHOWED = "CAPTURE_INSTRUCTION_SHOWED";
        public static final String CAPTURE_ACCEPT_CAPTURE_AGREEEMENT = "capture_accept_capture_agreeement";

        public static final String NEW_FEATURE_STICKER = "new_feature_sticker";

        public static final String LATENCY_CAPTURE = "latency_capture"; //true 开启录像延时
        public static final String DAILY_ROTATION = "daily_rotation"; // 特别关注页面自动旋转角度

        // 编辑页
        public static final String PHOTO_WALL_BACKGROUND_POSITION = "backgroundPosition";

        // 照片墙大图显示时是否可见
        public static final String PANORAMA_VIEW_VISIBLE = "panorama_view_visible";

        public static final String WEIBO_URL_FOR_PANORAMA_DOWNLOAD = "weibo_url_for_panorama_download";
        public static final String GALLERY_WEIBO_PANORAMA_DOWNLOAD_VISIBLE = "gallery_weibo_panorama_download_visible";

        //我的页面
        public static final String NEED_UPDATE_SAMPLE_PHOTO = "need_update_sample_photo";

        // 是否显示弹框提示用户是否保存到画廊
        public static final String SHARE_RESULT_TOAST = "share_result_toast";

        //firmware升级从哪个页面过来
        public static final String FIRMWARE_UPDATE_DIALOG_FROM = "firmware_update_dialog_from";
    }

    /**
     * Each *_NET value is a short lowercase id, and the *_LOCAL value with the same prefix is its
     * display string. Constants.CAMERA_TYPE holds the same "air" string as AIR_NET.
     */
    public class ShareSource {
        public static final String AIR_NET = "air";
        public static final String AIR_HUAWEI_NET = "air_huawei";
        public static final String AIR_NUBIA_NET = "air_nubia";
        public static final String NANO_NET = "nano";

        public static final String AIR_LOCAL = "Insta360 Air";
        public static final String AIR_HUAWEI_LOCAL = "Honor VR Camera";
        public static final String AIR_NUBIA_LOCAL = "NeoAir";
        public static final String NANO_LOCAL = "Insta360 Nano";
    }

    public class Constants {
        public static final String CAMERA_TYPE = "air";
        public static final double DEFAULT_DISTANCE = -1;
        public static final double DEFAULT_FOV = -1;

        public static final int CRASH_LOG_UPLOAD_COUNT = 5;

        public static final String APP_NAME = "Insta360Air";
        public static final String APP_SHARED_PREFRENCE_NAME = "insta360_air";

        public static final int EVENT_ID_DEFAULT = -1;//默认初始值不存在的事件id
        public static final int EVENT_ID_INVALID = -2;//未定义的事件id
        public static final int EVENT_ID_CAMERA_STATUS_CHANGE = -100;//相机状态改变,比如断开连接.打开录像.
        public static final int EVENT_ID_CAMERA_CHECK_STATUS_CHANGE = -101;//相机检测状态改变,比如相机开始连接-检测-成功/失败等
        public static final int EVENT_ID_SHARE_TARGETS_READY = -102;//第三方分享平台可用状态变化
        public static final int EVENT_ID_APPLICATION_CHECK_STATUS_CHANGE = -103;//app启动检测

        public static final String BANNER_SIGNIN = "signin";
        public static final String BANNER_ACCOUNT = "account";
        public static final String BANNER_WEBVIEW = "webview";
        public static final String BANNER_SHARE_POST = "share_post";

        public static final int COLLECT_LOG_SIZE = 1024 * 1024 * 2;

        //微博接口中，共享相册中图片数量限制
        public static final int SHARE_ALBUM_ITEM_MAX = 9;
        /**
         * Together with SHARE_ALBUM_ITEM_MAX above, this allows an album of 2 to 9 items.
         */
        public static final int SHARE_ALBUM_ITEM_MIN = 2;

        // 全景图拼接参数的默认值
        public static final String OFFSET_DEFAULT = "2_736.744_764.261_760.257_0.000_0.000_90.000_738.790_2282.643_738.050_2.360_-1.200_90.080_3008_1504_1034";

        //手机store空间相关
        public static final int STOP_RECORD_FOR_SIZE_FAT32_UPPER_LIMIT = -10737418; //结束录像时剩余空间阈值,上限
        public static final int STOP_RECORD_FOR_SIZE_FAT32_LOWER_LIMIT = -214748364; //结束录像时剩余空间阈值,下限
        /**
         * 15 * 60 = 900 seconds; the limit on the next line is 29 * 60 = 1740 seconds.
         */
        public static final int STOP_RECORD_FOR_TIME_LIMIT = 15 * 60; //结束录像时,视频拍摄时长时间限制(精确到秒)
        public static final int STOP_RECORD_FOR_TIME_UNLIMIT_BUT_GERMAN = 29 * 60; //录像时间无限制但又因为国家原因,需自动停止录像时的时间

        /**
         * 300 * 1024 * 1024 = 314,572,800 is computed in int arithmetic and only then widened to
         * long. The int product stays below 2,147,483,647 only up to 2047 * 1024 * 1024, so a
         * larger figure needs a long factor such as 1024L to avoid wrapping. The capture check is
         * 200 * 1024 * 1024 = 209,715,200.
         */
        public static final long STORAGE_CHECK_FOR_RECORD = 300 * 1024 * 1024;
        public static final long STORAGE_CHECK_FOR_CAPTURE = 200 * 1024 * 1024;
        public static final int STORAGE_CHECK_FOR_EXPORT = 20;
        public static final int STORAGE_CONVERT_UNIT = 1024;

        /**
         * The DIR_MAIN paths below are joined at compile time and each directory ends in "/", so a
         * child name can be appended directly; DIR_MAIN_CRASHLOG_INSTALOG, for example, is
         * DIR_MAIN + "crashlog/instalog/". DIR_APP_CACHE_THUMB is a bare name with no slashes.
         */
        public static final String DIR_MAIN = "/OMNIShotMini/";
        public static final String DIR_APP_CACHE_THUMB = "thumb";
        public static final String DIR_MAIN_GALLERY = DIR_MAIN + "galleryOriginal/";
        public static final String DIR_MAIN_EXPORT = DIR_MAIN + "export/";
        public static final String DIR_MAIN_CRASHLOG = DIR_MAIN + "crashlog/";
        public static final String DIR_MAIN_CRASHLOG_INSTALOG = DIR_MAIN_CRASHLOG + "instalog/";
        public static final String DIR_MAIN_TMP = DIR_MAIN + "tmp/";
        public static final String DIR_MAIN_CACHE = DIR_MAIN + "cache/";

        public static final String DIR_MAIN_CACHE_PHOTO_WALL = DIR_MAIN_CACHE + "photowall/";
        public static final String DIR_MAIN_CACHE_DAILY = DIR_MAIN_CACHE + "daily/";
        public static final String DIR_MAIN_CACHE_DOWNLOAD = DIR_MAIN_CACHE + "download/";
        public static final String DIR_MAIN_CACHE_USER = DIR_MAIN_CACHE + "user/";
        public static final String DIR_MAIN_CACHE_CAPTURE = DIR_MAIN_CACHE + "capture/";
        /**
         * These two point to files rather than directories, so they have no trailing slash:
         * DIR_MAIN + "cache/user/userShare.json" and DIR_MAIN + "cache/capture/lastFrame.jpg".
         */
        public static final String DIR_MAIN_CACHE_USER_USERSHARE = DIR_MAIN_CACHE_USER + "userShare.json";
        public static final String DIR_MAIN_CACHE_CAPTURE_LASTFRAME = DIR_MAIN_CACHE_CAPTURE + "lastFrame.jpg";

        public static final float HEADERBAR_HEIGHT = 56f;

        public static final String CONTACT_WEBSITE = "http://www.vendor.example";
        public static final String CONTACT_EMAIL_CN = "contact-cn@mail.example";
        public static final String CONTACT_EMAIL_EN = "contact-en@mail.example";
        public static final String CONTACT_PHONE = "000-000-000";
        public static final String CONTACT_WECHAT = "vendor_official";
        public static final String CONTACT_WEIBO = "http://weibo.com/vendor?refer_flag=1001030101_";
        public static final String CONTACT_FACEBOOK = "https://www.facebook.com/VendorCamera/";

        public static final String PATH_CHOOSE_LOGO_SAMPLE_IMG = "Assets://meta/choose_logo_sample.jpg";

        public static final long DEFAULT_NETWORK_TIMEOUT = 10;
        public static final int SHARE_PHOTO_QUALITY_LOW = 80;
        public static final int SHARE_PHOTO_QUALITY_HIGH = 100;

        /**
         * Heights step down 1504, 1280, 960, 720, each matched by its bitrate comment to a
         * SHARE_VIDEO_QUALITY_RATE_* constant below. EXCLUDE_PANO_DEFAULT at 1080 carries the same
         * 2 Mb note as DEFAULT.
         */
        public static final int SHARE_VIDEO_QUALITY_HEIGHT_HIGH = 1504;  //Bitrate = 15 Mb
        public static final int SHARE_VIDEO_QUALITY_HEIGHT_MIDDLE = 1280; //Bitrate = 10 Mb
        public static final int SHARE_VIDEO_QUALITY_HEIGHT_LOW = 960;  //Bitrate = 6 Mb
        public static final int SHARE_VIDEO_QUALITY_HEIGHT_DEFAULT = 720;  //Bitrate = 2 Mb
        public static final int SHARE_VIDEO_QUALITY_HEIGHT_EXCLUDE_PANO_DEFAULT = 1080;  //Bitrate = 2 Mb

        /**
         * The megabits in the height comments are counted in 1024s: 15 gives 15,728,640, 10 gives
         * 10,485,760, 6 gives 6,291,456 and 2 gives 2,097,152.
         */
        public static final int SHARE_VIDEO_QUALITY_RATE_HIGH = 1024 * 1024 * 15;
        public static final int SHARE_VIDEO_QUALITY_RATE_MIDDLE = 1024 * 1024 * 10;
        public static final int SHARE_VIDEO_QUALITY_RATE_LOW = 1024 * 1024 * 6;
        public static final int SHARE_VIDEO_QUALITY_RATE_DEFAULT = 1024 * 1024 * 2;

        public static final String WB_LIVE_CREATE_FAIL = "wb_create_fail";
        public static final String WB_LIVE_NOT_IDENTIFY = "wb_not_identify";
        public static final String WB_LIVE_INFO_CACHE = "wb_live_info_cache";
        public static final String WB_LIVE_IDENTIFY_PATH =
                "sinaweibo://browser?url=https%3a%2f%2fm.weibo.cn%2fc%2fzmxy%3fentry%3dzmverify_live%26backscheme%3dsinaweibo%253A%252F%252Fnewlive%253Ffrom%253Dzmcert";
        public static final String WB_LIVE_IMAGE_PATH =
                "https://static.vendor.example/assets/operation/0182/65b07d2caf07f6d6648abfeffdfeda6d/weibolive-cover-air.jpg";
        /**
         * Holds the same URL as WB_LIVE_IMAGE_PATH, so the two point to one image.
         */
        public static final String WB_LIVE_ANIMATION_IMAGE_PATH =
                "https://static.vendor.example/assets/operation/0182/65b07d2caf07f6d6648abfeffdfeda6d/weibolive-cover-air.jpg";
        public static final int WB_LIVE_STATUS_VALID = 1;
    }

    /**
     * These are pattern strings, not compiled Patterns. With matches() the whole input must fit,
     * while find() needs only a matching part.
     */
    public class Regex {
        public static final String URL = "^((https|http|ftp|rtmp|mms)?:\\/\\/)[^\\s]+";

        public static final String EMAIL = "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}";

        /**
         * Anchored at both ends: 8 to 20 characters, each a letter, a digit or one of the listed
         * symbols. "abcd1234" passes, while "abc1234" (7 characters) and "abcd 1234" (contains a
         * space) fail.
         */
        public static final String PASSWORD = "^[a-zA-Z0-9\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\+\\`\\-\\=\\[\\]{\\}\\'\\\"\\:\\;\\<\\>\\?\\/\\\\,\\.\\|\\?]{8,20}$";
    }
}
