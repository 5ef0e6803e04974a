// Backend replacement: third-party sign-in, the QQ union id and the customer an open id belongs to.
package com.lorrovio.backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class LoginApi extends Api {

    @Override
    void routes(Map<String, BackendServer.Route> routes) {
        routes.put("/api/account/isfirstlogin", request -> {
            JsonObject account = find("qqAccounts", "openId", request.param("openId"));
            if (account == null) {
                return fail("QQ授权无效");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("unionId", account.get("unionId").getAsString());
            answer.put("openId", account.get("openId").getAsString());
            return answer;
        });
        routes.put("/api/customer/getcustomerbyopenid", request -> {
            JsonObject customer = null;
            if (!request.param("Openid").isEmpty()) {
                customer = find("customers", "Openid", request.param("Openid"));
            } else if (!request.param("QQOpenid").isEmpty()) {
                customer = find("customers", "QQOpenid", request.param("QQOpenid"));
            }
            return customer == null ? answer("-102", "该账号未绑定客户", null) : ok(customer);
        });
    }
}
