/*
 * Turns the app into an interactive session: run() reads commands one line at a time, and step()
 * runs each one, then settle(), then show(). settle() moves things along: it idles the main
 * looper, then turns the services and activities that Robolectric only recorded into running
 * components, and reaps activities that have finished. It repeats this until a round changes
 * nothing. The activities live in the stack of Entry objects, where the last entry is the top;
 * launch, close, pause, stop and resume keep each Entry's State in step with the lifecycle calls
 * made on its controller. To find views, a command searches the top dialog if one is showing, and
 * otherwise the top activity. A Miss marks a mistake in the command itself, while any other
 * Throwable is reported as a failure of the app.
 */
package com.qq.travel.client.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.stub.TravelServer;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.NoRouteToHostException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import oicq.wlogin_sdk.request.WtloginHelper;

/**
 * The device's part of the start (see Device), run in Robolectric: starts the travel-API stand-in and points
 * POST_URL_TC at it, launches LoadingActivity as the launcher does, runs the main looper and the clock, brings up
 * each activity the app starts (Robolectric only records them) with the window focus on the top one, keeps the
 * back stack, hands results back to the caller of startActivityForResult, and starts the services the app
 * starts, with its external storage mounted. Reads one command a line from standard input: tap ID|TEXT,
 * type ID TEXT, back, swipe ID left|right|down|up, item LIST-ID ROW, wait [MS], push CONTENT, notification [N],
 * signin captcha|devlock|refused, launch, net off|on, open ACTIVITY [NAME=VALUE …], screen, quit. After each it
 * prints the screen (activity, title, shown texts with their view ids, the top activity's dialogs, toast, posted
 * notifications) and saves a PNG under target/screens/, emptied at the start. Not named *Test, so surefire skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceSession.MountedStorage.class)
public class DeviceSession {
    /**
     * The start intent in run() uses this class, and so does the launch command.
     */
    private static final String LAUNCHER = "com.qq.travel.client.LoadingActivity";
    /**
     * DEFAULT_WAIT_MS applies when wait has no number; STEP_MS is how far waitFor moves the main
     * looper's clock in each round.
     */
    private static final long DEFAULT_WAIT_MS = 3000, STEP_MS = 50;
    /**
     * The network types that net off disconnects and net on restores.
     */
    private static final int[] NETWORK_TYPES = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};

    /** The device's external storage is mounted from its start on, as a phone's is (the app reads it at start-up). */
    @Implements(Environment.class)
    public static class MountedStorage extends ShadowEnvironment {
        @Implementation
        protected static String getExternalStorageState() {
            return Environment.MEDIA_MOUNTED;
        }
    }

    /** With the network off, each connection the app opens fails as it does on a phone without a network. */
    private static final ProxySelector NO_NETWORK = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            throw new UncheckedIOException(new NoRouteToHostException("Network is unreachable"));
        }

        // select never hands out a proxy, so there is never a proxy failure to record here.
        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    };

    /**
     * Records the lifecycle point each Entry has reached, so that pause, stop and resume never
     * repeat a transition on a controller.
     */
    private enum State { RESUMED, PAUSED, STOPPED }

    /** An activity on the back stack, with the request that started it, for handing back its result. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Intent intent;
        final int requestCode;
        final Entry requester;
        /**
         * Results are queued here and only delivered in resume(), so onActivityResult runs before
         * onResume, in the same order as on Android.
         */
        final List<Runnable> results = new ArrayList<>();
        State state = State.RESUMED;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Entry requester) {
            this.controller = controller;
            this.activity = controller.get();
            this.intent = intent;
            this.requestCode = requestCode;
            // A negative request code marks a plain start, so the activity keeps no requester and
            // no result is ever handed back for it.
            this.requester = requestCode >= 0 ? requester : null;
        }
    }

    /** A failed command: its message is printed and the session goes on. */
    private static final class Miss extends RuntimeException {
        Miss(String message) {
            super(message);
        }
    }

    /**
     * The back stack, with the top activity last; the order is bottom to top.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Keyed by class name, so a second start of a service reuses its controller and calls only
     * onStartCommand, not onCreate again.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    private ShadowApplication shadowApp;
    private Intent launcher;
    /**
     * The default selector saved by net off; null means the network is on, and network() checks
     * exactly that.
     */
    private ProxySelector network;
    /**
     * Holds each type's NetworkInfo from before net off, with -1 as the key for the active
     * network's info.
     */
    private final Map<Integer, NetworkInfo> networkInfos = new HashMap<>();
    private PrintStream out;
    /**
     * The toast printed last time, so that when getLatestToast returns the same object again it is
     * marked as earlier.
     */
    private Toast lastToast;
    /**
     * Numbers the PNG files in the order they were taken.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        PrintStream appOut = System.out;
        // Writing to file descriptor 1 directly means the System.setOut on the next line cannot
        // redirect the device's output.
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        System.setOut(System.err); // the app's own prints go to standard error, the device's to standard output
        TravelServer server = TravelServer.start();
        try {
            // Set before anything launches, so that every request the app makes goes to this
            // server.
            QQServerConfig.POST_URL_TC = server.baseUrl();
            out.println("travel-API stand-in: " + server.baseUrl());
            app = RuntimeEnvironment.getApplication();
            shadowApp = shadowOf(app);
            // listFiles returns null if the directory does not exist yet, as on the first run.
            File[] earlier = new File("target/screens").listFiles();
            if (earlier != null) for (File f : earlier) f.delete();
            launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(app, LAUNCHER)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A request code of -1 and no requester: the launcher expects no result.
            step("start", () -> launch(launcher, -1, null));
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            // The loop ends at end of input or on quit, and quit prints no screen.
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty()) continue;
                out.println();
                out.println("> " + line);
                if (line.equals("quit")) break;
                // The lambda below needs an effectively final copy, since line is reassigned on
                // each turn of the loop.
                String command = line;
                step(line, () -> command(command));
            }
        } finally {
            // If the session ends while the network is off, the JVM's default selector is put
            // back.
            if (network != null) ProxySelector.setDefault(network);
            server.stop();
            System.setOut(appOut);
        }
    }

    /** Runs one command, lets the app settle, prints the screen; a failure prints one line and goes on. */
    private void step(String label, Runnable command) {
        // The command and settle() are guarded separately, so show() still prints a screen even
        // when both of them fail.
        try {
            command.run();
        } catch (Miss m) {
            out.println("! " + m.getMessage());
        } catch (Throwable t) {
            out.println("! the app failed: " + describe(t));
        }
        try {
            settle();
        } catch (Throwable t) {
            out.println("! the app failed: " + describe(t));
        }
        show(label);
    }

    private void command(String line) {
        // The first split separates the command word; the second takes off one more word. For
        // example, "type search beach hotel" gives the id search and the text "beach hotel",
        // spaces kept.
        String[] p = line.split("\\s+", 2);
        String arg = p.length > 1 ? p[1].trim() : "";
        String[] args = arg.split("\\s+", 2);
        switch (p[0]) {
            case "tap":
                tap(arg);
                break;
            case "type":
                // A type command with no text clears the field.
                type(args[0], args.length > 1 ? args[1] : "");
                break;
            case "back":
                back();
                break;
            case "swipe":
                swipe(args[0], args.length > 1 ? args[1].trim() : "left");
                break;
            case "item":
                // A missing row number reaches number(""), which throws a Miss.
                item(args[0], number(args.length > 1 ? args[1] : ""));
                break;
            case "wait":
                waitFor(arg.isEmpty() ? DEFAULT_WAIT_MS : number(arg));
                break;
            case "push":
                XGPushManager.sendTextMessage(app, arg);
                break;
            case "notification":
                tapNotification(arg.isEmpty() ? 1 : (int) number(arg));
                break;
            case "signin":
                signIn(arg);
                break;
            case "launch":
                if (!stack.isEmpty()) throw new Miss("the app is open: its screen stays as it is");
                launch(launcher, -1, null);
                break;
            case "net":
                network(arg);
                break;
            case "open":
                open(arg);
                break;
            // Does nothing itself, because step() prints the screen after every command anyway.
            case "screen":
                break;
            default:
                throw new Miss("unknown command " + p[0] + " (tap, type, back, swipe, item, wait, push, notification, "
                        + "signin, launch, net, open, screen, quit)");
        }
    }

    // ---- the commands

    private void tap(String what) {
        if (what.isEmpty()) throw new Miss("tap what? an id name or a shown text");
        View v = find(what);
        // Walks up from the matched view, because text usually sits inside the layout that is
        // actually clickable.
        for (View p = v; p != null; ) {
            if (p.isClickable() || p.hasOnClickListeners()) {
                // A disabled target is reported rather than clicked silently to no effect.
                if (!p.isEnabled()) throw new Miss(what + " is disabled");
                p.performClick();
                return;
            }
            ViewParent parent = p.getParent();
            // A row reached before any clickable parent is passed to its list's item click, at the
            // row's position.
            if (parent instanceof AdapterView) { // a list row: the list handles the tap
                AdapterView<?> list = (AdapterView<?>) parent;
                int row = list.getPositionForView(p);
                list.performItemClick(p, row, list.getItemIdAtPosition(row));
                return;
            }
            p = parent instanceof View ? (View) parent : null;
        }
        // Nothing clickable: a finger's touch at the view's centre, through its window (views that read raw touches).
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The coordinates are window coordinates, which match the root view the events are sent
        // to.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // Both events share one down time, and the up event comes 50 ms later, making a single tap
        // gesture.
        long t0 = SystemClock.uptimeMillis();
        touch(v.getRootView(), t0, t0, MotionEvent.ACTION_DOWN, x, y);
        touch(v.getRootView(), t0, t0 + 50, MotionEvent.ACTION_UP, x, y);
    }

    private void type(String id, String text) {
        // The type command finds views only by id name; a shown text is not accepted here.
        View v = find(id, byId(id));
        if (!(v instanceof EditText)) throw new Miss(id + " is no text field");
        // The field takes focus first, so focus listeners run as they would for a tap.
        v.requestFocus();
        ((EditText) v).setText(text);
    }

    private void back() {
        // A dialog on top takes back first, as it does on Android; only with no dialog does back
        // go to the activity.
        List<Dialog> dialogs = dialogs();
        if (!dialogs.isEmpty()) {
            dialogs.get(dialogs.size() - 1).onBackPressed();
        } else {
            top().activity.onBackPressed();
        }
    }

    private void swipe(String id, String direction) {
        if (!List.of("left", "right", "down", "up").contains(direction)) throw new Miss("swipe " + id + " left|right|down|up");
        boolean left = direction.equals("left");
        View v = find(id, byId(id));
        // Down drags from 10% to 90% of the height, and up from 90% to 10%. With a height of 1000,
        // down moves from 100 through 140, 180 and so on to 900, in 20 moves over 400 ms, with the
        // up event at 420 ms.
        if (direction.equals("down") || direction.equals("up")) { // a slow vertical drag, as a pull
            float x = v.getWidth() / 2f, from = v.getHeight() * (direction.equals("down") ? 0.1f : 0.9f);
            float to = v.getHeight() - from;
            long t0 = SystemClock.uptimeMillis();
            touch(v, t0, t0, MotionEvent.ACTION_DOWN, x, from);
            for (int i = 1; i <= 20; i++) touch(v, t0, t0 + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 20);
            touch(v, t0, t0 + 420, MotionEvent.ACTION_UP, x, to);
            return;
        }
        // A left swipe means the next page, as a finger moving left would. The page is changed
        // without animation, so no time has to pass afterwards.
        if (v instanceof ViewPager) {
            ViewPager pager = (ViewPager) v;
            int page = pager.getCurrentItem() + (left ? 1 : -1);
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (page < 0 || page >= count) throw new Miss(id + " has no page there (page " + (pager.getCurrentItem() + 1) + " of " + count + ")");
            pager.setCurrentItem(page, false);
            return;
        }
        // Any other view gets a quick horizontal fling through its touch events.
        float y = v.getHeight() / 2f, from = v.getWidth() * (left ? 0.8f : 0.2f), to = v.getWidth() * (left ? 0.2f : 0.8f);
        long t0 = SystemClock.uptimeMillis();
        touch(v, t0, t0, MotionEvent.ACTION_DOWN, from, y);
        for (int i = 1; i <= 5; i++) touch(v, t0, t0 + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y);
        touch(v, t0, t0 + 60, MotionEvent.ACTION_UP, to, y);
    }

    private static void touch(View v, long down, long at, int action, float x, float y) {
        // The coordinates are relative to v, because the event is sent straight to it; recycle
        // returns the event to the pool once v has handled it.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void item(String id, long rowNumber) {
        View v = find(id, byId(id));
        if (!(v instanceof AdapterView)) throw new Miss(id + " is no list");
        AdapterView<?> list = (AdapterView<?>) v;
        Adapter adapter = list.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount(), row = (int) rowNumber;
        if (row < 0 || row >= count) throw new Miss(id + " has " + count + " rows (0 to " + (count - 1) + ")");
        // setSelection brings the row into view, and idle() lays it out, so its child index is the
        // row minus the first visible position.
        list.setSelection(row);
        idle(); // lays the row out
        View shown = list.getChildAt(row - list.getFirstVisiblePosition());
        // A row with its own click listener takes the tap itself; otherwise the list's item click
        // runs, even if no child view could be found for the row.
        if (shown != null && shown.hasOnClickListeners()) shown.performClick(); // a row that takes its own taps
        else list.performItemClick(shown, row, adapter.getItemId(row));
    }

    /** Taps the posted notification n (from 1), as the notification shade does: sends its content intent. */
    private void tapNotification(int n) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Notifications are numbered from 1 in the order getActiveNotifications returns them.
        StatusBarNotification[] posted = nm.getActiveNotifications();
        if (n < 1 || n > posted.length) throw new Miss(posted.length + " notifications posted");
        Notification note = posted[n - 1].getNotification();
        if (note.contentIntent == null) throw new Miss("notification " + n + " opens nothing");
        try {
            // Sending the intent only records an activity or service start; the settle() that
            // follows this step in step() is what brings it up.
            note.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new Miss("notification " + n + " is cancelled");
        }
        // A notification with FLAG_AUTO_CANCEL is removed after its tap, as the notification shade
        // does.
        if ((note.flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(posted[n - 1].getTag(), posted[n - 1].getId());
    }

    /** The QQ sign-in's answer to the next login: a picture code, the device lock, or a refusal. */
    private static void signIn(String answer) {
        switch (answer) {
            case "captcha":
                WtloginHelper.setNextAnswer(2);
                break;
            case "devlock":
                WtloginHelper.setNextAnswer(160);
                break;
            case "refused":
                WtloginHelper.setNextAnswer(1);
                break;
            default:
                throw new Miss("signin captcha|devlock|refused");
        }
    }

    /** Turns the device's network off (no connectivity, connections fail) or on again. */
    private void network(String state) {
        if (!state.equals("off") && !state.equals("on")) throw new Miss("net off|on");
        boolean off = state.equals("off");
        // A repeated net off must do nothing, or it would overwrite the saved selector and infos
        // with the off-state values; a repeated net on returns here as well.
        if (off == (network != null)) return; // the network is so already
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        if (off) {
            network = ProxySelector.getDefault();
            ProxySelector.setDefault(NO_NETWORK);
            for (int type : NETWORK_TYPES) {
                // Each type's info is saved before it is replaced by a disconnected one, so net on
                // can put it back.
                networkInfos.put(type, app.getSystemService(ConnectivityManager.class).getNetworkInfo(type));
                cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                        false, NetworkInfo.State.DISCONNECTED));
            }
            networkInfos.put(-1, app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo());
            cm.setActiveNetworkInfo(null);
        } else {
            // net on undoes off step by step: the selector first, then each type's info, then the
            // active info.
            ProxySelector.setDefault(network);
            network = null;
            for (int type : NETWORK_TYPES) cm.setNetworkInfo(type, networkInfos.get(type));
            cm.setActiveNetworkInfo(networkInfos.get(-1));
        }
    }

    /** Starts an activity the manifest declares (full or simple class name), with string or #int extras. */
    private void open(String arg) {
        String[] words = arg.split("\\s+");
        String cls = null;
        try {
            for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                // Matches a full class name or a name ending in "." plus the word, so
                // LoadingActivity and .LoadingActivity both work but XLoadingActivity does not;
                // when several names match, the last one found wins.
                if (a.name.equals(words[0]) || a.name.endsWith(words[0].startsWith(".") ? words[0] : "." + words[0])) cls = a.name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (cls == null) throw new Miss("the manifest declares no activity " + words[0]);
        Intent intent = new Intent().setClassName(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int i = 1; i < words.length; i++) {
            String[] extra = words[i].split("=", 2);
            if (extra.length < 2) throw new Miss("an extra is NAME=VALUE (#5 for an int): " + words[i]);
            // For example, "open LoadingActivity id=1001 page=#2" puts the string "1001" and the
            // int 2.
            if (extra[1].startsWith("#")) intent.putExtra(extra[0], (int) number(extra[1].substring(1)));
            else intent.putExtra(extra[0], extra[1]);
        }
        launch(intent, -1, null);
    }

    /** Lets replies and timers run: the clock advances in small steps while the app's threads get real time. */
    private void waitFor(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Each round lets the app's threads run for 5 ms of real time, moves the clock by at most
        // 50 ms, and settles. A wait of 120 moves it by 50, 50 and then 20.
        for (long left = ms; left > 0; left -= STEP_MS) {
            sleep(5);
            main.idleFor(Duration.ofMillis(Math.min(STEP_MS, left)));
            settle();
        }
        sleep(20);
    }

    // ---- the device: activities, back stack, results, services

    /** Runs what is due on the main looper and follows what the app started or finished, until nothing moves. */
    private void settle() {
        // The cap of 100 rounds keeps the session from hanging if the app keeps starting things.
        for (int round = 0; round < 100; round++) {
            idle();
            // The non-short-circuit | makes all three run in every round; with || a round that
            // started a service would skip starting activities.
            if (!(startServices() | startActivities() | reapFinished())) return;
        }
    }

    private static void idle() {
        // Runs only what is already due; it never moves the clock, which waitFor does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean startActivities() {
        List<IntentForResult> started = new ArrayList<>();
        // Each intent taken out is put at the front, which reverses the order they come out in
        // before they are launched.
        for (IntentForResult f; (f = shadowApp.getNextStartedActivityForResult()) != null; ) started.add(0, f);
        shadowApp.clearNextStartedActivities();
        // Every activity started in this round has the same requester: the top of the stack from
        // before any of them opened.
        Entry requester = stack.isEmpty() ? null : top();
        for (IntentForResult f : started) launch(f.intent, f.requestCode, requester);
        return !started.isEmpty();
    }

    private void launch(Intent intent, int requestCode, Entry requester) {
        String cls = target(intent, false);
        // Intents that leave the app, or that nothing resolves, are only printed.
        if (cls == null) {
            out.println("(opened outside the app: " + intent + ")");
            return;
        }
        // The manifest sets no launch modes: only the intent's flags matter.
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        Entry same = null;
        // Takes the highest unfinished instance of the class on the stack.
        for (Entry e : stack) if (e.activity.getClass().getName().equals(cls) && !e.activity.isFinishing()) same = e;
        // With CLEAR_TOP, everything above the instance is closed. With SINGLE_TOP, the instance
        // is reused only if it is already on top. CLEAR_TOP without SINGLE_TOP also closes the
        // instance and opens a fresh one.
        if (same != null && (clearTop || (singleTop && same == top()))) {
            while (top() != same) close(top());
            if (singleTop) { // the instance there gets the new intent
                pause(same);
                if (same.state == State.STOPPED) same.controller.restart();
                same.controller.newIntent(intent);
                same.controller.resume();
                same.state = State.RESUMED;
                return;
            }
            close(same);
        }
        Entry below = stack.isEmpty() ? null : top();
        // The old top is paused before the new activity is created and stopped only after, which
        // keeps Android's order.
        if (below != null) pause(below);
        ActivityController<? extends Activity> controller;
        try {
            // The activity gets a copy of the intent, while the Entry keeps the original to pass
            // to receiveResult later.
            controller = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), new Intent(intent))
                    .setup().windowFocusChanged(true);
        } catch (Throwable t) {
            out.println("! " + cls + " did not open: " + describe(t));
            // If the activity failed to build, the old top is resumed and nothing is added to the
            // stack.
            if (below != null) resume(below);
            return;
        }
        stack.add(new Entry(controller, intent, requestCode, requester));
        // An activity below that has finished meanwhile is left for reapFinished() to close.
        if (below != null && !below.activity.isFinishing()) stop(below);
    }

    /** Destroys finished activities, hands their results to their callers, resumes the new top. */
    private boolean reapFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity.isFinishing()) continue;
            // The result is read before close(), which destroys the activity.
            int code = shadowOf(e.activity).getResultCode();
            Intent data = shadowOf(e.activity).getResultIntent();
            close(e);
            // A result goes back only while its requester is still on the stack, and it is
            // delivered when that requester is next resumed.
            if (e.requester != null && stack.contains(e.requester)) {
                e.requester.results.add(() -> shadowOf(e.requester.activity).receiveResult(e.intent, code, data));
            }
            changed = true;
        }
        // After closing, the new top is resumed if it is not resumed yet, which also delivers its
        // queued results.
        if (!stack.isEmpty() && top().state != State.RESUMED) resume(top());
        return changed;
    }

    private void pause(Entry e) {
        // Pausing only runs from RESUMED; a call in any other state does nothing.
        if (e.state == State.RESUMED) {
            e.controller.windowFocusChanged(false);
            e.controller.pause();
            e.state = State.PAUSED;
        }
    }

    private void stop(Entry e) {
        // Pausing first means stop works from any state and always ends at STOPPED.
        pause(e);
        if (e.state == State.PAUSED) {
            e.controller.stop();
            e.state = State.STOPPED;
        }
    }

    private void resume(Entry e) {
        // An Entry that was only paused skips restart and is resumed directly.
        if (e.state == State.STOPPED) e.controller.restart(); // restart() starts it too
        for (Runnable result : e.results) result.run();
        e.results.clear();
        e.controller.resume();
        e.controller.windowFocusChanged(true);
        e.state = State.RESUMED;
    }

    private void close(Entry e) {
        // The Entry leaves the stack first, so it is gone even if stopping or destroying it
        // throws.
        stack.remove(e);
        try {
            stop(e);
            e.controller.destroy();
        } catch (Throwable t) {
            out.println("! " + e.activity.getClass().getName() + " failed to close: " + describe(t));
        }
    }

    private boolean startServices() {
        boolean any = false;
        // Robolectric only records each started service, and this loop takes them out one by one.
        for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; ) {
            any = true;
            String cls = target(intent, true);
            if (cls == null) {
                out.println("(service outside the app: " + intent + ")");
                continue;
            }
            try {
                ServiceController<? extends Service> c = services.get(cls);
                if (c == null) {
                    c = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create();
                    services.put(cls, c);
                    out.println("(service started: " + cls + ")");
                }
                // Every start command here is given flags 0 and start id 1.
                c.withIntent(intent).startCommand(0, 1);
            } catch (Throwable t) {
                out.println("! service " + cls + " failed: " + describe(t));
            }
        }
        return any;
    }

    /** The app's class an intent goes to, or null when it leaves the app. */
    private String target(Intent intent, boolean service) {
        ComponentName c = intent.getComponent();
        // An explicit component belongs to the app only if its package matches; an implicit intent
        // is resolved through the PackageManager.
        if (c != null) return c.getPackageName().equals(app.getPackageName()) ? c.getClassName() : null;
        PackageManager pm = app.getPackageManager();
        ResolveInfo ri = service ? pm.resolveService(intent, 0) : pm.resolveActivity(intent, 0);
        ComponentInfo ci = ri == null ? null : service ? ri.serviceInfo : ri.activityInfo;
        return ci != null && ci.packageName.equals(app.getPackageName()) ? ci.name : null;
    }

    private Entry top() {
        // When the stack is empty, a command reports that the app has closed instead of failing
        // with an index error.
        if (stack.isEmpty()) throw new Miss("no activity: the app has closed");
        return stack.get(stack.size() - 1);
    }

    // ---- finding views

    /** A shown view by id name, else by shown text (exact, then part), searching open dialogs first. */
    private View find(String what) {
        // Tried in this order: id name, then exact text, then part of a text. So "tap Submit"
        // picks a view showing exactly Submit over one showing "Submit order".
        for (Predicate<View> p : List.of(byId(what), byText(what, true), byText(what, false))) {
            View v = findOrNull(p);
            if (v != null) return v;
        }
        throw new Miss("nothing shown with id or text \"" + what + "\"" + underDialog());
    }

    private View find(String what, Predicate<View> how) {
        View v = findOrNull(how);
        if (v == null) throw new Miss("no shown view with id " + what + underDialog());
        return v;
    }

    /** A view of the dialog on top, if one is up (what lies under it takes no touch), else of the top activity. */
    private View findOrNull(Predicate<View> how) {
        List<Dialog> dialogs = dialogs();
        // Only the top dialog is searched when one is up; views under it are never found.
        View root = dialogs.isEmpty() ? top().activity.getWindow().getDecorView()
                : dialogs.get(dialogs.size() - 1).getWindow().getDecorView();
        return first(root, how);
    }

    private String underDialog() {
        return dialogs().isEmpty() ? "" : " in the dialog on top";
    }

    private static View first(View v, Predicate<View> how) {
        // A depth-first search in pre-order that skips hidden subtrees and off-screen pager pages;
        // a parent that matches wins over its children.
        if (!v.isShown() || offPage(v)) return null;
        if (how.test(v)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = first(g.getChildAt(i), how);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Predicate<View> byId(String name) {
        return v -> name.equals(idName(v));
    }

    private static Predicate<View> byText(String text, boolean exact) {
        return v -> {
            // Views that are not TextViews can match by their content description; the text is
            // trimmed before the comparison.
            CharSequence s = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
            if (s == null || s.length() == 0) return false;
            String shown = s.toString().trim();
            return exact ? shown.equals(text) : shown.contains(text);
        };
    }

    /** True for a view on a page of a pager that is not the page shown. */
    private static boolean offPage(View v) {
        // Only direct children of a ViewPager can be off page. With a width of 1080 and scrollX 0,
        // a page whose left is 1080 gives x = 1080, so it is off page; after scrolling to 1080, x
        // = 0 and it is shown.
        ViewParent p = v.getParent();
        if (!(p instanceof ViewPager)) return false;
        ViewPager pager = (ViewPager) p;
        int x = v.getLeft() - pager.getScrollX();
        return x >= pager.getWidth() || x + v.getWidth() <= 0;
    }

    private static String idName(View v) {
        int id = v.getId();
        // Resource ids carry a nonzero package id in their top byte; ids generated at run time do
        // not, so they have no entry name.
        if (id == View.NO_ID || (id >>> 24) == 0) return null; // none, or made at run time
        try {
            // getResourceEntryName throws a RuntimeException for an id with no entry, and such a
            // view then has no name.
            return v.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The dialogs shown over the top activity (a dialog of a screen below or gone is not seen), the top one last. */
    private List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        Activity shown = stack.isEmpty() ? null : top().activity;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            // The checks drop dismissed dialogs and any dialog listed twice; a dialog whose
            // context is not an activity is always kept.
            if (d.isShowing() && !showing.contains(d) && (!(c instanceof Activity) || c == shown)) showing.add(d);
        }
        return showing;
    }

    // ---- the screen

    private void show(String label) {
        if (stack.isEmpty()) {
            out.println("activity: (none: the app has closed)");
        } else {
            Activity a = top().activity;
            out.println("activity: " + a.getClass().getName());
            out.println("title: " + title(a));
            list(a.getWindow().getDecorView(), "  ");
        }
        for (Dialog d : dialogs()) {
            out.println("dialog: " + d.getClass().getName());
            list(d.getWindow().getDecorView(), "  ");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            String text = ShadowToast.getTextOfLatestToast();
            // A toast with a custom view has no text of its own, so the texts of its view are
            // printed instead.
            if ((text == null || text.isEmpty()) && toast.getView() != null) text = allTexts(toast.getView());
            out.println((toast == lastToast ? "toast (earlier): " : "toast: ") + text);
            lastToast = toast;
        }
        StatusBarNotification[] posted = app.getSystemService(NotificationManager.class).getActiveNotifications();
        for (int i = 0; i < posted.length; i++) {
            Notification n = posted[i].getNotification();
            // A notification with custom RemoteViews is inflated through apply to read its texts;
            // otherwise its title and text extras are printed.
            String text = n.contentView != null ? allTexts(n.contentView.apply(app, null))
                    : n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            out.println("notification " + (i + 1) + ": " + text);
        }
        out.println("png: " + save(label));
    }

    private static String title(Activity a) {
        // getIdentifier returns 0 when the app has no such id, and the activity's title is used
        // then.
        int id = a.getResources().getIdentifier("actionbar_title_tv", "id", a.getPackageName());
        View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : String.valueOf(a.getTitle());
    }

    /** Prints each shown text with its view's id name, and the shown pagers, lists and tappable views with ids. */
    private void list(View v, String indent) {
        // Unlike first(), this walks the whole shown tree and never stops early.
        if (!v.isShown() || offPage(v)) return;
        String id = idName(v), name = id == null ? "-" : id;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            // An empty field shows its hint, marked as a hint, so it cannot be mistaken for typed
            // text.
            out.println(indent + name + " [edit]: " + (e.length() > 0 ? oneLine(e.getText())
                    : e.getHint() == null ? "" : "(hint) " + oneLine(e.getHint())));
        } else if (v instanceof TextView && (((TextView) v).length() > 0 || v instanceof CompoundButton)) {
            // A compound button is listed even with empty text, so its checked state still shows.
            String mark = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : "";
            out.println(indent + name + mark + ": " + oneLine(((TextView) v).getText()));
        } else if (v instanceof ViewPager && id != null) {
            ViewPager pager = (ViewPager) v;
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            out.println(indent + id + " [pager: page " + (pager.getCurrentItem() + 1) + " of " + count + "]");
        } else if (v instanceof AdapterView && id != null) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            out.println(indent + id + " [list: " + (adapter == null ? 0 : adapter.getCount()) + " rows]");
        } else if (id != null && (v.isClickable() || v.hasOnClickListeners())) {
            out.println(indent + id + " [tap]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) list(g.getChildAt(i), indent);
        }
    }

    private static String allTexts(View v) {
        // Both GONE and INVISIBLE views give an empty string.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return oneLine(((TextView) v).getText());
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String s = allTexts(g.getChildAt(i));
                if (!s.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(s);
            }
        }
        return sb.toString();
    }

    private static String oneLine(CharSequence s) {
        // Newlines are escaped so that each view prints on a single line.
        return s.toString().trim().replace("\n", "\\n");
    }

    /** Draws the top activity's window, and any dialog over it, into target/screens/NNN-<command>.png. */
    private String save(String label) {
        try {
            File dir = new File("target/screens");
            dir.mkdirs();
            // Runs of characters that are neither letters nor digits become one dash, and dashes
            // at the ends are removed. The first screen is 001-start.png, and "tap tv_submit"
            // becomes tap-tv-submit.
            String slug = label.replaceAll("[^\\p{L}\\p{N}]+", "-").replaceAll("^-|-$", "");
            File file = new File(dir, String.format(Locale.ROOT, "%03d-%s.png", ++shots,
                    slug.length() > 40 ? slug.substring(0, 40) : slug));
            DisplayMetrics dm = app.getResources().getDisplayMetrics();
            View root = stack.isEmpty() ? null : top().activity.getWindow().getDecorView();
            // Falls back to the display size when no activity is open or the activity has not been
            // laid out yet.
            int w = root != null && root.getWidth() > 0 ? root.getWidth() : dm.widthPixels;
            int h = root != null && root.getHeight() > 0 ? root.getHeight() : dm.heightPixels;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.BLACK);
            if (root != null) root.draw(canvas);
            for (Dialog d : dialogs()) {
                View dv = d.getWindow().getDecorView();
                // Each dialog dims everything drawn before it and is then drawn centred on the
                // window.
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
                dv.draw(canvas);
                canvas.restore();
            }
            try (OutputStream o = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            return file.getPath();
        } catch (Throwable t) {
            // A screen that cannot be saved is only reported, and the session goes on.
            return "(not saved: " + t + ")";
        }
    }

    // ---- small helpers

    private static long number(String s) {
        try {
            // Whole numbers only: "wait 1.5" ends in a Miss.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new Miss("\"" + s + "\" is no number");
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that callers can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /** The error and where in the app it came from, on one line. */
    private static String describe(Throwable t) {
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        for (StackTraceElement e : root.getStackTrace()) {
            // Reports the first frame in the app's own packages, or the bare exception if there is
            // none.
            if (e.getClassName().startsWith("com.qq.travel.")) return root + " at " + e;
        }
        return root.toString();
    }
}
