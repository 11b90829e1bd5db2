package com.taltator.norravia.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltator.norravia.core.model.LoginQuickItem;
import com.taltator.norravia.core.model.PushNotificationBeen;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Gson 转换工具
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String gsonToString(Object object) {
        return gson.toJson(object);
    }

    /**
     * @return 解析出的对象, 空或无效的 json 返回 null
     */
    public static <T> T gsonToBean(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            LogUtil.e("gsonToBean " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    private static <T> T fromJson(String json, Type type, T empty) {
        if (TextUtils.isEmpty(json)) {
            return empty;
        }
        try {
            T value = gson.fromJson(json, type);
            return value == null ? empty : value;
        } catch (Exception e) {
            LogUtil.e("gson " + type + ": " + e.getMessage());
            return empty;
        }
    }

    /**
     * 推送通知状态表 (notification_id -> 状态), 不返回 null
     */
    public static HashMap<Integer, PushNotificationBeen> gsonToHashMaps(String json) {
        return fromJson(json, new TypeToken<HashMap<Integer, PushNotificationBeen>>() {
        }.getType(), new HashMap<>());
    }

    /**
     * 快速登录账号表 (uid -> 账号), 不返回 null
     */
    public static LinkedHashMap<String, LoginQuickItem> gsonToLinkedHashMaps(String json) {
        return fromJson(json, new TypeToken<LinkedHashMap<String, LoginQuickItem>>() {
        }.getType(), new LinkedHashMap<>());
    }

    /**
     * 读取 assets 下的 json 文件
     */
    public static String getAssetJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            LogUtil.e("getAssetJson " + fileName + ": " + e.getMessage());
            return "";
        }
    }
}
