// Backend replacement: utility payments: a customer's rooms (hydroStores: stores with
// their pay ways, Alipay account and Rooms), each room's meters (hydroMeters: Type 40 electricity,
// 10 cold water, 11 hot water; Balance, Price, Stopped: why it takes no top-up), and the orders
// (hydroPayments: created with Status "0", finished with Status "1" and PayTime by PayFinish or a
// payment service's notify; finishing raises the meter's Balance by the order's Money and marks the
// coupons it names used in hydroCoupons).
package com.lorrovio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HydroPayApi extends Api {

    private static int orders;

    @Override
    void routes(Map<String, BackendServer.Route> routes) {
        routes.put("/api/intellig/getcustomerchaoyilist", request -> {
            JsonObject customer = find("customers", "CustomerCode", request.param("CustomerCode"));
            if (customer == null || !text(customer, "Phone").equals(request.param("Phone"))) {
                return answer("-106", "您还不是住户", null);
            }
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonElement store : list("hydroStores")) {
                for (JsonElement room : store.getAsJsonObject().getAsJsonArray("Rooms")) {
                    JsonObject r = room.getAsJsonObject();
                    if (text(r, "CustomerCode").equals(text(customer, "CustomerCode"))
                            && meter(text(store.getAsJsonObject(), "StoreCode"), text(r, "FullName"), request.param("meterType")) != null) {
                        rooms.add(checkIn(store.getAsJsonObject(), r, customer));
                    }
                }
            }
            return rooms.isEmpty() ? answer("-201", "您的房间未开通此项缴费", null) : ok(rooms);
        });
        routes.put("/api/intellig/readbystoreandroomandtype", request -> {
            JsonObject meter = meter(request.param("StoreCode"), request.param("FullName"), request.param("meterType"));
            if (meter == null) {
                return fail("未找到该房间的表");
            }
            BigDecimal balance = meter.get("Balance").getAsBigDecimal();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("money", balance);
            data.put("price", meter.get("Price").getAsBigDecimal());
            data.put("BalanceIsZero", balance.signum() < 0 ? "2" : "1");
            return ok(data);
        });
        routes.put("/api/mservice/getgridbrw", request -> {
            String condition = new String(Base64.getDecoder().decode(request.param("QueryCodition")), StandardCharsets.UTF_8);
            List<Map<String, Object>> result = new ArrayList<>();
            for (JsonElement element : list("hydroStores")) {
                JsonObject store = element.getAsJsonObject();
                if ("V_STORE_MNG".equals(request.param("moduleCode"))
                        && text(store, "StoreCode").equals(value(condition, "A.Store_Code"))
                        && text(store, "Source").equals(value(condition, "A.Source_Type"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("store_name", text(store, "StoreName"));
                    row.put("store_address", text(store, "StoreAddress"));
                    row.put("start_business_date", text(store, "StartBusinessDate"));
                    row.put("total_room_count", String.valueOf(store.getAsJsonArray("Rooms").size()));
                    row.put("alipay_interface_id", text(store, "alipay_interface_id"));
                    row.put("app_tenpay_interface_id", text(store, "app_tenpay_interface_id"));
                    result.add(row);
                }
            }
            Map<String, Object> grid = new LinkedHashMap<>();
            grid.put("totalCounts", String.valueOf(result.size()));
            grid.put("currentPage", request.param("currentPage"));
            grid.put("result", result);
            return grid;
        });
        routes.put("/api/intellig/savechaoyihistoryinfo", request -> {
            JsonObject meter = meter(request.param("StoreCode"), request.param("FullName"), request.param("meterType"));
            JsonObject room = meter == null ? null : room(request.param("StoreCode"), request.param("FullName"));
            if (room == null || !text(room, "CustomerCode").equals(request.param("CustomerCode"))) {
                return fail("未找到该房间的表");
            }
            if (meter.has("Stopped")) {
                return fail(text(meter, "Stopped"));
            }
            BigDecimal money = amount(request.param("Money"));
            if (money == null || money.signum() <= 0) {
                return fail("充值金额有误");
            }
            JsonObject order = new JsonObject();
            order.addProperty("OutTradeNo", "HP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++orders));
            order.addProperty("CustomerCode", request.param("CustomerCode"));
            order.addProperty("Phone", request.param("Phone"));
            order.addProperty("StoreCode", request.param("StoreCode"));
            order.addProperty("RoomCode", text(room, "RoomCode"));
            order.addProperty("FullName", request.param("FullName"));
            order.addProperty("Type", request.param("meterType"));
            order.addProperty("Money", money.toPlainString());
            order.addProperty("PayAmount", money.toPlainString());
            order.addProperty("Coupons", "");
            order.addProperty("Status", "0");
            order.addProperty("PayTime", "");
            payments().add(order);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("OutTradeNo", text(order, "OutTradeNo"));
            return ok(data);
        });
        routes.put("/api/store/getalipayaccountconfig", request -> {
            JsonObject store = find("hydroStores", "StoreCode", request.param("StoreCode"));
            if (store == null || text(store, "alipay_interface_id").isEmpty()) {
                return fail("该门店未开通支付宝支付");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("AlipayAccount", text(store, "AlipayAccount"));
            data.put("PID", text(store, "PID"));
            data.put("MPrivateKey", text(store, "MPrivateKey"));
            return ok(data);
        });
        routes.put("/api/intellig/payfinish", request -> {
            if (!"1".equals(request.param("payStatus"))) {
                return fail("支付未完成");
            }
            String refusal = finish(request.param("OutTradeNo"), amount(request.param("PayAmount")), request.param("Coupons"));
            return refusal == null ? ok(null) : fail(refusal);
        });
        // Alipay's asynchronous notice of a paid order; body carries the coupons (or the store name).
        routes.put("/api/pay/chaoyipayfinishforandroid", request -> {
            String status = request.param("trade_status");
            boolean paid = "TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status);
            return paid && finish(request.param("out_trade_no"), amount(request.param("total_fee")), request.param("body")) == null
                    ? "success" : "fail";
        });
        // WeChat Pay's notice of a paid order (total_fee in fen); attach carries the coupons (or the
        // store name).
        routes.put("/api/wxpay/chaoyiwxpayfinishforandroid", request -> {
            BigDecimal fen = amount(request.param("total_fee"));
            boolean done = "SUCCESS".equals(request.param("result_code")) && fen != null
                    && finish(request.param("out_trade_no"), fen.movePointLeft(2), request.param("attach")) == null;
            return "<xml><return_code><![CDATA[" + (done ? "SUCCESS" : "FAIL") + "]]></return_code></xml>";
        });
    }

    /**
     * Finishes an order paid with that amount and those coupons (comma separated; other words are
     * passed over): the paid amount and the coupons' amounts must cover the order's Money. An order
     * finished already stays as it is. Returns why it was refused, or null.
     */
    private static String finish(String outTradeNo, BigDecimal paid, String couponText) {
        JsonObject order = null;
        for (JsonElement element : payments()) {
            if (text(element.getAsJsonObject(), "OutTradeNo").equals(outTradeNo)) {
                order = element.getAsJsonObject();
            }
        }
        if (order == null) {
            return "订单不存在";
        }
        if ("1".equals(text(order, "Status"))) {
            return null;
        }
        if (paid == null) {
            return "支付金额有误";
        }
        List<JsonObject> coupons = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        BigDecimal covered = paid;
        for (String number : couponText.split(",")) {
            JsonObject coupon = find("hydroCoupons", "CouponNo", number.trim());
            if (coupon == null) {
                continue;
            }
            if (!text(coupon, "CustomerCode").equals(text(order, "CustomerCode")) || !"0".equals(text(coupon, "Status"))) {
                return "优惠券" + number.trim() + "已使用或不可用";
            }
            coupons.add(coupon);
            numbers.add(number.trim());
            covered = covered.add(new BigDecimal(text(coupon, "Amount")));
        }
        BigDecimal money = new BigDecimal(text(order, "Money"));
        if (covered.compareTo(money) < 0) {
            return "支付金额不足";
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JsonObject coupon : coupons) {
            coupon.addProperty("Status", "1");
            coupon.addProperty("UsedTime", now);
        }
        order.addProperty("Status", "1");
        order.addProperty("PayTime", now);
        order.addProperty("PayAmount", paid.toPlainString());
        order.addProperty("Coupons", String.join(",", numbers));
        JsonObject meter = meter(text(order, "StoreCode"), text(order, "FullName"), text(order, "Type"));
        meter.addProperty("Balance", meter.get("Balance").getAsBigDecimal().add(money));
        return null;
    }

    /** A meter of that type in the store's room of that name, or null. */
    static JsonObject meter(String storeCode, String fullName, String type) {
        for (JsonElement element : list("hydroMeters")) {
            JsonObject meter = element.getAsJsonObject();
            if (text(meter, "StoreCode").equals(storeCode) && text(meter, "FullName").equals(fullName)
                    && text(meter, "Type").equals(type)) {
                return meter;
            }
        }
        return null;
    }

    private static JsonObject room(String storeCode, String fullName) {
        JsonObject store = find("hydroStores", "StoreCode", storeCode);
        for (JsonElement room : store == null ? new JsonArray() : store.getAsJsonArray("Rooms")) {
            if (text(room.getAsJsonObject(), "FullName").equals(fullName)) {
                return room.getAsJsonObject();
            }
        }
        return null;
    }

    /** A room the customer lives in, as the payment tabs read it. */
    private static JsonObject checkIn(JsonObject store, JsonObject room, JsonObject customer) {
        JsonObject row = new JsonObject();
        row.addProperty("ID", text(room, "RoomCode"));
        row.addProperty("StoreCode", text(store, "StoreCode"));
        row.addProperty("StoreName", text(store, "StoreName"));
        row.addProperty("Source", text(store, "Source"));
        row.addProperty("RoomCode", text(room, "RoomCode"));
        row.addProperty("FloorNo", text(room, "FloorNo"));
        row.addProperty("FullName", text(room, "FullName"));
        row.addProperty("StartDate", text(room, "StartDate"));
        row.addProperty("EndDate", text(room, "EndDate"));
        row.addProperty("Name", text(customer, "RealName"));
        row.addProperty("Phone", text(customer, "Phone"));
        row.addProperty("Status", "1");
        return row;
    }

    /** The quoted value of a field in a query condition such as " A.Store_Code='S1' AND ...". */
    private static String value(String condition, String field) {
        Matcher matcher = Pattern.compile(Pattern.quote(field) + "='((?:[^']|'')*)'").matcher(condition);
        return matcher.find() ? matcher.group(1).replace("''", "'") : null;
    }

    private static JsonArray payments() {
        if (!BackendServer.state().has("hydroPayments")) {
            BackendServer.state().add("hydroPayments", new JsonArray());
        }
        return list("hydroPayments");
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
