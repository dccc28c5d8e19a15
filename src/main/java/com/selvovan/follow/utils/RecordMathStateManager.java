/*
 * Holds one shared record of the target state (lost, found or following) and reports each change
 * of it to a single registered listener. Callers fetch the instance with get() and feed states
 * through setSate.
 */
package com.selvovan.follow.utils;

public class RecordMathStateManager {

    private int CURRENT_STATE = RecordMathStateManager.LOST_TARGET;
    private int LAST_STATE = -1;
    static RecordMathStateManager recordMathStateManager;
    public static final int LOST_TARGET = 0;
    public static final int FOUND_TARGETS = 1;
    public static final int FOLLOWING = 2;
    private RecordMathStateManager() {
    }
    //1 识别到目标 2 开始进入跟踪状态
    public void setSate(int state) {
        CURRENT_STATE = state;
        // LAST_STATE starts at -1, so the first call always notifies, even with LOST_TARGET. A
        // repeat does not notify: calling setSate(1) twice gives one stateChange(1).
        if (LAST_STATE != state) {
            if (mathStateChangeListener != null)
                mathStateChangeListener.stateChange(state);
            LAST_STATE = CURRENT_STATE;
        }
    }

    public int getCURRENT_STATE() {
        return CURRENT_STATE;
    }

    public int getLAST_STATE() {
        return LAST_STATE;
    }

    public static RecordMathStateManager get() {
        // Created on the first call; later calls return the same instance.
        if (recordMathStateManager == null)
            recordMathStateManager = new RecordMathStateManager();
        return recordMathStateManager;
    }

    private MathStateChangeListener mathStateChangeListener;
    public void setMathStateChangeListener(MathStateChangeListener mathStateChangeListener) {
        this.mathStateChangeListener = mathStateChangeListener;
    }

}
