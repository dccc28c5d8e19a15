package com.selvovan.UIKit.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    /**
     * The ad countdown reads its stored duration with a fallback; EV labels use the "#.0" pattern
     * (".0" for zero, which the caller shows as "0"); zoom shows one decimal.
     */
    @Test
    public void parsesAndFormats() {
        assertEquals(7, StringUtils.getParseInt("7", 5));
        assertEquals(5, StringUtils.getParseInt("", 5));
        assertEquals(".0", StringUtils.formatFloat(0f));
        assertEquals("2.3", StringUtils.formatFloatValue(23f / 10));
    }
}
