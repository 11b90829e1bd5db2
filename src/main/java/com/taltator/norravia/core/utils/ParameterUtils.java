/*
 * Validates and logs method arguments. hasNull flags a null array, a null element or an empty
 * String element. hasNullCallback runs the same check and, on failure, fills the caller's map with
 * code 100600 and a message, then passes the map to SdkCallBackManager.getCallBack and to the
 * returned callback. printParameter logs the arguments as JSON-like text and expands String
 * arrays, int arrays, ArrayLists and HashMaps one level deep.
 */
package com.taltator.norravia.core.utils;

import android.text.TextUtils;

import com.taltator.norravia.core.model.SdkCallBackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 用于检测方法参数是否检查正确
 *
 */
public class ParameterUtils {

    /** 参数错误相关 */
    private static final int PARAMETER_ERROR = 100600;

    /**
     * 检测数组是否有null和空
     */
    public static boolean hasNull(Object... objects) {
        // A null varargs array, as from passing (Object[]) null, counts as a failure.
        if (objects == null) {
            LogUtil.e("There is a problem with the parameters");
            return true;
        }
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null){
                LogUtil.e("There is a problem with the parameters");
                return true;
            }
            // Only String elements are checked for emptiness. An empty array, list or map passes,
            // and a call with no arguments returns false.
            if (objects[i] instanceof String){
                if (TextUtils.isEmpty((String) objects[i])){
                    LogUtil.e("There is a problem with the parameters");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测数组是否有null和空并回调
     */
    public static boolean hasNullCallback(HashMap<String, Object> map, Object... objects) {
        // The map must be non-null when the check fails, since put is called on it. It is left
        // untouched when every argument passes.
        boolean b = hasNull(objects);
        if (b) {
            map.put("R_CODE", PARAMETER_ERROR);
            map.put("R_MSG", "There is a problem with the parameters");
            SdkCallBackManager.getCallBack(map).onCallBack(map);
        }
        return b;
    }

    /**
     * 打印数组
     */
    public static void printParameter(String method, Object... objects) {
        StringBuilder builder = new StringBuilder();
        builder.append(method).append(":printParameter:{");
        try {
            if (objects == null) {
                // The null case closes its own brace and returns before the shared closing brace
                // at the end.
                builder.append("null_object").append("}");
                LogUtil.i(builder);
                return;
            }
            for (int i = 0; i < objects.length; i++) {
                // Each argument is keyed by its 1-based position. For example,
                // printParameter("pay", "a", null) logs
                // pay:printParameter:{"1":"a","2":"null_object"}.
                builder.append("\"").append(i + 1).append("\"").append(":");
                if (objects[i] == null) {
                    builder.append("\"").append("null_object").append("\"");
                }else if (objects[i] instanceof String[]){
                    builder.append("{");
                    for (int j = 0; j < ((String[]) objects[i]).length; j++) {
                        builder.append("\"").append(j + 1).append("\"").append(":");
                        builder.append("\"");
                        if (((String[]) objects[i])[j] == null){
                            builder.append("null_object");
                        }else {
                            builder.append(((String[]) objects[i])[j]);
                        }
                        builder.append("\"");
                        if (j != (((String[]) objects[i]).length - 1)){
                            builder.append(",");
                        }
                    }
                    builder.append("}");
                }else if (objects[i] instanceof int[]){
                    builder.append("{");
                    for (int j = 0; j < ((int[]) objects[i]).length; j++) {
                        builder.append("\"").append(j + 1).append("\"").append(":");
                        builder.append("\"").append(((int[]) objects[i])[j]).append("\"");
                        if (j != (((int[]) objects[i]).length - 1)){
                            builder.append(",");
                        }
                    }
                    builder.append("}");
                }else if (objects[i] instanceof ArrayList){
                    builder.append("{");
                    for (int j = 0; j < ((ArrayList) objects[i]).size(); j++) {
                        builder.append("\"").append(j + 1).append("\"").append(":");
                        builder.append("\"");
                        if (((ArrayList) objects[i]).get(j) == null){
                            builder.append("null_object");
                        }else {
                            builder.append(((ArrayList) objects[i]).get(j));
                        }
                        builder.append("\"");
                        if (j != (((ArrayList) objects[i]).size() - 1)){
                            builder.append(",");
                        }
                    }
                    builder.append("}");
                }else if (objects[i] instanceof HashMap){
                    builder.append("{");
                    // j counts the entries written so the comma is left off after the last key.
                    // Key order follows HashMap iteration and is unspecified.
                    int j = 0;
                    Iterator iterator = ((HashMap) objects[i]).keySet().iterator();
                    while (iterator.hasNext()) {
                        Object o = iterator.next();
                        builder.append("\"").append(o).append("\"");
                        builder.append(":");
                        builder.append("\"");
                        if (((HashMap) objects[i]).get(o) == null){
                            builder.append("null_object");
                        }else {
                            builder.append(((HashMap) objects[i]).get(o));
                        }
                        builder.append("\"");
                        if (j != (((HashMap) objects[i]).size() - 1)){
                            builder.append(",");
                        }
                        j++;
                    }
                    builder.append("}");
                }else {
                    builder.append("\"").append(objects[i]).append("\"");
                }
                if (i != (objects.length - 1)){
                    builder.append(",");
                }
            }
        } catch (Exception e) {
            // A failure while building, such as a throwing toString, is appended to the partial
            // text so the log line is still written.
            builder.append("Exception:" + e);
        }
        builder.append("}");
        LogUtil.i(builder);
    }

}
