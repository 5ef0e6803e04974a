// Backend replacement: one area's paths. Answers are JSON in the shapes the screens parse; most take
// {"Code", "Msg", "Data"} with Code "1" for success.
package com.lorrovio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Api {

    /** Adds this area's paths, lower case and with single slashes, to the routes. */
    abstract void routes(Map<String, BackendServer.Route> routes);

    static Map<String, Object> ok(Object data) {
        return answer("1", "成功", data);
    }

    static Map<String, Object> fail(String msg) {
        return answer("0", msg, null);
    }

    static Map<String, Object> answer(String code, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Code", code);
        answer.put("Msg", msg);
        answer.put("Data", data);
        return answer;
    }

    /** The state's list under that name. */
    static JsonArray list(String name) {
        return BackendServer.state().getAsJsonArray(name);
    }

    /** The field's value as text, or "" when it is missing or null. */
    static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The first object of the state's list whose field has that value, or null. */
    static JsonObject find(String list, String field, String value) {
        for (JsonElement element : list(list)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }
}
