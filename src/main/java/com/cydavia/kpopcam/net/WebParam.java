package com.cydavia.kpopcam.net;

import java.net.URL;
import java.util.Map;

/**
 * Constructing it starts the request: a new thread runs URLConn and passes the code and body to
 * the listener.
 */
public class WebParam {
    private String mUrl = "";
    private Map<String, Object> mParams;

    private NetworkListener mListener;
    public WebParam(String url, Map<String, Object>params, NetworkListener listener){
        mUrl = url;
        mParams = params;
        mListener = listener;

        NetworkThread th = new NetworkThread();
        th.start();
    }

    private class NetworkThread extends Thread {
        @Override
        public void run(){
            URLConn conn = new URLConn();
            try {
                URL u = new URL(mUrl);
                int res = conn.UrlConn(u, mParams);

                String data = conn.getInputStreamToString();
                // The listener runs on this worker thread, not the caller's. data may be null when
                // res is not 200, while a bad URL gives -1 with an empty string.
                mListener.onResult(res, data);
            } catch (Exception e) {
                mListener.onResult(-1, "");
            }
            super.run();
        }
    }
}
