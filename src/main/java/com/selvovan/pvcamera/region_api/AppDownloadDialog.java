/*
 * Shows a non-cancelable dialog that downloads an APK with OkHttp, reports progress, checks the
 * file's MD5 and then installs it. checkFile must run first: it takes the file names from the
 * URL's last path segment, and either checks an already finished file or empties the download
 * directory. downLoad then sends an async ranged request. It writes to a ".1" temporary file,
 * renames that file once the stream ends, and calls checkMd5. Background callbacks post numbered
 * messages to the handler, which updates the views, dismisses the dialog, installs the file or
 * cleans up.
 */
package com.selvovan.pvcamera.region_api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selvovan.UIKit.net.NetConfig;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.UIKit.ota.MD5Utils;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppDownloadDialog extends AlertDialog {

    CommonCallBack commonCallBack;

    private ProgressBar mProgressBar;
    private TextView mTextView;
    private View view;
    private String mMd5 = "";
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so
     * messages posted from the OkHttp callback thread are handled there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    if (commonCallBack != null) {
                        Log.w("devApp", " DownloadDialog 网络请求失败 ");
                        commonCallBack.failed();
                    }
                    dismiss();
                    break;
                case 2:
                    // obj holds the boxed whole-number percentage sent from onResponse.
                    int c = (int) msg.obj;
                    mProgressBar.setProgress(c);
                    String persent = c + "%";
                    mTextView.setText(persent);
                    break;
                case 8:
                    // 校验通过，安装下载好的包
                    dismiss();
                    Log.w("dev", "安装文件");
                    // after_Apk_name is set by checkFile, so the install depends on checkFile
                    // having run first.
                    AppUtils.installApk(getContext(), after_Apk_name);
                    break;
                case 16:// 失败了
                    Toast.makeText(mContext, getContext().getString(com.selvovan.common_base.R.string.Edit_766), Toast.LENGTH_LONG).show();
                    dismiss();
                    if (commonCallBack != null) {
                        commonCallBack.failed();
                    }
                    break;
                case 1001:
                    Log.w("devMd5", "校验失败 弹提示 删除包");
                    dismiss();
                    // Deleting the whole directory means a later checkFile finds no finished file
                    // and starts a fresh download.
                    FileUtils.deleteDir(FileManager.getApkDownLoadDir());
                    ToastUtils.shortToast("download apk check error");
                    break;
            }
        }
    };
    private Context mContext;

    public AppDownloadDialog(Context context, CommonCallBack cb, String md5) {
        super(context);
        this.mContext = context;
        this.commonCallBack = cb;
        this.mMd5 = md5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle();
        initView();
    }

    private void initView() {
        view = View.inflate(mContext, com.selvovan.common_base.R.layout.download_dialog, null);
        mTextView = view.findViewById(com.selvovan.common_base.R.id.mTextView);
        mProgressBar = view.findViewById(com.selvovan.common_base.R.id.mProgressBar);
        setContentView(view);
    }

    /**
     * For a URL ending in "/app.apk", the final name is "app.apk" and the temporary name is
     * "app.apk.1". A true result means a finished file already existed and its MD5 check has
     * already posted message 8 or 1001, so no download is needed.
     */
    public boolean checkFile(String url) {
        String[] s = url.split("/");
        after_Apk_name = s[s.length - 1];
        before_APK_Name = s[s.length - 1] + ".1";
        boolean isExits = false;
        File file = new File(FileManager.getApkDownLoadDir(), after_Apk_name);
        if (file.exists()) {
            isExits = true;
            Log.w("devMd5", "已经有文件了");
            checkMd5(file);
        } else {
            clearApkDir();
        }
        return isExits;

    }

    /**
     * Recreating an empty directory removes leftover partial files, so a new download starts with
     * nothing to append to.
     */
    public void clearApkDir() {
        File dir = new File(FileManager.getApkDownLoadDir());
        FileUtils.deleteDir(dir);
        FileUtils.createDir(dir.getAbsolutePath());
    }

    private void setStyle() {
        this.setCancelable(false); // 设置返回键不会取消
        this.setCanceledOnTouchOutside(false); // 设置点击屏幕不会取消
        DisplayMetrics d = new DisplayMetrics();
        Window window = this.getWindow();
        if (window != null) {
            Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
            defaultDisplay.getMetrics(d);
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            // The division happens first, so a 1080-pixel-wide screen gives 1080/5*3 = 648.
            attributes.width = d.widthPixels / 5 * 3;
        }
    }

    /**
     * The views exist only after onCreate, so calling this earlier finds them null.
     */
    public void setProgress(int persent) {
        String per = persent + "%";
        mTextView.setText(per);
        mProgressBar.setProgress(persent);
    }

    String before_APK_Name = "";
    String after_Apk_name = "";


    /**
     * Counts the bytes written so far across all attempts. It serves both as the Range start and
     * as the append flag.
     */
    long c = 0;

    public void downLoad(String url) {
        // COUNT includes the first attempt, so with LIMATE at 10 at most ten requests are sent
        // before message 16 ends the process.
        if (COUNT >= LIMATE) {
            handler.sendEmptyMessage(16);
            return;
        }
        COUNT++;

        OkHttpClient build = NetConfig.route(new OkHttpClient.Builder()).build();
        build = build.newBuilder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true).build();
        // On the first attempt c is 0 and the whole file is requested. A retry asks only for the
        // bytes after those already saved.
        Call call = build.newCall(new Request.Builder().url(url).addHeader("Range", "bytes=" + c + "-").build());


        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("devFirm", "1.2 下载失败");
                // A connection failure retries at once; the attempt count in downLoad stops
                // endless retries.
                downLoad(url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                File file = new File(FileManager.getApkDownLoadDir(), before_APK_Name);
                if (!file.exists()) {
                    FileUtils.createFile(file.getAbsolutePath());
                }
                InputStream is = response.body().byteStream();
                long total = response.body().contentLength();

                // Only the first response sets the total. Later ranged responses report just the
                // remaining length, so keeping the first value keeps the percentage relative to
                // the whole file.
                if (totlal == 0) {
                    totlal = total;
                    Log.w("devApp", "onResponse totlal:" + totlal);
                }
                FileOutputStream fileOutputStream = null;
                try {
                    // Append when bytes already exist so resumed data follows the partial file;
                    // otherwise truncate.
                    fileOutputStream = new FileOutputStream(file, c > 0);
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                        c += len;
                        // For example, with 2,500,000 of 10,000,000 bytes written the fraction is
                        // 0.25, which is sent as 25.
                        float persent = c / (float) totlal;
                        Log.w("devAPP", "C:" + c +
                                "  total:" + totlal);
                        Log.w("devApp", "persent:" + persent);
                        handler.sendMessage(handler.obtainMessage(2, (int) (persent * 100)));
                    }
                    fileOutputStream.flush();
                    is.close();
                    fileOutputStream.close();
                    File o = new File(FileManager.getApkDownLoadDir(), before_APK_Name);
                    // The final name appears only after the full stream is written, so checkFile
                    // can treat its presence as a finished download.
                    o.renameTo(new File(FileManager.getApkDownLoadDir(), after_Apk_name));

                    File file1 = new File(FileManager.getApkDownLoadDir(), after_Apk_name);
                    checkMd5(file1);


                } catch (IOException e) {
                    e.printStackTrace();
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    response.close();
                    // A stream error keeps the bytes already written, and the retry resumes from
                    // c.
                    if (COUNT >= LIMATE) {
                        handler.sendEmptyMessage(16);
                    } else {
                        downLoad(url);
                    }
                }

            }
        });
    }

    /**
     * Timeouts are in seconds.
     */
    int READ_TIMEOUT = 8;
    int WRITE_TIMEOUT = 8;
    int CONNECT_TIMEOUT = 8;
    int COUNT = 0;
    int LIMATE = 10;
    long totlal = 0;

    public void checkMd5(File file) {
        String encode = MD5Utils.encode(file);
        Log.w("devMd5", "download md5 :" + encode);
        // The comparison ignores case. When called from onResponse it runs on the OkHttp thread,
        // and only the posted message touches the UI.
        if (mMd5.equalsIgnoreCase(encode)) {
            Log.w("devMd5", " md5 校验成功" + encode);
            handler.sendEmptyMessage(8);
        } else {
            Log.w("devMd5", " md5 校验失败" + encode);
            handler.sendEmptyMessage(1001);
        }
    }
}
