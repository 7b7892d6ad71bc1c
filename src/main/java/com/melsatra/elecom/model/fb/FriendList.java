package com.melsatra.elecom.model.fb;

import java.io.Serializable;

/**
 * One of the user's Facebook friend lists (a possible audience).
 */
public class FriendList implements Serializable {
    private String id;
    private String name;

    public FriendList(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
