/*
 * Shows one of seven fixed guide hints in a toast-style layout. showToastByIndex maps an index to
 * a string resource. A known index makes the view visible with that text and asks
 * CameraGuideActionManager to schedule automatic removal for the same index. An unknown index
 * hides the view. On detach, pending handler work tokened with this view is cleared.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;

public class GuideToastView extends ConstraintLayout {
    private Context mContext;
    private TextView mToastContent;

    public GuideToastView(Context context) {
        super(context);
        init(context);
    }

    public GuideToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_camera_guide_toast, this);

        mToastContent = findViewById(R.id.guide_toast_content);
    }

    /**
     * Alias for showToastByIndex, so setting the index updates visibility and text at once.
     */
    public void setIndex(int index){
        showToastByIndex(index);
    }

    public void showToastByIndex(int index) {
        // Starts empty so any index outside 1 to 7 falls through to the hidden branch. For
        // example, 0 or 8 gives GONE and sends no auto-remove action.
        String toastText = "";
        switch (index) {
            case 1:
                toastText = mContext.getResources().getString(R.string.shooting_guide_5);
                break;
            case 2:
                toastText = mContext.getResources().getString(R.string.shooting_guide_8);
                break;
            case 3:
                toastText = mContext.getResources().getString(R.string.shooting_guide_11);
                break;
            case 4:
                toastText = mContext.getResources().getString(R.string.shooting_guide_14);
                break;
            case 5:
                toastText = mContext.getResources().getString(R.string.shooting_guide_17);
                break;
            case 6:
                toastText = mContext.getResources().getString(R.string.shooting_guide_20);
                break;
            case 7:
                toastText = mContext.getResources().getString(R.string.shooting_guide_23);
                break;
            default:
                break;
        }

        // An empty resolved string hides the view. Otherwise the text is set and
        // sendAutoRemoveAction(index) is called, so each visible hint is paired with a removal
        // request for the same index.
        if(TextUtils.isEmpty(toastText)){
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mToastContent.setText(toastText);
            CameraGuideActionManager.getInstance().sendAutoRemoveAction(index);
        }
    }

    /**
     * Clears pending callbacks and messages tokened with this view on the handler from getHandler()
     * before detaching.
     */
    @Override
    protected void onDetachedFromWindow() {
        Handler handler = getHandler();
        handler.removeCallbacksAndMessages(this);
        super.onDetachedFromWindow();
    }
}
