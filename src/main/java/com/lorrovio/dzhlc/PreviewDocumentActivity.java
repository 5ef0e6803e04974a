/*
 * Shows a preview of an invoice request built from Intent extras and, after the user confirms it,
 * submits the same fields for billing. onCreate reads the extras and the stored access_token,
 * binds the views and then calls PreviewInvoice, whose success callback fills the purchaser name,
 * the formatted total, the taxpayer code and the item list. Tapping ll_ok opens a confirmation
 * dialog whose positive button calls BillingInvoice; a successful billing response leads to
 * Reminder, which replaces this screen with a fresh DzhlcActivity. The vague overlay is shared
 * state that these dialogs and callbacks show and hide in turn.
 */
package com.lorrovio.dzhlc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.adapter.PreviewListAdapter;
import com.lorrovio.entity.PreviewList;
import com.lorrovio.iosdialog.widget.AlertDialog;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/*
发票预览界面
 */
public class PreviewDocumentActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_ok;
    private RelativeLayout rl_PurchaserTaxpayerCode; //纳税人识别号
    /**
     * Custom ListView that measures to the full height of its rows, so every preview item appears
     * inside the scrolling layout.
     */
    private ScrollViewListView lv_preview;
    private TextView tv_name;
    private TextView tv_taxandprice;
    private TextView tv_shibiehao;
    private View view_PurchaserTaxpayerCode;
    /**
     * Filled only by the PreviewInvoice success callback, which appends to it and never clears it;
     * the adapter is built on this same list.
     */
    private List<PreviewList> prelist;//发票预览详情列表
    /**
     * These four Intent extras are sent unchanged to both the preview and the billing request.
     */
    private String BillingItems;
    private String ContractCode;
    private String SourceType;
    private String InvoiceType; //发票抬头
    /**
     * Read from the "GetAccess_token" preferences, falling back to an empty string, and sent as a
     * form parameter rather than a header.
     */
    private String access_token;
    private CustomProgressDialog dialog; //创建对话框
    private CustomProgressDialog billingDialog; //创建对话框
    private View vague;//模糊背景


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.previewdocument_xml);
        Intent intent = getIntent();
        BillingItems = intent.getStringExtra("BillingItems");
        ContractCode = intent.getStringExtra("ContractCode");
        SourceType = intent.getStringExtra("SourceType");
        InvoiceType = intent.getStringExtra("InvoiceType");
        SharedPreferences sh = getSharedPreferences("GetAccess_token",
                Context.MODE_PRIVATE);
        access_token = sh.getString("access_token","");
        // initView has to run before PreviewInvoice, because the request callback writes into the
        // views and into prelist that initView prepares.
        initView();
        PreviewInvoice(BillingItems,ContractCode,SourceType);

    }

    private void initView() {
        ll_ok = $(R.id.ll_ok);
        vague = $(R.id.vague);
        tv_taxandprice = $(R.id.tv_taxandprice);
        tv_name = $(R.id.tv_name);
        lv_preview = $(R.id.lv_preview);
        tv_shibiehao = $(R.id.tv_shibiehao);
        rl_PurchaserTaxpayerCode = $(R.id.rl_PurchaserTaxpayerCode);
        view_PurchaserTaxpayerCode = $(R.id.view_PurchaserTaxpayerCode);

        // Created here rather than in the callback, so it already exists when the first response
        // arrives.
        prelist = new ArrayList<>();
        ll_ok.setOnClickListener(this);

    }

    private void PreviewInvoice(String BillingItems, String ContractCode, String SourceType) {
        dialog = CustomProgressDialog.show(this, "请稍后...", false, null);
        RequestParams params = new RequestParams();
        params.put("ContractCode", ContractCode);
        params.put("SourceType", SourceType);
        params.put("BillingItems",BillingItems);
        params.put("InvoiceTitleType",InvoiceType);
        params.put("access_token",access_token);
        params.put("platform", "Android");

        String url = "https://crm.example/api/Invoice/PreviewInvoice";
        // The response is posted back through the handler's callbacks; only the raw JSON text is
        // used, not a parsed object.
        HttpClient.post(url, params, new BaseJsonHttpResponseHandler<Object>() {

            // Returning null means the response object handed to onSuccess and onFailure is always
            // null, so both read rawJsonResponse instead; the dialog is dismissed here and again
            // in the callbacks, guarded by the null checks.
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  Object response) {
                Toast.makeText(PreviewDocumentActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, Object response) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                try {

                    // Code and Msg must both be present, because getString throws when a key is
                    // missing and the catch below then skips the whole update.
                    JSONObject jb = new JSONObject(rawJsonResponse);
                    String Code = jb.getString("Code");
                    String Msg = jb.getString("Msg");

                    // Only Code "1" fills the screen; any other value shows the server's Msg as a
                    // toast.
                    if (Code.equals("1")){
                        JSONObject data = jb.getJSONObject("Data");
                        String PurchaserName = data.getString("PurchaserName");
                        String TotalPriceTax = data.getString("TotalPriceTax");
                        String PurchaserTaxpayerCode = data.getString("PurchaserTaxpayerCode");
                        JSONArray items = data.getJSONArray("invoiceItems");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            // Each item is turned back into a JSON string and parsed by fastjson
                            // into a PreviewList bean.
                            PreviewList plist = JSON.parseObject(item.toString(), PreviewList.class);
                            prelist.add(plist);
                        }

                        tv_name.setText(PurchaserName);
                        // For example, a TotalPriceTax of "1234.5" becomes "¥1,234.50". A value
                        // that is not a number throws here, after the name has already been set.
                        double priceTax = Double.parseDouble(TotalPriceTax);
                        DecimalFormat df=new DecimalFormat( "#,##0.00" );
                        tv_taxandprice.setText("¥"+df.format(priceTax ));
                        // When InvoiceType is "1", the taxpayer code row and its divider are
                        // hidden; for any other value the code is shown. A null InvoiceType throws
                        // here and is caught below.
                        if (InvoiceType.equals("1")){
                            rl_PurchaserTaxpayerCode.setVisibility(View.GONE);
                            view_PurchaserTaxpayerCode.setVisibility(View.GONE);
                        }else {
                            tv_shibiehao.setText(PurchaserTaxpayerCode);
                        }
                        // The adapter is created only after the loop, so it starts with every item
                        // already in the list.
                        PreviewListAdapter adapter = new PreviewListAdapter(PreviewDocumentActivity.this,prelist);
                        lv_preview.setAdapter(adapter);

                    }else {

                        Toast.makeText(PreviewDocumentActivity.this,Msg,Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    // Parsing errors are only printed, and the dialog has already been dismissed,
                    // so the screen keeps whatever was filled in before the error.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This sends the same parameters as the preview but to the billing endpoint. It uses its own
     * billingDialog, so it does not close the preview dialog.
     */
    private void BillingInvoice(String BillingItems, String ContractCode, String SourceType) {
        // billingDialog must be a separate field, because parseResponse and the callbacks below
        // dismiss it by field reference.
        billingDialog = CustomProgressDialog.show(this, "请稍后...", false, null);
        RequestParams params = new RequestParams();
        params.put("ContractCode", ContractCode);
        params.put("SourceType", SourceType);
        params.put("BillingItems",BillingItems);
        params.put("InvoiceTitleType",InvoiceType);
        params.put("access_token",access_token);
        params.put("platform", "Android");

        String url = "https://crm.example/api/Invoice/BillingInvoice";
        HttpClient.post(url, params, new BaseJsonHttpResponseHandler<Object>() {

            // As in the preview request, returning null leaves parsing to the callbacks, which
            // work on the raw text.
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (billingDialog != null) {
                    billingDialog.dismiss();
                }
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  Object response) {
                Toast.makeText(PreviewDocumentActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                // When the request fails, the overlay set by the confirmation dialog is cleared,
                // so the screen can be used again.
                vague.setVisibility(View.GONE);
                if (billingDialog != null) {
                    billingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, Object response) {
                if (billingDialog != null) {
                    billingDialog.dismiss();
                }

                try {
                    JSONObject jb = new JSONObject(rawJsonResponse);
                    String Code = jb.getString("Code");
                    String Msg = jb.getString("Msg");
                    // On success the overlay stays visible until the Reminder dialog's button
                    // clears it; any other Code shows Msg and clears the overlay at once.
                    if (Code.equals("1")){
                        Toast.makeText(PreviewDocumentActivity.this,Msg,Toast.LENGTH_SHORT).show();
                        Reminder();
                    }else {
                        Toast.makeText(PreviewDocumentActivity.this,Msg,Toast.LENGTH_SHORT).show();
                        vague.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            // ll_ok is the only view registered with this listener.
            case R.id.ll_ok:
                openPrompt();//弹出提示
                break;
        }

    }

    private void openPrompt() {
        // The blurred background is shown before the dialog and hidden again on cancel, when
        // billing fails or after billing is confirmed.
        vague.setVisibility(View.VISIBLE);
        new AlertDialog(PreviewDocumentActivity.this).builder().setTitle("溫馨提示")
                .setMsg("是否确认发票内容无误?")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling only clears the overlay and sends no request.
                        vague.setVisibility(View.GONE);
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background stays blurred while the billing request runs; it is cleared in
                // Reminder, or when the request fails.
                vague.setVisibility(View.VISIBLE);
                // The fields passed here hold the same Intent values that were used for the
                // preview.
                BillingInvoice(BillingItems,ContractCode,SourceType);
            }
        }).show();
    }

    //弹出提示
    private void Reminder() {
        // Shown only after billing returns Code "1".
        new AlertDialog(this).builder()
                .setTitle("溫馨提示")
                .setMsg("开票申请已提交,5个工作日后请至已开发票中查看")
                .setPositiveButton("确定",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button finishes the activity held in DzhlcActivity.instance, starts
                        // a new DzhlcActivity with the extra Type set to "okInvoice", and finishes
                        // this screen, so Back does not lead to the preview again.
                        vague.setVisibility(View.GONE);
                        DzhlcActivity.instance.finish();
                        Intent intent= new Intent(PreviewDocumentActivity.this,DzhlcActivity.class);
                        intent.putExtra("Type","okInvoice");
                        startActivity(intent);
                        finish();
                    }
                })
                .show();
    }
}
