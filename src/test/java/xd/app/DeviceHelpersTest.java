/*
 * Drives the game's Android helpers through start.step scripts such as "call Class.Method [json
 * args]". The same helper classes are reached under several package names. Other steps act as the
 * player: "permission allow/deny/never", "click buttonN", "wait N" and "open url". Results are
 * checked through step return values, Robolectric shadows of the notification, telephony and
 * dialog services, the last intent the app started (the last entry of start.unanswered) and
 * messages sent to game objects. Each test launches a fresh app, so grants, alarms and sticky
 * broadcasts from one test do not reach another.
 */
package xd.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.google.firebase.iid.FirebaseInstanceId;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.usercenter.info.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import xd.start.Start;
import xd.start.StartTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's device helpers: permissions, dialogs, notifications, battery, SIM, push, exit, links. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    /**
     * Full permission names, placed inside the JSON array arguments of the helper calls.
     */
    private static final String MIC = "android.permission.RECORD_AUDIO";
    private static final String GPS = "android.permission.ACCESS_FINE_LOCATION";

    private final Start start = new Start();

    /**
     * Reads the shadow NotificationManager afresh on each call, so it sees every notification
     * posted up to that moment.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void grantedPermissionComesBackThroughTheActivity() throws Exception {
        start.launch();
        // Before any request the helper reports the permission as not granted.
        assertEquals(false, start.step("call xd.app.PermissionControl.HasPermissionEnable [\"" + MIC + "\"]"));
        start.step("call xd.app.PermissionControl.RequestPermission [\"" + MIC + "\"]");
        assertArrayEquals(new String[]{MIC}, start.permissionPrompt());
        start.step("permission allow");
        assertEquals(true, start.step("call xd.app.PermissionControl.HasPermissionEnable [\"" + MIC + "\"]"));
        // A helper under another package sees the same grant, since the grant belongs to the app.
        assertEquals(true, start.step("call jp.co.braronex.YukiSarashi.PermissionControl.HasPermissionEnable [\"" + MIC + "\"]"));
        start.step("call xd.app.PermissionControl.RequestPermission [\"" + MIC + "\"]");
        // The permission is already granted, so a second request raises no prompt at all (null).
        assertNull(start.permissionPrompt());
    }

    @Test
    public void deniedPermissionIsAskedAgainUntilRefusedForGoodThenSettingsOpen() throws Exception {
        start.launch();
        start.step("call xd.appx.PermissionControl.RequestPermission [\"" + GPS + "\"]");
        start.step("permission deny");
        // One plain denial still allows another prompt for the same permission.
        start.step("call xd.appx.PermissionControl.RequestPermission [\"" + GPS + "\"]");
        assertArrayEquals(new String[]{GPS}, start.permissionPrompt());
        start.step("permission never");
        start.step("call xd.appx.PermissionControl.RequestPermission [\"" + GPS + "\"]");
        // After "never" the system prompt no longer appears, so the request opens the app's
        // details settings instead.
        assertNull(start.permissionPrompt());
        Intent settings = start.unanswered.get(start.unanswered.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("com.welsalix.arcen", settings.getData().getSchemeSpecificPart());
        // Opening settings grants nothing: the permission stays off.
        assertEquals(false, start.step("call xd.appx.PermissionControl.HasPermissionEnable [\"" + GPS + "\"]"));
    }

    @Test
    public void rationaleAfterADenialAndAppDetails() throws Exception {
        start.launch();
        String camera = "android.permission.CAMERA";
        start.step("call pfx.appx.PermissionControl.RequestPermission [\"" + camera + "\"]");
        // Before any denial the rationale flag is false. After one denial it becomes true.
        assertEquals(false, start.step("call pfx.appx.PermissionControl.ShouldShowRequestPermissionRationale [\"" + camera + "\"]"));
        start.step("permission deny");
        assertEquals(true, start.step("call pfx.appx.PermissionControl.ShouldShowRequestPermissionRationale [\"" + camera + "\"]"));
        start.step("call pfx.appx.PermissionControl.OpenAppDetails []");
        Intent details = start.unanswered.get(start.unanswered.size() - 1);
        // The details intent targets the app's own package through a "package:" URI.
        assertEquals(Uri.parse("package:com.welsalix.arcen"), details.getData());
    }

    @Test
    public void gpsDialogOffersTheLocationSettings() throws Exception {
        start.launch();
        // RequestGPS returns 2 here and opens a dialog whose message view holds the prompt text.
        assertEquals(2, start.step("call xd.system.Permission.RequestGPS []"));
        assertEquals("请打开GPS功能", ((android.widget.TextView) start.findView("message")).getText().toString());
        // button2 is the Android dialog's negative button, and clicking it closes the dialog.
        start.step("click button2");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, start.step("call xd.system.Permission.RequestMicrophone []"));
        assertEquals(30, start.step("call xd.system.Permission.GetTargetSdkVersion []"));
    }

    @Test
    public void eachDialogButtonTellsTheGameItsWord() throws Exception {
        start.launch();
        start.step("call xd.app.Dialog.ShowAlertDialog [\"Quit?\",\"No\",\"\",\"Yes\"]");
        start.step("click button2");
        // Each click is sent to the "PlatformDialog" object's OnClick with the button's word.
        // Android maps button1 to positive, button2 to negative and button3 to neutral.
        assertEquals("PlatformDialog OnClick NEGATIVE", start.lastMessage("OnClick"));
        start.step("call jp.co.braronex.YukiSarashi.Dialog.ShowAlertDialog [\"Later?\",\"\",\"Later\",\"\"]");
        start.step("click button3");
        // Empty strings leave only the neutral button, which answers with the word spelled
        // NEWTRAL.
        assertEquals("PlatformDialog OnClick NEWTRAL", start.lastMessage("OnClick"));
        start.step("call pfx.appx.dialog.AndroidDialog.ShowAlertDialog [\"Buy?\",\"Shop\",\"No\",\"\",\"Yes\"]");
        // This variant takes a title as its second argument. Here "Shop" fills the alert title and
        // "Buy?" is the message.
        assertEquals("Shop", ((android.widget.TextView) start.findView("alertTitle")).getText().toString());
        start.step("click button1");
        assertEquals("PlatformDialog OnClick POSITIVE", start.lastMessage("OnClick"));
    }

    @Test
    public void scheduledNotificationIsPostedWhenTheAlarmFires() throws Exception {
        start.launch();
        // The fourth argument, 7, is the id that hasPendingIntent and cancel use below. The icon
        // is given by drawable name.
        start.step("call xd.appx.LocalNotificationSender.registerLocalNotification [\"Title\",\"Body\",2,7,\"app_icon\"]");
        assertEquals(true, start.step("call xd.appx.LocalNotificationSender.hasPendingIntent [7]"));
        // Registering only sets an alarm: nothing is posted before it fires.
        assertTrue(posted().isEmpty());
        start.step("wait 3000");
        Notification n = posted().get(0);
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", n.extras.getString(Notification.EXTRA_TEXT));
        Application app = RuntimeEnvironment.getApplication();
        // The small icon is the drawable resource found by the name "app_icon" in the app's
        // package.
        assertEquals(app.getResources().getIdentifier("app_icon", "drawable", app.getPackageName()), n.getSmallIcon().getResId());
        start.step("call xd.appx.LocalNotificationSender.cancel [7]");
        // cancel removes the pending alarm for id 7.
        assertEquals(false, start.step("call xd.appx.LocalNotificationSender.hasPendingIntent [7]"));
    }

    @Test
    public void cancelledNotificationNeverComes() throws Exception {
        start.launch();
        start.step("call xd.app.LocalNotificationSender.registerLocalNotification [\"A\",\"first\",2,3,\"app_icon\"]");
        start.step("call xd.app.LocalNotificationSender.registerLocalNotification [\"B\",\"second\",2,4,\"app_icon\"]");
        // Cancelling id 3 before its alarm fires leaves only id 4's notification.
        start.step("call xd.app.LocalNotificationSender.cancel [3]");
        start.step("wait 3000");
        assertEquals(1, posted().size());
        assertEquals("B", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(true, start.step("call xd.app.LocalNotificationSender.notificationEnabled []"));
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        assertEquals(false, start.step("call xd.app.LocalNotificationSender.notificationEnabled []"));
    }

    @Test
    public void batteryAndSim() throws Exception {
        start.launch();
        // 80 is the level the app reports before the test sends any battery broadcast.
        assertEquals(80, start.step("call xd.system.BatterySniper.GetBatteryLevel []"));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        start.settle(0);
        // The level is computed as level × 100 / scale, so 45 of 50 gives 90. settle lets the app
        // take in the sticky broadcast first.
        assertEquals(90, start.step("call xd.system.BatterySniper.GetBatteryLevel []"));

        // With no SIM set up, the operator comes back empty.
        assertEquals("", start.step("call xd.system.TelephonyService.getOperator [null]"));
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46001");
        assertEquals(true, start.step("call xd.system.TelephonyService.getSimState [null]"));
        assertEquals("46001", start.step("call xd.system.TelephonyService.getOperator [null]"));
        // A null argument makes the lookup use the device's operator, "46001", which maps to 2. An
        // explicit "310260" maps to 0.
        assertEquals(2, start.step("call xd.system.TelephonyService.getOperatorByMnc [null]"));
        assertEquals(0, start.step("call xd.system.TelephonyService.getOperatorByMnc [\"310260\"]"));
    }

    @Test
    public void pushMessageIsShownAndTheTokenReachesTheServer() throws Exception {
        start.launch();
        start.step("call com.google.firebase.messaging.FirebaseMessagingService.deliver [null,{\"score\":\"1\"}]");
        // A data-only message with no notification title or body posts nothing.
        assertTrue(posted().isEmpty());
        start.step("call com.google.firebase.messaging.FirebaseMessagingService.deliver "
                + "[null,{\"gcm.notification.title\":\"News\",\"gcm.notification.body\":\"A new event\"}]");
        assertEquals("A new event", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        // a second push takes the first one's place, and the player sees it too
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream shown = new java.io.ByteArrayOutputStream();
        // The second push is checked through what the app prints, so System.out is captured only
        // around that step and restored in finally.
        System.setOut(new java.io.PrintStream(shown, true));
        try {
            start.step("call com.google.firebase.messaging.FirebaseMessagingService.deliver "
                    + "[null,{\"gcm.notification.title\":\"Sale\",\"gcm.notification.body\":\"Half price\"}]");
        } finally {
            System.setOut(out);
        }
        assertTrue(shown.toString(), shown.toString().contains("notification: \"Sale\" \"Half price\""));

        PushUtils.pushFCMToken(start.top());
        start.settle(0);
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The server files the token under the user id, so the lookup uses the current UserInfo
        // id.
        assertEquals(token, Start.server.pushToken(String.valueOf(UserInfo.getUserId())));
    }

    @Test
    public void exitTellsTheGameAndQuitDoesNothing() throws Exception {
        start.launch();
        start.step(StartTest.INIT);
        start.step("call Exit {\"Platform\":0}");
        // Exit answers the "SDKListener" object's OnExit with an empty JSON object.
        assertEquals("SDKListener OnExit {}", start.lastMessage("OnExit"));
        start.step("call Quit {\"Platform\":0}");
        // Quit leaves the game activity on top.
        assertTrue(start.top() instanceof XDActivity);
    }

    @Test
    public void aLinkReachesTheGameOnceItListensEvenWhenItCameFirst() throws Exception {
        start.launch();
        XDActivity game = (XDActivity) start.top();
        start.step("open arcen://open/event?id=7&id=8&from=mail");
        // The link arrives before any listener exists, so nothing is sent yet.
        assertNull(start.lastMessage("OnUrl"));
        start.step("call xd.url.URLListener.RegsisterListerner [\"Game\"]");
        // Registering the "Game" listener delivers the link that was held back.
        String url = start.lastMessage("OnUrl");
        assertTrue(url, url.startsWith("Game OnUrl "));
        // Both sides are compared as parsed JSON, so key order does not matter. Of the repeated
        // id=7&id=8, only "7" is kept, and Event_ID is 2 for this link.
        assertEquals(JSON.parseObject("{\"Event_ID\":2,\"path\":\"/event\",\"id\":\"7\",\"from\":\"mail\"}"),
                JSON.parseObject(url.substring("Game OnUrl ".length())));
        // the one game activity took the link
        assertSame(game, start.top());
    }
}
