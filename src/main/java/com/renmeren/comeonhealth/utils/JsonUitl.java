/*
 * Converts between JSON text and Java objects with Gson. A shared static instance handles single
 * objects, while list parsing walks a JSON array and converts each element to the given class.
 */
package com.renmeren.comeonhealth.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

//Json转换工具类
public class JsonUitl {

    private static Gson gson = new Gson();

    //将json串转化为对象
    public static Object stringToObject(String jsonStr, Class clazz) {
        return gson.fromJson(jsonStr,clazz);
    }


    public static <T> String objectToString(T object){

        return gson.toJson(object);
    }
    public static <T> List<T> stringToList(String jsonStr, Class<T> clazz) {

        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        // The parsed text must be a JSON array or Gson throws. An empty array yields an empty
        // list.
        JsonArray array = new JsonParser().parse(jsonStr).getAsJsonArray();
        // Elements are converted one by one because a plain Class cannot describe List<T> to Gson.
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, clazz));
        }
        return list;
    }

}
