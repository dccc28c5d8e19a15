/*
 * Callback that receives the page position the banner settles on.
 */
package com.selvovan.follow.view;

public interface PageSelectListener{
    void pageSelected(int pos);
}
