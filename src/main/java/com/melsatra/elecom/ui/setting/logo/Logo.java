/*
 * Holds one logo's id, angle, rotation and alpha, and maps the id to drawable resources for a
 * thumbnail and a full image. The JSON constructor reads the same four keys that toJason writes,
 * so the text from toString can be passed back in to rebuild a Logo with the same values. The
 * LogoType is not part of that JSON, so the caller must supply it when rebuilding.
 */
package com.melsatra.elecom.ui.setting.logo;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.AirLanguageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Logo {

    /**
     * Kind of logo; the only check on it here is isCustomLogo, which tests for CUSTOM.
     */
    public enum LogoType {
        INSTA, CUSTOM, NONE
    }

    private LogoType mType;
    private String mLogoId;
    private int mAngle;
    private int mRotation;
    private float mAlpha;

    /**
     * New logos start with angle 50, no rotation and alpha 1.0, which means fully opaque.
     */
    public Logo(LogoType type, String logoId) {
        mType = type;
        mLogoId = logoId;
        mAngle = 50;
        mRotation = 0;
        mAlpha = 1.0f;
    }

    /**
     * Expects the object shape that toJason produces. The JSON stores alpha as a number, so it is
     * read as a double and narrowed to float.
     */
    public Logo(LogoType type, JSONObject jsonReader) {
        try {
            mType = type;
            mLogoId = jsonReader.getString("logoId");
            mAngle = jsonReader.getInt("angle");
            mRotation = jsonReader.getInt("rotation");
            mAlpha = (float) jsonReader.getDouble("alpha");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Logo(LogoType type, String logoId, int angle, int rotation, float alpha) {
        mType = type;
        mLogoId = logoId;
        mAngle = angle;
        mRotation = rotation;
        mAlpha = alpha;
    }

    public String getLogoId() {
        return mLogoId;
    }

    public int getAngle() {
        return mAngle;
    }

    public void setAngle(int angle) {
        mAngle = angle;
    }

    public int getRotation() {
        return mRotation;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public boolean isCustomLogo() {
        return mType == LogoType.CUSTOM;
    }

    /**
     * Only the built-in ids map to a mipmap thumbnail. Any other id, including a custom logo's id,
     * returns 0, and callers must read 0 as "no resource". A null id throws NullPointerException,
     * because a string switch cannot take null.
     */
    public int getLogoThumbnailResId() {
        int logoResId = 0;
        switch (mLogoId) {
            case "default_logo_white":
                logoResId = R.mipmap.setting_ic_white;
                break;
            case "default_logo_black":
                logoResId = R.mipmap.setting_ic_black;
                break;
            case "default_logo_air_logo_white":
                logoResId = R.mipmap.setting_ic_logowhite_en;
                break;
            case "default_logo_air_logo_black":
                logoResId = R.mipmap.setting_ic_logoblack_en;
                break;
            case "default_logo_air_logo_baby":
                logoResId = R.mipmap.setting_ic_logobaby;
                break;
            case "default_logo_none":
                logoResId = R.mipmap.setting_ic_logonone_en;
                break;
        }
        return logoResId;
    }

    /**
     * Unlike the thumbnail lookup, this has no case for default_logo_none, so that id also returns
     * 0. The two air logos depend on the current UI language: for example,
     * default_logo_air_logo_black gives airlogo_black_zh when the language is Chinese and
     * airlogo_black_en otherwise.
     */
    public int getLogoResId() {
        int logoResId = 0;
        boolean isZh = AirLanguageManager.getInstance().isCurrentLanguage("中文");
        switch (mLogoId) {
            case "default_logo_white":
                logoResId = R.drawable.logo_white;
                break;
            case "default_logo_black":
                logoResId = R.drawable.logo_black;
                break;
            case "default_logo_air_logo_white":
                logoResId = isZh ? R.drawable.airlogo_white_zh : R.drawable.airlogo_white_en;
                break;
            case "default_logo_air_logo_black":
                logoResId = isZh ? R.drawable.airlogo_black_zh : R.drawable.airlogo_black_en;
                break;
            case "default_logo_air_logo_baby":
                logoResId = R.drawable.airlogo_baby;
                break;
        }
        return logoResId;
    }

    /**
     * The JSON text from toJason is the logo's serialised form, so it can be stored and later
     * passed to the JSONObject constructor.
     */
    public String toString() {
        return toJason().toString();
    }

    /**
     * Writes only the four value fields, under the keys the JSON constructor reads; mType is left
     * out.
     */
    private JSONObject toJason() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("logoId", mLogoId);
            jsonObject.put("angle", mAngle);
            jsonObject.put("rotation", mRotation);
            jsonObject.put("alpha", mAlpha);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
