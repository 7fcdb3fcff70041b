/*
 * Receives one GET's whole response body as a single string.
 */
package com.lanlatec.gamejar.net;

public interface IHttpCallback {

    void onResponse(String json);
}
