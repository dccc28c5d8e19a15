/*
 * Plain data holder returned by the native detection calls; MnnDetectManager logs its fields and
 * dispatches on handFlag.
 */
package com.selvovan.mnndetect;

/**
 * Description：MNN检测时候返回的数据，从图像中截取到手指等位置
 */
public class MnnDetectResult {
    //识别结果在相机高宽的坐标
    public float x;
    public float y;
    public float w;
    public float h;
    
    public float score;
    public int command_hand_status;
    public int command_track_status;
    
    public int avalible = 0;
    
    public long current = -1;
    
    public int handFlag;//可以看做是识别后的事件标志位
    public int initFlag;
}
