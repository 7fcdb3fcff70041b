package com.lanlatec.gamedmw.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.bean.PBErrorInfo;

/** Stand-in for the SDK plugin's sign-in screen: no sign-in service here, so it answers onLoginFail. */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBErrorInfo pbErrorInfo = new PBErrorInfo();
        pbErrorInfo.setCode(-1);
        pbErrorInfo.setDesc("登录服务不可用");
        HostInterfaceManager.getInstance().getOnLoginListener().onLoginFail(pbErrorInfo);
        finish();
    }
}
