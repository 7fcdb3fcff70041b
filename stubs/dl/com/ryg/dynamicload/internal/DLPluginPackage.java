package com.ryg.dynamicload.internal;

/** Stand-in for the DL framework's loaded plugin apk. */
public class DLPluginPackage {

    public final String packageName;
    public final ClassLoader classLoader;

    public DLPluginPackage(String packageName, ClassLoader classLoader) {
        this.packageName = packageName;
        this.classLoader = classLoader;
    }
}
