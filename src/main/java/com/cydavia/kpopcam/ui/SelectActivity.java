package com.cydavia.kpopcam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cydavia.kpopcam.Common;
import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.net.NetworkListener;
import com.cydavia.kpopcam.net.WebParam;
import com.cydavia.kpopcam.support.CLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Start screen. Each button sets Common.APPTYPE and opens MainActivity. Button 1 first fetches the
 * channel list and the first channel's data.
 */
public class SelectActivity extends Activity implements View.OnClickListener {

    private ProgressBar pb_loading;
    private View dialogView; // 이 대화상자에 표시할 뷰

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select);

        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        // 함수를 설정
        findViewById(R.id.tv_btn1).setOnClickListener(this);
        findViewById(R.id.tv_btn2).setOnClickListener(this);
        findViewById(R.id.tv_btn3).setOnClickListener(this);

        // inflater를 통해 layout을 구체화
        LayoutInflater factory = getLayoutInflater();
        // This layout is inflated without a parent. The ad view is added to its rl_parent below,
        // not to the activity's content view.
        dialogView = factory.inflate(R.layout.admob_ad, null);

        RelativeLayout rlParent = (RelativeLayout)dialogView.findViewById(R.id.rl_parent);
        // Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(Common.BANNER_AD_ID);
        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mAdView.setLayoutParams(adViewParams);

        rlParent.addView(mAdView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

    }

    // networkThread 객체 생성하고 Web Param Call 파싱 부분
    private void webParam(String webUrl, final int nextStep){
        // nextStep 6628 marks the second request in the chain, and its body goes to MainActivity
        // unparsed. Any other value means the body is the channel list. It is parsed and then
        // followed by a 6628 request for the first channel.
        CLog.d("webParma => "+webUrl+" , nextStep : "+nextStep);
        pb_loading.setVisibility(View.VISIBLE);
        // 웹 접속 정의 (Class)
        new WebParam(webUrl, null, new NetworkListener() {
            // 네트워크가 결과값을 들고왔을때 바로 실행
            @Override
            public void onResult(final int netCode, final String data) {
                // netCode => 서버 접속 ok or not
                CLog.d("netCode :" + netCode +" , "+ data);
                // The listener can be called off the UI thread, so the progress bar is hidden
                // through runOnUiThread.
                runOnUiThread(new Runnable(){
                    public void run(){
                        pb_loading.setVisibility(View.GONE);
                    }
                });
                if(netCode == 200) { //서버 응답
                    if(nextStep == 6628) {
                        startMain(data);
                    }else{
                        // Parsing must finish before the follow-up request, because that request
                        // reads Common.CHANNEL_ID1[0].
                        parsingChannel(data);
                        // runOnUiThread : 이 영역안에 잇는 Code 는 Main 쓰레드에서 동작합니다. 즉, 이 영역 안에서 UI를 바꾸는 로직들을 구현하면 에러가 나지 않습니다.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A body that isn't a channel list, or an empty one, leaves no
                                // first channel: the error toast shows and the next tap asks again.
                                if (Common.CHANNEL_ID1 == null || Common.CHANNEL_ID1.length == 0) {
                                    Common.CHANNEL_ID1 = null;
                                    Toast.makeText(SelectActivity.this, "[통신오류] 잠시 후 다시 시도해주세요. ("+netCode+")", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                webParam("http://channels.example/callApi/"+Common.CHANNEL_ID1[0], 6628);
                            }
                        });
                    }
                }else{
                    // A non-200 code only shows a toast, and the progress bar is already hidden
                    // above. No retry is made.
                    runOnUiThread(new Runnable(){
                        public void run(){
                            Toast.makeText(SelectActivity.this, "[통신오류] 잠시 후 다시 시도해주세요. ("+netCode+")", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }


    /**
     * Expects a JSON array of objects. A missing channel_name or channel_id becomes "". Only
     * APPTYPE 0 stores anything. On an error the channel ids are dropped (null).
     */
    private void parsingChannel(String data){
        try{
            JSONArray channelArr = new JSONArray(data);
            int channelArrCnt = channelArr.length();
            CLog.d("channelArr cnt : "+channelArrCnt);
            switch(Common.APPTYPE){
                case 0:
                    // Both arrays are replaced and sized to the response. Index i of the names
                    // matches index i of the ids.
                    Common.CHANNEL_NAME1 = new String[channelArrCnt];
                    Common.CHANNEL_ID1 = new String[channelArrCnt];
                    for(int i=0; i<channelArrCnt ; i++){
                        JSONObject jObj = channelArr.getJSONObject(i);
                        Common.CHANNEL_NAME1[i] = jObj.has("channel_name") ? jObj.getString("channel_name") : "";
                        Common.CHANNEL_ID1[i] = jObj.has("channel_id") ? jObj.getString("channel_id") : "";
                    }
                    break;
                default:

                    break;
            }

        }catch(Exception e){
            Common.CHANNEL_ID1 = null;
        }
    }


    // 버튼 클릭시 실행
    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.tv_btn1:
                // APPTYPE is set before the request because parsingChannel switches on it.
                Common.APPTYPE = 0;
                // 동기화 안되어있을 경우에만(Null)
                if(Common.CHANNEL_ID1 == null) {
                    // nextStep is APPTYPE, which is 0 here and never 6628. So the response takes
                    // the parse-then-fetch path.
                    webParam("http://channels.example/getChannelList/" + getPackageName(), Common.APPTYPE);
                }else{
                    // Channels are already loaded, so the list request is skipped and the first
                    // channel is fetched directly.
                    webParam("http://channels.example/callApi/"+Common.CHANNEL_ID1[0], 6628);
                }
                break;
            case R.id.tv_btn2:
                // 바로 가는 것
                Common.APPTYPE = 1;
                // Types 1 and 2 open MainActivity with no network call and no "mData" extra.
                startMain(null);
                break;
            case R.id.tv_btn3:
                Common.APPTYPE = 2;
                startMain(null);
                break;
            default:
                break;
        }
    }


    private void startMain(String data){
        Intent appData = new Intent(SelectActivity.this, MainActivity.class);
        if(data != null) {
            // The "mData" extra is set only when a response body exists.
            appData.putExtra("mData", data);
        }
        startActivity(appData);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
