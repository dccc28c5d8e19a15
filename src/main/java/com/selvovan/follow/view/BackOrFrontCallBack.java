package com.selvovan.follow.view;

/**
 * FrontBackPopWindow passes 1 or 2 here from its two buttons.
 */
public interface BackOrFrontCallBack {
    /**
     * 选择前置或者后置
     * @param i=1 :前置    i=2 :后置
     */
    void backOrFront(int i);
}
