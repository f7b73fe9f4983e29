/*
 * Recursive delete plus a non-recursive name filter over java.io.File. delFileOrFolder empties a
 * folder depth-first before deleting it, because a non-empty directory cannot be deleted.
 */
package com.miretix.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 删除文件或文件夹（递归）
     */
    public static boolean delFileOrFolder(String path) {
        if (path == null) return false;
        return delFileOrFolder(new File(path));
    }

    private static boolean delFileOrFolder(File file) {
        // A missing path returns false.
        if (!file.exists()) return false;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Child results are ignored. A child that fails to delete leaves the folder
                    // non-empty, so the final delete and the return value are false.
                    delFileOrFolder(f);
                }
            }
        }
        return file.delete();
    }

    /**
     * 目录下文件名包含nameFilter的文件（不递归）
     */
    public static List<File> getFiles(File dir, String nameFilter) {
        List<File> list = new ArrayList<>();
        // A null or unreadable directory gives an empty list.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // A null filter keeps every entry, including subdirectories. Matching is a
                // case-sensitive substring test.
                if (nameFilter == null || f.getName().contains(nameFilter)) {
                    list.add(f);
                }
            }
        }
        return list;
    }
}
