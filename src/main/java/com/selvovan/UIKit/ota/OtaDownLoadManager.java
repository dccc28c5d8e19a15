/*
 * Downloads a list of firmware files one after another over HTTP, writes each to its local store
 * path and checks its MD5 before moving on. prepare must run first: it wipes the firmware base
 * directory and builds the OkHttp client that downloading uses. downloading blocks the calling
 * thread, reports cumulative bytes and then completion or an error code to the registered
 * listener, and stops at the first failure. cancelAll may run on another thread; it shares the
 * task list under a lock and cancels the call held in mDownloadCall.
 */
package com.selvovan.UIKit.ota;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.selvovan.lib_common.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OtaDownLoadManager {

    private OkHttpClient mOkHttpClient;
    private List<OtaInfo> mOtaInfoList;
    private OtaDownLoadProgressListener mLoadProgressListener;

    /**
     * Holds the call now in flight so cancelAll on another thread can cancel it; cancelling makes
     * the blocking execute or the stream read throw IOException out of downloading.
     */
    private Call mDownloadCall;

    public OtaDownLoadManager(List<OtaInfo> otaInfoList){
        this.mOtaInfoList = otaInfoList;
    }

    /**
     * Counts files that were written and passed the MD5 check, or were written in test mode.
     */
    public int mSuccessNum = 0;

    public void setDownLoadProgressListener(OtaDownLoadProgressListener listener){
        this.mLoadProgressListener = listener;
    }

    /**
     * Must run before downloading, because the client is created only here; with a null or empty
     * list it returns before touching the disk or the client.
     */
    public void prepare(){
        if(mOtaInfoList == null || mOtaInfoList.size() == 0){
            return;
        }

        FileUtils.deleteDir(OtaConstants.FIRM_BASE_PATH);

        mOkHttpClient = new OkHttpClient();

        OkHttpClient.Builder builder = mOkHttpClient.newBuilder();
        builder.readTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .connectTimeout(120, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true); //错误重连

        mOkHttpClient = builder.build();
    }

    public void downloading() throws IOException {
        // Running total across every file in the list, not per file: with files of 3 MiB and 2
        // MiB, the last progress value reported is 5 MiB.
        long downloadFileSize = 0;

        for(int i = 0 ; i < mOtaInfoList.size() ; i++){
            // Free space is checked again before each file, so a list that fills the disk midway
            // fails with 5004 at the next file.
            if(!getAvailable()){
                //判断空间够不够，不够就报异常
                if(mLoadProgressListener != null){
                    mLoadProgressListener.onFailed(5004);
                }
                return;
            }
            OtaInfo otaInfo;
            // Locks the list and checks its size again, because cancelAll may clear it between the
            // loop test and get; in that case the method returns without any callback.
            synchronized (mOtaInfoList) {
                if (i >= mOtaInfoList.size()) {
                    return;
                }
                otaInfo = mOtaInfoList.get(i);
            }

            String savePath = otaInfo.getStore_path();
            File file = new File(savePath);
            Log.w("OtaDev","file path:" + file.getAbsolutePath());
            if (!file.exists()) {
                //如果不存在则先创建该文件
                FileUtils.createOrExistsFile(file);
            }
            Log.w("OtaDevDown","downloading thread id:" + Thread.currentThread().getId());
            final String downPath = otaInfo.getDownload_path();
            Log.w("OtaDevDown","downPath:" + downPath);

            Request request = new Request.Builder().url(downPath).build();

            mDownloadCall = null;
            mDownloadCall = mOkHttpClient.newCall(request);

            // Synchronous request that blocks until headers arrive, so downloading must not run on
            // the main thread.
            Response response = mDownloadCall.execute();
            if(response == null){
                Log.w("OtaDev","下载response 返回不对");
                if(mLoadProgressListener != null){
                    mLoadProgressListener.onFailed(5005);
                }
                return;
            }
            if(!response.isSuccessful()){
                Log.w("OtaDev","下载response ！！isSuccessful");
                response.close();
                if(mLoadProgressListener != null){
                    mLoadProgressListener.onFailed(5002);
                }
                return;
            }
            if(response.body()==null){
                Log.w("OtaDev","下载response BODY NULL");
                response.close();
                if(mLoadProgressListener != null){
                    mLoadProgressListener.onFailed(5002);
                }
                return;
            }

            int len = 0;
            if (file.exists()) {
                // Streams in 16 KiB chunks; FileOutputStream truncates any earlier content, and
                // each chunk is flushed before progress is reported.
                byte[] buf = new byte[1024 * 16];

                Log.w("OtaDev","in download response");
                InputStream in = response.body().byteStream();
                BufferedInputStream bis = new BufferedInputStream(in);

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    while ( ( len = bis.read(buf) ) != -1 ) {
                        fos.write(buf, 0, len);

                        fos.flush();
                        //存下来的文件大小
                        downloadFileSize += len;

                        if(mLoadProgressListener != null){
                            mLoadProgressListener.progressing(downloadFileSize);
                        }
                    }
                } finally {
                    try {
                        in.close();
                        bis.close();
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
                Log.w("OtaDev","下载完一个文件:" + file.getAbsolutePath());
                Log.w("OtaDev","fileExit:" + file.exists());

                String downloadFile = MD5Utils.encode(file);
                String remoteFile = otaInfo.getMd5();
                // Test mode skips the check; otherwise an empty local hash or a mismatch fails
                // with 5005. The comparison ignores case, so "AB12" matches "ab12".
                if(!OtaConstants.IS_TEST_MODE && (TextUtils.isEmpty(downloadFile) || !downloadFile.equalsIgnoreCase(remoteFile))){
                    Log.w("OtaDev","md5 校验失败  downloadFile:" + downloadFile);
                    Log.w("OtaDev","md5 校验失败  otaInfo     :" + otaInfo.getMd5());
                    if(mLoadProgressListener != null){
                        mLoadProgressListener.onFailed(5005);
                    }
                    return;
                }
                mSuccessNum++ ;
            } else {
                // Reached when the file could not be created; the error is thrown instead of being
                // reported through the listener.
                response.close();
                throw new IOException("store file not available: " + file.getAbsolutePath());
            }
        }

        //全下完了
        if(mLoadProgressListener != null){
            mLoadProgressListener.onComplete();
        }
    }

    //是否有空余空间
    private static boolean getAvailable() {
        File path = Environment.getExternalStorageDirectory();
        //拿到剩余空间大小
        long usableSpace = path.getUsableSpace();
        // 500 MiB is 524,288,000 bytes, which fits in an int before it is widened to long for the
        // comparison.
        if(usableSpace < 500 * 1024 * 1024){
            return false;
        }
        return true;
    }

    /**
     * Clearing the list stops downloading from taking new files, and cancelling the stored call
     * aborts the file now transferring.
     */
    public void cancelAll(){
        synchronized (mOtaInfoList) {
            mOtaInfoList.clear();
        }

        if(mDownloadCall != null){
            mDownloadCall.cancel();
        }
    }

}
