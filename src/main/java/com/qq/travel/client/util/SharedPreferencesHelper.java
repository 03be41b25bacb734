/*
 * Stores string settings by key in one private preferences file, `qqTrave_config`. Each write or
 * clear takes a fresh editor and commits it synchronously before returning.
 */
package com.qq.travel.client.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SharedPreferencesHelper(Context context) {
        this.context = context;
        sp = this.context.getSharedPreferences("qqTrave_config",
                Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void putValue(String key, String value) {
        editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    public String getValue(String key) {
        // Returns null when the key was never stored or was removed by clear.
        return sp.getString(key, null);
    }
    
    public void clear() {
        editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
