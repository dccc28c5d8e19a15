/*
 * Mutable holder that pairs a message type tag with an arbitrary payload.
 */
package com.selvovan.UIKit.ota;

public class OtaMessage {

    /**
     * MSG的标识，例如说是显示进度的MSG
     */
    public int TYPE = -1;

    /**
     * 存放下载的百分比或者其它的消息
     */
    public Object object = null;
}
