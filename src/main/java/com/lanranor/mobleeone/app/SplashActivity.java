/*
 * Shows the splash background and content images, then after a delay taken from a resource
 * finishes itself and starts MainActivity.
 */
package com.lanranor.mobleeone.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.menudrawer.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    /**
     * A single static Timer, and so a single background thread, serves every splash instance in
     * the process.
     */
    private static final Timer TIMER = new Timer();

    private TimerTask mCallNextScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        configureSplash(R.drawable.bg_splash, R.drawable.splash_content);
        // splash_time is read as a string and parsed into milliseconds for Timer.schedule; "2000"
        // waits two seconds, and a non-numeric value throws NumberFormatException here.
        configureTimer(MainActivity.class, Integer.parseInt(this.getResources().getString(R.string.splash_time)));
    }

    protected void configureSplash(int backgroundResId, int contentResId) {
        ImageView imageViewBackground = (ImageView) findViewById(R.id.imageViewSplashBackground);
        imageViewBackground.setImageResource(backgroundResId);
        ImageView imageViewContent = (ImageView) findViewById(R.id.imageViewSplashContent);
        imageViewContent.setImageResource(contentResId);
    }

    private void configureTimer(final Class<?> cls, int splashDelay) {
        mCallNextScreen = new TimerTask() {
            public void run() {
                // This runs on the Timer's thread, not the main thread. The splash is finished
                // first, and then the main screen is started from this context.
                finish();
                startActivity(new Intent().setClass(SplashActivity.this, cls));
            }
        };
        TIMER.schedule(mCallNextScreen, splashDelay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left with Back or rotated, this splash opens no main screen; a new one schedules its own.
        mCallNextScreen.cancel();
    }
}
