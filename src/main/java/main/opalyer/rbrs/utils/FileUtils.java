/*
 * Deletes only regular files; a null, missing or directory path returns false.
 */
package main.opalyer.rbrs.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }
}
