package com.ryg.dynamicload.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.ryg.utils.DLUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the DL framework: loads an apk's .class files, not dex. */
public class DLPluginManager {

    private static final DLPluginManager instance = new DLPluginManager();
    private final Map<String, DLPluginPackage> packages = new ConcurrentHashMap<>();
    private Context context;

    public static DLPluginManager getInstance(Context context) {
        instance.context = context.getApplicationContext();
        return instance;
    }

    public DLPluginPackage loadApk(String dexPath) {
        PackageInfo packageInfo = DLUtils.getPackageInfo(context, dexPath);
        if (packageInfo == null) {
            return null;
        }
        try {
            URL[] urls = {new File(dexPath).toURI().toURL()};
            DLPluginPackage pluginPackage = new DLPluginPackage(packageInfo.packageName, new URLClassLoader(urls, getClass().getClassLoader()));
            packages.put(pluginPackage.packageName, pluginPackage);
            return pluginPackage;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public DLPluginPackage getPackage(String packageName) {
        return packages.get(packageName);
    }

    public void startPluginActivity(Context context, DLIntent dlIntent) {
        try {
            // Starts the plugin class itself, and a package that was never loaded gives a
            // NullPointerException here, unlike the DL framework, which checks for it and starts
            // plugins through its proxy activity.
            dlIntent.setClass(context, getPackage(dlIntent.pluginPackage).classLoader.loadClass(dlIntent.pluginClass));
            context.startActivity(dlIntent);
        } catch (ClassNotFoundException e) {
            Log.e("DLPluginManager", "no " + dlIntent.pluginClass, e);
        }
    }
}
