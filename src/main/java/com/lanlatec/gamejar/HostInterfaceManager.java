/*
 * Holds, in one eagerly created instance, the four callbacks the game hands over for init, login,
 * pay and role submit, so any code that reaches getInstance can fetch and invoke them later. Each
 * getter returns null until its setter has run, and a later set replaces the earlier callback.
 */
package com.lanlatec.gamejar;

import com.lanlatec.gamejar.infterf.OnInitCallback;
import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.lanlatec.gamejar.infterf.OnPayListener;
import com.lanlatec.gamejar.infterf.OnSubmitListener;

public class HostInterfaceManager {

    /**
     * Created when the class loads, so getInstance never returns null and all callers share these
     * four fields.
     */
    private static final HostInterfaceManager hostInterfaceManager = new HostInterfaceManager();
    private OnInitCallback onInitCallback;
    private OnLoginListener onLoginListener;
    private OnPayListener onPayListener;
    private OnSubmitListener onSubmitListener;

    public static HostInterfaceManager getInstance() {
        return hostInterfaceManager;
    }

    public OnInitCallback getOnInitCallback() {
        return onInitCallback;
    }

    public void setOnInitCallback(OnInitCallback onInitCallback) {
        this.onInitCallback = onInitCallback;
    }

    public OnLoginListener getOnLoginListener() {
        return onLoginListener;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public OnPayListener getOnPayListener() {
        return onPayListener;
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public OnSubmitListener getOnSubmitListener() {
        return onSubmitListener;
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }
}
