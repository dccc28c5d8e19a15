/*
 * Wraps the engine's network API for material lists, music category lists, music track lists and
 * file downloads, and turns each response into calls on a caller-supplied listener. Callers reach
 * one lazily created instance through sharedInstance. Material list requests first translate a
 * local asset type into the server's special type and category id. Both download methods stage the
 * file at a temporary path, then on finish hand a task to the shared executor that moves it into a
 * target directory under the URL's file name, deletes the staging path and reports the result.
 * Static helpers read connectivity from ConnectivityManager.
 */
package com.veltatix.engine.util.asset;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltatix.base.utils.FileUtils;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.engine.EngineNetApi;
import com.veltatix.engine.net.down.AssetListDownResponse;
import com.veltatix.engine.pv.EditMediaMusicOnlineBean;
import com.veltatix.engine.pv.EditMediaMusicOnlineResponse;
import com.veltatix.engine.pv.EditMediaMusicTypeBean;
import com.veltatix.engine.pv.EditMediaMusicTypeResponse;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.RequestCallback;
import com.veltatix.net.custom.SimpleDownListener;
import com.veltatix.net.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class NvHttpRequest {
    private static final String TAG = NvHttpRequest.class.getName();
    /**
     * Holds the single instance; it stays null until the first sharedInstance call creates it.
     */
    private static NvHttpRequest m_instance = null;

    /**
     * Return codes of checkNetWorkType; callers compare the result against these three constants.
     */
    public static final int NO_NETWORK = 0;
    public static final int WIFI = 1;
    public static final int NO_WIFI = 2;

    /**
     * 检测网络类型
     *
     * @param context 上下文
     * @return 0：无网；1：WiFi; 2:非WiFi
     */
    public static int checkNetWorkType(Context context) {
        // checkNetWork returns true only when a manager and an active, available NetworkInfo
        // exist, so this check comes before the type is read below.
        if (!checkNetWork(context)) {
            return NO_NETWORK;
        }
        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        // Any active network other than TYPE_WIFI, such as mobile data, is reported as NO_WIFI.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        return NO_WIFI;
    }

    /**
     * Returns false when the system gives no ConnectivityManager or there is no active network;
     * otherwise it returns the active network's isAvailable flag.
     */
    public static boolean checkNetWork(Context context) {

        ConnectivityManager connectionManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectionManager == null) {
            return false;
        }
        NetworkInfo info = connectionManager.getActiveNetworkInfo();

        return info != null && info.isAvailable();
    }

    /**
     * Creates the instance on first use and returns the same object afterwards, so executorService
     * and all listeners' work go through one object.
     */
    public static NvHttpRequest sharedInstance() {
        if (null == m_instance) {
            m_instance = new NvHttpRequest();
        }
        return m_instance;
    }

    private NvHttpRequest() {
    }


    /**
     * Callbacks for material lists and asset downloads; assetType and localDownloadId are passed
     * back exactly as the caller supplied them, so one listener can tell several requests apart.
     */
    public interface NvHttpRequestListener {
        void onGetAssetListSuccess(ArrayList list, int assetType, boolean b);

        void onGetAssetListFailed(String s, int assetType);

        void onDownloadAssetProgress(int progress, int assetType, String localDownloadId);

        void onDownloadAssetSuccess(boolean result, String fileIndexAddress, int assetType, String localDownloadId);

        void onDownloadAssetFailed(String docId, int assetType, String localDownloadId);
    }

    /**
     * 获取资源列表
     */
    public void getAssetList(int localAssetsType, final int page, int defaultCategoryId,
                             int pageSize, int searchSource,
                             final NvHttpRequestListener localRequestListener) {

        // The list request sends null as its first argument, plus the mapped special type and
        // category id, e.g. local type 12 is sent as special type 4 with category 20000.
        EngineNetApi.getMaterialList(null, getSpecialType(localAssetsType),
                page, getCategoryId(localAssetsType, defaultCategoryId),
                pageSize, searchSource,
                new RequestCallback<AssetListDownResponse>() {
                    @Override
                    public void onSuccess(BaseResponse<AssetListDownResponse> response) {
                        if (localRequestListener != null) {
                            // For material lists only code 1 counts as success; any other code
                            // reports failure with a null message, while onError passes the
                            // server's message instead.
                            if (response.getCode() == 1) {
                                AssetListDownResponse data = response.getData();
                                // The third argument is the response's hasNext flag, which tells
                                // the listener whether another page can be requested.
                                localRequestListener.onGetAssetListSuccess(data.data, localAssetsType, data.hasNext);
                            } else {
                                localRequestListener.onGetAssetListFailed(null, localAssetsType);
                            }
                        }
                    }

                    @Override
                    public void onError(BaseResponse<AssetListDownResponse> response) {
                        if (localRequestListener != null) {
                            localRequestListener.onGetAssetListFailed(response.getMessage(), localAssetsType);
                        }
                    }
                });
    }

    /**
     * Overrides the caller's default category for the listed local types; any other type keeps
     * defaultCategoryId, e.g. type 7 returns whatever default was passed in.
     */
    private int getCategoryId(int localAssetsType, int defaultCategoryId) {
        int categoryID = defaultCategoryId;
        if (localAssetsType == 12) {
            categoryID = 20000;
        } else if (localAssetsType == 18) {
            categoryID = 6;
        } else if (localAssetsType == 19) {
            categoryID = 5;
        } else if (localAssetsType == 20) {
            categoryID = 4;
        } else if (localAssetsType == 21) {
            categoryID = 7;
        } else if (localAssetsType == 2 || localAssetsType == 25) {
            categoryID = 2;
        } else if (localAssetsType == 5) {
            categoryID = 1;
        } else if (localAssetsType == 26) {
            categoryID = 3;
        }
        return categoryID;
    }

    /**
     * 获取 specialType
     *
     * @param localAssetsType 本地资源类型
     * @return 请求使用的 specialType，未映射的类型原样返回
     */
    private int getSpecialType(int localAssetsType) {
        // Unmapped types pass through unchanged, e.g. 7 stays 7, while 19 becomes special type 2
        // and, in getCategoryId, category 5.
        int specialType = localAssetsType;
        if (localAssetsType == 5 || localAssetsType == 25 || localAssetsType == 26) {
            specialType = 5;
        } else if (localAssetsType == 12) {
            specialType = 4;
        } else if (localAssetsType == 15) {
            specialType = 14;
        } else if (localAssetsType == 16) {
            specialType = 15;
        } else if (localAssetsType == 18 || localAssetsType == 19 ||
                localAssetsType == 20 || localAssetsType == 21 ||
                localAssetsType == 27 || localAssetsType == 28 ||
                localAssetsType == 29) {
            specialType = 2;
        } else if (localAssetsType == 30 || localAssetsType == 31
                || localAssetsType == 32 || localAssetsType == 33
                || localAssetsType == 34) {
            specialType = 3;
        }
        return specialType;
    }

    /**
     * 下载 资源
     *
     * @param url                   下载地址
     * @param assetDownloadDir      下载后 目录地址
     * @param desFilePath           下载后 文件地址 和 文件名
     * @param reserved              未使用
     * @param localDownloadListener 下载回调
     * @param localAssetType        资源类型
     * @param localDownloadId       下载标识
     */
    public void downloadAsset(final String url, final String assetDownloadDir, final String desFilePath,
                              final String reserved, final NvHttpRequestListener localDownloadListener,
                              final int localAssetType, final String localDownloadId) {
        // The URL's file name becomes the final name in the destination directory and is also
        // passed to the download call.
        final String fileName = FileUtils.getFileName(url);
        // The download is written under desFilePath, which acts as a staging location: on finish
        // the file is moved into assetDownloadDir and desFilePath is then deleted.
        EngineNetApi.download(url, url, desFilePath, FileUtils.getFileName(url), new SimpleDownListener(url) {
            @Override
            public void onStart(Progress progress) {
                super.onStart(progress);
            }

            @Override
            public void onProgress(Progress progress) {
                super.onProgress(progress);
                if (localDownloadListener != null) {
                    // fraction runs from 0 to 1 and is scaled to a truncated percentage, e.g.
                    // 0.457 becomes 45.
                    localDownloadListener.onDownloadAssetProgress((int) (progress.fraction * 100),
                            localAssetType, localDownloadId);
                }
            }

            @Override
            public void onError(Progress progress) {
                super.onError(progress);
                LogUtils.e("onError:" + progress.exception.getMessage());
                // Removes whatever was written to the staging path before failure is reported; the
                // exception message goes in the listener's first argument.
                File file = new File(desFilePath);
                if (file.exists()) {
                    file.delete();
                }
                if (localDownloadListener != null) {
                    localDownloadListener.onDownloadAssetFailed(progress.exception.getMessage(), localAssetType, localDownloadId);
                }
            }

            @Override
            public void onFinish(final File file, Progress progress) {
                super.onFinish(file, progress);
                // The move runs on the pool from executorService rather than in the download
                // callback, so the success or failure callback below is invoked from that pool's
                // thread.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // For example, assetDownloadDir "/a/b" and a URL ending in "x.zip" give
                        // "/a/b/x.zip".
                        String absolutePath = assetDownloadDir + File.separator + fileName;
                        boolean moveSuccess = FileUtils.move(file.getAbsolutePath(), absolutePath);
                        if (moveSuccess) {
                            // The staging path is deleted only after a successful move; if the
                            // move fails it is left in place and the listener receives "move file
                            // failed".
                            FileUtils.delete(desFilePath);
                            if (localDownloadListener != null) {
                                // The result flag is always true here; failures go through
                                // onDownloadAssetFailed instead.
                                localDownloadListener.onDownloadAssetSuccess(true, absolutePath, localAssetType, localDownloadId);
                            }
                        } else if (localDownloadListener != null) {
                            localDownloadListener.onDownloadAssetFailed("move file failed", localAssetType, localDownloadId);
                        }
                    }
                });
            }
        });
    }

    //editMedia音乐------------------start----------------------------------------------

    public interface EditMediaMusicTypeListener {
        /**
         * The boolean is hasNext, computed as currPage < totalPage from the response.
         */
        void onMusicTypeDataSuccess(ArrayList<EditMediaMusicTypeBean> list, boolean b);

        void onMusicTypeDataFailed(String s);
    }

    //获取MusicType 分类目录 editMedia音频
    public void getEditMediaMusicTypeList(String appId, String acceptVersion, int type, int pageSize, EditMediaMusicTypeListener localRequestListener) {
        // Music category requests treat code 0 as success, unlike the material list's code 1, and
        // also report failure when the response carries no data.
        EngineNetApi.getEditMediaMusicTypeList(appId, acceptVersion, type, pageSize, new RequestCallback<EditMediaMusicTypeResponse>() {
            @Override
            public void onSuccess(BaseResponse<EditMediaMusicTypeResponse> response) {
                if (localRequestListener != null) {
                    if (response.getCode() == 0) {
                        EditMediaMusicTypeResponse data = response.getData();
                        if (data != null) {
                            // For example, currPage 2 of totalPage 3 gives true, and currPage 3 of
                            // 3 gives false.
                            boolean hasNext = data.currPage < data.totalPage;
                            localRequestListener.onMusicTypeDataSuccess(data.list, hasNext);
                        } else {
                            localRequestListener.onMusicTypeDataFailed(null);
                        }
                    } else {
                        // A non-zero server code reports failure with a null message, while
                        // onError passes the server's message.
                        localRequestListener.onMusicTypeDataFailed(null);
                    }
                }

            }

            @Override
            public void onError(BaseResponse<EditMediaMusicTypeResponse> response) {
                if (localRequestListener != null) {
                    localRequestListener.onMusicTypeDataFailed(response.getMessage());
                }
            }

            @Override
            public void onRequestError() {
                super.onRequestError();
                if (localRequestListener != null) {
                    // A request-level error passes an empty message, so the listener can tell it
                    // apart from the null message of a non-zero code.
                    localRequestListener.onMusicTypeDataFailed("");
                }
            }
        });
    }
    //获取MusicType 分类目录 editMedia音频 end

    //获取音乐列表 editMedia音频
    public interface EditMediaMusicOnlineListener {
        void onMusicOnlineDataSuccess(ArrayList<EditMediaMusicOnlineBean> list, boolean b);

        void onMusicOnlineDataFailed(String s);

        void onMusicOnlineDownloadProgress(int progress, String localDownloadId);

        void onMusicOnlineDownloadSuccess(boolean result, String fileIndexAddress, String localDownloadId);

        void onMusicOnlineDownloadFailed(String docId, String localDownloadId);
    }

    //获取EditMediaOnline列表 editMedia音频
    public void getEditMediaMusicOnlineList(String appId, String acceptVersion, String categoryId, int type, int pageSize, EditMediaMusicOnlineListener localRequestListener) {
        // Handles responses exactly like the category list: code 0 with data succeeds, and hasNext
        // comes from currPage < totalPage; only categoryId is added to the request.
        EngineNetApi.getEditMediaMusicOnlineList(appId, acceptVersion, categoryId, type, pageSize, new RequestCallback<EditMediaMusicOnlineResponse>() {
            @Override
            public void onSuccess(BaseResponse<EditMediaMusicOnlineResponse> response) {
                if (localRequestListener != null) {
                    if (response.getCode() == 0) {
                        EditMediaMusicOnlineResponse data = response.getData();
                        if (data != null) {
                            boolean hasNext = data.currPage < data.totalPage;
                            localRequestListener.onMusicOnlineDataSuccess(data.list, hasNext);
                        } else {
                            localRequestListener.onMusicOnlineDataFailed(null);
                        }
                    } else {
                        // A non-zero code reports failure with a null message, matching the
                        // category list handling.
                        localRequestListener.onMusicOnlineDataFailed(null);
                    }
                }

            }

            @Override
            public void onError(BaseResponse<EditMediaMusicOnlineResponse> response) {
                if (localRequestListener != null) {
                    localRequestListener.onMusicOnlineDataFailed(response.getMessage());
                }
            }

            @Override
            public void onRequestError() {
                super.onRequestError();
                if (localRequestListener != null) {
                    localRequestListener.onMusicOnlineDataFailed("");
                }
            }
        });
    }
    //获取EditMediaOnline列表 editMedia音频 end

    //下载EditMediaOnline音频 editMedia音频
    public void downloadEditMediaMusicOnline(final String url, final String musicDownFilePath, final String musicTmpFilePath,
                                             final EditMediaMusicOnlineListener downloadListener, final String localDownloadId) {
        final String fileName = FileUtils.getFileName(url);
        // Follows the same staging flow as downloadAsset, with musicTmpFilePath as the staging
        // location that is deleted after the move or on error.
        EngineNetApi.download(url, url, musicTmpFilePath, FileUtils.getFileName(url), new SimpleDownListener(url) {
            @Override
            public void onStart(Progress progress) {
                super.onStart(progress);
            }

            @Override
            public void onProgress(Progress progress) {
                super.onProgress(progress);
                if (downloadListener != null) {
                    downloadListener.onMusicOnlineDownloadProgress((int) (progress.fraction * 100),
                            localDownloadId);
                }
            }

            @Override
            public void onError(Progress progress) {
                super.onError(progress);
                LogUtils.e("onError:" + progress.exception.getMessage());
                // Removes whatever was written to the temporary path before the failure callback
                // runs.
                File file = new File(musicTmpFilePath);
                if (file.exists()) {
                    file.delete();
                }
                if (downloadListener != null) {
                    downloadListener.onMusicOnlineDownloadFailed(progress.exception.getMessage(), localDownloadId);
                }
            }

            @Override
            public void onFinish(final File file, Progress progress) {
                super.onFinish(file, progress);
                // Uses the same executorService as downloadAsset, so music and asset moves are
                // submitted to the same pool.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // musicDownFilePath is used as a directory here: the URL's file name is
                        // appended to it to form the final path.
                        String absolutePath = musicDownFilePath + File.separator + fileName;
                        boolean moveSuccess = FileUtils.move(file.getAbsolutePath(), absolutePath);
                        if (moveSuccess) {
                            FileUtils.delete(musicTmpFilePath);
                            if (downloadListener != null) {
                                downloadListener.onMusicOnlineDownloadSuccess(true, absolutePath, localDownloadId);
                            }
                        } else if (downloadListener != null) {
                            downloadListener.onMusicOnlineDownloadFailed("move file failed", localDownloadId);
                        }
                    }
                });
            }
        });
    }

    /**
     * The field is set when the singleton is constructed, so it is ready before any download's
     * onFinish can submit a move task.
     */
    private ExecutorService executorService = ThreadUtils.getSinglePool();
    //editMedia音乐------------------end----------------------------------------------
}
