package com.velneria.wusheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.sun.net.httpserver.HttpServer;
import com.velneria.wusheng.shop100.R;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A JSON fragment without braces, spliced into the messages' arg objects; its IDs, level, VIP
     * and gold are JSON numbers, while ROLE_FIELDS expects them as strings, so for example RoleID
     * 77 must reach the SDK as "77".
     */
    private static final String ROLE = "\"ZoneID\":3,\"ZoneName\":\"S3\",\"RoleName\":\"Li\",\"RoleID\":77,"
            + "\"RoleLevel\":12,\"VIP\":2,\"Gold\":500,\"CreateRoleTime\":1700000000";
    /** What the SDK gets of ROLE, as roleFields reads it. */
    private static final List<String> ROLE_FIELDS = Arrays.asList("3", "S3", "Li", "77", "12", "2", "500", "1700000000");

    /**
     * JUnit makes a new test instance per test, so this list starts empty in each one and keeps
     * messages in the order they were sent.
     */
    private final List<String> toScript = new ArrayList<>();

    /** Starts MainActivity on a GL ES 2.0 device, listening as the script does on call_native. */
    private ActivityController<MainActivity> start() {
        // Must come before setup(), which runs onCreate, where the device's GL ES version is read.
        Launch.setGlEs2();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().nativeAndroid.addCallback("call_native", toScript::add);
        return controller;
    }

    private MainActivity game() {
        return start().get();
    }

    private static UserInfo user(String name, String token, String uid) {
        UserInfo user = new UserInfo();
        user.setUserName(name);
        user.setToken(token);
        user.setUID(uid);
        return user;
    }

    /**
     * Lists the eight fields in the same order as ROLE_FIELDS, so a single equals checks them all.
     */
    private static List<String> roleFields(GameRoleInfo role) {
        return Arrays.asList(role.getServerID(), role.getServerName(), role.getGameRoleName(), role.getGameRoleID(),
                role.getGameUserLevel(), role.getVipLevel(), role.getGameBalance(), role.getRoleCreateTime());
    }

    /**
     * Matches whole messages under the MainActivity tag only, not substrings.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void launchShowsSplashOverRuntimeAndStartsSdk() {
        MainActivity activity = game();
        FrameLayout root = activity.nativeAndroid.getRootFrameLayout();

        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        // The runtime's root frame is the first view of the content, and the splash is the first
        // view inside it.
        assertSame(root, ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0));
        ImageView splash = (ImageView) root.getChildAt(0);
        assertEquals(R.drawable.splash_img_0, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals("https://api.game.example/index.php/SCB/Login/", activity.nativeAndroid.getUrl());
        QuickSDK sdk = QuickSDK.getInstance();
        assertTrue(Arrays.asList(sdk.getInitNotifier(), sdk.getLoginNotifier(), sdk.getLogoutNotifier(),
                sdk.getSwitchAccountNotifier(), sdk.getPayNotifier(), sdk.getExitNotifier()).stream().allMatch(n -> n != null));
        assertEquals("QUICKSDK_PRODUCT_CODE", Sdk.getInstance().getProductCode());
    }

    @Test
    public void launchWithoutGlEs2ToastsAndLeavesRuntimeUninitialised() {
        // Built without setGlEs2, so the device reports no GL ES 2.0 and initialize is never
        // reached, leaving the URL null.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertNull(activity.nativeAndroid.getUrl());
    }

    @Test
    public void lifecycleReachesRuntimeAndSdkAndDestroySkipsSdkAfterLogout() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        List<String> calls = Sdk.getInstance().calls;
        // Cleared so that only the calls after setup count toward the expected order below.
        calls.clear();

        controller.pause();
        assertTrue(activity.nativeAndroid.isPaused());
        // restart runs onRestart, then onStart and onResume, before the new intent, which gives
        // the order asserted below.
        controller.stop().restart().resume().newIntent(new Intent());
        assertFalse(activity.nativeAndroid.isPaused());
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        // Delivers the result to onActivityResult, which is expected to be the last call the SDK
        // sees.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult"), calls);

        // After the script signs out, destroying this activity must not reach Sdk.onDestroy.
        activity.nativeAndroid.callNative("call_logout", "{}");
        controller.pause().stop().destroy();
        assertFalse(calls.contains("onDestroy"));

        // A second activity that was never signed out does reach Sdk.onDestroy on the shared list.
        start().pause().stop().destroy();
        assertTrue(calls.contains("onDestroy"));
    }

    @Test
    public void initCompleteRemovesSplash() {
        MainActivity activity = game();

        activity.nativeAndroid.callNative("call_init_complete", "");

        // Zero children means the splash was the only view the root held.
        assertEquals(0, activity.nativeAndroid.getRootFrameLayout().getChildCount());
    }

    @Test
    public void signInSendsUserToScriptAndReopensOnCancelOrFailure() throws Exception {
        MainActivity activity = game();
        int opened = User.getInstance().getLoginRequests();

        activity.nativeAndroid.callNative("call_login", "{}");
        assertEquals(opened + 1, User.getInstance().getLoginRequests());
        QuickSDK.getInstance().getLoginNotifier().onSuccess(user("hero", "tok-1", "u42"));

        // Expected shape:
        // {"fun":"call_login","args":{"ret":0,"user":{"account":userName,"token":token,"uid":UID}}}.
        JSONObject sent = new JSONObject(toScript.get(0));
        assertEquals("call_login", sent.getString("fun"));
        assertEquals(0, sent.getJSONObject("args").getInt("ret"));
        JSONObject user = sent.getJSONObject("args").getJSONObject("user");
        assertEquals("hero", user.getString("account"));
        assertEquals("tok-1", user.getString("token"));
        assertEquals("u42", user.getString("uid"));

        QuickSDK.getInstance().getLoginNotifier().onCancel();
        QuickSDK.getInstance().getLoginNotifier().onFailed("-1", "refused");
        // The call_login request plus the reopen after cancel and the reopen after failure give
        // opened + 3.
        assertEquals(opened + 3, User.getInstance().getLoginRequests());
    }

    @Test
    public void signOutTellsScript() {
        game().nativeAndroid.callNative("call_logout", "{}");

        // Compares the exact text, so key order (fun before args) and an empty args object both
        // matter.
        assertEquals(Arrays.asList("{\"fun\":\"call_logout\",\"args\":{}}"), toScript);
    }

    @Test
    public void switchAccountTellsScriptToLogOut() {
        game();

        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(user("other", "tok-2", "u43"));

        // The new user is not passed on; the script only gets the same sign-out message as
        // call_logout.
        assertEquals(Arrays.asList("{\"fun\":\"call_logout\",\"args\":{}}"), toScript);
    }

    @Test
    public void payHandsOrderAndRoleToSdkAndBadOrderPaysNothing() {
        MainActivity activity = game();

        activity.nativeAndroid.callNative("call_pay", "{\"arg\":{\"orderID\":\"o-9\",\"amount\":30,\"productID\":\"gem\","
                + "\"params\":\"x=1\",\"userInfo\":{" + ROLE + ",\"ProductName\":\"Gems\"}}}");

        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals("o-9", order.getCpOrderID());
        assertEquals("Gems", order.getGoodsName());
        // The count is fixed at 1 whatever the message holds.
        assertEquals(1, order.getCount());
        // A delta of 0 demands exactly 30.0.
        assertEquals(30, order.getAmount(), 0);
        // The goods ID is productID with "1" appended: "gem" becomes "gem1".
        assertEquals("gem1", order.getGoodsID());
        assertEquals("x=1", order.getExtrasParams());
        assertEquals(ROLE_FIELDS, roleFields(Payment.getInstance().getGameRoleInfo()));

        activity.nativeAndroid.callNative("call_pay", "{\"arg\":{\"orderID\":\"o-10\",\"userInfo\":{" + ROLE + "}}}");
        assertSame(order, Payment.getInstance().getOrderInfo());
        assertTrue(logged("支付调用报错了"));
    }

    @Test
    public void roleReportsHandRoleToSdkAndBadJsonReportsNothing() {
        MainActivity activity = game();
        User user = User.getInstance();

        activity.nativeAndroid.callNative("call_report_create_role", "{\"arg\":{" + ROLE + "}}");
        GameRoleInfo role = user.getGameRoleInfo();
        assertTrue(user.isNewRole());
        assertEquals(ROLE_FIELDS, roleFields(role));
        // Fields the message does not carry get fixed values: party name "", party id "0",
        // profession "no" and friend list "无".
        assertEquals(Arrays.asList("", "0", "no", "无"),
                Arrays.asList(role.getPartyName(), role.getPartyId(), role.getProfession(), role.getFriendlist()));
        for (String report : new String[] {"call_report_login_role", "call_report_level_up"}) {
            // Marking the role as new right before each report proves the report itself clears the
            // new-role flag, rather than leaving it unset.
            activity.nativeAndroid.callNative("call_report_create_role", "{\"arg\":{" + ROLE + "}}");
            activity.nativeAndroid.callNative(report, "{\"arg\":{" + ROLE + "}}");
            assertFalse(report, user.isNewRole());
        }

        role = user.getGameRoleInfo();
        // A ZoneID that is not a number makes the report fail, so the previously set role stays in
        // place.
        activity.nativeAndroid.callNative("call_report_login_role", "{\"arg\":{\"ZoneID\":\"three\"}}");
        assertSame(role, user.getGameRoleInfo());
        assertTrue(logged("submit role info Exception"));
    }

    @Test
    public void scriptErrorIsReportedToGameServer() throws Exception {
        // Capacity 1 suffices because the test polls after each reported error before causing the
        // next.
        BlockingQueue<URI> requests = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/index.php/SCB/Report/gm_report/", exchange -> {
            requests.add(exchange.getRequestURI());
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Routes plain http requests made through the JDK's URL connections to this server,
        // whatever host they name, with the path kept; these properties do not cover https.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            MainActivity activity = game();
            activity.nativeAndroid.callNative("@onJSError", "TypeError: x is undefined\n at main.js:1");

            // Waits up to 20 seconds; null means no report arrived, which assertNotNull turns into
            // a failure.
            URI request = requests.poll(20, TimeUnit.SECONDS);
            assertNotNull(request);
            assertEquals("/index.php/SCB/Report/gm_report/", request.getPath());
            // The message is prefixed with "Native get onJSError message:" and every space and
            // newline is removed: "TypeError: x is undefined\n at main.js:1" becomes
            // "TypeError:xisundefinedatmain.js:1".
            assertEquals("data=NativegetonJSErrormessage:TypeError:xisundefinedatmain.js:1", request.getQuery());

            // getQuery decodes percent escapes, and an unescaped # would start a fragment, so the
            // expected "50%done&#1+2" only comes out if these characters were percent-encoded when
            // sent.
            activity.nativeAndroid.callNative("@onJSError", "50% done & #1 + 2");
            request = requests.poll(20, TimeUnit.SECONDS);
            assertEquals("data=NativegetonJSErrormessage:50%done&#1+2", request.getQuery());
        } finally {
            // Cleared in finally so later tests do not send http through a stopped server.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }

    @Test
    public void backAsksToStayOrGoesThroughChannelExit() {
        MainActivity activity = game();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.dispatchKeyEvent(back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        assertEquals("要不要再玩一会？", shadowOf(dialog).getMessage().toString());
        assertEquals("一会再玩", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("好吧", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the dialog's dismissal has taken effect before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The positive button only closes the dialog: the runtime keeps running and the activity
        // does not finish.
        assertTrue(activity.nativeAndroid.isRunning());
        assertFalse(activity.isFinishing());

        Sdk.getInstance().setSDKShowExitDialog(true);
        try {
            activity.dispatchKeyEvent(back);
        } finally {
            // Reset in finally because the flag lives in the Sdk singleton and would change the
            // back-key path in later tests.
            Sdk.getInstance().setSDKShowExitDialog(false);
        }
        assertFalse(activity.nativeAndroid.isRunning());
        assertTrue(activity.isFinishing());
    }
}
