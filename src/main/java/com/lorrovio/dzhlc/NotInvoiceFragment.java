/*
 * Lists a customer's contracts and the uninvoiced charges of one contract, lets the user tick
 * charges, keeps a running tax-inclusive total, and hands the chosen charges to a preview screen.
 * On creation it requests the contract list, and a successful reply with contracts selects the
 * first one and requests its charges, which are shown through an adapter. Picking another contract
 * in the options picker clears the charges and selection and requests them again. Item clicks edit
 * the shared selection set and post update_thread, which sums the selected amounts into price and
 * redraws the total. The preview button needs price above zero, then requests invoice-title data
 * to show a title chooser; confirming it builds the billing-item string from the selection and
 * starts the preview activity.
 */
package com.lorrovio.dzhlc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lorrovio.adapter.NotInvoiceFragmentAdapter;
import com.lorrovio.entity.ContractList;
import com.lorrovio.entity.GetNOInvoiceList;
import com.lorrovio.pickerview.view.OptionsPickerView;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.RichTextUtil;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click and radio-check listener: onClick dispatches on the clicked view's id, and
 * onCheckedChanged maps the checked radio button to InvoiceType.
 */
public class NotInvoiceFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private OptionsPickerView pvOptions;
    private Button bt_Preview;
    private ListView lv_noInvoice;
    private ArrayList<ContractList> contractList;
    /**
     * CustomerCode and access_token are read from shared preferences; SourceType, ContractCode and
     * RoomCode describe the currently selected contract, set from the first contract on load and
     * from the picker afterwards.
     */
    private String CustomerCode, access_token, SourceType, ContractCode, RoomCode;
    private ImageButton img_xiala;// 地址右侧的下拉按钮
    private TextView tv_noinvoice, tv_personal_rise, tv_company_rise;// 顶部所需开具发票的地址
    private LinearLayout ll_noinvoice2, ll_noinvoice, ll_noinvoice1, ll_yincan, ll_yincanone;// 因虚拟无需开发票和异常情况
    private RelativeLayout rl_xiala; // 地址
    private RadioButton rb_FeMale;
    private RadioGroup rg_group; // 开票抬头单选按钮
    private TextView tv_totalAmount; // 底部显示“价税合计:”，金额部分为红色
    private Button but_invoice_no, but_invoice_ok;
    private NotInvoiceFragmentAdapter madapter;
    /**
     * Positions in NOInvoiceList of the selected rows. After setAdapter this refers to the
     * adapter's own set, so the click logic, calculationAmount and the billing string read the
     * same selection object the adapter was built with.
     */
    private HashSet<Integer> set;
    /**
     * Last total written by update_thread; the preview button decides from this value, so it only
     * changes when the runnable runs.
     */
    private double price = 0.00; // 给定初值为0.00
    /**
     * Scratch counter used only by the deselect branch of the item click handler.
     */
    int count = 0;
    /**
     * Charges of the selected contract; indices stored in set are positions in this list, so the
     * two are cleared together when the contract changes.
     */
    private ArrayList<GetNOInvoiceList> NOInvoiceList;
    private CustomProgressDialog dialog;
    private CustomProgressDialog chargeDialog;
    /**
     * InvoiceJson keeps the raw reply of the title request so it can be forwarded unchanged to
     * ChangeInvoiceActivity.
     */
    private String InvoiceType = "1", InvoiceJson; // 更改发票抬头的type，默认发票为个人抬头
    private TextView tv_personal_but;// 抬头设置为个人的按钮
    private TextView tv_company_but;// 抬头设置为公司的按钮
    private LinearLayout ll_Choice; // 选择抬头的LinearLayout
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; handleMessage ignores the message contents and only configures the
     * picker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println(System.currentTimeMillis());
            pvOptions.setPicker(contractList);
            pvOptions.setCyclic(true);
            // Preselects the first contract, matching the first contract that getContractList's
            // success handler selects.
            pvOptions.setSelectOptions(0);
        }

    };
    /**
     * 计算价税合计的Runnable，通过handler每10毫秒重新执行一次
     */
    Runnable update_thread = new Runnable() {
        public void run() {
            price = calculationAmount();// 调用Fragment中的“calculationAmount()”方法开始计算价税合计
            // The label is four escaped characters plus a colon, exactly five characters, which
            // ChangeColor relies on when it splits the text; the format always gives two decimals,
            // e.g. 1234.5 becomes "1234.50".
            String priceText = "\u4ef7\u7a0e\u5408\u8ba1:\u00a5" + new DecimalFormat("######0.00").format(price);
            ChangeColor(priceText);// 调用“ChangeColor(String text)”
            // The runnable posts itself again every 10 ms, so once any item click starts it, the
            // total keeps being recomputed from the current selection until onDestroyView removes
            // it.
            handler.postDelayed(update_thread, 10);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_not_invoice_fragment, container, false);
        // Missing preferences yield empty strings, which are then sent as request parameters
        // unchanged.
        CustomerCode = getActivity().getSharedPreferences("UserInformation", Context.MODE_PRIVATE).getString("UserId",
                "");
        access_token = getActivity().getSharedPreferences("GetAccess_token", Context.MODE_PRIVATE).getString(
                "access_token", "");
        // initData only starts the asynchronous contract request; the response handlers use the
        // views that initView looks up.
        initData();
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(update_thread);
    }

    private void initData() {
        contractList = new ArrayList<>();
        NOInvoiceList = new ArrayList<>();
        getContractList();
    }

    private void initView(View view) {
        bt_Preview = $(view, R.id.bt_Preview);
        lv_noInvoice = $(view, R.id.lv_noInvoice);
        img_xiala = $(view, R.id.img_xiala);
        tv_noinvoice = $(view, R.id.tv_noinvoice);
        tv_totalAmount = $(view, R.id.tv_totalAmount);
        ll_noinvoice2 = $(view, R.id.ll_noinvoice2);
        ll_noinvoice = $(view, R.id.ll_noinvoice);
        ll_noinvoice1 = $(view, R.id.ll_noinvoice1);
        ll_yincan = $(view, R.id.LL_yincan);
        ll_yincanone = $(view, R.id.ll_yincanone);
        rl_xiala = $(view, R.id.rl_xiala);
        rb_FeMale = (RadioButton) view.findViewById(R.id.rb_FeMale);
        rg_group = (RadioGroup) view.findViewById(R.id.rg_group);
        // The default is checked before the listener is attached, so onCheckedChanged is not
        // called for it; InvoiceType already starts as "1" to match.
        rg_group.check(R.id.rb_Male);
        rg_group.setOnCheckedChangeListener(NotInvoiceFragment.this);
        tv_personal_rise = (TextView) view.findViewById(R.id.tv_personal_rise);
        tv_company_rise = (TextView) view.findViewById(R.id.tv_company_rise);
        ll_Choice = (LinearLayout) view.findViewById(R.id.ll_Choice);
        but_invoice_no = (Button) view.findViewById(R.id.but_invoice_no);
        but_invoice_ok = (Button) view.findViewById(R.id.but_invoice_ok);
        tv_personal_but = (TextView) view.findViewById(R.id.tv_personal_but);
        tv_company_but = (TextView) view.findViewById(R.id.tv_company_but);
        tv_personal_but.setOnClickListener(this);
        tv_company_but.setOnClickListener(this);
        but_invoice_no.setOnClickListener(this);
        but_invoice_ok.setOnClickListener(this);
        // Empty placeholder so calculationAmount and onClick can iterate before any adapter
        // exists; setAdapter replaces it.
        set = new HashSet<>();
        setOptionsPickerView();
        // Shows the starting total built from price = 0.00.
        String priceText = "\u4ef7\u7a0e\u5408\u8ba1:\u00a5" + new DecimalFormat("######0.00").format(price);
        ChangeColor(priceText);
        bt_Preview.setOnClickListener(this);
        img_xiala.setOnClickListener(this);
    }

    private void setAdapter() {
        // RoomCode passed here is the selected contract's full name.
        madapter = new NotInvoiceFragmentAdapter(getActivity(), NOInvoiceList, RoomCode);
        // Rebinds set to the new adapter's set, so each reload of charges starts from whatever
        // selection that adapter holds.
        set = madapter.getSet();
        lv_noInvoice.setAdapter(madapter);
        lv_noInvoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 判断点击的item是否存在于set集合中
                if (set.contains(position) == false) {
                    // 存放于set集合中
                    madapter.add(position);

                    // 自动联动选中同一科目的负数项
                    for (int i = 0; i < NOInvoiceList.size(); i++) {
                        // Scans every row, the clicked one included, adding rows of the same
                        // subject with a negative amount. Example: rows 0 (subject A, 100), 1 (A,
                        // -20), 2 (B, 50); clicking row 0 selects rows 0 and 1, so the total
                        // becomes 80.00.
                        if (NOInvoiceList.get(position).getSubjectCode().equals(NOInvoiceList.get(i).getSubjectCode())
                                && Double.parseDouble(NOInvoiceList.get(i).getAmount()) < 0) {
                            madapter.add(i);
                        }
                    }
                    // 刷新价税合计
                    handler.post(update_thread);

                } else {
                    // 从set集合中移除
                    madapter.remove(position);

                    // 同一科目已无正数项时，联动移除该科目的负数项
                    count = 0;
                    // Counts positive-amount rows of the clicked row's subject that are still in
                    // set after the removal.
                    for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                        int i = (int) iterator.next();
                        if (NOInvoiceList.get(position).getSubjectCode().equals(NOInvoiceList.get(i).getSubjectCode())
                                && Double.parseDouble(NOInvoiceList.get(i).getAmount()) > 0) {
                            count++;
                        }
                    }
                    // With no positive row of that subject left, its negative rows are dropped
                    // too. Example: set {0, 1} from above; clicking row 0 leaves row 1, count
                    // stays 0, so row 1 is removed and the total returns to 0.00.
                    if (count == 0) {
                        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                            int i = (int) iterator.next();
                            if (NOInvoiceList.get(position).getSubjectCode()
                                    .equals(NOInvoiceList.get(i).getSubjectCode())
                                    && Double.parseDouble(NOInvoiceList.get(i).getAmount()) < 0) {
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException while iterating set.
                                iterator.remove();
                            }
                        }
                    }

                    // 刷新价税合计
                    handler.post(update_thread);
                }
            }
        });
    }

    /**
     * 对已选中的Item求和，计算“价税合计”
     */
    private double calculationAmount() {
        // Sums amounts of all selected rows, negatives included; an empty set gives 0.00, and
        // {100, -20} gives 80.0.
        double Amount = 0.00;
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            Amount += Double.parseDouble(NOInvoiceList.get((int) iterator.next()).getAmount());
        }
        return Amount;
    }

    /**
     * 颜色变换
     */
    private void ChangeColor(String text) {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The first five characters are the label up to and including the colon; everything after
        // it (sign and amount) is added as a second piece coloured red.
        map.put("string", text.substring(0, 5));
        list.add(map);
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("string", text.substring(5, text.length()));
        map1.put("color", Color.RED);
        list.add(map1);
        tv_totalAmount.setText(RichTextUtil.getSpannableStringFromList(list));
    }

    private void getContractList() {
        dialog = CustomProgressDialog.show(getActivity(), "\u8bf7\u7a0d\u540e...", false, null);
        RequestParams params = new RequestParams();
        params.put("CustomerCode", CustomerCode);
        // Status is sent as a comma-separated list, and one page of up to 10000 entries is
        // requested so the whole list arrives in a single reply.
        params.put("Status", "3,4,5");
        params.put("PageSize", "10000");
        params.put("PageIndex", "1");
        params.put("access_token", access_token);
        params.put("platform", "Android");
        BaseJsonHttpResponseHandler<Object> call = new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                // The dialog is also dismissed in parseResponse and onFailure; only a null check
                // guards each call.
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    String message = jsonObject.getString("message");
                    String flag = jsonObject.getString("flag");
                    // Only flag "1" counts as success; any other flag shows the empty-state layout
                    // and toasts the server's message.
                    if (flag.equals("1")) {
                        JSONArray arr = jsonObject.getJSONArray("result");
                        if (arr.length() > 0) {
                            for (int m = 0; m < arr.length(); m++) {
                                ContractList contract = JSON.parseObject(arr.getJSONObject(m).toString(),
                                        ContractList.class);
                                contractList.add(contract);
                            }
                            ll_yincanone.setVisibility(View.VISIBLE);
                            ll_noinvoice2.setVisibility(View.GONE);
                            // The first contract becomes the selection, and its charges are
                            // requested at once by the chained call below.
                            SourceType = contractList.get(0).getSourceType();
                            ContractCode = contractList.get(0).getContractCode();
                            RoomCode = contractList.get(0).getFullName();
                            tv_noinvoice.setText(contractList.get(0).getStoreName() + ContractCode);
                            GetInvoiceChargeList(ContractCode, SourceType);
                        } else {
                            ll_yincanone.setVisibility(View.GONE);
                            ll_noinvoice2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_yincanone.setVisibility(View.GONE);
                        ll_noinvoice2.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // A malformed reply is only printed, leaving the layouts as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(getActivity(),
                        "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u52a0\u8f7d >_<\uff01",
                        Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return null;
            }
        };
        HttpClient.post("https://crm.rental.example/api/Process/GetContractList", params, call);
    }

    private void GetInvoiceChargeList(String ContractCode, String SourceType) {
        // A new dialog is shown for every call, including refetches triggered by the picker.
        chargeDialog = CustomProgressDialog.show(getActivity(), "\u8bf7\u7a0d\u540e...", false, null);
        RequestParams params = new RequestParams();
        params.put("ContractCode", ContractCode);
        params.put("SourceType", SourceType);
        params.put("access_token", access_token);
        params.put("platform", "Android");
        BaseJsonHttpResponseHandler<Object> call = new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                if (chargeDialog != null) {
                    chargeDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    String code = jsonObject.getString("Code");
                    if ("1".equals(code)) {
                        JSONArray NOInvoice = jsonObject.getJSONArray("Data");
                        // Appends to NOInvoiceList; onOptionsSelect clears the list before
                        // refetching so entries do not accumulate.
                        for (int i = 0; i < NOInvoice.length(); i++) {
                            GetNOInvoiceList charge = JSON.parseObject(NOInvoice.getJSONObject(i)
                                    .toString(), GetNOInvoiceList.class);
                            NOInvoiceList.add(charge);
                        }
                        ll_yincan.setVisibility(View.VISIBLE);
                        ll_noinvoice.setVisibility(View.GONE);
                        ll_noinvoice1.setVisibility(View.GONE);
                        // Builds a fresh adapter on every successful reply, which also replaces
                        // set.
                        setAdapter();
                    } else if ("-201".equals(code)) {
                        ll_yincan.setVisibility(View.GONE);
                        ll_noinvoice.setVisibility(View.GONE);
                        ll_noinvoice1.setVisibility(View.VISIBLE);
                    } else if ("-7".equals(code)) {
                        ll_yincan.setVisibility(View.GONE);
                        ll_noinvoice.setVisibility(View.VISIBLE);
                        ll_noinvoice1.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(getActivity(),
                        "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u52a0\u8f7d >_<\uff01",
                        Toast.LENGTH_SHORT).show();
                if (chargeDialog != null) {
                    chargeDialog.dismiss();
                }
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (chargeDialog != null) {
                    chargeDialog.dismiss();
                }
                return null;
            }
        };
        HttpClient.post("https://crm.rental.example/api/Invoice/GetInvoiceChargeList", params, call);
    }

    @CheckResult
    public <T extends View> T $(@NonNull View view, @IdRes int id) {
        return view.findViewById(id);
    }

    private void setOptionsPickerView() {
        pvOptions = new OptionsPickerView<ContractList>(getActivity());
        // The background thread only sends an empty message; the picker is configured inside
        // handler's handleMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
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
                // Updates the header label and the selected-contract fields from the chosen index
                // before refetching.
                tv_noinvoice.setText(contractList.get(options1).getStoreName() + contractList.get(options1)
                        .getContractCode());
                ContractCode = contractList.get(options1).getContractCode();
                SourceType = contractList.get(options1).getSourceType();
                RoomCode = contractList.get(options1).getFullName();
                // The charge list and selection are cleared before the new request, so the old
                // adapter shows an empty list until the reply arrives.
                NOInvoiceList.clear();
                if (set.size() > 0) {
                    set.clear();
                }
                GetInvoiceChargeList(ContractCode, SourceType);
                if (madapter != null) {
                    madapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_Preview:
            // Requires a strictly positive total, so nothing selected (0.00) or a negative net
            // total both only toast.
            if (price > 0) {
                GetInvoiceTitle();
            } else {
                Toast.makeText(getActivity(), "\u4ef7\u7a0e\u5408\u8ba1\u4e3a\u8d1f\uff0c\u4e0d\u80fd\u5f00\u7968",
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.img_xiala:
            // The picker opens only after at least one contract has loaded.
            if (contractList.size() > 0) {
                pvOptions.show();
            }
            break;
        case R.id.but_invoice_no:
            ll_Choice.setVisibility(View.GONE);
            break;
        case R.id.but_invoice_ok:
            // Joins "chargeId-chargeType" for each selected row with commas, e.g. two rows give
            // "11-2,12-1," before the trailing comma is cut on the next step.
            String BillingItems = "";
            for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                int i = (int) iterator.next();
                BillingItems += NOInvoiceList.get(i).getChargeId() + "-" + NOInvoiceList.get(i).getChargeType() + ",";
            }
            // Cuts the trailing comma; this runs on the string whatever set holds.
            BillingItems = BillingItems.substring(0, BillingItems.length() - 1);
            Intent previewIntent = new Intent(getActivity(), PreviewDocumentActivity.class);
            previewIntent.putExtra("BillingItems", BillingItems);
            previewIntent.putExtra("ContractCode", ContractCode);
            previewIntent.putExtra("SourceType", SourceType);
            previewIntent.putExtra("InvoiceType", InvoiceType);
            // The selection is cleared after the string is built; if update_thread is running, it
            // then recomputes price as 0.00.
            if (!set.isEmpty()) {
                set.clear();
                madapter.notifyDataSetChanged();
            }
            startActivity(previewIntent);
            ll_Choice.setVisibility(View.GONE);
            break;
        case R.id.tv_personal_but:
            Intent personalIntent = new Intent(getActivity(), ChangeInvoiceActivity.class);
            // "1" and "2" select the personal or company title type in ChangeInvoiceActivity;
            // InvoiceJson is whatever the last successful title request stored.
            personalIntent.putExtra("InvoiceTitleType", "1");
            personalIntent.putExtra("InvoiceJson", InvoiceJson);
            startActivity(personalIntent);
            ll_Choice.setVisibility(View.GONE);
            break;
        case R.id.tv_company_but:
            Intent companyIntent = new Intent(getActivity(), ChangeInvoiceActivity.class);
            companyIntent.putExtra("InvoiceTitleType", "2");
            companyIntent.putExtra("InvoiceJson", InvoiceJson);
            startActivity(companyIntent);
            ll_Choice.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // rb_Male maps to "1" and rb_FeMale to "2"; any other id leaves InvoiceType unchanged.
        switch (checkedId) {
        case R.id.rb_Male:
            InvoiceType = "1";
            break;
        case R.id.rb_FeMale:
            InvoiceType = "2";
            break;
        default:
            break;
        }
    }

    private void GetInvoiceTitle() { // 是否有开票信息抬头变更接口，传 CustomerCode（客户ID）和 SourceType
        RequestParams params = new RequestParams();
        params.put("apiUserid", "YOUR_API_USER_ID");
        params.put("signature", Url.GetDate());
        params.put("CustomerCode", CustomerCode);
        // SourceType is sent as the constant "1" here, not the selected contract's SourceType
        // field.
        params.put("SourceType", "1");
        BaseJsonHttpResponseHandler<Object> call = new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                Log.e("\u662f\u5426\u6709\u5f00\u7968\u4fe1\u606f\u53d8\u66f4", "----");
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    String Code = jsonObject.getString("Code");
                    if (Code.equals("1")) {
                        // Success shows the title chooser and stores the raw reply for the
                        // title-editing screen.
                        ll_Choice.setVisibility(View.VISIBLE);
                        InvoiceJson = rawJsonResponse; // 传到下一个界面（更改开票信息的界面）
                        JSONObject data = jsonObject.getJSONObject("Data");
                        String PurchaserName = data.getString("PurchaserName");
                        // An empty personal name leaves the current text of tv_personal_rise
                        // untouched.
                        if (!PurchaserName.equals("")) {
                            tv_personal_rise.setText(PurchaserName);
                        }
                        String PurchaserNameCompany = data.getString("PurchaserNameCompany");
                        // With a company name the company option is clickable; without one a grey
                        // placeholder is shown and rb_FeMale stops accepting taps.
                        if (!PurchaserNameCompany.equals("")) {
                            tv_company_rise.setText(PurchaserNameCompany);
                            rb_FeMale.setClickable(true);
                        } else {
                            tv_company_rise.setText("\u60a8\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u4f01\u4e1a\u62ac\u5934");
                            tv_company_rise.setTextColor(Color.parseColor("#b4b4b4"));
                            rb_FeMale.setClickable(false);
                        }
                    } else {
                        // Any code other than "1" toasts the server's Msg and leaves the chooser
                        // hidden.
                        String message = jsonObject.getString("Msg");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(getActivity(),
                        "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u52a0\u8f7d >_<\uff01",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        };
        HttpClient.post("https://webapi.rental.example:8443/api/Invoice/GetInvoiceTitleNew", params, call);
    }

}
