package com.selvovan.UIKit.utils;

/**
 * Stand-in for the decoder of the vendor keys the code keeps hidden. It decodes nothing: the
 * input comes back unchanged (a plain pass-through).
 */
public class StringDesUtil {

    public static String decryptString(String input) {
        return input;
    }
}
