/*
 * Holds one log line, set once at construction and only read afterward.
 */
package com.selvovan.lib_common.oplogs;

class LogTask {
    private String msg;

    public LogTask(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
