// Stand-in for MobSDK/ShareSDK (com.mob, cn.sharesdk), which no registry serves: one-step share. With a platform set
// (silent or not) it shares straight to it; without one it offers the system chooser with the text and
// link. The outcome goes to the callback; unless switched off, a failure is also shown in a toast.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mImageUrl;
    private String mUrl;
    private String mPlatform;
    private PlatformActionListener mCallback;
    private boolean mDisappearShareToast;
    private boolean mSilent;
    private final Set<String> mHidden = new HashSet<>();

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void setDisappearShareToast(boolean disappear) {
        mDisappearShareToast = disappear;
    }

    public void setSilent(boolean silent) {
        mSilent = silent;
    }

    /**
     * The name is stored but never read, so the system chooser still lists every app that takes
     * text, whereas the real OnekeyShare leaves that platform out of its share panel.
     */
    public void addHiddenPlatform(String name) {
        mHidden.add(name);
    }

    public void setPlatform(String name) {
        mPlatform = name;
    }

    public void show(Context context) {
        String link = mUrl != null ? mUrl : mTitleUrl;
        String text = (mText == null ? "" : mText) + (link == null ? "" : "\n" + link)
                + (mImageUrl == null ? "" : "\n" + mImageUrl);
        Platform platform = mPlatform == null ? null : ShareSDK.getPlatform(mPlatform);
        // With no platform set, this stub opens the system chooser and never calls the callback,
        // whereas the real OnekeyShare shows its own platform panel.
        if (platform == null) {
            if (context == null) {
                return;
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, mTitle).putExtra(Intent.EXTRA_TEXT, text);
            Intent chooser = Intent.createChooser(send, mTitle);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
            return;
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, java.util.HashMap<String, Object> result) {
                if (mCallback != null) {
                    mCallback.onComplete(p, action, result);
                }
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                if (!mDisappearShareToast && context != null) {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (mCallback != null) {
                    mCallback.onError(p, action, t);
                }
            }

            @Override
            public void onCancel(Platform p, int action) {
                if (mCallback != null) {
                    mCallback.onCancel(p, action);
                }
            }
        });
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(mTitle);
        params.setText(text);
        platform.share(params);
    }
}
