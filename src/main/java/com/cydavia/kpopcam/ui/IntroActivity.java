/*
 * Runs the app's splash step. On create it makes sure the local favourites table exists, registers
 * the notification channel, may register the push token with the server, initialises the NewPipe
 * extractor, and then fetches ad keys and the server version. Every outcome of that fetch reaches
 * checkVersion, which either shows an update dialog or, after one second, loads an interstitial
 * ad. Closing the ad or failing to load it calls goNext, which opens SelectActivity and finishes
 * this screen. Ad IDs and the server version are shared through static fields on Common.
 */
package com.cydavia.kpopcam.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.cydavia.kpopcam.Common;
import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.net.NetworkListener;
import com.cydavia.kpopcam.net.WebParam;
import com.cydavia.kpopcam.support.CLog;
import com.cydavia.kpopcam.support.DownloaderImpl;
import com.cydavia.kpopcam.support.PrefUtil;
import com.cydavia.kpopcam.support.SqliteQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.NewPipe;

public class IntroActivity extends Activity {
    /**
     * Created in setGoogleAd; the listener reads it back to show the ad once it has loaded.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set in onCreate before GetAdidAsyncTask starts, because that task's onPostExecute sends this
     * token along with the advertising ID.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // 즐겨찾기 db 테이블이 없으면 생성
        SqliteQuery sqLiteQuery = new SqliteQuery(this, "ganseok5st.db");
        // Checking first means the table is created only once per database, not on every launch.
        if (!sqLiteQuery.isTable("favor")) {
            sqLiteQuery.favorTableCreate();
        }

        // 푸시별도 채널 생성
        setNotificationChannel();

        // 푸시보내줄 토큰 가져오기
        mToken = FirebaseInstanceId.getInstance().getToken();
        // Registration runs only when Common.IS_LOG is false and a token exists; a null token
        // skips both storing it and sending it. The advertising ID lookup goes to a background
        // task because AdvertisingIdClient must not be called on the main thread.
        if (!Common.IS_LOG && mToken != null) {
            PrefUtil.setStringSharedPreference(getApplicationContext(), "pushId", mToken);
            // AdId 값가져오기
            new GetAdidAsyncTask().execute();
        }

        // 유튜브 다운로드 시작 ( 토큰 전송하는것과 상관없이 미리 시작한다. )
        NewPipe.init(DownloaderImpl.init(null));

        // 구글광고키 가져오기
        webParam("https://server.example/getAdKeyInfo/"
                + getPackageName());
    }


    /**
     * Sends the token map to the given URL. On HTTP 200 it parses the reply's integer "id" and
     * stores it as a string under "USERID". Other codes and malformed JSON are ignored, so nothing
     * is stored.
     */
    private void sendPushId(String webUrl, Map<String, Object> hash) {
        new WebParam(webUrl, hash, new NetworkListener() {
            @Override
            public void onResult(int netCode, String data) {
                CLog.d("netCode :" + netCode + " , " + data);
                if (netCode == 200) {
                    try {
                        JSONObject objRoot = new JSONObject(data);
                        String userId = String.valueOf(objRoot.getInt("id"));
                        PrefUtil.setStringSharedPreference(getApplicationContext(), "USERID", userId);
                    } catch (Exception ignore) {
                    }
                }
            }
        });
    }

    private void webParam(String webUrl) {
        CLog.d("webParam => " + webUrl);
        // Passing null sends no parameter map. Every branch ends in checkVersion, so the launch
        // flow continues even when the request fails, and Common keeps whatever values it already
        // held.
        new WebParam(webUrl, null, new NetworkListener() {
            @Override
            public void onResult(int netCode, String data) {
                CLog.d("netCode :" + netCode + " , " + data);
                if (netCode == 200) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        // The server's ad keys and version are copied into Common only when
                        // IS_AD_REAL is set. A missing key throws and jumps to the catch, so
                        // fields after it stay unchanged. For example, if "g_reward" is missing,
                        // the first three IDs are set but REWARD_AD_ID and SERVER_VER are not.
                        if (Common.IS_AD_REAL) {
                            Common.APP_ID = obj.getString("g_app_id");
                            Common.FULL_AD_ID = obj.getString("g_front");
                            Common.BANNER_AD_ID = obj.getString("g_banner");
                            Common.REWARD_AD_ID = obj.getString("g_reward");
                            Common.SERVER_VER = obj.getString("app_ver");
                        }

                        checkVersion();
                    } catch (Exception e) {
                        checkVersion();
                    }
                } else {
                    checkVersion();
                }
            }
        });
    }

    private void checkVersion() {
        CLog.d("JEH","server : "+Common.SERVER_VER+" , client : "+getVersionCode());
        // Compares as integers. A server value of "12" against an installed versionCode of 11
        // shows the update dialog; an equal or lower value goes on to the ad.
        int serVer = Integer.parseInt(Common.SERVER_VER);
        if (serVer > getVersionCode()) {
            showUpdateDlg();
        } else {
            // Ad setup starts one second later, and the intro layout stays on screen meanwhile.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setGoogleAd();
                }
            }, 1000);
        }
    }

    private int getVersionCode() {
        // Falls back to 1 if the package lookup throws, so any server version above 1 then
        // triggers the update dialog.
        int versionCode = 1;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    private void showUpdateDlg() {
        // Building the dialog inside runOnUiThread lets it be called from the network callback,
        // whatever thread that runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(IntroActivity.this)
                        .setMessage("최신 업데이트 정보가 있습니다.\n업데이트 진행을 위해 Play 스토어로 이동됩니다.")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirm opens the store page for this package but does not
                                // finish, so this activity stays open with nothing further
                                // scheduled.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel closes the intro without going on to SelectActivity.
                                finish();
                            }
                        })
                        .show();
            }
        });
    }

    private void setGoogleAd() {
        // Uses the IDs copied in webParam. If the fetch failed, these are whatever values Common
        // already held.
        MobileAds.initialize(this, Common.APP_ID);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Common.FULL_AD_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The ad is shown as soon as it loads. Closing it and failing to load it both lead to
        // goNext, so the user reaches SelectActivity either way.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goNext();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                CLog.d("onAdLoaded");
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                goNext();
            }
        });
    }

    private void goNext() {
        // Calling finish removes the intro from the back stack, so pressing Back in SelectActivity
        // does not return here.
        startActivity(new Intent(this, SelectActivity.class));
        finish();
    }

    // push 채널 설정
    private void setNotificationChannel() {
        // Notification channels exist only from Android O; on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel("cydavia.kpopcam");
            // A new channel is created only when the ID is not yet registered; an existing channel
            // is reused as it is.
            if (channel == null) {
                CLog.d("JEH", "getChannel ID == null");
                channel = new NotificationChannel("cydavia.kpopcam", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            } else {
                CLog.d("JEH", "getChannel ID != null");
            }
        }
    }

    private class GetAdidAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // A failed lookup returns this initial value, and onPostExecute's isEmpty check then
            // skips registration.
            String adId = "";
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                adId = adInfo.getId();
            } catch (Exception ignore) {
            }
            return adId;
        }

        @Override
        protected void onPostExecute(String s) {
            // Only a non-empty advertising ID triggers the request, which carries the push token,
            // the package name and the advertising ID.
            if (!TextUtils.isEmpty(s)) {
                Map<String, Object> hash = new HashMap<>();
                hash.put("deviceToken", mToken);
                hash.put("packageName", getPackageName());
                hash.put("deviceId", s);
                CLog.d(hash.toString());
                sendPushId("https://server.example/checkToken", hash);
            }
        }
    }
}
