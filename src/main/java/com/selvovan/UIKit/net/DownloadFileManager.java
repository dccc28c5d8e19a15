/*
 * Downloads one advertisement file, a video or a png/jpg image, into a temp file, compares its MD5
 * with the expected code and renames it to a fixed target name. startDownloadFile prepares files
 * on an RxJava io thread, downVideo hands the transfer to an OkHttp async call whose callback
 * emits one Boolean, and the result reaches the main thread before the subscription is disposed.
 * In check-only mode the ad info is saved to preferences and, while setShowing(true) holds, the
 * rename waits for continueRenameTargetFile. Fields of the lazily created singleton carry this
 * state between calls.
 */
package com.selvovan.UIKit.net;

import android.text.TextUtils;
import android.util.Log;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ota.MD5Utils;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.utils.FileUtils;
import com.selvovan.lib_common.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import me.drarebex.icamera.sp.CameraSharePreferenceHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFileManager {
    private static final String Tag = "DownloadFileManager";
    private static DownloadFileManager mManager;
    private Disposable mUserDisposable;

    /**
     * Timeouts in seconds applied to the download client in downVideo.
     */
    int NET_READ_TIMEOUT = 6;
    int FILE_WRITE_TIMEOUT = 6;
    int NET_CONNECT_TIMEOUT = 6;

    /**
     * totlal is set only while still 0 and, like count, is not cleared by resetTempData, so both
     * carry over between downloads; count adds the bytes of each chunk written.
     */
    long totlal = 0L;
    long count = 0L;
    /**
     * While true, a check-only download defers its rename; see saveRenameTargetFile and
     * continueRenameTargetFile.
     */
    boolean isShowing = false;

    /**
     * Pending-rename state: the temp file and its type, kept until continueRenameTargetFile
     * applies it or the next startDownloadFile clears it.
     */
    boolean needRenameFile = false;
    private File localFile;
    private boolean isVideoFile;

    public static final String TARGET_FILE_NAME = "ad_file";
    public static final String LOCAL_TEMP_FILE_NAME = TARGET_FILE_NAME + ".temp";

    private DownloadFileManager() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps two racing
     * threads from each creating one.
     */
    public static DownloadFileManager getInstance() {
        if (mManager == null) {
            synchronized (DownloadFileManager.class) {
                if (mManager == null) {
                    mManager = new DownloadFileManager();
                }
            }
        }
        return mManager;
    }


    public void startDownloadFile(String adMdCode, String adOpenVideoUrl, String adDuration, String adFileType, boolean checkOnly) {



        // The emitter is not completed in subscribe itself but later, from the OkHttp callback
        // thread in downVideo.
        mUserDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {

                // Any rename still pending from an earlier check-only download is discarded here.
                resetTempData();

                String localPath =  FileManager.getAdvertiseVideoPath(LOCAL_TEMP_FILE_NAME);
                // Only the exact lowercase strings png and jpg select the image directory; null,
                // empty or any other type, such as PNG or mp4, uses the video directory.
                if(!TextUtils.isEmpty(adFileType) && (adFileType.equals("png") || adFileType.equals("jpg"))){
                   localPath =  FileManager.getAdvertiseImagePath(LOCAL_TEMP_FILE_NAME);
                }


                File localTempFile = new File(localPath);

                if (localTempFile.exists()) {
                    boolean b = localTempFile.delete();
                    Log.d(Tag, "    delete   tempFile  =" + localPath + "  delete  result = " + b);
                }


                // A full download also deletes the existing target file up front, so the old ad is
                // gone even if the new one fails; check-only mode leaves it at this step.
                if (!checkOnly) {
                    String targetFilePath = FileManager.getAdvertiseVideoPath(TARGET_FILE_NAME);
                    if(!TextUtils.isEmpty(adFileType) && (adFileType.equals("png") || adFileType.equals("jpg"))){
                        targetFilePath = FileManager.getAdvertiseImagePath(TARGET_FILE_NAME);
                    }
                    File localTargetFile = new File(targetFilePath);
                    if (localTargetFile.exists()) {
                        boolean delete = localTargetFile.delete();
                        Log.d(Tag, " delete     localTargetFile   targetFile=" + targetFilePath + "   delete result =" + delete);
                    }
                }

                boolean isFileTypeVideo = true;
                if(!TextUtils.isEmpty(adFileType) && (adFileType.equals("png") || adFileType.equals("jpg"))){
                    isFileTypeVideo = false;
                }

                Log.d(Tag, "  start   downFile ");
                downVideo(adMdCode, adOpenVideoUrl, adDuration, adFileType, checkOnly, emitter,isFileTypeVideo);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            // Both the success and the error path end in onFileResult, which
                            // disposes the subscription.
                            onFileResult((boolean) result);
                        }
                        , throwable -> {
                            onFileResult(false);
                        });
    }

    private void onFileResult(boolean result) {
        Log.d(Tag, "   onDownloadResult()=   deal file result =" + result);
        onRecycl();
    }

    /**
     * Disposing stops results from reaching onFileResult but does not cancel an OkHttp call
     * already enqueued, as the emitter registers no cancellation.
     */
    public void onRecycl() {
        if (mUserDisposable != null && !mUserDisposable.isDisposed()) {
            mUserDisposable.dispose();
            mUserDisposable = null;
        }
    }

    private void downVideo(String adMdCode, String adOpenVideoUrl, String adDuration, String adFileType, boolean checkOnly, ObservableEmitter<Boolean> emitter, boolean isFileTypeVideo) {

        // Starting from NetConfig.route keeps its rerouting interceptor in the client that
        // newBuilder then extends.
        OkHttpClient okHttpClient = NetConfig.route(new OkHttpClient.Builder()).build();

        okHttpClient = okHttpClient.newBuilder()
                .readTimeout(NET_READ_TIMEOUT, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(FILE_WRITE_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(NET_CONNECT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
                .retryOnConnectionFailure(true)//错误重连
                .build();


        Request request = new Request.Builder()
                .url(adOpenVideoUrl)
                .build();


        Call call = okHttpClient.newCall(request);


        // enqueue returns at once; one of onFailure or onResponse runs later on an OkHttp thread
        // and emits the Boolean.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                LogUtils.d(Tag, " downlaod failure()");
                emitter.onNext(false);
                emitter.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                LogUtils.d(Tag, "    onResponse()...");

                // Non-2xx responses are closed and reported as false without touching the temp
                // file.
                if (!response.isSuccessful()) {
                    response.close();
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }

                // The temp path is recomputed with the same png/jpg rule that chose it in
                // startDownloadFile.
                String localPath =  FileManager.getAdvertiseVideoPath(LOCAL_TEMP_FILE_NAME);

                if(!isFileTypeVideo){
                    localPath =  FileManager.getAdvertiseImagePath(LOCAL_TEMP_FILE_NAME);
                }

                File file = new File(localPath);

                if (!file.exists()) {
                    FileUtils.createFile(file.getAbsolutePath());
                }



                // The body is streamed to disk in 1 KB chunks rather than loaded whole;
                // FileOutputStream truncates any existing temp file.
                InputStream is = response.body().byteStream();
                long contentLength = response.body().contentLength();
                if (totlal == 0) {
                    totlal = contentLength;
                }

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        count += len;
                    }

                    fos.flush();
                    is.close();
                    fos.close();

                    LogUtils.d(Tag, "   result   下载完成..contentLength=" + contentLength);

                    // Full mode renames only when the MD5 matches, and otherwise leaves the temp
                    // file and emits false; check-only mode emits true after saving, whatever this
                    // returns.
                    boolean fileComplete = checkFileComplete(adMdCode,isFileTypeVideo);
                    if (!checkOnly) {
                        if (fileComplete) {
                            renameTargetFile(file,isFileTypeVideo);
                            LogUtils.d(Tag, "  ！needSaveInfo    111  onComplete  rename file  complete");
                            emitter.onNext(true);
                            emitter.onComplete();
                        } else {
                            LogUtils.d(Tag, "  needSaveInfo  complete()");
                            emitter.onNext(false);
                            emitter.onComplete();
                        }
                    } else {
                        //保存广告信息到本地配置
                        saveNewAdInfo(adMdCode, adOpenVideoUrl, adDuration, adFileType);
                        // Example: with isShowing false the temp file becomes ad_file.mp4 now;
                        // with it true the file is only recorded, and continueRenameTargetFile
                        // renames it later.
                        if (!isShowing) {
                            //更换文件名称
                            LogUtils.d(Tag, "   !isShowing  00");
                            renameTargetFile(file,isFileTypeVideo);

                        } else {
                            //记录需要修改名字
                            LogUtils.d(Tag, "   isShowing  saveRenameTargetFile ");
                            saveRenameTargetFile(file,isFileTypeVideo);
                        }

                        emitter.onNext(true);
                        emitter.onComplete();
                    }


                } catch (IOException e) {
                    // A read or write failure closes the stream and the response and reports
                    // false; the partial temp file stays on disk.
                    e.printStackTrace();
                    LogUtils.e(Tag, "   downlaod  IOException e=" + e.toString());
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    response.close();
                    emitter.onNext(false);
                    emitter.onComplete();
                }

            }
        });

    }

    /**
     * The directory of the file deleted here follows the file type stored in preferences, while
     * the new name follows isFileTypeVideo; in check-only mode saveNewAdInfo stores the new type
     * just before, so both agree.
     */
    private void renameTargetFile(File file,boolean isFileTypeVideo) {
        String targetFilePath = FileManager.getAdvertiseVideoPath(TARGET_FILE_NAME);
        String adFileType = CameraSharePreferenceHelper.getInstance().getAdFileType();

        if (!adFileType.equals("mp4")) {
            targetFilePath = FileManager.getAdvertiseImagePath(TARGET_FILE_NAME);
        }
        LogUtils.d(Tag, "   old file path =" + targetFilePath);
        File localTargetFile = new File(targetFilePath);
        if (localTargetFile.exists()) {
            boolean delete = localTargetFile.delete();
            LogUtils.d(Tag, "  delete  file result =" + delete);
        }
        boolean b = renameFile(file,isFileTypeVideo);
        LogUtils.d(Tag, "   renameFileComplete =" + b);
    }

    /**
     * Returns false when the temp file is missing; otherwise compares its MD5 with adMdCode
     * ignoring case, so an uppercase and a lowercase hex digest match.
     */
    public boolean checkFileComplete(String adMdCode,boolean isFileTypeVideo) {

        String mp4Path = FileManager.getAdvertiseVideoPath(LOCAL_TEMP_FILE_NAME);

        if(!isFileTypeVideo){
            mp4Path = FileManager.getAdvertiseImagePath(LOCAL_TEMP_FILE_NAME);
        }
        LogUtils.d(Tag, "0000 getPath    advertiseVideoPath=" + mp4Path);
        File file = new File(mp4Path);

        if (!FileUtils.isFileExists(file)) {
            return false;
        }
        String md5Code = MD5Utils.encode(file);

        LogUtils.d(Tag, " 1111 getPath  文件本地处理后的md5: md5Code=" + md5Code + "  服务器传递文件的 MD5:adMdCode=" + adMdCode);

        return adMdCode.equalsIgnoreCase(md5Code);
    }

    /**
     * Renames within the temp file's own directory; every non-video type, jpg included, gets the
     * .png name, so ad_file.temp becomes ad_file.png.
     */
    private boolean renameFile(File file,boolean isFileTypeVideo) {
        if (file != null && file.exists()) {

            String newName = File.separator + TARGET_FILE_NAME + ".mp4";
            if(!isFileTypeVideo){
                newName = File.separator + TARGET_FILE_NAME + ".png";
            }

            boolean b = file.renameTo(new File(file.getParent() + newName));

            LogUtils.d(Tag, "   renameFile  b=" + b);
            return b;
        } else {
            return false;
        }

    }

    /**
     * Writes nothing unless the MD5 code, URL and duration are all non-empty; the file type may be
     * empty or null.
     */
    public void saveNewAdInfo(String adMdCode, String adOpenVideoUrl, String adDuration, String adFileType) {

        if (!TextUtils.isEmpty(adMdCode) && !TextUtils.isEmpty(adOpenVideoUrl) && !TextUtils.isEmpty(adDuration)) {
            CameraSharePreferenceHelper sp = CameraSharePreferenceHelper.getInstance();

            sp.setAdMdCode(adMdCode);
            sp.setAdOpenFileUrl(adOpenVideoUrl);
            sp.setAdDuration(adDuration);
            sp.setAdFileType(adFileType);

            LogUtils.d("ad_file", " saveNewAdInfo()     mdCode=" + adMdCode + "   openVideoUrl=" + adOpenVideoUrl + "  duration=" + adDuration + "  fileType=" + adFileType);

        }

    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    /**
     * Builds an android.resource URI from the app package name followed by the numeric raw
     * resource id.
     */
    public String getRawVideoPath(int rawFileId) {
        return "android.resource://" + BaseApplication.getInstanceApp().getPackageName() + "/" + rawFileId;
    }


    private void saveRenameTargetFile(File file, boolean isVideoFile) {
        localFile = file;
        this.isVideoFile = isVideoFile;
        needRenameFile = true;
    }

    private void resetTempData() {
        needRenameFile = false;
        localFile = null;
        isVideoFile = false;
    }

    /**
     * Applies a rename deferred while showing, at most once, then clears the pending state; does
     * nothing if none is pending.
     */
    public void continueRenameTargetFile() {
        if (needRenameFile) {
            renameTargetFile(localFile, isVideoFile);
            resetTempData();
        }
    }
}
