// Stands in for the com.xdroid library class CacheManager (library not served by any registry; written
// from the project's callers): text entries kept in memory and on disk, one file per hashed key, each
// with the time it was written.
package com.xdroid.functions.cache;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CacheManager {

    private final File mDir;
    // The 100 entries used last.
    private final Map<String, Entry> mMemory = Collections.synchronizedMap(new LinkedHashMap<String, Entry>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
            return size() > 100;
        }
    });

    private static class Entry {
        final long time;
        final String data;

        Entry(long time, String data) {
            this.time = time;
            this.data = data;
        }
    }

    CacheManager(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public void setCacheData(String key, String data) {
        long time = System.currentTimeMillis();
        mMemory.put(key, new Entry(time, data));
        synchronized (this) {
            try {
                FileOutputStream out = new FileOutputStream(file(key));
                try {
                    out.write((time + "\n" + data).getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                android.util.Log.w("CacheManager", "cannot write " + key + ": " + e);
            }
        }
    }

    /** The data under the key, or null when there is none or it is older than cacheTime seconds (any age if negative). */
    public String getCacheData(String key, long cacheTime) {
        Entry entry = mMemory.get(key);
        if (entry == null) {
            entry = readFile(key);
            if (entry == null) {
                return null;
            }
            mMemory.put(key, entry);
        }
        boolean fresh = cacheTime < 0 || System.currentTimeMillis() - entry.time <= cacheTime * 1000;
        return fresh ? entry.data : null;
    }

    public void clearMemoryCache() {
        mMemory.clear();
    }

    public synchronized void clearDiskCache() {
        File[] files = mDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    private synchronized Entry readFile(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
            String text = new String(bytes, "UTF-8");
            int split = text.indexOf('\n');
            return new Entry(Long.parseLong(text.substring(0, split)), text.substring(split + 1));
        } catch (Exception e) {
            return null;
        }
    }

    private File file(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return new File(mDir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
