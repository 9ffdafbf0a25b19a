/*
 * Singleton list of open activities, so exit() can finish them all at once. The list holds strong
 * references, so each activity stays reachable until it is removed or exit() runs.
 */
package com.brivanor.app.xinyi.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of the register / password flow so that exit() can close them together.
 */
public class NiuActivityManager {
    private static NiuActivityManager instance;
    private List<Activity> activities = new ArrayList<>();

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized NiuActivityManager getInstance() {
        if (instance == null) {
            instance = new NiuActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry. Adding the same activity twice needs two removals.
        activities.remove(activity);
    }

    public void exit() {
        // Iterates over a copy, so a finish() path that calls removeActivity cannot change the
        // list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
