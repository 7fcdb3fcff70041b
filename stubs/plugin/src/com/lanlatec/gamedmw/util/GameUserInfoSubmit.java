package com.lanlatec.gamedmw.util;

import android.app.Activity;

import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.bean.PBErrorInfo;
import com.lanlatec.gamejar.bean.RoleInfoBean;

/** Stand-in for the SDK plugin's role report: no game server here, so it answers onSubmitFail. */
public class GameUserInfoSubmit {

    public static void submitGameUserInfo(RoleInfoBean roleInfoBean, Activity activity) {
        PBErrorInfo pbErrorInfo = new PBErrorInfo();
        pbErrorInfo.setCode(-1);
        pbErrorInfo.setDesc("无游戏服务器，未上报角色: " + roleInfoBean.getRoleName());
        HostInterfaceManager.getInstance().getOnSubmitListener().onSubmitFail(pbErrorInfo);
    }
}
