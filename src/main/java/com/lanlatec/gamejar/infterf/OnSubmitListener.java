/*
 * Told when reporting game role data fails, with error details.
 */
package com.lanlatec.gamejar.infterf;

import com.lanlatec.gamejar.bean.PBErrorInfo;

public interface OnSubmitListener {

    void onSubmitFail(PBErrorInfo pbErrorInfo);
}
