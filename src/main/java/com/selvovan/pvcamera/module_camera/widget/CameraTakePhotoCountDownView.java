/*
 * Shows a large countdown number before a photo is taken and tells a listener when the countdown
 * starts, ticks, finishes or is cancelled. startCountDown picks the length, shows the first number
 * and posts a delayed message. A main-looper Handler then lowers the count each second, plays a
 * sound and redraws until the count reaches zero, and then reports finish. cancelCountDown removes
 * the pending message and detaches the listener.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraTakePhotoCountDownView extends AppCompatTextView{
    private int MSG_COUNT_DOWN = 1;
    private int countDownDuration;
    private int countDownCount = 0;
    private int MSG_COUNT_DOWN_DELAY = 1000;
    private OnCountDownListener listener;
    private Handler handler;

    boolean isCountingDown = false;

    public CameraTakePhotoCountDownView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, PhoneUtils.sp2px(context, 30));
        setGravity(Gravity.CENTER);
        setTextColor(context.getResources().getColor(R.color.color_white));
        setRotation(270);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Example with 3: start shows 3 and plays a sound; the next ticks show 2 and 1
                // with a sound each; the third tick reaches 0 and calls onCountDownFinished about
                // 3 s after start, leaving "1" on screen.
                if (msg.what == MSG_COUNT_DOWN) {
                    countDownCount --;
                    if (countDownCount > 0) {
                        if (listener != null) {
                            listener.onPlayCountSound();
                        }
                        setText(String.valueOf(countDownCount));
                        handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, MSG_COUNT_DOWN_DELAY);
                    } else {
                        if (listener != null) {
                            listener.onCountDownFinished();
                        }
                    }

                }
            }
        };
    }

    public void startCountDown(OnCountDownListener listener, int mode) {
        int count = CameraManager.getInstance().getCameraCountDownMode();
        // Mode 1 gives 3 s and mode 2 gives 5 s; any other mode uses the settings value, 2 for 10
        // s and 1 for 3 s. For any other settings value countDownDuration keeps its previous
        // value, which is 0 on first use; then "0" is shown and the first tick finishes.
        if (mode == 1) {
            countDownDuration = 3;
        } else if (mode == 2) {
            countDownDuration = 5;
        } else { // 按设置中的倒计时模式
            if (count == 2) {
                this.countDownDuration = 10;
            } else if (count == 1) {
                this.countDownDuration = 3;
            }
        }
        this.countDownCount = countDownDuration;
        this.listener = listener;
        setText(String.valueOf(countDownCount));
        if (listener != null) {
            listener.onPlayCountSound();
        }
        handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, MSG_COUNT_DOWN_DELAY);
        if (listener != null) {
            listener.onCountDownStarted();
        }
    }

    public void cancelCountDown() {
        // Removing the pending message ends the tick chain; the listener is told before it is
        // dropped.
        handler.removeMessages(MSG_COUNT_DOWN);
        if(listener != null) {
            listener.onCountDownCancel();
        }
        // Also resets the CameraCache after-blur flag to false.
        CameraCache.getInstance().setAfterBlurExecute(false);
        setText("");
        removeListener();
    }

    public void removeListener() {
        listener = null;
    }

    public interface OnCountDownListener {
        void onCountDownStarted();
        void onCountDownCancel();
        void onCountDownFinished();
        void onPlayCountSound();
    }

    /**
     * 90 and 270 show the number upright; 0, 180 and any other value keep the 270 degree rotation
     * set in the constructor.
     */
    public void onScreenDirectionChange(int orientation) {
        switch (orientation) {
            case 90:
            case 270:
                setRotation(0);
                break;
            case 0:
            case 180:
            default:
                setRotation(270);
                break;
        }
    }

    /**
     * isCountingDown changes only through this setter; starting or cancelling the countdown does
     * not touch it.
     */
    public void setCountingDown(boolean countingDown) {
        this.isCountingDown = countingDown;
    }

    public boolean isCountingDown() {
        return isCountingDown;
    }

    /**
     * True only after a mode 2 start, since the settings path gives 10 or 3.
     */
    public boolean isCloneMode() {
        return countDownDuration == 5;
    }

}
