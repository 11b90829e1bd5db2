/*
 * Gson adapter for String values. It reads any JSON primitive as text and writes null strings as
 * empty ones.
 */
package com.norravia.sdkcall.tools.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Numbers and booleans come back as their text, so 8 gives "8". An object or array makes
        // getAsJsonPrimitive throw.
        return json.getAsJsonPrimitive().getAsString();
    }

    @Override
    public JsonElement serialize(String value, Type type, JsonSerializationContext jsonSerializationContext) {
        // Whenever this method receives null, it writes "" instead of a JSON null.
        return value == null ? new JsonPrimitive("") : new JsonPrimitive(value.toString());
    }
}
