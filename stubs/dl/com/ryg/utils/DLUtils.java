package com.ryg.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Stand-in for the DL framework's utilities. */
public class DLUtils {

    // a copy at a new path: Robolectric caches what it read of an archive by path
    public static PackageInfo getPackageInfo(Context context, String apkFilepath) {
        try {
            File copy = File.createTempFile("plugin", ".apk", context.getCacheDir());
            Files.copy(new File(apkFilepath).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(copy.getPath(), 0);
            copy.delete();
            return packageInfo;
        } catch (IOException e) {
            return null;
        }
    }
}
