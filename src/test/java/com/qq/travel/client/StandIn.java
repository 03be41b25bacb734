package com.qq.travel.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.statistic.Track;
import com.qq.travel.stub.TravelServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helper: the travel-API stand-in for one test, and waiting for the app's replies on the main looper. */
public final class StandIn {
    private StandIn() {
    }

    /** Starts the stand-in for one test, with the preferences emptied as by reset(). */
    public static TravelServer start() throws ReflectiveOperationException {
        reset();
        TravelServer server = TravelServer.start();
        QQServerConfig.POST_URL_TC = server.baseUrl();
        return server;
    }

    /** As start(), on the given data (JSON) in place of the data file. */
    public static TravelServer start(String data) throws ReflectiveOperationException {
        reset();
        TravelServer server = TravelServer.start(JsonParser.parseString(data).getAsJsonObject());
        QQServerConfig.POST_URL_TC = server.baseUrl();
        return server;
    }

    /**
     * Empties the app's and the sign-in's preferences: their files outlive a test, and UserPrefs keeps a static
     * instance. Track too keeps one, with the first test's context, whose worker reads UserPrefs: its queued events
     * run out first, and it starts afresh. The double-tap
     * guard forgets its last tap, as a tap in an earlier test would swallow this test's first one.
     */
    public static void reset() throws ReflectiveOperationException {
        Field track = Track.class.getDeclaredField("mInstance");
        track.setAccessible(true);
        if (track.get(null) != null) {
            Field worker = Track.class.getDeclaredField("mExecutor");
            worker.setAccessible(true);
            ExecutorService executor = (ExecutorService) worker.get(track.get(null));
            executor.shutdown();
            try {
                executor.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            track.set(null, null);
        }
        Field lastClick = Utilities.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        Field singleton = UserPrefs.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        for (String name : new String[] {UserPrefs.UserPrefsName, "wtlogin_standin"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    /** Runs the main looper until the condition holds (the app's HTTP replies come from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting");
    }

    /** Lets replies already on their way back (the server saw the call) reach the main looper. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
