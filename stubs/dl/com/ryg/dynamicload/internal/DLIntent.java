package com.ryg.dynamicload.internal;

import android.content.Intent;

/** Stand-in for the DL framework's Intent to a plugin's class. */
public class DLIntent extends Intent {

    public final String pluginPackage;
    public final String pluginClass;

    public DLIntent(String pluginPackage, String pluginClass) {
        this.pluginPackage = pluginPackage;
        this.pluginClass = pluginClass;
    }
}
