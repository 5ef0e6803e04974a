// Stand-in for React Native's ReactApplicationContext: wraps the application context and holds the
// current activity, which React Native sets when its host activity (a ReactActivity) resumes. The
// events sent to JavaScript through getJSModule(RCTDeviceEventEmitter.class) are kept in order for
// the example host and tests to read, as {name, data} pairs.
package com.facebook.react.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers its own lifecycle callbacks to track the current activity, unlike React Native, where
 * the instance manager calls onHostResume.
 */
public class ReactApplicationContext extends ContextWrapper {

    private Activity currentActivity;
    private final List<Object[]> emittedEvents = new ArrayList<>();

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
        ((Application) getBaseContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof ReactActivity) {
                    onHostResume(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        // Only the emitter is served and its events are only recorded, unlike React Native, which
        // proxies any JavaScript module to JavaScript.
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("no JavaScript module " + jsInterface.getName());
        }
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                (eventName, data) -> emittedEvents.add(new Object[]{eventName, data});
        return (T) emitter;
    }

    public List<Object[]> getEmittedEvents() {
        return emittedEvents;
    }
}
