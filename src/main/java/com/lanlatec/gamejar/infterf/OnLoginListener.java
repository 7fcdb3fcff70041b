/*
 * Told of a failed sign-in or of a logout, each with error details.
 */
package com.lanlatec.gamejar.infterf;

import com.lanlatec.gamejar.bean.PBErrorInfo;

public interface OnLoginListener {

    void onLoginFail(PBErrorInfo pbErrorInfo);

    void onLogOut(PBErrorInfo pbErrorInfo);
}
