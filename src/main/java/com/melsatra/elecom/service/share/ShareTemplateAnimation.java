/*
 * Lists the template animations offered when sharing. Each has a title string resource, an icon,
 * three small-icon slots and a string id. Every constant sets the three small icons to 0 and uses
 * its own constant name as its id, and the static strings below repeat those ids. getTitle
 * resolves the title through the application instance at call time.
 */
package com.melsatra.elecom.service.share;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;

public enum ShareTemplateAnimation {
    asteroid_to_around(R.string.template_animation_asteroid_to_around, R.mipmap.share_ic_motion06, 0, 0, 0, "asteroid_to_around"),
    around_to_asteriod(R.string.template_animation_around_to_asteriod, R.mipmap.share_ic_motion10, 0, 0, 0, "around_to_asteriod"),
    around_to_magicball(R.string.template_animation_around_to_magicball, R.mipmap.share_ic_motion12, 0, 0, 0, "around_to_magicball"),
    multi_person_photograph(R.string.emplate_animation_multi_person_photograph, R.mipmap.vision_ic_around2 , 0, 0, 0 , "multi_person_photograph"),
    group_photo(R.string.template_animation_group_photo, R.mipmap.share_ic_motion03, 0, 0, 0, "group_photo"),
    sky(R.string.template_animation_sky, R.mipmap.share_ic_motion02  , 0, 0, 0, "sky"),
    food(R.string.template_animation_food, R.mipmap.share_ic_motion04, 0, 0, 0, "food"),
    face_to_face(R.string.template_face_to_face, R.mipmap.share_ic_motion13, 0, 0, 0, "face_to_face"),

    ;

    private int mTitle;//标题
    private int mIcon;//图标
    private int mLeftIcon;//左边小图标
    private int mMiddleIcon;//中间小图标
    private int mRightIcon;//右边小图标

    /**
     * For every constant this matches name() and one of the string constants below, so either form
     * can identify an animation.
     */
    private String mId;//标记

    ShareTemplateAnimation(int title, int icon, int leftIcon, int middleIcon, int rightIcon, String id) {
        mTitle = title;
        mIcon = icon;
        mLeftIcon = leftIcon;
        mMiddleIcon = middleIcon;
        mRightIcon = rightIcon;
        mId = id;
    }


    public int getIcon() {
        return mIcon;
    }

    /**
     * Returns 0 for every constant, as getMiddleIcon and getRightIcon also do.
     */
    public int getLeftIcon() {
        return mLeftIcon;
    }

    public int getMiddleIcon() {
        return mMiddleIcon;
    }

    public int getRightIcon() {
        return mRightIcon;
    }

    public String getTitle() {
        // This depends on AirApplication.getInstance() returning the running application, and the
        // lookup runs on every call.
        return AirApplication.getInstance().getString(mTitle);
    }

    public String getId() {
        return mId;
    }

    /**
     * Nothing links these strings to the mId values above, so changing one without the other
     * breaks comparisons by id.
     */
    public final static String ASTEROID_TO_AROUND = "asteroid_to_around";
    public final static String AROUND_TO_ASTERIOD = "around_to_asteriod";
    public final static String AROUND_TO_MAGICBALL = "around_to_magicball";
    public final static String MULTI_PERSON_PHOTOGRAPH = "multi_person_photograph";
    public final static String GROUP_PHOTO = "group_photo";
    public final static String SKY = "sky";
    public final static String FOOD = "food";
    public final static String FACE_TO_FACE = "face_to_face";

}
