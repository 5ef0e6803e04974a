// Stand-in for the Alipay SDK's PayTask (the Alipay app and its payment service are not here): pay()
// answers as Alipay does for an order the payer leaves unpaid (resultStatus 6001) unless a test's own
// call to payerPaysNext() has the payer pay the next order (9000). The order texts it was handed are
// kept for the tests (orders()).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTask {

    private static final List<String> ORDERS = new CopyOnWriteArrayList<>();
    private static volatile boolean payNext;

    public PayTask(Activity activity) {
    }

    /**
     * Ignores isShowPayLoading; Alipay's PayTask shows a loading view when it is true.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        ORDERS.add(orderInfo);
        boolean paid = payNext;
        payNext = false;
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
                : "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** The payer pays the next order Alipay is handed. */
    public static void payerPaysNext() {
        payNext = true;
    }

    public static List<String> orders() {
        return ORDERS;
    }
}
