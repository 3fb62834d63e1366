/*
 * Removes the top-level files of one directory and does nothing for null, missing or non-directory
 * input.
 */
package com.dorratro.ma.utils;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

    /**
     * 删除目录下的文件（只删文件，不删目录本身和子目录）
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            // listFiles returns null on an I/O error, so the method returns at once; failures of
            // single deletes are ignored.
            if (files == null) {
                return;
            }
            for (File item : files) {
                if (item.isFile()) {
                    item.delete();
                }
            }
        }
    }
}
