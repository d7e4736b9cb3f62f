/*
 * Performs one blocking HTTP request and keeps the response body for later reading. UrlConn sends
 * a POST with a form body built by buildParameters when params is non-null, or a GET otherwise. It
 * then stores the body, so getInputStreamToString returns it after the call.
 */
package com.cydavia.kpopcam.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class URLConn {

    private String mChangeInputStream;
    HttpURLConnection mUrlConn = null;

    public URLConn(){
        mChangeInputStream = null;
    }

    /**
     * Returns 200 for a 200 or 302 reply, the raw code for other replies, and -1 on any exception.
     * The stored body changes only in the 200/302 case, so other results leave the previous value,
     * which is null on a new instance.
     */
    public int  UrlConn(URL url, Map<String,Object> params ) {
        int resCode = -1;
        try{
            mUrlConn = (HttpURLConnection) url.openConnection();
            if(params != null){
                mUrlConn.setRequestMethod("POST");
                mUrlConn.setDoOutput(true);
                OutputStream os = mUrlConn.getOutputStream();
                os.write(buildParameters(params).getBytes());
                os.flush();
                os.close();
            }else{
                mUrlConn.setRequestMethod("GET");
            }


            resCode = mUrlConn.getResponseCode();
            if(resCode == HttpURLConnection.HTTP_OK || resCode == HttpURLConnection.HTTP_MOVED_TEMP){

                //inputstream을 string으로 읽기
               InputStream inputStream = mUrlConn.getInputStream();

                StringBuilder sb = new StringBuilder();

                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String json;
                // readLine drops line breaks, so a multi-line body comes back joined into one
                // line.
                while((json = bufferReader.readLine()) != null){
                    sb.append(json);
                }
                mChangeInputStream = sb.toString();

                resCode = 200;
            }

        }catch(Exception ex)
        {
            resCode = -1;
        }
        finally {
            if(mUrlConn != null){
                mUrlConn.disconnect();
            }
            mUrlConn = null;
        }

        return resCode;
    }

    protected String buildParameters(Map<String, Object> params) throws IOException {
        String ret = "";
        if (params == null)
            ret = "";
        else {
            StringBuilder sb = new StringBuilder();
            Iterator<String> itr = params.keySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next();
                // Only values are URL-encoded in UTF-8; keys go in as given. For {q: "a b", n: 3}
                // the body is q=a+b&n=3, in the map's iteration order.
                sb.append(key).append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                if (itr.hasNext())
                    sb.append('&');
            }

            ret = sb.toString();
        }
        return ret;
    }

    public String getInputStreamToString(){
        return mChangeInputStream;
    }
}
