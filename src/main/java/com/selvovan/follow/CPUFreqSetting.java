package com.selvovan.follow;

/**
 * CPU frequency setting held by the capture view; it has no members that are called.
 */
public class CPUFreqSetting {
}
