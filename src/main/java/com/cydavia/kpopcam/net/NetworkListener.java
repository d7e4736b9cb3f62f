/*
 * Callback that receives a request's result code and response body.
 */
package com.cydavia.kpopcam.net;

public interface NetworkListener {
    public void onResult(int code, String str);
}
