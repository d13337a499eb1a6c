package xd.start;

import com.netease.npsdk.base.NPConst;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import xd.app.XDActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The start: the app launches to the game's activity, and the game's calls reach Java. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    public static final String INIT = "call InitApp {\"Gameobject\":\"SDKListener\",\"sdk_configs\":[{\"class\":\"xd.sdk.NuSDK\","
            + "\"login_map\":{\"uid\":\"${nu_user_id}\"},\"purchase_map\":{\"order\":\"${nu_tcd}\"},"
            + "\"purchase_pre_map\":{\"item\":\"${nu_purchase_item_id}\"}}]}";

    private final Start start = new Start();

    /** The game starts the SDK and the player logs in as a guest, agreeing to both terms; the game's OnLogin. */
    public static String guestLogin(Start start) throws Exception {
        start.step(INIT);
        start.step("call Login {\"Platform\":0}");
        start.step("click other_login");
        start.step("click Guest");
        start.step("click btn_agree");
        start.step("click btn_agree");
        return start.lastMessage("OnLogin");
    }

    @Test
    public void launchOpensTheGameActivityAfterTheSplash() {
        start.launch();
        assertTrue(start.top() instanceof XDActivity);
        assertSame(start.top(), UnityPlayer.currentActivity);
    }

    @Test
    public void userDataComesBackAsItWasFed() throws Exception {
        start.launch();
        start.step("call SetUserData {\"Player\":\"ayaka\",\"Level\":12}");
        String data = (String) start.step("call GetUserData {}");
        assertTrue(data, data.contains("\"Player\":\"ayaka\"") && data.contains("\"Level\":12"));
    }

    @Test
    public void initAppReportsTheFacadesAnswerToTheGame() throws Exception {
        start.launch();
        start.step(INIT);
        assertEquals("SDKListener OnInitOver {\"Message\":\"\",\"Result_Code\":1}", start.lastMessage("OnInitOver"));
        assertEquals("{\"user_center\":true}", start.step("call GetFeatures {\"Platform\":0}"));
        assertEquals("{\"item\":\"gem_60\"}", start.step("call PurchasePre {\"Platform\":0,\"Purchase_Item_ID\":\"gem_60\"}"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void theStartFakesNoPaymentProvidersWord() throws Exception {
        start.launch();
        // named through the subclass that inherits it: still the provider's word
        start.run("call com.android.billingclient.api.BillingClientImpl.setNextPurchaseResult [0]");
    }

    @Test
    public void aListenerGivenAsNullPrintsWhatItHearsAndTheRunGoesOn() throws Exception {
        start.launch();
        start.step(INIT);
        start.step("call com.netease.nusdk.base.NENativeAdapter.init [null,null]");
        // its answer is a Runnable that holds the bridge's Handler, which can't be written: left out;
        // the init result it carries is printed
        start.step("call com.netease.nusdk.base.NENativeAdapter.onCreate []");
        assertEquals(Arrays.asList("NEActionCallback.callback [{}]",
                "NEActionCallback.callback [{\"val$type\":\"success\",\"val$info\":\"\"}]"), start.heard);
    }

    @Test
    public void initAppTellsTheGameWhenTheSdkCannotReachItsServer() throws Exception {
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("npsdk.server", "http://127.0.0.1:" + closed.getLocalPort());
        NPConst.INIT_SUCCESS = false; // a new process: an earlier test's init doesn't count
        try {
            start.launch();
            start.step(INIT);
            assertEquals("SDKListener OnInitOver {\"Message\":\"init_fail\",\"Result_Code\":2}", start.lastMessage("OnInitOver"));
            // the login tries the init again, with retries a while apart: its answer comes under its own command
            start.step("call Login {\"Platform\":0}");
            assertEquals("SDKListener OnLogin {\"Message\":\"init_fail\",\"Result_Code\":3}", start.lastMessage("OnLogin"));
        } finally {
            System.clearProperty("npsdk.server");
        }
    }
}
