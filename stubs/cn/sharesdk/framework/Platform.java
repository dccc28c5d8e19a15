// Stand-in for MobSDK/ShareSDK (com.mob, cn.sharesdk), which no registry serves. A share platform is its client app:
// it is valid when that app is installed, and a share hands the text/file to that app with ACTION_SEND.
// Without the client (or without the privacy consent) the listener gets onError.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mob.MobSDK;

import java.io.File;
import java.util.HashMap;

/**
 * onComplete arrives below with an empty map as soon as the client app has been started, and
 * onCancel is never called, whereas ShareSDK reports the result the client returns.
 */
public class Platform {
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_VIDEO = 6;

    private final String mName;
    private final String mClientPackage;
    private PlatformActionListener mListener;

    protected Platform(String name, String clientPackage) {
        mName = name;
        mClientPackage = clientPackage;
    }

    public String getName() {
        return mName;
    }

    public boolean isClientValid() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(mClientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        Context context = params.activity != null ? params.activity : MobSDK.getContext();
        if (!MobSDK.isPolicyGranted() || context == null) {
            error(new IllegalStateException("MobSDK not initialised with the privacy consent"));
            return;
        }
        if (!isClientValid()) {
            error(new IllegalStateException(mName + " client is not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(mClientPackage);
        if (params.filePath != null) {
            intent.setType(params.shareType == SHARE_VIDEO ? "video/*" : "image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.filePath)));
        } else {
            intent.setType("text/plain");
        }
        if (params.text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, params.text);
        }
        if (params.title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        }
        if (params.activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (mListener != null) {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<>());
        }
    }

    private void error(Throwable t) {
        if (mListener != null) {
            mListener.onError(this, ACTION_SHARE, t);
        }
    }

    /**
     * Holds only these five values, whereas ShareSDK's ShareParams also takes a url, an image
     * path, an image url and more.
     */
    public static class ShareParams {
        String text;
        String title;
        String filePath;
        int shareType;
        android.app.Activity activity;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setActivity(android.app.Activity activity) {
            this.activity = activity;
        }
    }
}
