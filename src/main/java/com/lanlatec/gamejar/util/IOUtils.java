/*
 * Keeps the plugin apk on disk: a fixed path for the installed copy and another for a download in
 * progress, a copy of the built-in apk from assets over the installed one followed by
 * InnerController's loadPlug, and plain copy and close helpers.
 */
package com.lanlatec.gamejar.util;

import android.content.Context;
import android.util.Log;

import com.lanlatec.gamejar.InnerController;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class IOUtils {

    private static final String PLUGIN_NAME = "gamedmw.apk";

    //已安装的插件
    public static String getDestPath(Context context) {
        // getDir creates the app-private plugin folder if it is missing, so the returned path's
        // parent always exists.
        return new File(context.getDir("plugin", Context.MODE_PRIVATE), PLUGIN_NAME).getAbsolutePath();
    }

    //下载中的插件
    public static String getTempPath(Context context) {
        return new File(context.getCacheDir(), PLUGIN_NAME + ".tmp").getAbsolutePath();
    }

    //从assets拷贝内置插件，然后加载
    public static void copyCore(Context context, boolean isLogout) {
        try (InputStream is = context.getAssets().open(PLUGIN_NAME)) {
            // REPLACE_EXISTING overwrites any installed apk, readable or not, with the built-in
            // one.
            Files.copy(is, Paths.get(getDestPath(context)), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.e("IOUtils", "copy " + PLUGIN_NAME + " failed", e);
            // If the asset cannot be copied, loadPlug is skipped and no callback reports the
            // failure from here.
            return;
        }
        InnerController.getInstance().loadPlug(isLogout);
    }

    public static void closeCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeToFile(String src, String dest) throws IOException {
        // Copies the src file to dest, replacing dest; any IOException goes to the caller.
        Files.copy(Paths.get(src), Paths.get(dest), StandardCopyOption.REPLACE_EXISTING);
    }
}
