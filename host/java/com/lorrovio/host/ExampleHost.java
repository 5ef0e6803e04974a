/*
 * Runs one native-module call as a command-line program. main passes its arguments to a JUnit run
 * of Call through system properties. Call starts the backend, brings up the launcher activity,
 * then finds and invokes the matching annotated method. It then steps the main looper while
 * polling for a started activity. A started screen is built and run in turn, and its visible text,
 * any showing dialog and the last toast are printed. Recorded share screens and events sent to
 * JavaScript follow, and the exit code is 0 only when the JUnit run succeeded.
 */
package com.lorrovio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.lorrovio.backend.BackendServer;
import com.lorrovio.vlife.MainActivity;
import com.lorrovio.vlife.MainApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Iterator;

/**
 * The example host: plays React Native's part under Robolectric. It starts the application and the
 * backend replacement with the app's launcher activity in front, calls one module method by the
 * names JavaScript uses (module, method, then the method's arguments: a JSON object for a map,
 * "callback" for a callback, any other text as a string), runs the main looper until the backend
 * has answered, and prints the screen the call opened and what came back to JavaScript. Run it with
 * host/run.
 */
public class ExampleHost {

    /**
     * The test method takes no parameters, so each argument travels as a system property. For
     * example "host/run M m x" sets host.arg.0=M, host.arg.1=m, host.arg.2=x and host.args=3.
     */
    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            System.setProperty("host.arg." + i, args[i]);
        }
        System.setProperty("host.args", String.valueOf(args.length));
        Result result = new JUnitCore().run(Call.class);
        // Failures print their stack traces, and exit status 1 marks any failure, including the
        // usage and lookup errors thrown by call.
        result.getFailures().forEach(failure -> System.out.println("failed: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Call {

        @Test
        public void call() throws Exception {
            int count = Integer.getInteger("host.args");
            // The first two arguments are the module and method names, and everything after them
            // becomes method arguments, so at least two are needed.
            if (count < 2) {
                throw new IllegalArgumentException("usage: host/run MODULE METHOD [ARGUMENT ...]");
            }
            BackendServer.start();
            ReactApplicationContext reactContext = MainApplication.getReactContext();
            Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();

            String moduleName = System.getProperty("host.arg.0");
            String methodName = System.getProperty("host.arg.1");
            NativeModule module = MainApplication.getModules().stream()
                    .filter(m -> m.getName().equals(moduleName)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no module " + moduleName));
            Method method = null;
            // A method matches on name, the @ReactMethod annotation and exact parameter count.
            // getMethods lists only public methods, inherited ones included, and if several
            // overloads match, the last one listed wins.
            for (Method m : module.getClass().getMethods()) {
                if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)
                        && m.getParameterCount() == count - 2) {
                    method = m;
                }
            }
            if (method == null) {
                throw new IllegalArgumentException("no @ReactMethod " + methodName + " with " + (count - 2)
                        + " arguments on " + moduleName);
            }
            // For example, five command-line arguments give the method three.
            Object[] arguments = new Object[count - 2];
            for (int i = 0; i < arguments.length; i++) {
                // Each text is converted according to the declared parameter type at the same
                // position.
                arguments[i] = argument(method.getParameterTypes()[i], System.getProperty("host.arg." + (i + 2)));
            }
            System.out.println("JavaScript calls " + moduleName + "." + methodName);
            method.invoke(module, arguments);

            Intent started = null;
            // Polls up to 250 times with 20 ms steps, about five seconds, and stops at the first
            // activity the host started.
            for (int i = 0; i < 250 && started == null; i++) {
                run(20);
                started = shadowOf(host).getNextStartedActivity();
            }
            if (started == null) {
                System.out.println("no screen opened");
            } else if (started.getComponent() == null) {
                System.out.println("intent to another app: " + started.getAction() + " " + started.getDataString());
            } else {
                // The screen is built with the started intent itself so it receives its extras,
                // then gets three more seconds of looper time before its views are read.
                Activity screen = Robolectric.buildActivity(
                        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                        .setup().get();
                run(3000);
                System.out.println("screen: " + screen.getClass().getName());
                print(screen.getWindow().getDecorView(), "  ");
                // Only the most recent dialog is checked, and it is printed only while still
                // showing.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("dialog:");
                    print(dialog.getWindow().getDecorView(), "  ");
                }
                if (ShadowToast.getTextOfLatestToast() != null) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
            for (OnekeyShare share : OnekeyShare.shown()) {
                System.out.println("share screen: " + share.title + " / " + share.text + " / " + share.imageUrl
                        + " / " + share.url);
            }
            for (Object[] event : reactContext.getEmittedEvents()) {
                System.out.println("event to JavaScript: " + event[0] + " " + event[1]);
            }
        }

        /**
         * A ReadableMap parameter gets a flat JavaOnlyMap holding every top-level key of the JSON
         * text, read with getString. A Callback parameter gets a lambda that prints its values.
         * Any other parameter type receives the raw String, so it suits String parameters only.
         */
        private static Object argument(Class<?> type, String text) throws Exception {
            if (type == ReadableMap.class) {
                JSONObject json = new JSONObject(text);
                JavaOnlyMap map = new JavaOnlyMap();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.putString(key, json.getString(key));
                }
                return map;
            }
            if (type == Callback.class) {
                // For example, values ("ok", 3) print "callback to JavaScript: ok 3".
                return (Callback) values -> {
                    StringBuilder line = new StringBuilder("callback to JavaScript:");
                    for (Object value : values) {
                        line.append(' ').append(value);
                    }
                    System.out.println(line);
                };
            }
            return text;
        }

        /** Runs the main looper for that long, its clock moving on with the time waited. */
        private static void run(long millis) throws InterruptedException {
            // Works in 20 ms slices: each one advances the looper clock and also sleeps in real
            // time, so work on other threads can post back before the next slice. millis rounds up
            // to a multiple of 20, so 30 runs two slices, 40 ms.
            for (long waited = 0; waited < millis; waited += 20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        }

        private static void print(View view, String indent) {
            // Invisible or gone views are skipped together with their whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Any TextView subclass with text is printed, buttons included. The indent stays the
            // same at every depth, so the output is a flat list.
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent);
                }
            }
        }
    }
}
