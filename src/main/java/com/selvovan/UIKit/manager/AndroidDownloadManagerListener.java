/*
 * Callbacks for a download's start, its saved file path, or its failure.
 */
package com.selvovan.UIKit.manager;

/**
 * 下载过程监听
 */

public interface AndroidDownloadManagerListener {
    
    void onPrepare();
    
    void onSuccess(String filePath);
    
    void onFailed(Throwable throwable);
}
