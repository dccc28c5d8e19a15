/*
 * Factory whose newOne builds each item when MsgHandle first fills its pool or array.
 */
package com.selvovan.follow.utils;

public interface MsgFunCallBack<T> {
    T newOne();
}
