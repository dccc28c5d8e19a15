/*
 * Receives the new state value each time RecordMathStateManager reports a change.
 */
package com.selvovan.follow.utils;

public interface MathStateChangeListener {
    void stateChange(int state);
}
