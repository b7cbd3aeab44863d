/*
 * Receives the response body on success or an error message on failure.
 */
package com.belsatec.tpsdktools.net;

public interface HttpCallback {
    void onSuccess(String result);
    void onFailure(String result);
}
