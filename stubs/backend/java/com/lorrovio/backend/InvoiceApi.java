// Backend replacement: electronic invoices (contracts, charges not yet invoiced, invoice titles,
// preview and issue, invoices and their images) and the help texts of /api/Service/GetSmContent.
package com.lorrovio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class InvoiceApi extends Api {

    /** Where an invoice's image is served; its host is in hosts.txt. */
    static final String IMAGE_URL = "https://crm.rental-app.example/api/Invoice/InvoiceImage?SerialNumber=";

    private static final String[] TITLE_FIELDS = {"PurchaserName", "PurchaserNameCompany",
            "PurchaserTaxpayerCodeCompany", "PurchaserBankNameCompany", "PurchaserBankNoCompany",
            "PurchaserPhoneCompany", "PurchaserAddressCompany"};

    @Override
    void routes(Map<String, BackendServer.Route> routes) {
        routes.put("/api/process/getcontractlist", InvoiceApi::contracts);
        routes.put("/api/invoice/getinvoicechargelist", request -> {
            JsonObject contract = contract(request);
            if (contract == null) {
                return answer("-7", "合同信息异常", null);
            }
            if (contract.has("Virtual") && contract.get("Virtual").getAsBoolean()) {
                return answer("-201", "虚拟合同无需开具发票", null);
            }
            JsonArray charges = new JsonArray();
            for (JsonElement charge : list("invoiceCharges")) {
                JsonObject c = charge.getAsJsonObject();
                if (of(c, contract) && !c.has("SerialNumber")) {
                    charges.add(c);
                }
            }
            return ok(charges);
        });
        routes.put("/api/invoice/getinvoicetitlenew", request -> {
            if (find("customers", "CustomerCode", request.param("CustomerCode")) == null) {
                return fail("未找到客户信息");
            }
            return ok(title(request.param("CustomerCode")));
        });
        routes.put("/api/invoice/changeinvoicetitlenew", InvoiceApi::changeTitle);
        routes.put("/api/invoice/previewinvoice", request -> {
            Object preview = preview(request, new ArrayList<>());
            return preview instanceof String ? fail((String) preview) : ok(preview);
        });
        routes.put("/api/invoice/billinginvoice", InvoiceApi::issue);
        routes.put("/api/invoice/getinvoicelist", request -> {
            JsonObject contract = contract(request);
            if (contract == null) {
                return fail("合同信息异常");
            }
            JsonArray invoices = new JsonArray();
            for (JsonElement element : list("invoices")) {
                JsonObject invoice = element.getAsJsonObject();
                if (of(invoice, contract)) {
                    JsonObject shown = invoice.deepCopy();
                    shown.addProperty("ImgUrl", invoice.has("Image")
                            ? IMAGE_URL + invoice.get("SerialNumber").getAsString() : "");
                    invoices.add(shown);
                }
            }
            return ok(invoices);
        });
        routes.put("/api/invoice/invoiceimage", request -> {
            JsonObject invoice = find("invoices", "SerialNumber", request.param("SerialNumber"));
            if (invoice == null || !invoice.has("Image")) {
                return fail("未找到发票图片");
            }
            return Files.readAllBytes(BackendServer.dataFile(invoice.get("Image").getAsString()));
        });
        routes.put("/api/service/getsmcontent", request -> {
            JsonObject texts = BackendServer.state().getAsJsonObject("smContents");
            Map<String, Object> answer = new LinkedHashMap<>();
            boolean found = texts.has(request.param("type"));
            answer.put("Code", found ? "1" : "0");
            answer.put("Msg", found ? "成功" : "未找到说明内容");
            if (found) {
                answer.put("content", texts.get(request.param("type")).getAsString());
            }
            return answer;
        });
    }

    /** The customer's contracts in the asked statuses, a page of them, as {flag, message, result}. */
    private static Object contracts(BackendServer.Request request) {
        List<String> statuses = List.of(request.param("Status").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : list("contracts")) {
            JsonObject contract = element.getAsJsonObject();
            if (contract.get("CustomerCode").getAsString().equals(request.param("CustomerCode"))
                    && (request.param("Status").isEmpty() || statuses.contains(contract.get("Status").getAsString()))) {
                found.add(contract);
            }
        }
        int size = request.param("PageSize").isEmpty() ? found.size() : Integer.parseInt(request.param("PageSize"));
        int from = request.param("PageIndex").isEmpty() ? 0 : (Integer.parseInt(request.param("PageIndex")) - 1) * size;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("flag", found.isEmpty() ? "0" : "1");
        answer.put("message", found.isEmpty() ? "暂无合同信息" : "成功");
        answer.put("result", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
        return answer;
    }

    private static JsonObject contract(BackendServer.Request request) {
        JsonObject contract = find("contracts", "ContractCode", request.param("ContractCode"));
        return contract != null && contract.get("SourceType").getAsString().equals(request.param("SourceType"))
                ? contract : null;
    }

    private static boolean of(JsonObject item, JsonObject contract) {
        return item.get("ContractCode").getAsString().equals(contract.get("ContractCode").getAsString());
    }

    /** The customer's title record, every field present ("" when not set). */
    private static JsonObject title(String customerCode) {
        JsonObject stored = find("invoiceTitles", "CustomerCode", customerCode);
        JsonObject title = new JsonObject();
        for (String field : TITLE_FIELDS) {
            title.addProperty(field, stored != null && stored.has(field) ? stored.get(field).getAsString() : "");
        }
        return title;
    }

    private static Object changeTitle(BackendServer.Request request) {
        String customerCode = request.param("CustomerCode");
        if (find("customers", "CustomerCode", customerCode) == null) {
            return fail("未找到客户信息");
        }
        String type = request.param("InvoiceTitleType");
        String name = request.param("PurchaserName").trim();
        if (!type.equals("1") && !type.equals("2")) {
            return fail("发票抬头类型不正确");
        }
        if (name.isEmpty()) {
            return fail("发票抬头不能为空");
        }
        String taxpayerCode = request.param("PurchaserTaxpayerCode").trim();
        if (type.equals("2") && !taxpayerCode.matches("[0-9A-Z]{15}|[0-9A-Z]{18}|[0-9A-Z]{20}")) {
            return fail("纳税人识别号格式不正确");
        }
        JsonObject title = find("invoiceTitles", "CustomerCode", customerCode);
        if (title == null) {
            title = new JsonObject();
            title.addProperty("CustomerCode", customerCode);
            list("invoiceTitles").add(title);
        }
        if (type.equals("1")) {
            title.addProperty("PurchaserName", name);
        } else {
            title.addProperty("PurchaserNameCompany", name);
            title.addProperty("PurchaserTaxpayerCodeCompany", taxpayerCode);
            title.addProperty("PurchaserBankNameCompany", request.param("PurchaserBank"));
            title.addProperty("PurchaserBankNoCompany", request.param("PurchaserBankNo"));
            title.addProperty("PurchaserPhoneCompany", request.param("PurchaserPhone"));
            title.addProperty("PurchaserAddressCompany", request.param("PurchaserAddress"));
        }
        return answer("1", "发票抬头修改成功", null);
    }

    /**
     * The invoice the chosen charges ("ChargeId-ChargeType,...") make under the asked title, or
     * the refusal's message; the charges are added to the list.
     */
    private static Object preview(BackendServer.Request request, List<JsonObject> charges) {
        JsonObject contract = contract(request);
        if (contract == null) {
            return "合同信息异常";
        }
        if (request.param("BillingItems").isEmpty()) {
            return "请选择需要开票的费用";
        }
        for (String item : request.param("BillingItems").split(",")) {
            JsonObject charge = find("invoiceCharges", "ChargeId", item.substring(0, Math.max(item.indexOf('-'), 0)));
            if (charge == null || !of(charge, contract) || charge.has("SerialNumber")
                    || !item.equals(charge.get("ChargeId").getAsString() + "-" + charge.get("ChargeType").getAsString())) {
                return "所选费用已开票或不存在";
            }
            charges.add(charge);
        }
        JsonObject title = title(contract.get("CustomerCode").getAsString());
        boolean company = request.param("InvoiceTitleType").equals("2");
        String name = title.get(company ? "PurchaserNameCompany" : "PurchaserName").getAsString();
        if (name.isEmpty()) {
            return company ? "请先设置企业抬头" : "请先设置个人抬头";
        }
        BigDecimal total = BigDecimal.ZERO;
        JsonArray items = new JsonArray();
        for (JsonObject charge : charges) {
            BigDecimal amount = new BigDecimal(charge.get("Amount").getAsString());
            BigDecimal tax = new BigDecimal(charge.get("Tax").getAsString());
            total = total.add(amount);
            JsonObject line = new JsonObject();
            line.addProperty("ProjectName", charge.get("Name").getAsString());
            line.addProperty("SpecificationsModel", "");
            line.addProperty("Unit", "项");
            line.addProperty("ProjectNumber", "1");
            line.addProperty("ProjectPrice", amount.subtract(tax).toPlainString());
            line.addProperty("ProjectAmount", amount.subtract(tax).toPlainString());
            line.addProperty("TaxRate", charge.get("SchemeTaxRate").getAsString());
            line.addProperty("Tax", tax.toPlainString());
            items.add(line);
        }
        if (total.signum() <= 0) {
            return "价税合计必须大于0";
        }
        JsonObject invoice = new JsonObject();
        invoice.addProperty("PurchaserName", name);
        invoice.addProperty("PurchaserTaxpayerCode", company ? title.get("PurchaserTaxpayerCodeCompany").getAsString() : "");
        invoice.addProperty("TotalPriceTax", total.toPlainString());
        invoice.add("invoiceItems", items);
        return invoice;
    }

    /** Issues the previewed invoice: it is listed as being made ("1") and its charges as invoiced. */
    private static Object issue(BackendServer.Request request) {
        List<JsonObject> charges = new ArrayList<>();
        Object preview = preview(request, charges);
        if (preview instanceof String) {
            return fail((String) preview);
        }
        JsonObject invoice = (JsonObject) preview;
        String serialNumber = "FP" + (3000001 + list("invoices").size());
        charges.forEach(charge -> charge.addProperty("SerialNumber", serialNumber));
        invoice.addProperty("SerialNumber", serialNumber);
        invoice.addProperty("ContractCode", request.param("ContractCode"));
        invoice.addProperty("InvoiceCode", "");
        invoice.addProperty("BillingDate", LocalDate.now().toString());
        invoice.addProperty("Status", "1");
        list("invoices").add(invoice);
        return answer("1", "开票申请提交成功", null);
    }
}
