/*
 * Writes batched log text to a set of rotating files in the "oplogs" save directory using
 * java.util.logging. The constructor resolves the directory and creates it if needed, deletes an
 * oversized base file, then attaches a FileHandler with a one-line formatter to a named Logger.
 * writeLogs passes each message to that logger under a lock. If resolving the directory throws,
 * the static flag bInited is cleared and writeLogs returns false from then on.
 */
package com.selvovan.lib_common.oplogs;

import com.selvovan.lib_common.FileManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

class EasyLogWriter {

    /**
     * 10 * 1024 * 1024 = 10485760 bytes; pruneLogs deletes the base file only when it is larger
     * than this.
     */
    private static final int MAX_LOG_FILE_SIZE = 10 * 1024 * 1024;//10M
    private static final int MAX_LOG_SIZE = 512 * 1024;//512K
    private static final int MAX_LOG_NUM = 5;
    private static SimpleDateFormat LOG_TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static String logName = "/PVMain.xlog";
    private static File LOG_HOME = null;
    private static boolean bInited = true;
    private final Object mLock = new Object();
    private Logger mLogger = null;

    public EasyLogWriter() {
        try {
            LOG_HOME = new File(FileManager.getSaveDir("oplogs"));
        } catch (Exception exception) {
            try {
                exception.printStackTrace();
                bInited = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        try {
            if (!LOG_HOME.exists()) {
                LOG_HOME.mkdirs();
            }
            // Runs before the FileHandler opens the files, so the size check sees the file as left
            // by earlier runs.
            pruneLogs();
            // Rotates after MAX_LOG_SIZE bytes (524288) across MAX_LOG_NUM files and appends to
            // existing content instead of truncating it; a failure here is caught below and leaves
            // mLogger null.
            FileHandler fileHandler = new FileHandler(LOG_HOME.getAbsolutePath() + logName, MAX_LOG_SIZE, MAX_LOG_NUM, true);
            fileHandler.setLevel(Level.ALL);
            fileHandler.setFormatter(new OPLogFormatter());
            mLogger = Logger.getLogger(logName);
            mLogger.addHandler(fileHandler);
            // Stops records from also reaching the root logger's console handler.
            mLogger.setUseParentHandlers(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void pruneLogs() {
        File file = new File(LOG_HOME, logName);
        if (file.exists() && file.length() > MAX_LOG_FILE_SIZE) {
            file.delete();
        }
    }

    public boolean writeLogs(String msg) {
        if (!bInited) {
            return false;
        }
        synchronized (mLock) {
            // mLogger is null when handler setup threw; the message is then dropped, yet the
            // method still returns true.
            if (mLogger != null) {
                mLogger.info(msg);
            }
        }
        return true;
    }

    private static class OPLogFormatter extends SimpleFormatter {
        @Override
        public synchronized String format(LogRecord record) {
            // Produces "yyyy-MM-dd HH:mm:ss : message" plus a newline; synchronized because the
            // static SimpleDateFormat is shared.
            return String.format(Locale.ENGLISH, "%s : %s\n", LOG_TIME_FORMATTER.format(record.getMillis()), record.getMessage());
        }
    }
}
