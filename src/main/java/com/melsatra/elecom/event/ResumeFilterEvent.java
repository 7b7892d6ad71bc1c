/*
 * Each constructor sets exactly one of the two filters, so the getter for the other filter returns
 * null. A receiver tells the two cases apart by checking which getter returns non-null.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.service.work.filter.beautify.BeautifyFilter;
import com.melsatra.elecom.service.work.filter.style.StyleFilter;

@SuppressWarnings("unused")
public class ResumeFilterEvent {

    private BeautifyFilter beautifyFilter;
    private StyleFilter styleFilter;

    public ResumeFilterEvent(BeautifyFilter beautifyFilter) {
        this.beautifyFilter = beautifyFilter;
    }

    public ResumeFilterEvent(StyleFilter styleFilter) {
        this.styleFilter = styleFilter;
    }

    public BeautifyFilter getBeautifyFilter() {
        return beautifyFilter;
    }

    public StyleFilter getStyleFilter() {
        return styleFilter;
    }

}
