package com.melsatra.elecom.model;

/**
 * One background-music choice: its name (also the asset name without ".mp3") and its style label.
 */
public class MusicInfo {
    private String name;
    private String style;

    public MusicInfo(String name, String style) {
        this.name = name;
        this.style = style;
    }

    public String getName() {
        return name;
    }

    public String getStyle() {
        return style;
    }
}
