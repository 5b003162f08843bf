package com.nordetix.frameart.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.nordetix.frameart.R;

/**
 * The logo screen shown over the home screen on the first start. It closes itself after a short
 * time and returns to the home screen beneath it.
 */
public class LogoActivity extends Activity {
    private static final int SHOW_TIME = 2000;
    private final Handler mHandler = new Handler();
    private final Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        mHandler.postDelayed(mFinishRunnable, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mFinishRunnable);
        super.onDestroy();
    }
}
