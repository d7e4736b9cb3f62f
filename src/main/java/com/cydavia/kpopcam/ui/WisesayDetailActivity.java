/*
 * Shows one saying passed through the intent: it loads the "imgUrl" image with Glide, shows the
 * "content" text with each "^^" turned into a blank line, and closes when the title is tapped.
 */
package com.cydavia.kpopcam.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydavia.kpopcam.R;

public class WisesayDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String imgUrl="";
        String cate = "";
        String content = "";
        // Intent 에서 데이터 가져오기 (이미지, 분류, 내용)
        if(this.getIntent() != null){
            // The empty defaults above remain only when getIntent() returns null; otherwise each
            // variable takes whatever the extra holds.
            imgUrl  = this.getIntent().getStringExtra("imgUrl");
            cate = this.getIntent().getStringExtra("cate");
            content   = this.getIntent().getStringExtra("content");
        }

        // 작성한 XML 적용
        setContentView(R.layout.wisesay_detail);

        // backPressed , title Click 시 이벤트
        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WisesayDetailActivity.this.finish();
            }
        });

        // 썸네일 부분 넣어주기
        ImageView mImgView = (ImageView)findViewById(R.id.iv_image);
        Glide.with(this).load(imgUrl).into(mImgView);

        // 문장 내 ^^ double 이면 new line 으로 처리해주기
        String strContent = content.replaceAll("\\^\\^", "\n\n");
        TextView mTextView = (TextView)findViewById(R.id.tv_content);

        mTextView.setText(strContent);
    }
}
