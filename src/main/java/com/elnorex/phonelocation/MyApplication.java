/*
 * Keeps process-wide state in statics: the application context, set once the process starts, and a
 * stack of open activities that screens push themselves onto and remove themselves from.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Stack;

/**
 * Holds the application context and the stack of open screens.
 */
public class MyApplication extends Application {
    public static Context appContext;
    private static final Stack<Activity> activities = new Stack<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static void addActivity(Activity activity) {
        activities.push(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
