package xd.start;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.netease.server.NPServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import xd.app.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: under Robolectric (the Android host) it creates the real application,
 * launches SplashActivity and then plays the game's and the player's part from a script of one
 * command a line (see README). Run: mvn -q test -Dtest=Start -Dstart.script=start/example.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** The activities that are open, the top one last. */
    private final List<Screen> screens = new ArrayList<>();
    private int messagesSeen = UnityPlayer.messages.size();
    private String lastToast;
    /** The notifications printed so far: one that replaces another is a new one. */
    private final java.util.Set<Notification> notified = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** The intents the app started that no activity here answers (e.g. the system's settings). */
    public final List<Intent> unanswered = new ArrayList<>();
    /** The system's permission prompt that waits for the player's answer, and who asked. */
    private Intent permissionPrompt;
    private Screen permissionCaller;

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Screen caller;
        int requestCode = -1;
    }

    @Test
    public void play() throws Exception {
        String script = System.getProperty("start.script", "");
        if (script.isEmpty() || script.startsWith("${")) {
            script = "start/example.txt";
        }
        List<String> lines = Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.trim().startsWith("server ")) {
                // the app reads the server's config as it starts: these lines come first
                System.out.println("> " + line.trim());
                run(line.trim());
            }
        }
        launch();
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("server ")) {
                continue;
            }
            System.out.println("> " + line);
            run(line);
            settle(0);
            report();
        }
    }

    /** The stand-in for the SDK's servers, started once and pointed at by the setting npsdk.server. */
    public static NPServer server;

    /** Starts the server stand-in, unless there is one or the setting points elsewhere. */
    public static void startServer() {
        if (server == null && System.getProperty("npsdk.server", "").isEmpty()) {
            server = NPServer.start(0);
            System.setProperty("npsdk.server", server.url());
        }
    }

    /** Starts the app as a launcher would, and shows where it landed. */
    public void launch() {
        startServer();
        // a service is created when the app binds it, and its binder handed back, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
        // the device's battery, as the system's sticky broadcast tells it
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // the apps that the sign-in and billing services need on the device
        for (String app : new String[]{"com.google.android.gms", "com.tencent.mm", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // the splash's animation runs through at once
        ShadowChoreographer.setPaused(false);
        open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), null, -1);
        settle(0);
        // from here frames come as the clock moves on (settle), so an endless spinner can't hold the main looper
        ShadowChoreographer.setPaused(true);
        report();
        System.out.println("UnityPlayer.currentActivity " + className(UnityPlayer.currentActivity));
    }

    /** Runs one script command. */
    public Object run(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String rest = words.length > 2 ? words[2] : "";
        switch (words[0]) {
            case "call":
                return call(words[1], rest);
            case "click":
                View target = findView(line.substring(5).trim());
                while (!target.isClickable() && target.getParent() instanceof View) {
                    if (target.getParent() instanceof AdapterView) {
                        // a row of a list: the list hands the click to its item listener
                        AdapterView<?> list = (AdapterView<?>) target.getParent();
                        int position = list.getPositionForView(target);
                        return list.performItemClick(target, position, list.getItemIdAtPosition(position));
                    }
                    target = (View) target.getParent();
                }
                if (target.isEnabled()) {
                    target.performClick(); // a disabled view takes the tap and does nothing
                }
                return null;
            case "type":
                ((EditText) findView(words[1])).setText(rest);
                return null;
            case "back":
                // the key goes down and up in the window that has the focus: the top dialog, else the activity
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    Dialog dialog = topDialog();
                    if (dialog != null) {
                        dialog.dispatchKeyEvent(key);
                    } else {
                        top().dispatchKeyEvent(key);
                    }
                }
                return null;
            case "overlay":
                // the player's "display over other apps" switch for this app
                ShadowSettings.setCanDrawOverlays(words[1].equals("on"));
                return null;
            case "code":
                // the player reads the code that the server sent to that number off the phone and types it
                String code = server.verifyCode(rest);
                if (code == null) {
                    throw new IllegalStateException("no code was sent to " + rest);
                }
                ((EditText) findView(words[1])).setText(code);
                return null;
            case "remove":
                return remove(line.substring(6).trim());
            case "signin":
                GoogleSignIn.choose(words[1]);
                LoginManager.choose(words[1]);
                WXAPIFactory.choose(words[1]);
                return null;
            case "permission":
                answerPermissions(words[1]);
                return null;
            case "server":
                // a config field of the server stand-in, set before InitApp reads it
                startServer();
                Field field = NPServer.class.getField(words[1]);
                field.set(server, field.getType() == String.class ? rest : JSON.parseObject(rest, field.getGenericType()));
                return null;
            case "wait":
                settle(Long.parseLong(words[1]));
                return null;
            case "open":
                // a link the player taps elsewhere (a browser, a mail): Android hands it to the app's activity
                open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(words[1]))
                        .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
                return null;
            default:
                throw new IllegalArgumentException("unknown command: " + words[0]);
        }
    }

    /** What a payment provider alone may say, which only a test's own call sets: the start fakes none. */
    private static final List<String> PROVIDERS_WORD = java.util.Arrays.asList(
            "com.android.billingclient.api.BillingClient.setNextPurchaseResult",
            "com.tencent.mm.opensdk.openapi.WXAPIFactory.setNextPayResult",
            "com.alipay.sdk.app.PayTask.setNextResult");

    /** Calls SDKEntry.<method>(json), or any static <class>.<method> with a JSON array of arguments. */
    private Object call(String target, String args) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> type = Class.forName(dot < 0 ? "xd.sdk.SDKEntry" : target.substring(0, dot));
        String name = target.substring(dot + 1);
        Object[] values = dot < 0 ? new Object[]{args} : JSON.parseArray(args.isEmpty() ? "[]" : args).toArray();
        // of the overloads that take these values, the one where a null stands for a Context
        Method method = null;
        Object[] cast = null;
        int best = -1;
        for (Method candidate : type.getMethods()) {
            if (candidate.getName().equals(name) && candidate.getParameterCount() == values.length) {
                Object[] tried = new Object[values.length];
                int contexts = 0;
                try {
                    for (int i = 0; i < values.length; i++) {
                        Class<?> param = candidate.getParameterTypes()[i];
                        boolean context = Context.class.isAssignableFrom(param);
                        if (context && values[i] != null) {
                            throw new IllegalArgumentException();
                        }
                        // a null where a Context goes is the activity the game runs in
                        contexts += context && param.isInstance(top()) ? 1 : 0;
                        tried[i] = context ? (param.isInstance(top()) ? top() : null)
                                : values[i] == null && param.isInterface() && !param.getName().startsWith("java.") ? listener(param)
                                : TypeUtils.cast(values[i], candidate.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
                    }
                } catch (RuntimeException e) {
                    continue;
                }
                if (contexts > best) {
                    method = candidate;
                    cast = tried;
                    best = contexts;
                }
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(target + " with " + values.length + " arguments");
        }
        // the method itself, whichever class the script names it through
        if (PROVIDERS_WORD.contains(method.getDeclaringClass().getName() + "." + name)) {
            throw new IllegalArgumentException("the start does not fake a payment provider's word: " + target);
        }
        Object owner = Modifier.isStatic(method.getModifiers()) ? null : newInstance(type);
        Object result = method.invoke(owner, cast);
        if (method.getReturnType() != void.class) {
            System.out.println("returns " + result);
        }
        return result;
    }

    /**
     * Calls a method of the JavaScript interface (sfpapi) that the shown WebView registered, with a
     * JSON array of arguments, as its page would. Only tests call it: a pay page's result is the
     * payment provider's word, which the start does not fake.
     */
    public Object js(String name, String args) throws Exception {
        Object bridge = shadowOf(webView()).getJavascriptInterface("sfpapi");
        Object[] values = JSON.parseArray(args.isEmpty() ? "[]" : args).toArray();
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == values.length) {
                Object[] cast = new Object[values.length];
                for (int i = 0; i < values.length; i++) {
                    cast[i] = TypeUtils.cast(values[i], method.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
                }
                // a WebView calls its page's bridge on a thread of its own, which has a looper
                if (bridgeThread == null) {
                    bridgeThread = new HandlerThread("JavaBridge");
                    bridgeThread.start();
                }
                FutureTask<Object> call = new FutureTask<>(() -> method.invoke(bridge, cast));
                new Handler(bridgeThread.getLooper()).post(call);
                Object result = call.get(20, TimeUnit.SECONDS);
                // that thread goes on at once with what the call posted to it, before the main thread is back
                FutureTask<Object> next = new FutureTask<>(() -> null);
                new Handler(bridgeThread.getLooper()).post(next);
                next.get(20, TimeUnit.SECONDS);
                return result;
            }
        }
        throw new NoSuchMethodException(name + " with " + values.length + " arguments");
    }

    private HandlerThread bridgeThread;

    /** The WebView shown: in the top dialog first, then in the top activity. */
    public android.webkit.WebView webView() {
        Dialog dialog = topDialog();
        android.webkit.WebView web = dialog == null || dialog.getWindow() == null ? null : webView(dialog.getWindow().getDecorView());
        web = web != null ? web : webView(top().getWindow().getDecorView());
        if (web == null) {
            throw new IllegalStateException("no WebView on the screen");
        }
        return web;
    }

    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The helpers the game has made, each kept with the activity it was made with. */
    private final java.util.Map<Class<?>, Object[]> helpers = new java.util.HashMap<>();

    /**
     * An instance for a helper the game creates with the activity (or the context) it runs in; the
     * game keeps it, so later calls on the same activity reach the same one.
     */
    private Object newInstance(Class<?> type) throws Exception {
        Object[] kept = helpers.get(type);
        if (kept == null || kept[0] != top()) {
            kept = new Object[]{top(), make(type)};
            helpers.put(type, kept);
        }
        return kept[1];
    }

    private Object make(Class<?> type) throws Exception {
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length == 1 && params[0].isInstance(top())) {
                return constructor.newInstance(top());
            }
        }
        return type.getConstructor().newInstance();
    }

    /**
     * Lets the app run, both its clocks at least atLeastMillis: the main looper runs what is due while
     * the uptime clock moves on, and real threads (network replies) get time to answer; while one of
     * them is at work (a request out, a reply being read or handed on) the uptime clock waits.
     * Returns once nothing has been due for a while and no thread of the app is at work.
     */
    public void settle(long atLeastMillis) {
        Looper main = Looper.getMainLooper();
        long until = SystemClock.uptimeMillis() + atLeastMillis; // the app's uptime clock
        long quietSince = System.currentTimeMillis(); // the wall clock, which the app reads too
        long start = quietSince;
        while (System.currentTimeMillis() - start < atLeastMillis + 60000) {
            boolean busy = !shadowOf(main).isIdle();
            if (working()) {
                // the clock waits for the answer; what is due now runs
                shadowOf(main).idle();
                busy = true;
            } else {
                shadowOf(main).idleFor(Duration.ofMillis(100));
            }
            busy |= follow();
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince > 300 && now - start >= atLeastMillis && SystemClock.uptimeMillis() >= until) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The threads that were there before the app: the test runner's own. */
    private static final List<Thread> HOST_THREADS = java.util.Arrays.asList(threads());

    private static Thread[] threads() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Thread[] all = new Thread[root.activeCount() + 64];
        return java.util.Arrays.copyOf(all, root.enumerate(all, true));
    }

    /**
     * True while a thread that the app (or the server stand-in) started runs, waits for a lock or
     * sleeps on purpose (a request waiting for its next try); idle loopers and pools wait for nothing.
     */
    private static boolean working() {
        for (Thread thread : threads()) {
            if (thread == Thread.currentThread() || HOST_THREADS.contains(thread) || thread.getName().equals("HTTP-Dispatcher")) {
                continue;
            }
            Thread.State state = thread.getState();
            if (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED
                    || state == Thread.State.TIMED_WAITING && sleepsInAppCode(thread)) {
                return true;
            }
        }
        return false;
    }

    /** Asleep in the app's own code, not the JDK's (e.g. the timer of its idle HTTP connections). */
    private static boolean sleepsInAppCode(Thread thread) {
        StackTraceElement[] stack = thread.getStackTrace();
        int caller = 0;
        while (caller < stack.length && stack[caller].getClassName().equals(Thread.class.getName())) {
            caller++;
        }
        return caller > 0 && caller < stack.length && stack[0].getMethodName().startsWith("sleep")
                && !stack[caller].getClassName().matches("(java|javax|sun|jdk)\\..*");
    }

    /** Plays Android's part for activities: opens the ones started, closes the finished ones. */
    private boolean follow() {
        boolean changed = false;
        // alarms fire once the clock reaches them, as the system's alarm service would
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.triggerAtTime <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
                changed = true;
            }
        }
        if (!screens.isEmpty()) {
            Screen caller = screens.get(screens.size() - 1);
            ShadowActivity shadow = shadowOf(caller.controller.get());
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while ((next = shadow.getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult start : started) {
                open(start.intent, caller, start.requestCode);
                changed = true;
            }
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            Activity activity = screen.controller.get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                screens.remove(i);
                if (!activity.isDestroyed()) {
                    screen.controller.pause().stop().destroy();
                }
                if (screen.caller != null && screen.requestCode >= 0 && screens.contains(screen.caller)) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(screen.caller.controller.get()).receiveResult(
                            activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                }
                if (i == screens.size() && !screens.isEmpty()) {
                    screens.get(screens.size() - 1).controller.restart().resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    private void open(Intent intent, Screen caller, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && caller != null) {
            // the system asks the player; the answer comes with "permission allow|deny|never"
            permissionPrompt = intent;
            permissionCaller = caller;
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        if (component == null) {
            // no app here answers it (a sign-in chooser's intent): the pick is handed back as the result
            if (caller != null && requestCode >= 0) {
                shadowOf(caller.controller.get()).receiveResult(intent, Activity.RESULT_OK, intent);
            } else {
                System.out.println("no activity for " + intent);
                unanswered.add(intent);
            }
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
            for (int i = screens.size() - 1; i >= 0 && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; i--) {
                if (screens.get(i).controller.get().getClass() == type) {
                    // the one instance is brought to the front: those above it close, it gets the intent
                    for (int j = screens.size() - 1; j > i; j--) {
                        screens.get(j).controller.get().finish();
                    }
                    follow();
                    screens.get(i).controller.newIntent(intent);
                    return;
                }
            }
            if (!screens.isEmpty()) {
                screens.get(screens.size() - 1).controller.pause();
            }
            Screen screen = new Screen();
            screen.caller = caller;
            screen.requestCode = requestCode;
            screens.add(screen);
            screen.controller = Robolectric.buildActivity(type, intent);
            screen.controller.setup();
            if (screens.size() > 1 && screens.contains(screens.get(screens.size() - 2))) {
                screens.get(screens.size() - 2).controller.stop();
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            System.out.println("no activity class " + component.getClassName());
        }
    }

    /**
     * The player answers the permission prompt: allow grants; deny refuses (the app may ask again,
     * so the rationale shows); never refuses for good ("don't ask again": no rationale).
     */
    private void answerPermissions(String answer) {
        if (permissionPrompt == null) {
            throw new IllegalStateException("no permission prompt on the screen");
        }
        String[] names = permissionPrompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Application app = RuntimeEnvironment.getApplication();
        if (answer.equals("allow")) {
            shadowOf(app).grantPermissions(names);
        } else {
            shadowOf(app).denyPermissions(names);
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            for (String name : names) {
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(name, answer.equals("deny"));
            }
        }
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        Intent prompt = permissionPrompt;
        permissionPrompt = null;
        if (screens.contains(permissionCaller)) {
            shadowOf(permissionCaller.controller.get()).receiveResult(prompt, Activity.RESULT_OK, result);
        }
    }

    /** The permissions the system's prompt asks for now, or null when there is no prompt. */
    public String[] permissionPrompt() {
        return permissionPrompt == null ? null : permissionPrompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    public Activity top() {
        return screens.get(screens.size() - 1).controller.get();
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * The view with this id name, else the visible view showing this text (a tile made at run time):
     * in the top dialog first, then in the top activity.
     */
    public View findView(String idName) {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        if (id == 0) {
            // the system's own ids, e.g. an alert dialog's button1..3
            id = context.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> shown = onScreen();
        View found = null;
        for (int i = shown.size() - 1; i >= 0 && found == null; i--) {
            // the top window first
            found = id != 0 ? shown.get(i).findViewById(id) : withText(shown.get(i), idName);
        }
        if (found == null) {
            throw new IllegalStateException("no view " + idName + " on the screen");
        }
        return found;
    }

    /** The windows on the screen, the top one last: the top activity's, the top dialog's, those the app added. */
    private List<View> onScreen() {
        List<View> shown = new ArrayList<>();
        shown.add(top().getWindow().getDecorView());
        Dialog dialog = topDialog();
        if (dialog != null && dialog.getWindow() != null) {
            shown.add(dialog.getWindow().getDecorView());
        }
        shown.addAll(windows());
        return shown;
    }

    /** The windows that the app added through the window manager (a float view, a popup), not an activity's or a dialog's. */
    private static List<View> windows() {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (!view.getClass().getName().equals("com.android.internal.policy.DecorView") && view.getVisibility() == View.VISIBLE) {
                windows.add(view);
            }
        }
        return windows;
    }

    /**
     * The player taps the X on the row that shows this text (a saved account): the tappable row that
     * holds the text holds a tappable view with neither id nor text.
     */
    private Object remove(String text) {
        List<View> shown = onScreen();
        for (int i = shown.size() - 1; i >= 0; i--) {
            List<View> texts = new ArrayList<>();
            allWithText(shown.get(i), text, texts);
            for (View row : texts) {
                while (!row.isClickable() && row.getParent() instanceof View) {
                    row = (View) row.getParent();
                }
                View x = row instanceof ViewGroup ? unnamedTap((ViewGroup) row) : null;
                if (x != null) {
                    return x.performClick();
                }
            }
        }
        throw new IllegalStateException("no row with an X showing " + text);
    }

    private static View unnamedTap(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child.isClickable() && child.getId() == View.NO_ID
                    && !(child instanceof TextView && ((TextView) child).getText().length() > 0)) {
                return child;
            }
            View found = child instanceof ViewGroup ? unnamedTap((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void allWithText(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            allWithText(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    private static View withText(View view, String text) {
        List<View> found = new ArrayList<>();
        allWithText(view, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** What the listeners that the start handed in heard: "<Interface>.<method> <arguments>". */
    public final List<String> heard = java.util.Collections.synchronizedList(new ArrayList<>());

    /**
     * A listener that prints each callback it gets, with its arguments as JSON (their fields); of an
     * argument that can't be written whole, the fields that can.
     */
    private Object listener(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener " + type.getSimpleName();
            }
            StringBuilder written = new StringBuilder("[");
            for (Object arg : args == null ? new Object[0] : args) {
                written.append(written.length() > 1 ? "," : "").append(written(arg, true));
            }
            String call = type.getSimpleName() + "." + method.getName() + " " + written.append("]");
            heard.add(call);
            System.out.println("listener " + call);
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    /** A value as JSON of its fields; one that can't be written whole: fieldByField, the fields that can, else null. */
    private static String written(Object value, boolean fieldByField) {
        try {
            return JSON.toJSONString(value, new SerializeConfig(true));
        } catch (RuntimeException e) {
            if (!fieldByField) {
                return null;
            }
        }
        java.util.StringJoiner fields = new java.util.StringJoiner(",", "{", "}");
        for (Class<?> type = value.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    String written = Modifier.isStatic(field.getModifiers()) ? null : written(field.get(value), false);
                    if (written != null) {
                        fields.add(JSON.toJSONString(field.getName()) + ":" + written);
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field that can't be read is left out
                }
            }
        }
        return fields.toString();
    }

    /** The last message the game got for this method ("object method arg"), or null. */
    public String lastMessage(String method) {
        synchronized (UnityPlayer.messages) {
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                if (UnityPlayer.messages.get(i).split(" ", 3)[1].equals(method)) {
                    return UnityPlayer.messages.get(i);
                }
            }
        }
        return null;
    }

    /** Runs a command and lets the app answer, as the script does. */
    public Object step(String line) throws Exception {
        Object result = run(line);
        settle(0);
        report();
        return result;
    }

    /** Prints what reached the game and what the player sees. */
    private void report() {
        synchronized (UnityPlayer.messages) {
            while (messagesSeen < UnityPlayer.messages.size()) {
                System.out.println("  game got " + UnityPlayer.messages.get(messagesSeen++));
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
        }
        lastToast = toast;
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification n : posted) {
            if (!notified.add(n)) {
                continue;
            }
            System.out.println("  notification: \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        }
        if (permissionPrompt != null) {
            System.out.println("  permission prompt: " + String.join(", ",
                    permissionPrompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        }
        if (screens.isEmpty()) {
            System.out.println("  screen: none");
            return;
        }
        System.out.println("  screen: " + className(top()));
        print(top().getWindow().getDecorView(), "    ");
        Dialog dialog = topDialog();
        if (dialog != null && dialog.getWindow() != null) {
            System.out.println("  dialog: " + className(dialog));
            print(dialog.getWindow().getDecorView(), "    ");
        }
        for (View window : windows()) {
            System.out.println("  window: " + className(window));
            print(window, "    ");
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = null;
        if (view.getId() > 0) {
            try {
                boolean own = view.getContext().getPackageName().equals(view.getResources().getResourcePackageName(view.getId()));
                name = own ? view.getResources().getResourceEntryName(view.getId()) : null;
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (name != null || (text != null && text.length() > 0)) {
            System.out.println(indent + view.getClass().getSimpleName()
                    + (name != null ? " #" + name : "") + (text != null ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static String className(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }
}
