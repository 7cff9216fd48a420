/*
 * Player screen that reads a URL from KEY_URL and closes at once unless the URL starts with
 * "http". Otherwise it sets up the CP player view and starts playback by clicking its start
 * button. Both back and pause release all Jzvd players, so nothing keeps playing off screen.
 */
package com.ixnovik.homehelperm.business.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.Jzvd;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.customview.CP;

public class VideoPlayActivity extends AppCompatActivity {
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        url = getIntent().getStringExtra("KEY_URL");
        if (TextUtils.isEmpty(url) || !url.startsWith("http"))
            finish();
        else{
            CP cp = findViewById(R.id.videoplayer);
            // The back button is made visible but fully transparent, with an empty click handler,
            // so taps on it do nothing.
            cp.backButton.setVisibility(View.VISIBLE);
            cp.backButton.setImageAlpha(0);
            cp.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            cp.setActivity(this);
            cp.setUp(url, "", 0);
            cp.startButton.performClick();
        }
    }

    @Override
    public void onBackPressed() {
        Jzvd.releaseAllVideos();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }
}
