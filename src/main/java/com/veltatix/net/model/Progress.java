package com.veltatix.net.model;

/** The state of one download: the share done (0 to 1) and, after a failure, its cause. */
public class Progress {
    public float fraction;
    public Throwable exception;
}
