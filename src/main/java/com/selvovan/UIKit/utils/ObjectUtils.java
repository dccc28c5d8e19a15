/*
 * Null check usable as a method reference or predicate; it is true for any non-null object.
 */
package com.selvovan.UIKit.utils;

/**
 * 对象判空
 */
public class ObjectUtils {

    public static boolean nonNull(Object object) {
        return object != null;
    }
}
