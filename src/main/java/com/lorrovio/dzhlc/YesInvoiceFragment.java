/*
 * Shows a customer's invoices one contract at a time, using two chained HTTP requests. When the
 * view is created it reads the customer id and access token from shared preferences and requests
 * the customer's contracts. It then selects the first contract and requests that contract's
 * invoices into a list view, and an empty panel replaces the list when either reply has no data. A
 * picker over the same contract list lets the user switch contract, which clears the invoice list
 * and repeats the invoice request. The contract list, the invoice list and the selected-contract
 * fields are shared by the HTTP callbacks, the picker and the click handlers.
 */
package com.lorrovio.dzhlc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CheckResult;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.adapter.YestInvoiceFragmentAdapter;
import com.lorrovio.entity.ContractList;
import com.lorrovio.entity.YesInvoice;
import com.lorrovio.pickerview.view.OptionsPickerView;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.vlife.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开票
 */

public class YesInvoiceFragment extends Fragment implements View.OnClickListener{

    private LinearLayout ll_dianzi_16;
    private RelativeLayout rl_invoice;
    private ListView lv_yesInvoice;
    private TextView tv_yesinvoice;
    private ImageButton img_xiala;
    /**
     * dialog covers the contract request and invoiceDialog covers the invoice request, so each
     * reply dismisses only its own spinner.
     */
    private CustomProgressDialog dialog,invoiceDialog;
    private String CustomerCode,access_token;
    /**
     * Filled by the invoice reply and passed to the adapter; the row click handler looks rows up
     * here by position.
     */
    private List<YesInvoice> invoicelist;
    private YestInvoiceFragmentAdapter mAdapter;
    private OptionsPickerView pvOptions;
    /**
     * The current selection, set to the first contract on load and overwritten whenever the picker
     * reports a choice.
     */
    private String ContractCode,SourceType,RoomCode;
    /**
     * Filled by the contract reply; the picker's indexes point into this list.
     */
    private ArrayList<ContractList> contractList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_yes_invoice_fragment, container, false);
        // Credentials are read before initData because the contract request started there posts
        // both values; missing keys become empty strings.
        SharedPreferences sp = getActivity().getSharedPreferences("UserInformation", Context.MODE_PRIVATE);
        CustomerCode= sp.getString("UserId", "");//ID
        SharedPreferences tokenSp = getActivity().getSharedPreferences("GetAccess_token", Context.MODE_PRIVATE);
        access_token= tokenSp.getString("access_token", "");//AcessToken

        // The request starts before initView, but its callbacks use view fields assigned in
        // initView, so they rely on the reply arriving after onCreateView returns.
        initData();
        initView(view);
        return view;
    }

    private void initView(View view) {
        lv_yesInvoice= $(view,R.id.lv_yesInvoice);
        tv_yesinvoice= $(view,R.id.tv_yesinvoice);
        img_xiala= $(view,R.id.img_xiala);
        ll_dianzi_16= $(view,R.id.ll_dianzi_16);
        rl_invoice= $(view,R.id.rl_invoice);
        setOptionsPickerView();
        img_xiala.setOnClickListener(this);
    }

    private void initData() {
        contractList=new ArrayList<>();
        invoicelist=new ArrayList<>();
        getContractList();
    }

    private void getContractList() {

        dialog = CustomProgressDialog.show(getActivity(), "请稍后...", false, null);
        RequestParams params = new RequestParams();
        params.put("CustomerCode", CustomerCode);
        // Every parameter is sent as a string; page index 1 with a page size of 10000 asks for the
        // whole list in one request.
        params.put("Status", "3,4,5");
        params.put("PageSize", "10000");
        params.put("PageIndex", "1");
        params.put("access_token", access_token);
        params.put("platform", "Android");
        HttpClient.post("https://crm.rental-app.example/api/Process/GetContractList", params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                // On failure both lists stay empty, so the dropdown button stays inert and the
                // screen keeps its layout defaults.
                Toast.makeText(getActivity(), "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    // The message is read but not used; flag and a non-empty result decide between
                    // the list view and the empty panel.
                    String message = jsonObject.getString("message");
                    String flag=jsonObject.getString("flag");
                    // Both conditions must hold; for example, flag "1" with an empty result array
                    // still shows the empty panel.
                    if(flag.equals("1") && jsonObject.getJSONArray("result").length() > 0){
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ContractList contract = JSON.parseObject(jsonArray.getJSONObject(i).toString(), ContractList.class);
                            contractList.add(contract);
                        }
                        rl_invoice.setVisibility(View.VISIBLE);
                        lv_yesInvoice.setVisibility(View.VISIBLE);
                        ll_dianzi_16.setVisibility(View.GONE);
                        // The first contract becomes the default selection, matching the picker's
                        // default index 0.
                        SourceType = contractList.get(0).getSourceType();
                        ContractCode = contractList.get(0).getContractCode();
                        RoomCode = contractList.get(0).getRoomCode();
                        tv_yesinvoice.setText(contractList.get(0).getStoreName()+ContractCode);
                        GetInvoiceList(ContractCode,SourceType);

                    }else{
                        rl_invoice.setVisibility(View.GONE);
                        lv_yesInvoice.setVisibility(View.GONE);
                        ll_dianzi_16.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A parse error, including a missing key, is only logged and leaves visibility
                    // unchanged.
                    e.printStackTrace();
                }
            }

            // Returning null leaves the parsed response and errorResponse arguments empty, so both
            // callbacks read the raw JSON themselves; the null check makes the repeated dismiss
            // harmless.
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                if (dialog != null) {
                    dialog.dismiss();
                }
                return null;
            }
        });
    }

    /**
     * Appends the invoices of one contract to invoicelist without clearing it, so a caller
     * switching contracts must clear the list first, as the picker listener does.
     */
    private void GetInvoiceList(String contractCode, String sourceType) {

        invoiceDialog = CustomProgressDialog.show(getActivity(), "请稍后...", false, null);
        RequestParams params = new RequestParams();
        params.put("ContractCode", contractCode);
        params.put("SourceType", sourceType);
        params.put("access_token", access_token);
        params.put("platform", "Android");
        HttpClient.post("https://crm.rental-app.example/api/Invoice/GetInvoiceList", params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(getActivity(), "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (invoiceDialog != null) {
                    invoiceDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {

                if (invoiceDialog != null) {
                    invoiceDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    // This reply is read from a Data array and carries no flag check, unlike the
                    // contract reply.
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    if(jsonArray.length()>0){
                        for(int i = 0; i < jsonArray.length(); i++){
                            YesInvoice invoice = JSON.parseObject(jsonArray.getJSONObject(i).toString(), YesInvoice.class);
                            invoicelist.add(invoice);
                        }
                        lv_yesInvoice.setVisibility(View.VISIBLE);
                        ll_dianzi_16.setVisibility(View.GONE);
                        setAdapter();
                    }else {
                        lv_yesInvoice.setVisibility(View.GONE);
                        ll_dianzi_16.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Unlike the contract reply, a parse failure here switches to the empty panel.
                    lv_yesInvoice.setVisibility(View.GONE);
                    ll_dianzi_16.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                if (invoiceDialog != null) {
                    invoiceDialog.dismiss();
                }
                return null;
            }
        });
    }

    private void setAdapter() {

        // A new adapter and click listener are attached on every non-empty invoice reply.
        mAdapter= new YestInvoiceFragmentAdapter(getActivity(),invoicelist);
        lv_yesInvoice.setAdapter(mAdapter);
        lv_yesInvoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Only rows with status "3" respond to a tap; all other rows ignore it.
                if(invoicelist.get(position).getStatus().equals("3")){

                    // A null or empty image URL both show the same toast; otherwise the serial
                    // number and URL are passed to SaveInvoiceActivity.
                    if(invoicelist.get(position).getImgUrl()!=null){
                        if(!invoicelist.get(position).getImgUrl().equals("")){
                            Intent intent = new Intent(getActivity(), SaveInvoiceActivity.class);
                            intent.putExtra("SerialNumber", invoicelist.get(position).getSerialNumber());
                            intent.putExtra("imgurl", invoicelist.get(position).getImgUrl());
                            startActivity(intent);
                        }else{
                            Toast.makeText(getActivity(), "该发票已在线下生成，如需要在APP中查看，请联系客服处理！", Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(getActivity(), "该发票已在线下生成，如需要在APP中查看，请联系客服处理！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void setOptionsPickerView() {
        pvOptions = new OptionsPickerView<>(getActivity());
        // The worker thread only posts message 0x123, so the setPicker, setCyclic and
        // setSelectOptions calls run in handleMessage on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 通过一个Handler发送消息，在主线程中获取解析好的数据并赋给UI  
                System.out.println(System.currentTimeMillis());
                if (contractList != null) {
                    handler.sendEmptyMessage(0x123);
                } else {
                    handler.sendEmptyMessage(0x123);
                }
            }
        }).start();

        pvOptions.setTitle("");
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1) {

                // options1 is an index into contractList, the list handed to the picker in
                // handleMessage.
                ContractCode = contractList.get(options1).getContractCode();
                SourceType = contractList.get(options1).getSourceType();
                RoomCode = contractList.get(options1).getRoomCode();
                tv_yesinvoice.setText(contractList.get(options1).getStoreName()+contractList.get(options1).getContractCode());
                // Clearing first keeps invoices from the previous contract out of the appended
                // results.
                invoicelist.clear();
                GetInvoiceList(ContractCode,SourceType);
                // mAdapter stays null until the first non-empty invoice reply; otherwise the
                // refresh shows the cleared list until the new reply arrives.
                if(mAdapter != null){
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }
    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            System.out.println(System.currentTimeMillis());
            // Cyclic scrolling is enabled and index 0 preselected, matching the first contract
            // chosen on load.
            pvOptions.setPicker(contractList);
            //设置循环
            pvOptions.setCyclic(true);
            //设置默认选中项
            pvOptions.setSelectOptions(0);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_xiala:
                // The picker opens only once contractList holds at least one contract; before
                // that, taps are ignored.
                if(contractList.size()>0){
                    pvOptions.show();
                }
                break;

        }
    }
    /**
     * Generic wrapper around findViewById that lets the caller's assignment choose the view type;
     * CheckResult flags calls whose result is discarded.
     */
    @CheckResult
    public <T extends View> T $(@NonNull View view, @IdRes int id) {
        return view.findViewById(id);
    }
}
