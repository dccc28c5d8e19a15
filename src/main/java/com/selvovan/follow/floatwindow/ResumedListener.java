/*
 * A single callback, onResumed, for code to run when a resume is reported.
 */
package com.selvovan.follow.floatwindow;

interface ResumedListener {
    void onResumed();
}
