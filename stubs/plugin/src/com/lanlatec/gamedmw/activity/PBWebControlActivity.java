package com.lanlatec.gamedmw.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.bean.PBErrorInfo;
import com.lanlatec.gamejar.bean.PBPayOrderInfo;

/** Stand-in for the SDK plugin's billing screen: no billing service here, so every order stays unpaid. */
public class PBWebControlActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBPayOrderInfo orderInfo = (PBPayOrderInfo) getIntent().getSerializableExtra("orderinfo");
        PBErrorInfo pbErrorInfo = new PBErrorInfo();
        pbErrorInfo.setCode(-1);
        pbErrorInfo.setDesc("未支付: " + orderInfo.getOrderId());
        HostInterfaceManager.getInstance().getOnPayListener().onPayFail(pbErrorInfo);
        finish();
    }
}
