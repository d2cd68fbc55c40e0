/*
 * Stores each text in the cache directory's orgcache folder, in a file named by the lowercase MD5
 * of its key. Any key, such as a full URL with its query, therefore maps to a fixed 32-character
 * name. setCache overwrites that file, and getCache reads it back as UTF-8.
 */
package main.opalyer.network.OrgOkhttp.Cache;

import com.orange.player.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import main.box.logical.LSign;

/**
 * 接口返回的文件缓存，以地址为键，进程结束后仍在
 */
public class OkHttpCache {

    private static File file(String key) {
        File dir = new File(MyApplication.appContext.getCacheDir(), "orgcache");
        dir.mkdirs();
        return new File(dir, LSign.getFileMD5(key));
    }

    /**
     * Both methods are static synchronized on the class, so only one read or write runs at a time
     * in this process; errors are printed and dropped.
     */
    public static synchronized void setCache(String key, String text) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public static synchronized String getCache(String key) {
        try {
            File f = file(key);
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
