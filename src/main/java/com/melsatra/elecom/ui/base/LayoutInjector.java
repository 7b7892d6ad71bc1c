/*
 * Reads the runtime LayoutId annotation on an object's own class and uses its value as the layout
 * to set on an activity, to inflate into a view group, or to inflate as a detached view. A missing
 * annotation gives 0, and every entry point then inflates nothing.
 */
package com.melsatra.elecom.ui.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets the content of activities and views from their {@link LayoutId}.
 */
public class LayoutInjector {

    private static int getLayoutId(Object object) {
        LayoutId layoutId = object.getClass().getAnnotation(LayoutId.class);
        return layoutId != null ? layoutId.value() : 0;
    }

    public static void injectActivity(Activity activity) {
        int id = getLayoutId(activity);
        if (id != 0) {
            activity.setContentView(id);
        }
    }

    public static void injectView(ViewGroup view) {
        int id = getLayoutId(view);
        if (id != 0) {
            // attachToRoot is true, so the inflated views become children of the view itself.
            LayoutInflater.from(view.getContext()).inflate(id, view, true);
        }
    }

    public static View inflate(Object owner, LayoutInflater inflater, ViewGroup container) {
        int id = getLayoutId(owner);
        // The view is not attached to container; the caller adds it.
        return id != 0 ? inflater.inflate(id, container, false) : null;
    }
}
