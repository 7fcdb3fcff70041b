/*
 * Loads a separately packaged SDK plugin APK through the DL dynamic-load framework and forwards
 * the game's login, logout, payment and role-data calls into it. init checks the platform, stores
 * callbacks and flags in HostInterfaceManager and HostObjectManager, then looks at the plugin
 * file. If the file is missing, the core is copied in the background. If it exists, the server is
 * asked for the latest version, and the result picks a download, a re-copy or a direct load. A
 * successful load sets the static isInit flag and reports on the UI thread. init must run first,
 * because every method relies on the activity, packageInfo and plugin file it sets up.
 */
package com.lanlatec.gamejar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanlatec.gamejar.bean.PBErrorInfo;
import com.lanlatec.gamejar.bean.PBPayOrderInfo;
import com.lanlatec.gamejar.bean.RoleInfoBean;
import com.lanlatec.gamejar.infterf.OnInitCallback;
import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.lanlatec.gamejar.infterf.OnPayListener;
import com.lanlatec.gamejar.infterf.OnSubmitListener;
import com.lanlatec.gamejar.net.DmwSdkApi;
import com.lanlatec.gamejar.net.HttpUtils;
import com.lanlatec.gamejar.net.IHttpCallback;
import com.lanlatec.gamejar.util.IOUtils;
import com.lanlatec.gamejar.util.LogUtil;
import com.lanlatec.gamejar.util.SDKPluginUpdateListener;
import com.lanlatec.gamejar.util.Utils;
import com.ryg.dynamicload.DLProxyService;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;
import com.ryg.utils.DLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerController {

    /**
     * Eager singleton created at class load. Most state lives on this one instance, but isInit,
     * the cancel flag and the executor are static.
     */
    private static final InnerController innerController = new InnerController();
    private Activity gameActivity;
    private File sdkPlugin;
    /**
     * Only ever assigned true, in loadByDL's UI-thread callback once loadApk returns a package.
     * login and pay check it before touching packageInfo.
     */
    private static boolean isInit;
    /**
     * Stays null until handleByVersion or loadPlug reads it from the plugin APK. stopFloatingBall
     * skips the plugin logout while it is null.
     */
    private PackageInfo packageInfo;
    /**
     * Filled from the server's "vesioncode" field and compared in handleByVersion.
     */
    private int newVersionCode;
    private String updatePath = "";

    /**
     * Written by the dialog's "exit" button on the UI thread and read by the download loop on an
     * executor thread. The atomic type makes a cancel visible across the two threads.
     */
    private static AtomicBoolean cancelUpdate = new AtomicBoolean(false);

    //版本号在此设置
    private static final int currentVersion = 33;

    /**
     * Cached pool that runs the plugin copy and download tasks off the UI thread.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    private static final String one = "1912";
    private static final String two = "43u";

    /**
     * Whitelist of platform codes that init accepts; any other value is rejected before state is
     * touched.
     */
    private static final List<String> platforms = new ArrayList<>();

    static {
        platforms.add(one);
        platforms.add(two);
    }

    private InnerController() {

    }

    public static InnerController getInstance() {
        return innerController;
    }

    /**
     * Each validation failure shows a Toast and returns before gameActivity is assigned. The
     * assignment must come before stopFloatingBall, which builds an Intent from gameActivity.
     */
    public void init(String platform, Activity activity, boolean isLandscape, String appid, boolean isDebug, OnInitCallback onInitCallback) {
        if (TextUtils.isEmpty(platform)) {
            Toast.makeText(activity, "请输入平台", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!platforms.contains(platform)) {
            Toast.makeText(activity, "请输入正确的平台", Toast.LENGTH_SHORT).show();
            return;
        }

        gameActivity = activity;

        DmwSdkApi.setPlatform(platform);
        LogUtil.setIsDebug(isDebug);

        //重复调用初始化，把登录悬浮窗关闭
        stopFloatingBall(true);

        HostInterfaceManager.getInstance().setOnInitCallback(onInitCallback);
        HostObjectManager.getInstance().setLandscape(isLandscape);
        HostObjectManager.getInstance().setPlatform(platform);

        // An empty appid keeps whatever appid HostObjectManager already holds.
        if (!TextUtils.isEmpty(appid)) {
            HostObjectManager.getInstance().setAppid(appid);
        }

        HostObjectManager.getInstance().setDebug(isDebug);

        //初始化dl并检查更新
        initDLAndCheckUpdates();
    }

    /**
     * Always returns false, whatever the login state is.
     */
    public boolean isLogined() {
        return false;
    }

    /**
     * The listener is stored even when init has not finished, so a later login call can replace
     * it.
     */
    public void login(OnLoginListener onLoginCallback) {
        //set call back
        HostInterfaceManager.getInstance().setOnLoginListener(onLoginCallback);

        if (isInit) {
            //1.call sdk plugin
            DLIntent intent = new DLIntent(packageInfo.packageName, "com.lanlatec.gamedmw.activity.LoginActivity");
            DLPluginManager.getInstance(gameActivity).startPluginActivity(gameActivity, intent);
        } else {
            Toast.makeText(gameActivity, "请先初始化", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the service and runs the plugin logout first, then reports code 3 to the stored login
     * listener, if there is one.
     */
    public void logOut() {
        //退出登录时，把登录悬浮窗关闭
        stopFloatingBall(false);

        OnLoginListener onLoginListener = HostInterfaceManager.getInstance().getOnLoginListener();
        if (onLoginListener != null) {
            PBErrorInfo pbErrorInfo = new PBErrorInfo();
            pbErrorInfo.setCode(3);
            pbErrorInfo.setDesc("退出登录");
            onLoginListener.onLogOut(pbErrorInfo);
        }
    }

    /**
     * The proxy service is always stopped. With isKeepLogined false and a known packageInfo, the
     * static LogOutUtil.logOut(Context) is called by reflection from the plugin's class loader.
     * Any exception is logged and swallowed, including the NullPointerException thrown when the
     * plugin package is not loaded.
     */
    private void stopFloatingBall(boolean isKeepLogined) {
        //关闭登录悬浮窗
        Intent intentDLService = new Intent(gameActivity, DLProxyService.class);
        gameActivity.stopService(intentDLService);

        if (!isKeepLogined && packageInfo != null) {
            DLPluginPackage dlPluginPackage = DLPluginManager.getInstance(gameActivity).getPackage(packageInfo.packageName);
            Class logOutUtil;
            try {
                logOutUtil = Class.forName("com.lanlatec.gamedmw.util.LogOutUtil", true, dlPluginPackage.classLoader);
                Method logout = logOutUtil.getDeclaredMethod("logOut", Context.class);
                logout.invoke(null, gameActivity);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("ccc", e.toString());
            }
        }
    }

    /**
     * Same plugin logout as logOut, but no listener is told.
     */
    public void logOutNoCallback() {
        //退出登录时，把登录悬浮窗关闭
        stopFloatingBall(false);
    }

    /**
     * A null listener keeps the previously stored one. Before init succeeds the call does nothing,
     * and unlike login it shows no message.
     */
    public void pay(PBPayOrderInfo orderInfo, OnPayListener onPayListener) {
        if (onPayListener != null) {
            HostInterfaceManager.getInstance().setOnPayListener(onPayListener);
        }

        if (isInit) {
            //1.call sdk plugin
            DLIntent intent = new DLIntent(packageInfo.packageName, "com.lanlatec.gamedmw.activity.PBWebControlActivity");
            intent.putExtra("orderinfo", orderInfo);
            DLPluginManager.getInstance(gameActivity).startPluginActivity(gameActivity, intent);
        }


    }

    /**
     * When the plugin file is absent, copyCore runs on the executor with true. On that branch this
     * method neither queries the server nor loads the plugin.
     */
    private void initDLAndCheckUpdates() {
        //1.get plugin path
        String destPath = IOUtils.getDestPath(gameActivity);
        sdkPlugin = new File(destPath);

        //2.check plugin exists
        if (!sdkPlugin.exists()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    IOUtils.copyCore(gameActivity, true);
                }
            });
        } else {
            getLatestSdkInfo();
        }
    }

    /**
     * Asynchronous GET to the version endpoint. Only a JSONException while parsing is turned into
     * onInitFail here.
     */
    private void getLatestSdkInfo() {
        String latestSdkVersionUrl = DmwSdkApi.getGetLastedSdkVersion();
        HttpUtils.getHttpUtil(latestSdkVersionUrl, "", gameActivity, new IHttpCallback() {
            @Override

            public void onResponse(String json) {
                try {
                    parseLatestSdkInfoJson(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    HostInterfaceManager.getInstance().getOnInitCallback().onInitFail();
                }
            }
        }).httpGet();
    }

    /**
     * Expects {"status":..., "data":{"vesioncode":int,"apkurl":string}} on success, or a "message"
     * on failure. A missing key throws JSONException, which getLatestSdkInfo reports as an init
     * failure.
     */
    private void parseLatestSdkInfoJson(String result) throws JSONException {
        LogUtil.i("result==" + result);

        JSONObject json = new JSONObject(result);
        String status = json.getString("status");
        if (DmwSdkApi.RESPONSE_SUCCESS.equals(status)) {
            JSONObject jobjData = json.getJSONObject("data");
            LogUtil.i(jobjData.toString());
            newVersionCode = jobjData.getInt("vesioncode");
            updatePath = jobjData.getString("apkurl");
            if (!updatePath.startsWith("http")) {
                updatePath = "https://" + updatePath;
            }
            handleByVersion();
        } else {
            String message = json.getString("message");
            LogUtil.i("getLastedSdkVersion==" + message);
            HostInterfaceManager.getInstance().getOnInitCallback().onInitFail();
        }
    }

    /**
     * A missing or unreadable APK gives a version of 0. With currentVersion 33 and an installed
     * 30: server 35 downloads (35>30 and 35>33); server 33 re-copies the core (33>=33 and 33>30).
     * With an installed 33 and server 33, neither test holds, so the plugin loads as is.
     */
    private void handleByVersion() {
        //3.get sdk version
        String apkPath = sdkPlugin.getAbsolutePath();
        packageInfo = DLUtils.getPackageInfo(gameActivity, apkPath);
        int version = packageInfo == null ? 0 : packageInfo.versionCode;

        if (newVersionCode > version && newVersionCode > currentVersion) {
            updateSDKPlugin();
        } else if (currentVersion >= newVersionCode && currentVersion > version) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    IOUtils.copyCore(gameActivity, false);
                }
            });
        } else {
            loadByDL(apkPath);
        }
    }

    /**
     * true reruns the full existence and version check. false reloads whatever sits at the
     * destination path without asking the server.
     */
    public void loadPlug(boolean isLogout) {
        if (isLogout) {
            initDLAndCheckUpdates();
        } else {
            String destPath = IOUtils.getDestPath(gameActivity);
            // This local shadows the sdkPlugin field, so the field is left unchanged.
            File sdkPlugin = new File(destPath);
            String apkPath = sdkPlugin.getAbsolutePath();
            packageInfo = DLUtils.getPackageInfo(gameActivity, apkPath);
            loadByDL(apkPath);
        }
    }

    /**
     * packageInfo must be non-null here, since versionName is read first. loadApk runs on the
     * calling thread, and only the init callback is moved to the UI thread.
     */
    private void loadByDL(String apkPath) {
        String versionName = packageInfo.versionName;
        HostObjectManager.getInstance().setSdkVersion(versionName);
        final DLPluginPackage dlPluginPackage = DLPluginManager.getInstance(gameActivity).loadApk(apkPath);
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dlPluginPackage != null) {
                    isInit = true;
                    HostInterfaceManager.getInstance().getOnInitCallback().onInitSuccess();
                } else {
                    HostInterfaceManager.getInstance().getOnInitCallback().onInitFail();
                }
            }
        });
    }

    /**
     * Copies the core synchronously on the calling thread when needed, then loads it. It does not
     * update packageInfo or isInit.
     */
    public void callSDKPlugin() {
        //1.0 get plugin path
        String destPath = IOUtils.getDestPath(gameActivity);
        File sdkPlugin = new File(destPath);

        //1.1 check file exists, if not exist, then copy from asset
        if (!sdkPlugin.exists()) {
            //copy from assets
            IOUtils.copyCore(gameActivity, false);
        }

        //2.load using dl
        String apkPath = sdkPlugin.getAbsolutePath();
        DLPluginManager.getInstance(gameActivity).loadApk(apkPath);
    }

    /**
     * Inner class so the task can reach gameActivity and downloadPluginFile on the shared
     * instance.
     */
    private class DownloadPluginRunnable implements Runnable {

        @Override
        public void run() {
            downloadPluginFile(new SDKPluginUpdateListener(gameActivity));
        }
    }

    /**
     * On Wi-Fi the download starts at once. On any other network the user is asked first.
     */
    private void updateSDKPlugin() {
        //检查是否是wifi，如果是，则直接下载，显示进度，如果非wifi，则弹窗提示是否下载
        if (Utils.isWifiEnable(gameActivity)) {
            executor.execute(new DownloadPluginRunnable());
        } else {
            showAlertDialog();
        }
    }

    /**
     * Not cancelable, so the user must pick one of the two buttons. "Exit" sets the cancel flag,
     * reports onInitFail and finishes the game activity.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(gameActivity);
        builder.setTitle("热更提示");
        builder.setMessage("有部分内容需要更新，当前为非WIFI网络，是否确认更新？");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                executor.execute(new DownloadPluginRunnable());
            }
        });
        builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                stop();
                dialogInterface.dismiss();
                HostInterfaceManager.getInstance().getOnInitCallback().onInitFail();
                gameActivity.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private static void stop() {
        cancelUpdate.set(true);
    }

    /**
     * 下载apk或dex
     */
    private void downloadPluginFile(SDKPluginUpdateListener updateListener) {
        // Cleared at the start so an earlier cancel does not stop a new download.
        cancelUpdate.set(false);
        if (updateListener != null) {
            updateListener.onStart();
        }
        boolean isError = false;

        String tempPath = IOUtils.getTempPath(gameActivity);
        String destPath = IOUtils.getDestPath(gameActivity);

        //进行文件下载
        URL url;
        InputStream is = null;
        FileOutputStream tempFos = null;
        try {
            url = new URL(updatePath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            // HttpURLConnection returns -1 when the length is unknown, and that value is passed
            // unchanged to onProgress as the total.
            long length = conn.getContentLength();

            //写到临时文件中
            tempFos = new FileOutputStream(tempPath);

            long count = 0;
            byte buf[] = new byte[1024];
            // The cancel flag is checked before each read of up to 1024 bytes. A 3000-byte body
            // could read 1024, 1024 and 952 bytes, ending with a count of 3000 before read returns
            // -1.
            do {
                if (cancelUpdate.get()) {
                    //用户取消更新
                    break;
                }

                int numRead = is.read(buf);
                if (numRead == -1) {
                    //下载完成
                    break;
                }
                tempFos.write(buf, 0, numRead);
                count += numRead;

                if (updateListener != null && !cancelUpdate.get()) {
                    updateListener.onProgress(count, length);// 进度更新
                }
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
        } finally {
            // Both streams are closed whether the loop ended normally, by cancel or by exception.
            IOUtils.closeCloseable(tempFos);
            IOUtils.closeCloseable(is);
        }
        // An exception during download reports onError. Otherwise a cancel reports onStop and
        // leaves the destination alone, while a finished download copies the temp file to the
        // destination and then reports onComplete.
        if (updateListener != null && isError) {
            updateListener.onError();
        } else {
            //拷贝已经下载了的dex到plugin目录， 临时文件写入本地file中
            try {
                if (cancelUpdate.get()) {
                    if (updateListener != null) {
                        updateListener.onStop();
                    }
                } else {
                    IOUtils.writeToFile(tempPath, destPath);
                    if (updateListener != null) {
                        updateListener.onComplete();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (updateListener != null) {
                    updateListener.onError();
                }
            }
        }
    }

    /**
     * The listener is stored before the call so the plugin side can find it.
     * GameUserInfoSubmit.submitGameUserInfo is called by reflection from the plugin's class
     * loader. If packageInfo is null or the plugin is not loaded, the resulting exception is
     * logged and swallowed.
     */
    public void submitGameRoleData(RoleInfoBean roleInfoBean, OnSubmitListener onSubmitListener) {
        HostInterfaceManager.getInstance().setOnSubmitListener(onSubmitListener);
        Class gameUserInfoSubmit;
        try {
            DLPluginPackage dlPluginPackage = DLPluginManager.getInstance(gameActivity).getPackage(packageInfo.packageName);
            gameUserInfoSubmit = Class.forName("com.lanlatec.gamedmw.util.GameUserInfoSubmit", true, dlPluginPackage.classLoader);
            Method submitGameUserInfo = gameUserInfoSubmit.getDeclaredMethod("submitGameUserInfo", RoleInfoBean.class, Activity.class);
            submitGameUserInfo.invoke(null, roleInfoBean, gameActivity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ccc", e.toString());
        }
    }
}
