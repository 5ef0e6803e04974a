package com.lorrovio.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lorrovio.backend.BackendServer;
import com.lorrovio.vlife.MainActivity;
import com.lorrovio.vlife.MainApplication;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Plays React Native's part for the tests: the backend, the host activity and the main looper. */
public final class Host {

    private Host() {
    }

    /**
     * Starts the backend replacement with its state seeded anew and the app's launcher activity in
     * front, and returns the react context the modules are made with, that activity current.
     */
    public static ReactApplicationContext start() throws Exception {
        // reset seeds the state again, so no test sees records left by another.
        BackendServer.start();
        BackendServer.reset();
        // Setting up the launcher activity makes it current in the react context.
        Robolectric.buildActivity(MainActivity.class).setup();
        return MainApplication.getReactContext();
    }

    /**
     * Runs the main looper until the condition holds, as the backend's answers arrive on it; the
     * looper's clock moves on with the time waited, so delayed messages (Picasso's batches, timers)
     * run too.
     */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit of 15 s; the looper clock moves only 20 ms each turn.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is run before the first check, so even a condition already true costs one
            // 20 ms turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting on the main looper");
            }
            try {
                // Gives the backend threads real time to answer before the next turn.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Takes the intent, so a second call sees the activity started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
