// Backend replacement: utility payments: the payment records (read from hydroPayments),
// the customers' coupons (hydroCoupons) and the meters' readings (hydroReadings).
// A coupon: CouponNo (the code the payment names it by), Amount, Threshold (the least order it
// takes; no call of the screens sends an amount to hold it against), StartDate and ValidTime
// ("yyyy-MM-dd HH:mm:ss"), VoucherType (9 electricity, 10 water, 11 hot water), StoreCode and
// StoreName (none: every store), CustomerCode (empty: not bound yet) and Status ("0" unused, "1"
// used, with UsedTime).
// A reading: StoreCode, RoomCode, MeterType (2 electricity, 3 water, 4 hot water), ReadTime, Reading.
package com.lorrovio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class HydroRecordsApi extends Api {

    @Override
    void routes(Map<String, BackendServer.Route> routes) {
        routes.put("/api/intellig/chaoyipayhistory", request -> {
            JsonObject customer = find("customers", "Phone", request.param("Phone"));
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject payment : objects("hydroPayments")) {
                if ("1".equals(text(payment, "Status"))
                        && text(payment, "StoreCode").equals(request.param("StoreCode"))
                        && text(payment, "FullName").equals(request.param("FullName"))
                        && text(payment, "Type").equals(request.param("meterType"))
                        && customer != null && text(payment, "CustomerCode").equals(text(customer, "CustomerCode"))) {
                    records.add(record(payment));
                }
            }
            records.sort(Comparator.comparing((JsonObject record) -> text(record, "Times")).reversed());
            return ok(records);
        });
        routes.put("/api/customer/getcustomerusecouponlist", request -> {
            boolean usable = "0".equals(request.param("IsCanUse"));
            List<String> types = Arrays.asList(request.param("VoucherTypes").split(","));
            String now = now();
            List<JsonObject> coupons = new ArrayList<>();
            for (JsonObject coupon : objects("hydroCoupons")) {
                String store = text(coupon, "StoreCode");
                if (request.param("CustomerCode").isEmpty()
                        || !text(coupon, "CustomerCode").equals(request.param("CustomerCode"))
                        || !types.contains(text(coupon, "VoucherType"))
                        || !(store.isEmpty() || store.equals(request.param("StoreCode")))) {
                    continue;
                }
                boolean valid = "0".equals(text(coupon, "Status"))
                        && text(coupon, "StartDate").compareTo(now) <= 0 && text(coupon, "ValidTime").compareTo(now) >= 0;
                if (valid == usable) {
                    coupons.add(coupon);
                }
            }
            Map<String, Object> answer = ok(coupons);
            answer.put("Count", coupons.size());
            return answer;
        });
        routes.put("/api/customer/bindcustomercoupon", request -> {
            JsonObject coupon = find("hydroCoupons", "CouponNo", request.param("CouponNo"));
            if (coupon == null) {
                return fail("优惠券编号不存在");
            }
            if (!text(coupon, "CustomerCode").isEmpty()) {
                return fail("该优惠券已被绑定");
            }
            JsonObject customer = find("customers", "CustomerCode", request.param("CustomerCode"));
            if (customer == null) {
                return fail("未找到该客户");
            }
            coupon.addProperty("CustomerCode", text(customer, "CustomerCode"));
            coupon.addProperty("Phone", text(customer, "Phone"));
            coupon.addProperty("GetTime", now());
            return ok(coupon);
        });
        routes.put("/api/intellig/getmeterhistorybyroom", request -> {
            List<JsonObject> meter = new ArrayList<>();
            for (JsonObject reading : objects("hydroReadings")) {
                if (text(reading, "StoreCode").equals(request.param("StoreCode"))
                        && text(reading, "RoomCode").equals(request.param("RoomCode"))
                        && text(reading, "MeterType").equals(request.param("MeterType"))) {
                    meter.add(reading);
                }
            }
            meter.sort(Comparator.comparing(reading -> text(reading, "ReadTime")));
            // Newest first, each with what was used since the reading before it.
            List<JsonObject> shown = new ArrayList<>();
            for (int i = meter.size() - 1; i >= 0; i--) {
                String time = text(meter.get(i), "ReadTime");
                if (time.compareTo(request.param("StartTime")) >= 0 && time.compareTo(request.param("EndTime")) <= 0) {
                    JsonObject row = meter.get(i).deepCopy();
                    BigDecimal before = i == 0 ? new BigDecimal(text(row, "Reading")) : new BigDecimal(text(meter.get(i - 1), "Reading"));
                    row.addProperty("Used", new BigDecimal(text(row, "Reading")).subtract(before).toPlainString());
                    shown.add(row);
                }
            }
            int size = number(request.param("PageSize"), 10);
            int from = Math.max(0, Math.min((number(request.param("PageIndex"), 1) - 1) * size, shown.size()));
            Map<String, Object> answer = ok(shown.subList(from, Math.min(from + size, shown.size())));
            answer.put("Count", shown.size());
            return answer;
        });
    }

    /** A finished payment as the records screen reads it: Type "0" a top-up of the amount credited. */
    private static JsonObject record(JsonObject payment) {
        JsonObject record = new JsonObject();
        record.addProperty("ID", text(payment, "OutTradeNo"));
        record.addProperty("UserId", text(payment, "CustomerCode"));
        record.addProperty("StoreCode", text(payment, "StoreCode"));
        record.addProperty("RoomNo", text(payment, "FullName"));
        record.addProperty("Status", text(payment, "Status"));
        record.addProperty("Money", text(payment, "PayAmount"));
        record.addProperty("RechargeMoney", payment.has("Money") ? text(payment, "Money") : text(payment, "PayAmount"));
        record.addProperty("Type", "0");
        record.addProperty("Times", text(payment, "PayTime"));
        record.addProperty("MemterType", text(payment, "Type"));
        return record;
    }

    private static List<JsonObject> objects(String name) {
        List<JsonObject> objects = new ArrayList<>();
        JsonArray array = BackendServer.state().has(name) ? list(name) : new JsonArray();
        for (JsonElement element : array) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
