package com.selvovan.UIKit.utils;

import java.util.regex.Pattern;

/**
 * 正则匹配
 */
public class RegexUtils {

    /**
     * True when the whole input matches the regex.
     */
    public static boolean match(String regex, String input) {
        return input != null && Pattern.matches(regex, input);
    }
}
