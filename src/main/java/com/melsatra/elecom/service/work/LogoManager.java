/*
 * Keeps the logo lists and the chosen logo in a lazily created singleton. The constructor loads
 * the custom logos from AppValue, then resolves the saved id against all lists. Each change to the
 * custom list rewrites the whole JSON array, and setCurrentLogo stores only the id. Lookup by id
 * falls back to the first NONE logo, so the current logo is never null after construction.
 */
package com.melsatra.elecom.service.work;

import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.ui.setting.logo.Logo;
import com.melsatra.elecom.ui.setting.logo.Logo.LogoType;
import com.melsatra.elecom.util.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The watermark logo put on captures and playback: built-in logos per type, the user's cropped
 * logos (kept as a JSON array in "LOGO_CUSTOM_JSONARRAY") and the current choice (by id in
 * "LOGO_ID"; "default_logo_none" when nothing was chosen).
 */
public class LogoManager {

    private static final String KEY_CUSTOM_LOGOS = AppConstants.Key.LOGOS_JSON1;
    private static final String KEY_CURRENT_LOGO_ID = AppConstants.Key.LOGO_ID;
    /**
     * Id of the first NONE logo, which findLogo returns for a null or unknown id.
     */
    private static final String DEFAULT_LOGO_ID = "default_logo_none";

    private static LogoManager instance;

    /**
     * Arrays.asList lists are fixed in size, so only the CUSTOM list can grow or shrink.
     */
    private final List<Logo> mInstaLogos = Arrays.asList(
            new Logo(LogoType.INSTA, "default_logo_air_logo_white"),
            new Logo(LogoType.INSTA, "default_logo_air_logo_black"),
            new Logo(LogoType.INSTA, "default_logo_air_logo_baby"));
    private final List<Logo> mNoneLogos = Arrays.asList(
            new Logo(LogoType.NONE, DEFAULT_LOGO_ID),
            new Logo(LogoType.NONE, "default_logo_white"),
            new Logo(LogoType.NONE, "default_logo_black"));
    /**
     * The only list written back to AppValue.
     */
    private final List<Logo> mCustomLogos = new ArrayList<>();
    private Logo mCurrentLogo;

    public static synchronized LogoManager getInstance() {
        if (instance == null) {
            instance = new LogoManager();
        }
        return instance;
    }

    /**
     * Malformed JSON is logged, and the logos parsed before the bad element are kept.
     */
    private LogoManager() {
        String json = AppValue.get(KEY_CUSTOM_LOGOS);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    mCustomLogos.add(new Logo(LogoType.CUSTOM, array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs after loading, so a saved custom logo id can be found.
        mCurrentLogo = findLogo(AppValue.get(KEY_CURRENT_LOGO_ID));
    }

    public Logo getCurrentLogo() {
        return mCurrentLogo;
    }

    public void setCurrentLogo(Logo logo) {
        mCurrentLogo = logo;
        // Stores the id only; a null logo throws here.
        AppValue.set(KEY_CURRENT_LOGO_ID, logo.getLogoId());
    }

    public List<Logo> getLogoList(LogoType type) {
        switch (type) {
            case INSTA:
                return mInstaLogos;
            case CUSTOM:
                return mCustomLogos;
            default:
                return mNoneLogos;
        }
    }

    public void addCustomLogo(Logo logo) {
        // No duplicate check: the same logo can be added twice.
        mCustomLogos.add(logo);
        saveCustomLogos();
    }

    /**
     * Removing the current logo makes the default ("no logo") current.
     */
    public void deleteCustomLogo(Logo logo) {
        // remove matches with Logo.equals, while the current-logo test below uses identity.
        mCustomLogos.remove(logo);
        saveCustomLogos();
        if (logo == mCurrentLogo) {
            setCurrentLogo(findLogo(DEFAULT_LOGO_ID));
        }
    }

    /**
     * Changes the logo in place, then saves the whole custom list, so the change persists only if
     * the logo is in that list.
     */
    public void updateCustomLogo(Logo logo, int angle, int rotation, float alpha) {
        logo.setAngle(angle);
        logo.setRotation(rotation);
        logo.setAlpha(alpha);
        saveCustomLogos();
    }

    private Logo findLogo(String id) {
        if (id != null) {
            // Custom logos are searched first, so a custom logo with a built-in id wins.
            for (List<Logo> list : Arrays.asList(mCustomLogos, mNoneLogos, mInstaLogos)) {
                for (Logo logo : list) {
                    if (id.equals(logo.getLogoId())) {
                        return logo;
                    }
                }
            }
        }
        return mNoneLogos.get(0);
    }

    private void saveCustomLogos() {
        JSONArray array = new JSONArray();
        for (Logo logo : mCustomLogos) {
            try {
                // Each logo is stored as the JSON its toString gives; a logo that fails to parse
                // is logged and left out of the saved array.
                array.put(new JSONObject(logo.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppValue.set(KEY_CUSTOM_LOGOS, array.toString());
    }
}
