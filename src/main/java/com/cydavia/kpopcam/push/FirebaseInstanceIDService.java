package com.cydavia.kpopcam.push;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.cydavia.kpopcam.Common;
import com.cydavia.kpopcam.net.NetworkListener;
import com.cydavia.kpopcam.net.WebParam;
import com.cydavia.kpopcam.support.CLog;
import com.cydavia.kpopcam.support.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        super.onTokenRefresh();

        // The token is handled only when logging is off.
        if(!Common.IS_LOG){

            String recentToken = FirebaseInstanceId.getInstance().getToken();
            CLog.d("onTokenRefresh : " + recentToken);

            if(recentToken != null){
                String pushId = PrefUtil.getStringSharedPreference(getApplicationContext(), "pushId");
                // Equality with the stored value skips everything, so an unchanged token is never
                // resent.
                if(!recentToken.equals(pushId)){
                    // 토큰이 저장된 값과 다르면, 서버에 업데이트 해준다. The token is saved only when
                    // the server has taken it, so an empty advertising id or a failed upload leaves
                    // it to be sent again on the next refresh.
                    String gaid = getGAID();
                    if ( !TextUtils.isEmpty(gaid)){
                        Map<String, Object> params = new HashMap<>();
                        params.put("deviceToken", recentToken);
                        params.put("packageName",getPackageName());
                        params.put("deviceId", gaid);

                        CLog.d(params.toString());
                        sendPushId("https://push-server.example/checkToken",params);

                    }
                }
            }
        }
    }

    private  void sendPushId(String url, Map<String, Object> params){

                // The reply handler runs on the WebParam thread.
                new WebParam(url, params, new NetworkListener() {
                    @Override
                    public void onResult(int netCode, String str) {
                        CLog.d("netCode :" + netCode + " , " + str);

                        // Only a JSON reply with an integer "id" updates USERID and stores the
                        // token as sent; any parse error is swallowed and the previous values stay.
                        if (netCode == 200){
                            try {
                                JSONObject json = new JSONObject(str);
                                String userId = String.valueOf(json.getInt("id"));
                                PrefUtil.setStringSharedPreference(getApplicationContext(), "USERID", userId);
                                PrefUtil.setStringSharedPreference(getApplicationContext(), "pushId", (String) params.get("deviceToken"));
                            }catch (Exception ex){

                            }
                        }
                    }

                });
    }

    /* 광고ID 반환메서드
         getAdvertisingIdInfo 메서드의 특성 상 별도의 쓰레드로 구성하도록 권장함. start */
    private String getGAID(){
        // Returns "" when the advertising id cannot be read, and the caller treats that as "do not
        // send".
        String adId = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
            adId = adInfo.getId();
        }catch (Exception e){
            CLog.d("JEH", "getGaID : " + e.getMessage());
        }

        return adId;
    }
    /* 광고ID 반환메서드 end */
}
