// Backend replacement: the life service paths. "lifeServices" holds the categories (PARENTID "0";
// UNIQUE_FLAG names those that are the app's own services) and their services (PARENTID the
// category's ROW_ID), "lifeCarousel" the carousel's pictures, and "lifeVisits" receives the
// visits the service screen records. Pictures the data names sit beside the data file.
package com.lorrovio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LifeApi extends Api {

    @Override
    void routes(Map<String, BackendServer.Route> routes) {
        routes.put("/api/app/getlifeserinfo", request -> {
            if (request.param("ParentID").isEmpty()) {
                return result("0", "参数错误", null);
            }
            JsonArray found = new JsonArray();
            rows("lifeServices", "PARENTID", request.param("ParentID"), request.param("Status")).forEach(found::add);
            return result("1", "成功", found);
        });
        routes.put("/api/app/getlifesertree", request -> {
            if (request.param("ParentID").isEmpty()) {
                return result("0", "参数错误", null);
            }
            // UniqueFlag lists the flags left out, as 'Look','Hydropower',...
            List<String> left = Arrays.asList(request.param("UniqueFlag").replace("'", "").split(","));
            String status = request.param("Status");
            JsonArray tree = new JsonArray();
            for (JsonObject category : rows("lifeServices", "PARENTID", request.param("ParentID"), status)) {
                if (category.has("UNIQUE_FLAG") && left.contains(category.get("UNIQUE_FLAG").getAsString())) {
                    continue;
                }
                JsonObject node = category.deepCopy();
                JsonArray services = new JsonArray();
                for (JsonObject service : rows("lifeServices", "PARENTID", category.get("ROW_ID").getAsString(), status)) {
                    // A service's own Child names its sub-entries.
                    JsonObject leaf = service.deepCopy();
                    JsonArray names = new JsonArray();
                    for (JsonObject sub : rows("lifeServices", "PARENTID", service.get("ROW_ID").getAsString(), status)) {
                        names.add(sub.get("LIFESER_NAME"));
                    }
                    leaf.add("Child", names);
                    services.add(leaf);
                }
                node.add("Child", services);
                tree.add(node);
            }
            Map<String, Object> answer = result("1", "成功", tree);
            answer.put("totalCounts", String.valueOf(tree.size()));
            return answer;
        });
        routes.put("/api/app/getlifeserimgconfig", request -> {
            JsonArray images = new JsonArray();
            rows("lifeCarousel", null, null, request.param("Status")).forEach(images::add);
            return ok(images);
        });
        routes.put("/api/app/addvisitinfo", request -> {
            JsonObject service = find("lifeServices", "ROW_ID", request.param("AppModuleID"));
            if (service == null) {
                return fail("没有该服务项目");
            }
            if (find("customers", "CustomerCode", request.param("CustomerCode")) == null) {
                return fail("会员不存在");
            }
            JsonObject visit = new JsonObject();
            for (String name : new String[]{"AppModuleID", "AppModuleName", "CustomerCode", "Category", "platform"}) {
                visit.addProperty(name, request.param(name));
            }
            visit.addProperty("VisitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            list("lifeVisits").add(visit);
            return ok(null);
        });
        routes.put("/api/app/lifeserimage", request -> {
            // Only the pictures the life data names.
            String url = "?Name=" + request.param("Name");
            for (String list : new String[]{"lifeServices", "lifeCarousel"}) {
                for (JsonElement row : list(list)) {
                    JsonObject named = row.getAsJsonObject();
                    for (String field : new String[]{"LIFESER_IMAGE", "IMAGE_URL"}) {
                        if (named.has(field) && named.get(field).getAsString().endsWith(url)) {
                            return Files.readAllBytes(BackendServer.dataFile(request.param("Name")));
                        }
                    }
                }
            }
            return fail("没有该图片");
        });
    }

    private static final Comparator<JsonObject> BY_ORDER =
            Comparator.comparingInt(row -> Integer.parseInt(row.get("ORDERNUMBER").getAsString()));

    /** The rows of the list of that status (and field value, if one is named), in their order. */
    private static List<JsonObject> rows(String list, String field, String value, String status) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : list(list)) {
            JsonObject row = element.getAsJsonObject();
            if ((field == null || row.get(field).getAsString().equals(value))
                    && row.get("STATUS").getAsString().equals(status)) {
                found.add(row);
            }
        }
        found.sort(BY_ORDER);
        return found;
    }

    /** The category paths answer {flag, message, result}. */
    private static Map<String, Object> result(String flag, String message, Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("flag", flag);
        answer.put("message", message);
        answer.put("result", result);
        return answer;
    }
}
