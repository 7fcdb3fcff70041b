/*
 * Shows plugin download progress in a non-cancellable dialog and, on the UI thread, either loads
 * the new plugin or reports init failure. onStart must run first, because every other method uses
 * the dialog it creates.
 */
package com.lanlatec.gamejar.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.InnerController;

public class SDKPluginUpdateListener {

    private final Activity activity;
    private ProgressDialog dialog;

    public SDKPluginUpdateListener(Activity activity) {
        this.activity = activity;
    }

    public void onStart() {
        activity.runOnUiThread(() -> {
            dialog = new ProgressDialog(activity);
            dialog.setTitle("正在更新");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.show();
        });
    }

    public void onProgress(long count, long length) {
        // Turns bytes into a percentage: 512 of 2048 gives 25, and a length of 0 or less shows 0.
        activity.runOnUiThread(() -> dialog.setProgress(length > 0 ? (int) (count * 100 / length) : 0));
    }

    public void onComplete() {
        activity.runOnUiThread(() -> {
            dialog.dismiss();
            // The dialog is closed before loadPlug(false) runs.
            InnerController.getInstance().loadPlug(false);
        });
    }

    public void onError() {
        activity.runOnUiThread(() -> {
            dialog.dismiss();
            // Needs an OnInitCallback to have been set already; otherwise getOnInitCallback
            // returns null.
            HostInterfaceManager.getInstance().getOnInitCallback().onInitFail();
        });
    }

    public void onStop() {
        activity.runOnUiThread(() -> dialog.dismiss());
    }
}
