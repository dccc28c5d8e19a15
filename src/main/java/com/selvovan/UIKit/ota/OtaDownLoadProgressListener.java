/*
 * Callbacks that report cumulative downloaded bytes, completion, or a numeric error code.
 */
package com.selvovan.UIKit.ota;

public interface OtaDownLoadProgressListener {
    void progressing(long progress);

    void onComplete();

    // 5002 http错误
    // 5004 磁盘空间不足
    // 5005 响应异常或md5校验失败
    void onFailed(int errorCode);
}
