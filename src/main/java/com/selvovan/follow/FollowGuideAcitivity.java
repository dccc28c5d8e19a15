/*
 * Shows a guide video read from assets in a player sized to the screen. The "isGuide" intent
 * extra, true when absent, decides whether the two follow buttons are shown. Both buttons close
 * this screen and open the follow main activity through the router, and the "never" button also
 * stores need_guide as false. Playback starts on every onStart and stops on onStop.
 */
package com.selvovan.follow;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.follow.view.MyVideoPlayer;
import com.selvovan.lib_common.shareperference.Preferences;

import java.io.IOException;

public class FollowGuideAcitivity extends AppCompatActivity {
    private MyVideoPlayer myVideoPlayer;
    private AssetFileDescriptor mGuideFd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_guide_activity);
        boolean need_guide = getIntent().getBooleanExtra("isGuide" , true);
        Log.w("lzq", "isGuide:" + need_guide);
        // Outside guide mode only the back icon remains, and it shows a close image.
        if (!need_guide) {
            findViewById(R.id.never_bt).setVisibility(View.GONE);
            findViewById(R.id.into_follow).setVisibility(View.GONE);
            ImageView imageView = findViewById(R.id.back_icon);
            imageView.setImageResource(R.mipmap.icon_close_white);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        findViewById(R.id.into_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                RouterUtil.Follow.getFollowMainActivity();
            }
        });
        findViewById(R.id.never_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records need_guide as false before leaving.
                Preferences.getInstance(getApplicationContext()).putBoolean("need_guide" , false);
                finish();
                RouterUtil.Follow.getFollowMainActivity();
            }
        });
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        showVideoView();
    }

    public void showVideoView() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The player is 100 px narrower than the screen. Its height keeps the 944:544 ratio, so a
        // 1080 px screen gives width 980 and height 544*980/944 = 564 with integer division.
        int width1 = screenWidth - 100;
        int height1 = 544 * width1 / 944;
        myVideoPlayer = findViewById(R.id.player);
        ViewGroup.LayoutParams para = myVideoPlayer.getLayoutParams();
        para.width = width1;
        para.height = height1;
        myVideoPlayer.setLayoutParams(para);

        myVideoPlayer.setCircle(true);
        myVideoPlayer.requestLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        play();
    }

    /**
     * Runs on each onStart with a freshly opened asset descriptor.
     */
    public void play() {
        AssetManager assetManager = getAssets();
        AssetFileDescriptor fd = null;
        try {
            fd = assetManager.openFd("guide_teach.mp4");
            myVideoPlayer.setPlayFd(fd);
            myVideoPlayer.playFd();
            // The player keeps the new descriptor; the one of the previous start is released.
            if (mGuideFd != null) {
                mGuideFd.close();
            }
            mGuideFd = fd;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback only. The descriptor is closed when the next play replaces it.
        if (myVideoPlayer != null) {
            myVideoPlayer.stopPlay();
        }
    }
}
