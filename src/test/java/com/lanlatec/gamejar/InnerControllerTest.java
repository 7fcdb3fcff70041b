/*
 * Runs InnerController end to end under Robolectric against a local HttpServer, which records each
 * request in calls and answers the version check with the JSON held in latest and .apk paths with
 * files from the target folder. Each test calls init, directly or through a helper, and await
 * spins the main looper until the expected listener record appears in calls. The served version,
 * the apk address and the network type decide whether init copies the built-in plugin, downloads a
 * newer one or asks the gamer first.
 */
package com.lanlatec.gamejar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlatec.gamejar.bean.PBErrorInfo;
import com.lanlatec.gamejar.bean.PBPayOrderInfo;
import com.lanlatec.gamejar.bean.RoleInfoBean;
import com.lanlatec.gamejar.infterf.OnInitCallback;
import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.lanlatec.gamejar.util.IOUtils;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InnerControllerTest {

    /**
     * Shared by the server's handler thread and the main thread; its order is asserted as a
     * string, as in "[GET /sdk/getLastedSdkVersion, initSuccess]".
     */
    private final CopyOnWriteArrayList<String> calls = new CopyOnWriteArrayList<>();
    private final InnerController sdk = InnerController.getInstance();
    private HttpServer server;
    /**
     * Written by the test thread and read by the server thread on each request.
     */
    private volatile String latest;
    private Activity game;

    private final OnInitCallback initCallback = new OnInitCallback() {
        public void onInitSuccess() {
            calls.add("initSuccess");
        }

        public void onInitFail() {
            calls.add("initFail");
        }
    };

    private final OnLoginListener loginListener = new OnLoginListener() {
        public void onLoginFail(PBErrorInfo info) {
            calls.add(info.getDesc());
        }

        public void onLogOut(PBErrorInfo info) {
            calls.add(info.getCode() + " " + info.getDesc());
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            calls.add("GET " + path);
            // An .apk path is read from the target folder, so "/gamedmw-34.apk" sends
            // target/gamedmw-34.apk; every other path gets the JSON in latest.
            byte[] body = path.endsWith(".apk") ? Files.readAllBytes(Paths.get("target" + path)) : latest.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // DmwSdkApi reads this property on every call, so init's version check reaches this
        // server.
        System.setProperty("dmwsdk.server", "http://localhost:" + server.getAddress().getPort());
        // Default answer: version 33 with no apk address, which the first-run test expects to end
        // in initSuccess after only the version check.
        serve(33, "");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serve(int version, String apkurl) {
        // For example, serve(34, "") gives {"status":"1","data":{"vesioncode":34,"apkurl":""}}.
        latest = "{\"status\":\"1\",\"data\":{\"vesioncode\":" + version + ",\"apkurl\":\"" + apkurl + "\"}}";
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds in all; idling the main looper each round
        // runs posted callbacks, dialogs and runOnUiThread work.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(calls.toString(), done.getAsBoolean());
    }

    private File installed() {
        return new File(IOUtils.getDestPath(game));
    }

    private void init() {
        // Platform "1912" is the one these tests accept; "1913" and the empty string are refused.
        sdk.init("1912", game, true, "appid", true, initCallback);
    }

    private void initAndClear() throws InterruptedException {
        init();
        await(() -> calls.contains("initSuccess"));
        // Cleared so that later assertions see only what the test's own step adds.
        calls.clear();
    }

    private void updateOffWifi(String apkurl, int button) throws InterruptedException {
        // 34 is newer than the default 33, and without Wi-Fi init asks through an AlertDialog; the
        // chosen button is clicked and the looper idled.
        serve(34, apkurl);
        init();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private Activity runStartedActivity() throws Exception {
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The started Intent names a plugin class, which is loaded through the class loader of
        // package com.lanlatec.gamedmw; building it runs its onCreate.
        Class<? extends Activity> activity = DLPluginManager.getInstance(game).getPackage("com.lanlatec.gamedmw")
                .classLoader.loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void initRefusesAMissingOrUnknownPlatform() throws Exception {
        sdk.init("", game, true, "appid", true, initCallback);
        assertEquals("请输入平台", ShadowToast.getTextOfLatestToast());
        sdk.init("1913", game, true, "appid", true, initCallback);
        assertEquals("请输入正确的平台", ShadowToast.getTextOfLatestToast());
        // Gives any background work time to show up in calls before the test asserts that calls
        // stayed empty.
        Thread.sleep(200);
        assertEquals("[]", calls.toString());
        assertFalse(installed().exists());
    }

    @Test
    public void firstRunCopiesTheBuiltInPluginAndLoadsIt() throws Exception {
        init();
        await(() -> calls.contains("initSuccess"));
        assertTrue(installed().exists());
        // No apk GET, since the served address is empty.
        assertEquals("[GET /sdk/getLastedSdkVersion, initSuccess]", calls.toString());
        assertEquals("1.33", HostObjectManager.getInstance().getSdkVersion());
    }

    @Test
    public void aNewerPluginIsDownloadedOnWifiAndLoaded() throws Exception {
        // A connected Wi-Fi network makes Utils.isWifiEnable true, so the download starts without
        // a dialog.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        serve(34, "http://localhost:" + server.getAddress().getPort() + "/gamedmw-34.apk");
        init();
        await(() -> calls.contains("initSuccess"));
        assertTrue(calls.contains("GET /gamedmw-34.apk"));
        assertEquals("1.34", HostObjectManager.getInstance().getSdkVersion());
    }

    @Test
    public void anUnreadablePluginIsReplacedByTheBuiltInOne() throws Exception {
        // A one-byte file is not a readable apk, yet init is still expected to succeed.
        Files.write(installed().toPath(), new byte[1]);
        initAndClear();
    }

    @Test
    public void aRefusalOrAnUnreadableAnswerEndsInInitFail() throws Exception {
        // A status of "0" and a body that is not JSON must both end in initFail.
        for (String answer : new String[] {"{\"status\":\"0\",\"message\":\"busy\"}", "busy"}) {
            latest = answer;
            init();
            await(() -> calls.contains("initFail"));
            calls.clear();
        }
    }

    @Test
    public void offWifiTheUpdateWaitsForTheGamer() throws Exception {
        // Declining the update ends in initFail and finishes the game Activity.
        updateOffWifi("", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("[GET /sdk/getLastedSdkVersion, initFail]", calls.toString());
        assertTrue(game.isFinishing());
    }

    @Test
    public void anAddressWithNoSchemeIsFetchedOverHttpsAndAFailedDownloadEndsInInitFail() throws Exception {
        try (ServerSocket plain = new ServerSocket(0)) {
            // The address has no scheme; the plain socket below catches the connection.
            updateOffWifi("localhost:" + plain.getLocalPort() + "/gamedmw-34.apk", AlertDialog.BUTTON_POSITIVE);
            try (Socket socket = plain.accept()) {
                // A TLS handshake record starts with byte 22, so the client spoke https; closing
                // the socket then fails the download.
                assertEquals("a TLS handshake, not GET", 22, socket.getInputStream().read());
            }
        }
        await(() -> calls.contains("initFail"));
    }

    @Test
    public void callSDKPluginCopiesAMissingPluginAndLoadsIt() throws Exception {
        initAndClear();
        installed().delete();
        // The checks below come with no await, so the copy and the initSuccess call both happen
        // within callSDKPlugin.
        sdk.callSDKPlugin();
        assertTrue(installed().exists());
        assertEquals("[initSuccess]", calls.toString());
    }

    @Test
    public void loginReachesThePluginsSignIn() throws Exception {
        initAndClear();
        sdk.login(loginListener);
        assertTrue(runStartedActivity().isFinishing());
        // The plugin's sign-in screen answered onLoginFail and closed, and no login remains.
        assertEquals("[登录服务不可用]", calls.toString());
        assertFalse(sdk.isLogined());
    }

    @Test
    public void payLeavesTheOrderUnpaid() throws Exception {
        initAndClear();
        PBPayOrderInfo order = new PBPayOrderInfo();
        order.setOrderId("order-7");
        sdk.pay(order, info -> calls.add(info.getDesc()));
        runStartedActivity();
        // The order id reached the pay listener through the started screen.
        assertEquals("[未支付: order-7]", calls.toString());
    }

    @Test
    public void submitGameRoleDataReachesThePlugin() throws Exception {
        initAndClear();
        RoleInfoBean role = new RoleInfoBean();
        role.setRoleName("hero");
        sdk.submitGameRoleData(role, info -> calls.add(info.getDesc()));
        // Checked without running any Activity, so the report reaches the listener within
        // submitGameRoleData.
        assertEquals("[无游戏服务器，未上报角色: hero]", calls.toString());
    }

    @Test
    public void onlyLogOutAnswersTheGame() throws Exception {
        initAndClear();
        // Set directly rather than through login, so logOut has a listener to answer.
        HostInterfaceManager.getInstance().setOnLoginListener(loginListener);
        sdk.logOutNoCallback();
        assertEquals("[]", calls.toString());
        sdk.logOut();
        // logOut answers with code 3 and its description, while logOutNoCallback above answered
        // nothing.
        assertEquals("[3 退出登录]", calls.toString());
    }
}
