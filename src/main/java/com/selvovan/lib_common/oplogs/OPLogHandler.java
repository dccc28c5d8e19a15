/*
 * Eagerly created singleton that wires a writer to a queue. Posted tasks go to LogQueue, and each
 * flushed batch is joined into one string, each message followed by a space and newline, then
 * written as a single record.
 */
package com.selvovan.lib_common.oplogs;

import java.util.List;

class OPLogHandler {

    private EasyLogWriter mWriter;
    private static OPLogHandler mInstance = new OPLogHandler();
    private LogQueue mQueue;

    private OPLogHandler() {
        mWriter = new EasyLogWriter();
        mQueue = new LogQueue();
        mQueue.setMessageHandler((msg) -> {
            StringBuilder builder = new StringBuilder();
            for (LogTask task : msg) {
                builder.append(task.getMsg());
                builder.append(" ");
                builder.append("\n");
            }
            // Clears only the copy that LogQueue passed in.
            msg.clear();
            mWriter.writeLogs(builder.toString());
        });
    }

    public static OPLogHandler getInstance() {
        return mInstance;
    }

    public void post(LogTask msg) {
        mQueue.post(msg);
    }

    public interface IMessageHandler {
        void OnHandleMessage(List<LogTask> msg);
    }
}
