/*
 * Holds a group's id and name, both fixed at construction and returned unchanged by the getters.
 */
package com.melsatra.elecom.model.fb;

import java.io.Serializable;

/**
 * A Facebook group the user belongs to.
 */
public class Group implements Serializable {
    private String id;
    private String name;

    public Group(String id, String name) {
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
