/*
 * Keeps the app's language as a display name, maps it to a Locale applied through
 * AirApplication.resetLanguage, and persists it under APP_LANGUAGE. getInstance runs syncLanguage
 * once on creation, choosing the stored name or, when none is stored, one derived from the device
 * locale. Later reads and the abbreviation lookup work from that cached name.
 */
package com.melsatra.elecom.service;

import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.log.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AirLanguageManager {

    public static final String SIMPLIFIED_CHINESE = "中文";
    public static final String TRADITIONAL_CHINESE = "繁體中文";
    public static final String ENGLISH = "English";
    public static final String JAPANESE = "日本語";
    public static final String GERMAN = "Deutsch";
    public static final String FRENCH = "Français";
    public static final String RUSSIAN = "русский";

    private static final Logger logger = Logger.getLogger(AirLanguageManager.class);

    private static AirLanguageManager instance;
    private String mCurrentLanguage;

    private AirLanguageManager() {
    }

    public static AirLanguageManager getInstance() {
        if (instance == null) {
            instance = new AirLanguageManager();
            instance.syncLanguage();
        }
        return instance;
    }

    /**
     * Net effect: the stored name if one exists, otherwise the device default; either way it is
     * reapplied through setCurrentLanguage and written back.
     */
    public void syncLanguage() {
        mCurrentLanguage = AppValue.get(AppValue.KEY.APP_LANGUAGE);
        String local = getDefaultLanguage();
        if (mCurrentLanguage == null || mCurrentLanguage.equals(local)) {
            setCurrentLanguage(local);
        } else {
            setCurrentLanguage(mCurrentLanguage);
        }
    }

    /**
     * Maps the device locale's language code to a display name. Chinese is Traditional only for
     * country TW or HK, so zh_HK gives TRADITIONAL_CHINESE and zh_SG gives SIMPLIFIED_CHINESE; any
     * unlisted language, such as es, falls back to ENGLISH.
     */
    public String getDefaultLanguage() {
        AirApplication application = Singleton.get(AirApplication.class);
        Locale local = application.getResources().getConfiguration().locale;
        String language = local.getLanguage();
        String country = local.getCountry();
        logger.d("default local : " + local);
        if (language.equals("en")) {
            return ENGLISH;
        } else if (language.equals("zh")) {
            if (country.equals("TW") || country.equals("HK")) {
                return TRADITIONAL_CHINESE;
            } else {
                return SIMPLIFIED_CHINESE;
            }
        } else if (language.equals("ja")) {
            return JAPANESE;
        } else if (language.equals("de")) {
            return GERMAN;
        } else if (language.equals("fr")) {
            return FRENCH;
        } else if (language.equals("ru")) {
            return RUSSIAN;
        } else {
            return ENGLISH;
        }
    }

    public List<String> getSupportedLanguages() {
        return Arrays.asList(ENGLISH, GERMAN, FRENCH, JAPANESE, RUSSIAN, SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE);
    }

    public String getCurrentLanguage() {
        return mCurrentLanguage;
    }

    /**
     * Unknown names fall back to the English locale but are still stored exactly as given; the
     * locale is applied before the field and the stored setting change.
     */
    public void setCurrentLanguage(String language) {
        logger.d("set language : " + language);
        Locale local;
        switch (language) {
            case ENGLISH:
                local = Locale.ENGLISH;
                break;
            case SIMPLIFIED_CHINESE:
                local = Locale.CHINA;
                break;
            case TRADITIONAL_CHINESE:
                local = Locale.TAIWAN;
                break;
            case JAPANESE:
                local = Locale.JAPAN;
                break;
            case GERMAN:
                local = Locale.GERMANY;
                break;
            case FRENCH:
                local = Locale.FRANCE;
                break;
            case RUSSIAN:
                // Russian has no Locale constant, so it is built from its language and country
                // codes.
                local = new Locale("ru", "RU");
                break;
            default:
                local = Locale.ENGLISH;
        }
        AirApplication application = Singleton.get(AirApplication.class);
        application.resetLanguage(local);
        mCurrentLanguage = language;
        AppValue.set(AppValue.KEY.APP_LANGUAGE, mCurrentLanguage);
    }

    /**
     * Relies on mCurrentLanguage being set, which getInstance ensures through syncLanguage.
     */
    public boolean isCurrentLanguage(String language) {
        return mCurrentLanguage.equals(language);
    }

    /**
     * Returns a short language tag for the current name, or null when the name matches none of the
     * seven constants.
     */
    public String getCurrentLanguageAbbreviation() {
        String language = null;
        switch (mCurrentLanguage) {
            case ENGLISH:
                language = "en";
                break;
            case SIMPLIFIED_CHINESE:
                language = "zh-CN";
                break;
            case TRADITIONAL_CHINESE:
                language = "zh-HK";
                break;
            case JAPANESE:
                language = "ja";
                break;
            case GERMAN:
                language = "de";
                break;
            case FRENCH:
                language = "fr";
                break;
            case RUSSIAN:
                language = "ru";
                break;
        }
        return language;
    }
}
