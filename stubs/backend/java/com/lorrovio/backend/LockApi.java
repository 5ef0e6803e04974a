// Backend replacement: the smart door lock paths. Per customer (by phone): the rooms they live in
// ("lockRooms", with or without a smart lock), the locks they may open ("lockPowers"), the app
// (gesture) password ("appPasswords"), the locks' own passwords ("lockPasswords"), passwords sent
// to visitors with their dates ("visitorPasswords"), remote-open commands ("remoteOpens", the lock
// itself is a device and not rebuilt) and the SMS codes "sent" ("smsCodes", for the tests to read;
// only the latest unused one of a phone and type is accepted, and a lock or visitor password is set
// only with a "Currency" code that CheckVerificationCode has just accepted, spent by that request).
package com.lorrovio.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LockApi extends Api {

    /** The screens tell "no data" by a Data of JSON null, which Gson leaves out unless told. */
    private static final Gson NULLS = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    void routes(Map<String, BackendServer.Route> routes) {
        routes.put("/api/intellig/getcustomerpower", request -> {
            JsonArray locks = new JsonArray();
            for (JsonObject power : each("lockPowers", "Phone", request.param("Phone"))) {
                locks.add(copy(room(power), "StoreCode", "StoreName", "BuildingName", "FullName"));
            }
            // Without locks Data is null: the callers' getJSONArray fails and they open IntelligentLock.
            return locks.isEmpty() ? NULLS.toJson(answer("0", "暂无可开的门锁", null)) : ok(locks);
        });
        routes.put("/api/intellig/getcustomerintelliglist", request -> {
            List<JsonObject> rooms = residence(request.param("Phone"));
            if (rooms.isEmpty()) {
                return answer("-106", "您还不是住户", null);
            }
            JsonArray list = new JsonArray();
            for (JsonObject room : rooms) {
                if (room.get("SmartLock").getAsBoolean()) {
                    JsonObject item = copy(room, "StoreCode", "BuildingName", "FloorNo", "FullName");
                    item.add("StoresName", room.get("StoreName"));
                    list.add(item);
                }
            }
            return list.isEmpty() ? answer("-201", "您的房间未安装智能门锁", null) : ok(list);
        });
        routes.put("/api/intellig/customercheckinauth", request -> {
            String phone = request.param("phone");
            for (JsonObject room : residence(phone)) {
                if (room.get("SmartLock").getAsBoolean() && same(room, request)) {
                    if (power(phone, request) == null) {
                        JsonObject power = new JsonObject();
                        power.addProperty("Phone", phone);
                        power.addProperty("StoreCode", request.param("StoreCode"));
                        power.addProperty("FullName", request.param("FullName"));
                        list("lockPowers").add(power);
                    }
                    return answer("1", "授权成功", null);
                }
            }
            return fail("该房间不能授权");
        });
        routes.put("/api/intellig/customerremoteopendoor", request -> {
            JsonObject power = power(request.param("Phone"), request);
            if (power == null) {
                return fail("您没有该房间的开锁权限");
            }
            JsonObject command = copy(power, "Phone", "StoreCode", "FullName");
            command.addProperty("Time", now("yyyy-MM-dd HH:mm:ss"));
            list("remoteOpens").add(command);
            // OpenLock tells success by this very Msg.
            return answer("1", "开锁成功!", null);
        });
        routes.put("/api/intellig/customersetpassword", request -> {
            String phone = request.param("Phone");
            if (!spend(phone, request.param("code"))) {
                return fail("验证码错误或已失效");
            }
            JsonObject power = power(phone, request);
            if (power == null) {
                return fail("您没有该房间的开锁权限");
            }
            JsonObject room = copy(room(power), "StoreName", "BuildingName", "FullName");
            String visitor = request.param("UserPhone");
            if (visitor.isEmpty()) {
                // The lock's own password.
                String password = request.param("Password");
                if (!password.matches("\\d{6,10}")) {
                    return fail("请输入6-10位数字密码");
                }
                JsonObject own = null;
                for (JsonObject old : each("lockPasswords", "Phone", phone)) {
                    own = same(old, request) ? old : own;
                }
                if (own == null) {
                    own = copy(power, "Phone", "StoreCode", "FullName");
                    list("lockPasswords").add(own);
                }
                own.addProperty("Password", password);
                return ok(room);
            }
            if (!visitor.matches("1\\d{10}")) {
                return fail("请输入正确的手机号码");
            }
            String start = request.param("StartDate");
            String end = request.param("EndDate");
            if (!before(start, end)) {
                return fail("开锁结束时间须大于开始时间");
            }
            JsonObject sent = copy(power, "Phone", "StoreCode");
            for (Map.Entry<String, JsonElement> field : room.entrySet()) {
                sent.add(field.getKey(), field.getValue());
            }
            sent.addProperty("UserPhone", visitor);
            sent.addProperty("Pwd", String.format("%06d", RANDOM.nextInt(1000000)));
            sent.addProperty("StartDate", start);
            sent.addProperty("EndDate", end);
            sent.addProperty("RowModifyDate", now("yyyy-MM-dd HH:mm:ss"));
            list("visitorPasswords").add(sent);
            return ok(sent);
        });
        routes.put("/api/intellig/getcustomerpasswordhistory", request -> {
            JsonArray history = new JsonArray();
            for (JsonObject sent : each("visitorPasswords", "Phone", request.param("Phone"))) {
                history.add(sent);
            }
            return ok(history);
        });
        routes.put("/api/customer/getcustomerapppwd", request -> {
            JsonObject pwd = find("appPasswords", "Phone", request.param("Phone"));
            // A switch turned off before any gesture was drawn stores no gesture.
            if (pwd != null && pwd.get("AppPwd").getAsString().isEmpty()) {
                pwd = null;
            }
            Map<String, Object> answer = pwd == null ? answer("0", "未设置手势密码", null)
                    : answer("1", "成功", copy(pwd, "IsSetApp", "AppPwd"));
            answer.put("IsResult", pwd == null ? "false" : "true");
            return NULLS.toJson(answer);
        });
        routes.put("/api/customer/setcustomerapppassword", request -> {
            String phone = request.param("Phone");
            String isSet = request.param("isSet");
            String appPwd = request.param("appPwd");
            JsonObject pwd = find("appPasswords", "Phone", phone);
            if (!isSet.equals("0") && !isSet.equals("1")) {
                return fail("参数错误");
            }
            // Turning the gesture on keeps the one drawn before; without one there is nothing to turn on.
            if (appPwd.isEmpty() && isSet.equals("1") && (pwd == null || pwd.get("AppPwd").getAsString().isEmpty())) {
                return fail("请先设置手势密码");
            }
            if (pwd == null) {
                pwd = new JsonObject();
                pwd.addProperty("Phone", phone);
                pwd.addProperty("AppPwd", "");
                list("appPasswords").add(pwd);
            }
            pwd.addProperty("IsSetApp", isSet);
            if (!appPwd.isEmpty()) {
                pwd.addProperty("AppPwd", appPwd);
            }
            return answer("1", "设置成功", null);
        });
        routes.put("/api/common/geverificationcode", request -> {
            String phone = request.param("phone");
            if (phone.isEmpty()) {
                return sms("N", "手机号不能为空");
            }
            // A new code makes the earlier ones of that phone and type old.
            for (JsonObject old : each("smsCodes", "Phone", phone)) {
                if (old.get("Type").getAsString().equals(request.param("type"))) {
                    old.addProperty("Valid", false);
                    old.remove("Checked");
                }
            }
            JsonObject code = new JsonObject();
            code.addProperty("Phone", phone);
            code.addProperty("Type", request.param("type"));
            code.addProperty("Code", String.format("%06d", RANDOM.nextInt(1000000)));
            code.addProperty("Valid", true);
            list("smsCodes").add(code);
            return sms("Y", "验证码已发送");
        });
        routes.put("/api/common/checkverificationcode", request -> {
            for (JsonObject code : each("smsCodes", "Phone", request.param("phone"))) {
                if (code.get("Valid").getAsBoolean() && code.get("Type").getAsString().equals(request.param("type"))
                        && code.get("Code").getAsString().equals(request.param("code"))) {
                    code.addProperty("Valid", false);
                    code.addProperty("Checked", true);
                    return sms("Y", "验证成功");
                }
            }
            return sms("N", "验证码错误或已失效");
        });
    }

    /** The SMS paths answer {flag, message}. */
    private static Map<String, Object> sms(String flag, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("flag", flag);
        answer.put("message", message);
        return answer;
    }

    /** Spends the phone's "Currency" code that CheckVerificationCode has accepted; false if there is none. */
    private static boolean spend(String phone, String value) {
        for (JsonObject code : each("smsCodes", "Phone", phone)) {
            if (code.has("Checked") && code.get("Type").getAsString().equals("Currency")
                    && code.get("Code").getAsString().equals(value)) {
                code.remove("Checked");
                return true;
            }
        }
        return false;
    }

    /** Every object of the list whose field has that value. */
    private static List<JsonObject> each(String list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : list(list)) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    /** The rooms the phone's customer lives in. */
    private static List<JsonObject> residence(String phone) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : list("lockRooms")) {
            if (element.getAsJsonObject().getAsJsonArray("Residents").contains(new JsonPrimitive(phone))) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    /** The phone's power over the lock of the room the request names, or null. */
    private static JsonObject power(String phone, BackendServer.Request request) {
        for (JsonObject power : each("lockPowers", "Phone", phone)) {
            if (same(power, request)) {
                return power;
            }
        }
        return null;
    }

    /** The room a power or record names. */
    private static JsonObject room(JsonObject of) {
        for (JsonElement element : list("lockRooms")) {
            JsonObject room = element.getAsJsonObject();
            if (room.get("StoreCode").equals(of.get("StoreCode")) && room.get("FullName").equals(of.get("FullName"))) {
                return room;
            }
        }
        throw new IllegalStateException("no room for " + of);
    }

    private static boolean same(JsonObject room, BackendServer.Request request) {
        return room.get("StoreCode").getAsString().equals(request.param("StoreCode"))
                && room.get("FullName").getAsString().equals(request.param("FullName"));
    }

    private static JsonObject copy(JsonObject from, String... fields) {
        JsonObject to = new JsonObject();
        for (String field : fields) {
            to.add(field, from.get(field));
        }
        return to;
    }

    /** Both are "yyyy-MM-dd HH:mm" times and the first is earlier. */
    private static boolean before(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setLenient(false);
        try {
            return format.parse(start).before(format.parse(end));
        } catch (ParseException e) {
            return false;
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
