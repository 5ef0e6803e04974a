/*
 * Lets the user change the buyer title on an invoice, as either a personal or a company title, and
 * submit it to a web API. onCreate reads the stored customer code. initView then wires the views,
 * picks the title mode from an intent extra and prefills the fields from the invoice JSON extra.
 * onCheckedChanged keeps the radio group and the InvoiceTitleType field in step. The submit button
 * checks the fields for the current mode and calls ChangeInvoiceTitle, which posts the form and
 * closes the screen when the reply's Code is "1".
 */
package com.lorrovio.dzhlc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own radio-group listener, so all mode switching after setup runs through
 * onCheckedChanged.
 */
public class ChangeInvoiceActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Only one of these two containers is meant to be visible at a time, matching
	 * InvoiceTitleType.
	 */
	private LinearLayout ll_company, ll_personal;
	private EditText et_PurchaserNameCompany, et_PurchaserNamePersonal;
	private EditText et_PurchaserAddress, et_PurchaserPhone,
			et_PurchaserBankName, et_PurchaserBankNo,
			et_PurchaserTaxpayerCode;
	private Button but_ChangeInvoiceTitle;
	private RadioGroup rg_group;
	// "1" = personal title, "2" = company title
	private String InvoiceTitleType;
	/**
	 * CustomerCode is set in onCreate from preferences; InvoiceJson is the raw intent extra and is
	 * used only to prefill the fields.
	 */
	private String CustomerCode,InvoiceJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_invoice);
		SharedPreferences sharedPreferences = getSharedPreferences("UserInformation", MODE_PRIVATE);
		// Falls back to an empty string when no customer code was saved, and that empty value is
		// still sent in the request.
		CustomerCode = sharedPreferences.getString("CustomerCode", "");
		initView();
	}
	private void initView() {
		InvoiceJson=getIntent().getStringExtra("InvoiceJson");
		rg_group = (RadioGroup) findViewById(R.id.rg_group);
		// The listener is registered before the check() calls below, so those calls also run
		// onCheckedChanged with the same mode.
		rg_group.setOnCheckedChangeListener(this);
		ll_company = (LinearLayout) findViewById(R.id.ll_company);
		ll_personal = (LinearLayout) findViewById(R.id.ll_personal);
		et_PurchaserNameCompany = (EditText) findViewById(R.id.et_PurchaserNameCompany);
		et_PurchaserNamePersonal = (EditText) findViewById(R.id.et_PurchaserNamePersonal);
		et_PurchaserAddress = (EditText) findViewById(R.id.et_PurchaserAddress);
		et_PurchaserPhone = (EditText) findViewById(R.id.et_PurchaserPhone);
		et_PurchaserBankName = (EditText) findViewById(R.id.et_PurchaserBankName);
		et_PurchaserBankNo = (EditText) findViewById(R.id.et_PurchaserBankNo);
		et_PurchaserTaxpayerCode = (EditText) findViewById(R.id.et_PurchaserTaxpayerCode);
		but_ChangeInvoiceTitle = (Button) findViewById(R.id.but_ChangeInvoiceTitle);
		InvoiceTitleType=getIntent().getStringExtra("InvoiceTitleType");
		// A value other than "1" or "2" checks no button and keeps the layout's default
		// visibility, and the click handler then applies the company rules because it only tests
		// for "1".
		if (InvoiceTitleType.equals("1")) {
			rg_group.check(R.id.rb_Male);
			InvoiceTitleType = "1";
			ll_personal.setVisibility(View.VISIBLE);
			ll_company.setVisibility(View.GONE);
		} else if (InvoiceTitleType.equals("2")) {
			rg_group.check(R.id.rb_FeMale);
			InvoiceTitleType = "2";
			ll_personal.setVisibility(View.GONE);
			ll_company.setVisibility(View.VISIBLE);
		}
		// Each getString throws on a missing key, so the first missing key stops the prefill. For
		// example, without PurchaserBankNameCompany the two names and the taxpayer code are
		// filled, but bank name, bank number, phone and address keep their layout contents.
		try {
			JSONObject jsonObj = new JSONObject(InvoiceJson);
			JSONObject data = jsonObj.getJSONObject("Data");
			et_PurchaserNamePersonal.setText(data.getString("PurchaserName"));
			et_PurchaserNameCompany.setText(data.getString("PurchaserNameCompany"));
			et_PurchaserTaxpayerCode.setText(data.getString("PurchaserTaxpayerCodeCompany"));
			et_PurchaserBankName.setText(data.getString("PurchaserBankNameCompany"));
			et_PurchaserBankNo.setText(data.getString("PurchaserBankNoCompany"));
			et_PurchaserPhone.setText(data.getString("PurchaserPhoneCompany"));
			et_PurchaserAddress.setText(data.getString("PurchaserAddressCompany"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		but_ChangeInvoiceTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every field is read whatever the mode; company details gathered in personal mode
				// are dropped later in ChangeInvoiceTitle.
				String personal, company, PurchaserTaxpayerCode, PurchaserBank, PurchaserBankNo, PurchaserAddress, PurchaserPhone;
				personal = et_PurchaserNamePersonal.getText().toString();
				company = et_PurchaserNameCompany.getText().toString();
				PurchaserTaxpayerCode = et_PurchaserTaxpayerCode.getText().toString();
				PurchaserBank = et_PurchaserBankName.getText().toString();
				PurchaserBankNo = et_PurchaserBankNo.getText().toString();
				PurchaserAddress = et_PurchaserAddress.getText().toString();
				PurchaserPhone = et_PurchaserPhone.getText().toString();
				if (InvoiceTitleType.equals("1")) {
					// Personal mode requires only a non-empty name. The test is for an exact empty
					// string, so whitespace passes.
					if (personal.equals("")) {
						Toast.makeText(ChangeInvoiceActivity.this,"发票抬头不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						ChangeInvoiceTitle(personal, PurchaserTaxpayerCode,PurchaserBank, PurchaserBankNo, PurchaserPhone,PurchaserAddress);
					}
				} else {
					// Company mode checks the name first and then the taxpayer code, so only the
					// first gap is reported. Bank, phone and address may be left empty.
					if(company.equals("")){
						Toast.makeText(ChangeInvoiceActivity.this,"发票抬头不能为空！", Toast.LENGTH_SHORT).show();
					}
					else if(PurchaserTaxpayerCode.equals("")){
						Toast.makeText(ChangeInvoiceActivity.this,"纳税识别号不能为空！", Toast.LENGTH_SHORT).show();
					}else {
						ChangeInvoiceTitle(company, PurchaserTaxpayerCode,PurchaserBank, PurchaserBankNo, PurchaserPhone,PurchaserAddress);
					}
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// rb_Male maps to "1" and rb_FeMale to "2"; any other id changes nothing.
		switch (checkedId) {
		case R.id.rb_Male:
			InvoiceTitleType = "1";
			ll_personal.setVisibility(View.VISIBLE);
			ll_company.setVisibility(View.GONE);
			break;
		case R.id.rb_FeMale:
			InvoiceTitleType = "2";
			ll_personal.setVisibility(View.GONE);
			ll_company.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Reads InvoiceTitleType as it stands at click time, so the current mode decides which fields
	 * are sent.
	 */
	private void ChangeInvoiceTitle(String PurchaserName,String PurchaserTaxpayerCode, String PurchaserBank, String PurchaserBankNo,
			String PurchaserPhone, String PurchaserAddress) {
		RequestParams params = new RequestParams();
		params.put("apiUserid", "10007");
		params.put("signature", Url.GetDate());
		params.put("CustomerCode", CustomerCode);
		params.put("SourceType", "1");
		params.put("InvoiceTitleType", InvoiceTitleType);
		// Holds either the personal or the company name, whichever the click handler passed in.
		params.put("PurchaserName", PurchaserName);
		// company details are only sent for a company title
		if(InvoiceTitleType.equals("2")){
			params.put("PurchaserTaxpayerCode", PurchaserTaxpayerCode);
			params.put("PurchaserBank", PurchaserBank);
			params.put("PurchaserBankNo", PurchaserBankNo);
			params.put("PurchaserPhone", PurchaserPhone);
			params.put("PurchaserAddress", PurchaserAddress);
		}
			
		HttpClient.post("https://webapi.app.example:8443/api//Invoice/ChangeInvoiceTitleNew", params,
				new BaseJsonHttpResponseHandler<Object>() {
					// Returning null makes the typed response in onSuccess always null, so
					// onSuccess parses rawJsonResponse itself.
					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return null;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						Log.e("发票抬头变更接口","----"+rawJsonResponse);
						try {
							JSONObject jsonObject = new JSONObject(rawJsonResponse);
							// A Code of "1" shows the server message and finishes the activity.
							// Any other code shows the message and keeps the form open for
							// editing.
							if (jsonObject.getString("Code").equals("1")) {
								Toast.makeText(ChangeInvoiceActivity.this, jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(ChangeInvoiceActivity.this, jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// Network and HTTP failures do nothing here, so the screen stays open with no
					// feedback.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
					}
				});
	}
}
