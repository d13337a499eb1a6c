/*
 * Recursive deletion helpers that keep going after a failed delete, log each failure and report
 * overall success as one boolean.
 */
package com.netease.npsdk.sh.tool;

import com.netease.npsdk.utils.LogHelper;

import java.io.File;

public class FileUtils {

    /**
     * 删除文件夹所有内容
     *
     * @param dir
     * @return
     */
    public static boolean deleteContents(File dir) {
        // listFiles returns null when dir is not a directory or cannot be read; that is treated as
        // nothing to delete and counts as success.
        File[] files = dir.listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                // A subdirectory is emptied first because File.delete fails on a non-empty
                // directory. The &= keeps an earlier failure from being overwritten.
                if (file.isDirectory()) {
                    success &= deleteContents(file);
                }
                if (!file.delete()) {
                    LogHelper.log("Failed to delete " + file);
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * 删除文件夹所有内容，和文件夹自身
     *
     * @param dir
     * @return
     */
    public static boolean deleteContentsAndDir(File dir) {
        File[] files = dir.listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    success &= deleteContents(file);
                }
                if (!file.delete()) {
                    LogHelper.log("Failed to delete " + file);
                    success = false;
                }
            }
        }
        // The directory itself is removed last; if any child survived, this delete fails too.
        if (!dir.delete()) {
            LogHelper.log("Failed to delete " + dir);
            success = false;
        }
        return success;
    }
}
