// Backend replacement: contract preview (details, page images and the PDF, from "contractFiles")
// and ID verification (records in "verifications"). The identity services themselves (Alipay's
// face check, e-sign) are not here: a started verification stays unfinished until a test reports
// its outcome through finishVerification.
package com.lorrovio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.Map;

public class ContractApi extends Api {

    @Override
    void routes(Map<String, BackendServer.Route> routes) {
        routes.put("/api/process/getcontractdetail", request -> {
            JsonObject contract = contract(request);
            if (contract == null || !contract.get("CustomerCode").getAsString().equals(request.param("CustomerCode"))) {
                return fail("未找到该合同");
            }
            JsonObject detail = contract.deepCopy();
            detail.remove("Pages");
            detail.remove("Pdf");
            return ok(detail);
        });
        routes.put("/api/sign/viewcontractimgcount", request -> {
            JsonObject contract = contract(request);
            return contract == null ? answer("0", "未找到该合同", "0")
                    : ok(String.valueOf(contract.getAsJsonArray("Pages").size()));
        });
        routes.put("/api/sign/viewcontractimg", request -> {
            JsonObject contract = contract(request);
            int page = request.param("PageIndex").matches("\\d+") ? Integer.parseInt(request.param("PageIndex")) : 0;
            if (contract == null || page < 1 || page > contract.getAsJsonArray("Pages").size()) {
                return fail("没有这一页");
            }
            String name = contract.getAsJsonArray("Pages").get(page - 1).getAsString();
            return Files.readAllBytes(BackendServer.dataFile(name));
        });
        routes.put("/api/sign/viewcontract", request -> {
            JsonObject contract = contract(request);
            if (contract == null || !contract.has("Pdf")) {
                return fail("合同文件不存在");
            }
            return Files.readAllBytes(BackendServer.dataFile(contract.get("Pdf").getAsString()));
        });

        routes.put("/api/customer/getalicertifyurl", request -> {
            JsonObject verification = start(request.param("CustomerCode"), "alipay");
            if (verification == null) {
                return fail("未找到该客户");
            }
            JsonObject data = new JsonObject();
            data.add("url", verification.get("url"));
            data.add("certifyId", verification.get("certifyId"));
            return ok(data);
        });
        routes.put("/api/customer/alicertifyfinish", request -> {
            JsonObject verification = find("verifications", "certifyId", request.param("certifyId"));
            if (verification == null) {
                return fail("未找到该认证");
            }
            JsonObject data = new JsonObject();
            data.add("Status", verification.get("Status"));
            data.add("CertName", verification.get("CertName"));
            data.add("CertNo", verification.get("CertNo"));
            return ok(data);
        });
        routes.put("/api/sign/getesigncertifyurl", request -> {
            JsonObject verification = start(request.param("CustomerCode"), "esign");
            if (verification == null) {
                return fail("未找到该客户");
            }
            JsonObject data = new JsonObject();
            data.add("url", verification.get("url"));
            return ok(data);
        });
        routes.put("/api/sign/esigncertifyfinish", request -> {
            JsonObject verification = latest(request.param("CustomerCode"), "esign");
            if (verification == null) {
                return fail("未发起认证");
            }
            switch (verification.get("Status").getAsString()) {
                case "1":
                    return ok(null);
                case "2":
                    return fail("认证未通过");
                default:
                    return fail("认证尚未完成");
            }
        });
    }

    /**
     * The identity service's report: the customer's latest unfinished verification passed (Status
     * "1", certifying the name and number on the customer's record) or was refused (Status "2").
     */
    public static void finishVerification(String customerCode, boolean passed) {
        synchronized (BackendServer.class) {
            JsonObject verification = null;
            for (JsonElement element : list("verifications")) {
                JsonObject one = element.getAsJsonObject();
                if (one.get("CustomerCode").getAsString().equals(customerCode) && one.get("Status").getAsString().equals("0")) {
                    verification = one;
                }
            }
            if (verification == null) {
                throw new IllegalStateException("no verification started for " + customerCode);
            }
            JsonObject customer = find("customers", "CustomerCode", customerCode);
            verification.addProperty("Status", passed ? "1" : "2");
            verification.addProperty("CertName", passed ? customer.get("RealName").getAsString() : "");
            verification.addProperty("CertNo", passed ? customer.get("IdCard").getAsString() : "");
        }
    }

    /** The contract the request names by ContractCode and SourceType, or null. */
    private static JsonObject contract(BackendServer.Request request) {
        JsonObject contract = find("contractFiles", "ContractCode", request.param("ContractCode"));
        return contract != null && contract.get("SourceType").getAsString().equals(request.param("SourceType")) ? contract : null;
    }

    /** Records a new unfinished verification for a known customer; null for an unknown one. */
    private static JsonObject start(String customerCode, String mode) {
        if (find("customers", "CustomerCode", customerCode) == null) {
            return null;
        }
        JsonArray verifications = list("verifications");
        String certifyId = (mode.equals("esign") ? "EQB" : "ZM") + customerCode + "-" + (verifications.size() + 1);
        JsonObject verification = new JsonObject();
        verification.addProperty("certifyId", certifyId);
        verification.addProperty("CustomerCode", customerCode);
        verification.addProperty("Mode", mode);
        verification.addProperty("Status", "0");
        verification.addProperty("CertName", "");
        verification.addProperty("CertNo", "");
        // The identity service's page; the app hands it to Alipay or to its web page.
        verification.addProperty("url", "https://webapi.rentals.example:8443/certify/" + mode + "?certifyId=" + certifyId);
        verifications.add(verification);
        return verification;
    }

    /** The customer's latest verification in that mode, or null. */
    private static JsonObject latest(String customerCode, String mode) {
        JsonObject latest = null;
        for (JsonElement element : list("verifications")) {
            JsonObject one = element.getAsJsonObject();
            if (one.get("CustomerCode").getAsString().equals(customerCode) && one.get("Mode").getAsString().equals(mode)) {
                latest = one;
            }
        }
        return latest;
    }
}
