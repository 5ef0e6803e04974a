// Backend replacement: the customer lookup and the e-signature image.
package com.lorrovio.backend;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.Map;

class SignatureApi extends Api {

    @Override
    void routes(Map<String, BackendServer.Route> routes) {
        routes.put("/api/process/getcustomerbyphone", request -> {
            JsonObject customer = find("customers", "Phone", request.param("phone"));
            return customer == null ? fail("未找到该手机号对应的客户") : ok(customer);
        });
        routes.put("/api/sign/viewcustomersign", request -> {
            JsonObject customer = find("customers", "CustomerCode", request.param("CustomerCode"));
            if (customer == null || !customer.has("SignImage")) {
                return fail("未找到电子签章");
            }
            return Files.readAllBytes(BackendServer.dataFile(customer.get("SignImage").getAsString()));
        });
    }
}
