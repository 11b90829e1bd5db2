package com.norravia.sdkcall.tools.utils;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.Arrays;
import java.util.Map;

/**
 * Unity 调用的参数: 打印, 以及 null / 空字符串检查 (有则以 100600 回调)
 */
public class ParameterUtils {

    private static boolean hasNull(Object... objects) {
        if (objects == null) return true;
        for (Object object : objects) {
            if (object == null || (object instanceof String && TextUtils.isEmpty((String) object))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasNullCallback(Map<String, Object> map, Object... objects) {
        boolean b = hasNull(objects);
        if (b) {
            LogUtil.e("There is a problem with the parameters");
            map.put("R_CODE", 100600);
            map.put("R_MSG", "There is a problem with the parameters");
            ToUnityResult.getInstance().setCallbackInfo(map);
        }
        return b;
    }

    public static void printParameter(String method, Object... objects) {
        LogUtil.i(method + ":printParameter:" + Arrays.deepToString(objects));
    }
}
