/*
 * Told when a payment fails, with a code and a description.
 */
package com.lanlatec.gamejar.infterf;

import com.lanlatec.gamejar.bean.PBErrorInfo;

public interface OnPayListener {

    void onPayFail(PBErrorInfo pbErrorInfo);
}
