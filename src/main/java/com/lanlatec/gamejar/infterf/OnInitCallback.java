/*
 * Receives the outcome of SDK start-up: one method for success, one for failure.
 */
package com.lanlatec.gamejar.infterf;

public interface OnInitCallback {

    void onInitSuccess();

    void onInitFail();
}
