/*
 * Plain data holder: two ints, four floats and an int array, all package-private.
 */
package com.selvovan.mnndetect.follow;

public class ResultFromJni2 {
    int x;
    int y;
    float x1;
    float y1;
    float w1;
    float h1;
    int [] resultInt;
}
