package com.renmeren.comeonhealth.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Static wrappers over SharedPreferences. Overloads without a file name use FILLNAME, and those
 * without a mode use MODE_PRIVATE. UserUtil keeps its login state in the default file.
 */
public class SharedPreferencesUtils {

    public static final String SP_KEY_USER_ID = "userid";
    public static final String SP_KEY_ACCESS_TOKEN = "accesstoken";
    //过期时间，单位为秒
    public static final String SP_KEY_EXPIRES_IN = "expiresIn";
    //上次获取token的时间，单位为秒
    public static final String SP_KEY_LAST_GET_TOKEN_TIME = "lastgettokentime";

    /**
     * 保存在手机里面的文件名
     */
    public static String FILLNAME = "save";


    public static final String UNION_ID = "unionid";


    /**
     * 保存数据
     *
     * @param context 上下文环境
     * @param key     key
     * @param object  value
     * @return 是否成功
     */
    public static boolean put(Context context, String key, Object object) {
        return put(context, key, object, FILLNAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据
     *
     * @param context 上下文环境
     * @param key     key
     * @param object  value
     * @param fill    指定文件
     * @return 是否成功
     */
    public static boolean put(Context context, String key, Object object, String fill) {
        return put(context, key, object, fill, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据
     *
     * @param context 上下文环境
     * @param key     key
     * @param object  value
     * @param model   保存模式
     * @return 是否成功
     */
    public static boolean put(Context context, String key, Object object, int model) {
        return put(context, key, object, FILLNAME, model);
    }

    /**
     * 保存数据
     *
     * @param context 上下文环境
     * @param key     key
     * @param object  value
     * @param fill    指定文件
     * @param model   保存模式
     * @return 是否成功
     */
    public static boolean put(Context context, String key, Object object, String fill, int model) {
        // Only String, Integer, Boolean, Float and Long values are stored. Any other type, Double
        // or null included, adds nothing to the edit.
        SharedPreferences.Editor edit = context.getSharedPreferences(fill, model).edit();
        if (object instanceof String) {
            edit.putString(key, (String) object);
        } else if (object instanceof Integer) {
            edit.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            edit.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            edit.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            edit.putLong(key, (Long) object);
        }
        // commit writes synchronously and returns whether the write succeeded. UserUtil's setters
        // pass this boolean back to their callers.
        return edit.commit();
    }


    /**
     * 获取保存的数据
     *
     * @param context 上下文环境
     * @param key     key
     * @param d       默认值
     * @return
     */
    public static Object get(Context context, String key, Object d) {
        return get(context, key, d, FILLNAME);
    }


    /**
     * 获取保存的数据
     *
     * @param context 上下文环境
     * @param key     key
     * @param d       默认值
     * @param fill    指定文件
     * @return
     */
    public static Object get(Context context, String key, Object d, String fill) {
        return get(context, key, d, fill, Context.MODE_PRIVATE);
    }

    /**
     * 获取保存的数据
     *
     * @param context 上下文环境
     * @param key     key
     * @param d       默认值
     * @param model   保存模式
     * @return
     */
    public static Object get(Context context, String key, Object d, int model) {
        return get(context, key, d, FILLNAME, model);
    }

    /**
     * 获取保存的数据
     *
     * @param context 上下文环境
     * @param key     key
     * @param d       默认值
     * @param fill    指定文件
     * @param model   保存模式
     * @return
     */
    public static Object get(Context context, String key, Object d, String fill, int model) {
        // The runtime type of d picks the getter. A d of another type, or null, returns null.
        // Example: get(ctx, key, -1L) returns a Long, so a missing key yields -1.
        SharedPreferences sp = context.getSharedPreferences(fill, model);
        Object res = null;
        // If the stored value's type differs from d's type, the getter throws ClassCastException
        // instead of returning d.
        if (d instanceof String) {
            res = sp.getString(key, (String) d);
        } else if (d instanceof Integer) {
            res = sp.getInt(key, (Integer) d);
        } else if (d instanceof Boolean) {
            res = sp.getBoolean(key, (Boolean) d);
        } else if (d instanceof Float) {
            res = sp.getFloat(key, (Float) d);
        } else if (d instanceof Long) {
            res = sp.getLong(key, (Long) d);
        }
        return res;
    }


    /**
     * 获取所有的保存在本地的数据
     *
     * @param context 上下文环境
     * @return
     */
    public static Map<String, ?> getAll(Context context) {
        return getAll(context, FILLNAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取所有的保存在本地的数据
     *
     * @param context 上下文环境
     * @param fill    指定文件
     * @return
     */
    public static Map<String, ?> getAll(Context context, String fill) {
        return getAll(context, fill, Context.MODE_PRIVATE);
    }

    /**
     * 获取所有的保存在本地的数据
     *
     * @param context 上下文环境
     * @param model   保存模式
     * @return
     */
    public static Map<String, ?> getAll(Context context, String fill, int model) {
        return context.getSharedPreferences(fill, model).getAll();
    }


    /**
     * 删除保存的某个键值对
     *
     * @param context 上下文环境
     * @param key     key
     */
    public static void remove(Context context, String key) {
        remove(context, key, FILLNAME, Context.MODE_PRIVATE);
    }

    /**
     * 删除保存的某个键值对
     *
     * @param context 上下文环境
     * @param key     key
     * @param fill    操作文件
     */
    public static void remove(Context context, String key, String fill) {
        remove(context, key, fill, Context.MODE_PRIVATE);
    }

    /**
     * 删除保存的某个键值对
     *
     * @param context 上下文环境
     * @param model   保存模式
     */
    public static void remove(Context context, String key, String fill, int model) {
        SharedPreferences.Editor edit = context.getSharedPreferences(fill, model).edit();
        edit.remove(key);
        // apply writes in the background and reports no result, unlike put, which uses commit.
        edit.apply();
    }

    /**
     * 清除本地所有保存的数据
     *
     * @param context 上下文环境
     */
    public static void clear(Context context) {
        clear(context, FILLNAME, Context.MODE_PRIVATE);
    }

    /**
     * 清除本地所有保存的数据
     *
     * @param context 上下文环境
     * @param fill    操作文件
     */
    public static void clear(Context context, String fill) {
        clear(context, fill, Context.MODE_PRIVATE);
    }

    /**
     * 清除本地所有保存的数据
     *
     * @param context 上下文环境
     * @param fill    操作文件
     * @param model   保存模式
     */
    public static void clear(Context context, String fill, int model) {
        SharedPreferences.Editor edit = context.getSharedPreferences(fill, model).edit();
        // This removes every key in the file. On the default file that includes the user id, token
        // and expiry times that UserUtil reads.
        edit.clear();
        edit.apply();
    }
}
