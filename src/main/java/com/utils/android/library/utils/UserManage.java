/*
 * A lazily created singleton that saves and reads one user string in preferences under a fixed
 * key. getUserInfo returns an empty string when nothing is stored.
 */
package com.utils.android.library.utils;

import android.content.Context;

/**
 *
 * 类描述：UserManage<br/>
 *
 */
public class UserManage {
    private final String KEY_USER = "key_cache_user";
    private static UserManage instance;
    public static UserManage getInstance(){
        if(instance == null){
            instance = new UserManage();
        }
        return instance;
    }
    public String getUserInfo(Context context) {
        return ShaPrefer.getString(context,KEY_USER,"");
    }
    public void cacheUser(Context context, String user){
        ShaPrefer.put(context,KEY_USER,user);
    }
}
