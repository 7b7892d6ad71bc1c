/*
 * Base for media sources. It holds the payload, an offset string with the FishEyeMode parsed from
 * it, and a free-form string map. updateOffset and setOffset both set offset and textureVO from
 * the same string. Subclasses supply getType, which returns null here.
 */
package com.melsatra.insta360.arutils.source;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.melsatra.insta360.arutils.vo.FishEyeMode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Source<T> implements ISource<T>, Serializable {

    protected HashMap<String, String> stringValues = new HashMap<>();
    protected String offset;
    protected boolean offsetSet = false;
    protected T data = null;
    protected FishEyeMode textureVO = null;

    /**
     * Used by getDefaultTextureVO when no offset is known.
     */
    public static final String DEFAULT_OFFSET = "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440";

    @Override
    public SOURCE_TYPE getType() {
        return null;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public FishEyeMode getTextureVO() {
        return textureVO;
    }

    @Override
    public String getOffset() {
        return offset;
    }

    /**
     * Null or empty offsets are ignored; unlike setOffset, this also marks offsetSet.
     */
    @Override
    public void updateOffset(String offset) {
        if (TextUtils.isEmpty(offset)) {
            return;
        }
        this.offset = offset;
        this.textureVO = FishEyeMode.parseOffset(offset);
        this.offsetSet = true;
    }

    protected void setOffset(String offset) {
        if (TextUtils.isEmpty(offset)) {
            return;
        }
        this.offset = offset;
        this.textureVO = FishEyeMode.parseOffset(offset);
    }

    /**
     * Parses DEFAULT_OFFSET on every call rather than keeping the result.
     */
    public FishEyeMode getDefaultTextureVO(){
        return FishEyeMode.parseOffset(DEFAULT_OFFSET);
    }

    public static boolean isOffsetData(String value) {
        return matchesOffsetPattern(value);
    }

    /**
     * Values shorter than 80 characters are rejected. Longer ones must consist entirely of digits,
     * underscores, dots, signs and whitespace, since the match has to start at index 0 and end at
     * the last character.
     */
    private static boolean matchesOffsetPattern(String value) {
        if (value == null || value.length() < 80) {
            return false;
        }
        Pattern pattern = Pattern.compile("[\\d_\\.\\-\\+\\s\\n\\t]+");
        Matcher matcher = pattern.matcher(value);
        return matcher.find() && matcher.start() == 0 && matcher.end() == value.length();

    }

    /**
     * Valid only when decoding and re-encoding with the DEFAULT flags reproduces the input
     * exactly, line breaks included; any decode failure counts as invalid.
     */
    public static boolean isBase64Data(String base64Data) {
        boolean isValid = false;
        try {
            String decodeStr = new String(Base64.decode(base64Data, Base64.DEFAULT));
            Log.i("base64", "decodeStr:" + decodeStr);
            String encodeStr = new String(Base64.encode(decodeStr.getBytes(),Base64.DEFAULT));
            Log.i("base64", "encodeStr:" + encodeStr);
            isValid = encodeStr.equals(base64Data);
        } catch (Throwable e) {
            Log.e("base64", "e:" + e.getMessage());
            isValid = false;
        }
        return isValid;
    }

    @Override
    public MODEL_TYPE getModelType() {
        return MODEL_TYPE.NORMAL;
    }

    @Override
    public String getString(String key) {
        return stringValues.get(key);
    }

    @Override
    public void putString(String key, String value) {
        stringValues.put(key, value);
    }

    @Override
    public String toString() {
        // Uses the getters, so subclass overrides of getType show up in the text.
        return this.getClass().getSimpleName() + " type:" + getType() + " data:" + getData() + " texture:" + getTextureVO();
    }
}
