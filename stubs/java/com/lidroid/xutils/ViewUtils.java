// xUtils stand-in (the library's view injection, rebuilt by reflection): sets the content view a
// screen names in @ContentView, fills its @ViewInject fields with the views of those ids and wires
// its @OnClick methods as those views' click listeners.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        Class<?> type = activity.getClass();
        ContentView content = type.getAnnotation(ContentView.class);
        if (content != null) {
            activity.setContentView(content.value());
        }
        try {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(inject.value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (Method method : type.getDeclaredMethods()) {
            OnClick click = method.getAnnotation(OnClick.class);
            if (click != null) {
                method.setAccessible(true);
                activity.findViewById(click.value()).setOnClickListener(view -> call(method, activity, view));
            }
        }
    }

    private static void call(Method method, Object target, View view) {
        try {
            method.invoke(target, view);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
