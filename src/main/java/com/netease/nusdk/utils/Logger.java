/*
 * Static logging front end over android.util.Log, with an optional appended copy in a file under
 * Utils.getSFDataPath(). Both switches start false. Every console call returns early while enabled
 * is false, but file output checks only fileEnabled. The file and its PrintWriter open lazily on
 * the first file write and stay open afterwards.
 */
package com.netease.nusdk.utils;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;

final public class Logger {
    static private boolean enabled = false;
    
    static private boolean fileEnabled = false;
    
    static private String fileName = "sflog.txt";
    
    static private FileOutputStream fileStream;
    
    static private PrintWriter writer;
    
    /**
     * Returns the Log.w result, or 0 when logging is off.
     */
    static public int warnWithThrowable(String tag, String msg,
            Throwable throwable) {
        if (!enabled) {
            return 0;
        }
        return Log.w(tag, msg, throwable);
    }
    
    static public void logInt(int info) {
        logVerbose("" + info, null);
    }
    
    static public void log(String info) {
        logVerbose(info, null);
    }
    
    static public void logNamedInt(String name, int info) {
        logVerbose(name + " = " + info, null);
    }
    
    static public void logNamedString(String name, String info) {
        logVerbose(name + " = " + info, null);
    }
    
    /**
     * Console output always uses the tag "idle", and the file copy is added only when fileEnabled
     * is also set.
     */
    static public void logVerbose(String info, Throwable throwable) {
        if (!enabled) {
            return;
        }
        Log.v("idle", info, throwable);
        if (fileEnabled) {
            writeToFile(info, throwable);
        }
    }
    
    /**
     * The marker lines depend only on fileEnabled, so they can reach the file even while enabled
     * is false and logVerbose drops the stack trace itself.
     */
    static public void logException(Throwable throwable) {
        if (fileEnabled) {
            writeToFile(
                    "*****************************\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd\u02bc****************************", null);
        }
        logVerbose(null, throwable);
        if (fileEnabled) {
            writeToFile(
                    "*********************************\ufffd\ufffd\ufffd\ufffd*****************************", null);
        }
    }
    
    /**
     * A failed open leaves writer null, so the next write tries again. A successful open first
     * writes a header line with the current time.
     */
    static private boolean openFile() {
        if (writer != null) {
            return true;
        }
        try {
            fileStream = new FileOutputStream(Utils.getSFDataPath() + "/"
                    + fileName, true);
            writer = new PrintWriter(fileStream);
            Calendar cal = Calendar.getInstance();
            writer.println("##" + cal.getTime() + "##");
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Logs twice: once through logVerbose under "idle" with the caller's tag folded into the text,
     * and once under the caller's own tag.
     */
    static public int verbose(String tag, String msg) {
        if (!enabled) {
            return 0;
        }
        logVerbose("\ufffd\ufffd" + tag + "\ufffd\ufffd    " + msg, null);
        return Log.v(tag, msg);
    }
    
    /**
     * Entries are stamped hour:minute:second with no zero padding, such as [9:5:3], and the writer
     * is flushed after each entry.
     */
    static private void writeToFile(String info, Throwable throwable) {
        if (!fileEnabled) {
            return;
        }
        if (!openFile()) {
            return;
        }
        if (info != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            int hour = cal.getTime().getHours();
            int minute = cal.getTime().getMinutes();
            int second = cal.getTime().getSeconds();
            
            writer.println("[" + hour + ":" + minute + ":" + second + "]  "
                    + info);
        }
        if (throwable != null) {
            throwable.printStackTrace(writer);
        }
        writer.flush();
    }
    
    /**
     * Returns 0 when logging is off, otherwise what Log.e returns.
     */
    static public int error(String tag, String msg) {
        if (!enabled) {
            return 0;
        }
        return Log.e(tag, msg);
    }
    
    static public int warn(String tag, String msg) {
        if (!enabled) {
            return 0;
        }
        return Log.w(tag, msg);
    }
}
