/*
 * Carries a Locale in a public field that the constructor sets.
 */
package com.melsatra.elecom.event;

import java.util.Locale;

@SuppressWarnings("unused")
public class SwitchLanguageEvent {

    public Locale locale;

    public SwitchLanguageEvent(Locale locale) {
        this.locale = locale;
    }

}
