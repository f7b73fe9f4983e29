/*
 * Disk cache under the app's cache directory. get returns one shared instance per directory path,
 * and each key maps to one file named with the URL-encoded key, so getKeys can decode names back
 * to keys. Strings are stored as UTF-8 bytes and Serializable values as Java serialization output.
 * All writes go through write and all reads through read, which returns null for a missing file or
 * a read error. Failures in put are printed and not reported to the caller. read, write and clear
 * are synchronized on the instance, but getKeys is not.
 */
package com.miretix.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个缓存名一个目录，每个key一个文件（文件名为编码后的key，可还原）
 */
public class ACache {
    /**
     * Keyed by absolute directory path and locked inside get. Instances are held for the life of
     * the process.
     */
    private static final Map<String, ACache> instanceMap = new HashMap<>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // Creates the directory on first use. newFile repeats the check in case the directory was
        // removed later.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        synchronized (instanceMap) {
            ACache cache = instanceMap.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                instanceMap.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private File newFile(String key) {
        try {
            if (!cacheDir.exists()) cacheDir.mkdirs();
            // URL encoding turns any key into a single file name. For example, "user/1" becomes
            // "user%2F1", which getKeys decodes back.
            return new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is guaranteed on the platform, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private synchronized void write(String key, byte[] data) {
        // Overwrites any existing file for the same key.
        try (FileOutputStream out = new FileOutputStream(newFile(key))) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized byte[] read(String key) {
        File file = newFile(key);
        // A missing key yields null rather than an exception.
        if (!file.exists()) return null;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) bos.write(buf, 0, len);
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void put(String key, String value) {
        try {
            write(key, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * A String argument selects put(String, String) as the more specific overload, so strings are
     * always stored as text and must be read with getAsString.
     */
    public void put(String key, Serializable value) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            // Closing flushes the object stream's buffer before the bytes are taken.
            oos.close();
            write(key, bos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) return null;
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) return null;
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // Any exception, such as a missing class or a corrupt stream, results in null.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 所有缓存的key
     */
    public ArrayList<String> getKeys() {
        ArrayList<String> keys = new ArrayList<>();
        // listFiles gives null when the directory is missing or unreadable, which leaves the list
        // empty.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    keys.add(URLDecoder.decode(file.getName(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return keys;
    }

    public synchronized void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Deletes only the files directly inside. The directory itself stays, so the
                // instance remains usable.
                file.delete();
            }
        }
    }
}
