/*
 * Pins the TimeUtils formats: record times always show hours, video times drop hours under an
 * hour, and media times take milliseconds, with 2999 truncated to 00:02.
 */
package com.selvovan.lib_common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void recordingAndVideoTimes() {
        assertEquals("00:01:15", TimeUtils.formatRecordVideoTime(75));
        assertEquals("01:15", TimeUtils.formatVideoTime(75));
        assertEquals("1:02:05", TimeUtils.formatVideoTime(3725));
        // Media durations come in milliseconds.
        assertEquals("00:02", TimeUtils.returnMediaTime(2999));
    }
}
