/*
 * Gson adapter pair for String values; once registered for String, string fields are read and
 * written through these two methods instead of Gson's default handling.
 */
package com.taltator.norravia.core.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

//将任意JSON基本类型按字符串读写，null写为空字符串
public class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString turns any primitive into text: the number 12 gives "12" and true gives
        // "true". An object or array is not a primitive, so getAsJsonPrimitive throws
        // IllegalStateException.
        return json.getAsJsonPrimitive().getAsString();
    }

    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return new JsonPrimitive("");
        } else {
            return new JsonPrimitive(src.toString());
        }
    }
}
