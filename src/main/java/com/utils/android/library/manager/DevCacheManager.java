/*
 * A process-wide singleton that keeps one string in preferences through ShaPrefer under a fixed
 * key, plus an in-memory copy. cache writes through to both, getCache prefers the memory copy,
 * init loads the stored value into memory, and deleteFile removes the stored entry.
 */
package com.utils.android.library.manager;

import android.content.Context;

import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.ShaPrefer;

/**
 * 类描述：DevCacheManager
 */
public class DevCacheManager {
    private static final String PACKAGE_NAME = ".com.valvavia.yilewan";
    private static final String CACHE_FILE_NAME = ".valvavia";
    private static volatile DevCacheManager sInstance;
    /** 文件路径 */
    private String filePath;
    /** 缓存的内容 */
    private String value = null;
    private Context context = null;
    private static String TAG = "DevCacheManager";

    private DevCacheManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field creates a single instance. The context from the
     * first call is kept, and later contexts are ignored.
     */
    public static DevCacheManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DevCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new DevCacheManager(context);
                }
            }
        }
        return sInstance;
    }

    public boolean cache(String value) {
        LOG.i(TAG, value);
        boolean isSuccess = false;
        try {
            ShaPrefer.put(context, CACHE_FILE_NAME, value);
            isSuccess = true;
            // Memory is updated only after the write returns without throwing, so a failed write
            // keeps the previous value.
            this.value = value;
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 读取缓存的内容
     */
    public String getCache() {
        if(value != null){
            LOG.i(TAG, value);
            return value;
        }
            // Reached only when value is null, so null is the default passed, and a missing entry
            // returns null.
            String content = ShaPrefer.getString(context, CACHE_FILE_NAME, value) ;
            if(content == null) {
                return null;
            }
            LOG.i(TAG, content);
        return content;
    }

    /**
     * 加载缓存的内容
     */
    public void init() {
        value = getCache();
    }

    /**
     * Only the stored entry is removed. The in-memory value stays, so getCache keeps returning it
     * in this process.
     */
    public boolean deleteFile() {
        ShaPrefer.remove(context, CACHE_FILE_NAME);
        return true;
    }
}
