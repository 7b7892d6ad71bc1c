/*
 * Tracks live activities in push order, with the end of the list as the top of the stack.
 * Activities whose class carries NoInsertToActivityStack are never added or removed.
 * backToActivity and killAll finish activities from the top down as they remove them. Lookups
 * compare exact classes, so subclasses never match. getActivities returns the list itself, so
 * callers share it.
 */
package com.melsatra.elecom.app;

import android.app.Activity;

import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.util.AnnotationKit;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    public static final Logger logger = Logger.getLogger(ActivityStack.class, false);

    private List<Activity> activities;

    public ActivityStack() {
        activities = new ArrayList<>();
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public boolean isEmpty() {
        return activities.isEmpty();
    }

    /**
     * Duplicates are not checked: pushing the same activity twice adds it twice, and pop through
     * List.remove(Object) removes only the first copy.
     */
    public void push(Activity activity) {
        boolean noInsert = AnnotationKit.hasAnnotation(activity, NoInsertToActivityStack.class);
        if (!noInsert) {
            activities.add(activity);
        }
    }

    public void pop(Activity activity) {
        boolean noInsert = AnnotationKit.hasAnnotation(activity, NoInsertToActivityStack.class);
        if (!noInsert) {
            activities.remove(activity);
        }
    }

    /**
     * Stops at the topmost activity whose class is exactly clz and keeps it and everything below.
     * If none matches, every activity is finished and the list is emptied. For example, [A, B, C]
     * with clz B finishes C and leaves [A, B].
     */
    public void backToActivity(Class<? extends Activity> clz) {
        Activity activity;
        int size = activities.size();
        // Walking backwards keeps the remaining indices valid while entries are removed.
        for (int i = size - 1; i >= 0; i--) {
            activity = activities.get(i);
            if (activity.getClass().equals(clz)) {
                break;
            } else {
                activities.remove(i);
                activity.finish();
            }
        }
    }

    public Activity getTopActivity() {
        return activities.size() > 0 ? activities.get(activities.size() - 1) : null;
    }

    public boolean topActivityIs(Class<? extends Activity> clz) {
        Activity activity = getTopActivity();
        return activity != null && activity.getClass().equals(clz);
    }

    public void printStack() {
        if (activities.isEmpty()) {
            logger.d("activity --> empty");
        }
        else {
            for (Activity activity : activities) {
                logger.d("activity --> " + activity.getClass().getSimpleName());
            }
        }
    }

    /**
     * Returns the earliest-pushed match, or null. The unchecked cast means a wrong T fails with
     * ClassCastException at the caller.
     */
    public <T> T findActivity(Class<? extends Activity> clz) {
        Activity activity = null;
        for (Activity a : activities) {
            if (a.getClass().equals(clz)) {
                activity = a;
                break;
            }
        }
        return (T) activity;
    }

    public void killAll() {
        Activity activity;
        for (int i = activities.size() - 1; i >= 0; i--) {
            activity = activities.get(i);
            activities.remove(i);
            activity.finish();
        }
    }

}
