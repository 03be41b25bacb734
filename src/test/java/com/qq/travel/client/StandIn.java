package com.qq.travel.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.AsyncHttpClient;
import com.qq.travel.client.util.network.ClientEngine;
import com.qq.travel.statistic.Track;
import com.qq.travel.stub.TravelServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helper: the travel-API stand-in for one test, signing in, and waiting for the app's replies on the main looper. */
public final class StandIn {
    private StandIn() {
    }

    /** The stand-in for each test of a class: {@code @Rule public final StandIn.Started standIn = new StandIn.Started();} */
    public static final class Started extends ExternalResource {
        /**
         * Set in before, so it is only usable inside a test, and after stops it.
         */
        public TravelServer server;

        @Override
        protected void before() throws ReflectiveOperationException {
            server = start();
        }

        @Override
        protected void after() {
            server.stop();
        }

        /** Adds n copies of the data's first line, with line ids from 1101 on. */
        public void moreLines(int n) {
            // Changes the server's live data, so a call made before the app requests the lines
            // shapes that request's reply.
            JsonArray lines = server.store().array("lines");
            for (int i = 0; i < n; i++) {
                JsonObject copy = lines.get(0).getAsJsonObject().deepCopy();
                copy.addProperty("lineId", 1101 + i);
                lines.add(copy);
            }
        }
    }

    /** Starts the stand-in for one test, with the preferences emptied as by reset(). */
    public static TravelServer start() throws ReflectiveOperationException {
        // Runs before the server starts, so no events from an earlier test arrive at this test's
        // server.
        reset();
        TravelServer server = TravelServer.start();
        // The app reads this static as its server address; it stays set until the next start.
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
        // Reflection reaches Track's private static instance and its executor, which have no
        // public reset.
        Field track = Track.class.getDeclaredField("mInstance");
        track.setAccessible(true);
        if (track.get(null) != null) {
            Field worker = Track.class.getDeclaredField("mExecutor");
            worker.setAccessible(true);
            ExecutorService executor = (ExecutorService) worker.get(track.get(null));
            // shutdown lets the queued events run, and awaitTermination waits up to ten seconds
            // for them before the instance is dropped.
            executor.shutdown();
            try {
                executor.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, which the catch would otherwise clear.
                Thread.currentThread().interrupt();
            }
            // With the static set to null, the next Track use builds an instance with this test's
            // context.
            track.set(null, null);
        }
        Field lastClick = Utilities.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // With the last tap at time 0, the first tap in this test is never within the double-tap
        // window.
        lastClick.set(null, 0L);
        Field singleton = UserPrefs.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Dropping the static UserPrefs instance makes the next getPrefs build one over the
        // emptied file.
        singleton.set(null, null);
        for (String name : new String[] {UserPrefs.UserPrefsName, "wtlogin_standin"}) {
            // commit writes at once, so the cleared files are in place before the app reads them.
            RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    /** Signs in as the login leaves the preferences: the QQ number, the member's id and its decrypted id. */
    public static void logIn(String qq, String memberId, String mid) {
        // Goes through UserPrefs, so the app sees the sign-in as soon as it reads these keys.
        UserPrefs prefs = UserPrefs.getPrefs(RuntimeEnvironment.getApplication());
        prefs.putGlobalBoolean(UserPrefs.UserLogin, true);
        prefs.putGlobalString(UserPrefs.UserQQ, qq);
        prefs.putGlobalString(UserPrefs.UserMemberId, memberId);
        prefs.putGlobalString(UserPrefs.userMemberDecryId, mid);
    }

    /** Runs the main looper until the condition holds (the app's HTTP replies come from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        do {
            // The looper runs before each check, so replies already posted are handled first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The short sleep gives the HTTP threads time to post their replies before the next
            // idle.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting");
    }

    /**
     * Waits until the app's requests are answered and their replies handled, for replies that show nothing to wait
     * for. Call it once the server has seen the requests: one just handed to a new thread of the app's pool counts
     * as neither running nor queued until that thread takes it.
     */
    public static void settle() throws ReflectiveOperationException, InterruptedException {
        Field client = ClientEngine.class.getDeclaredField("mAsyncHttpClient");
        client.setAccessible(true);
        Field threads = AsyncHttpClient.class.getDeclaredField("mThreadPool");
        threads.setAccessible(true);
        // Reflection reaches the app's HTTP thread pool through the ClientEngine singleton.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) threads.get(client.get(ClientEngine.getInstance()));
        // Nothing running and nothing queued means every request handed to the pool has finished.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // One more idle handles what the last finished thread posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
