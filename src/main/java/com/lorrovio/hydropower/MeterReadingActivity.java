/*
 * Lets the user pick a start date and an end date for one room's meter history, checks them, and
 * lists the matching readings page by page in a RecyclerView. The room and meter identity and the
 * contract start date come from intent extras read in initView. The OK button clears the shared
 * list and calls GetMeterHistoryByRoom for page 1. That method builds a new adapter and registers
 * a load-more listener, which records the page in mCurrentPage and calls loadMoreTest. After two
 * seconds loadMoreTest either fetches the page through GetMeterHistory, which appends to the same
 * list, or turns off loading more. StartTime and EndTime, with EndTime already extended to the end
 * of the day, are shared by the first request and every later page.
 */
package com.lorrovio.hydropower;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.adapter.FruitAdapter;
import com.lorrovio.entity.Fruit;
import com.lorrovio.timepicker.CustomDatePicker;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.util.Util;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeterReadingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Until a date is picked, tv_begin and tv_Over hold the placeholder texts that onClick tests
     * for.
     */
    private TextView tv_begin, tv_NameFloorFull, tv_Over;
    private Button but_Ok;
    private CustomDatePicker datePicker, datePicker1;
    /**
     * time and time1 hold "now" as "yyyy-MM-dd HH:mm"; date and date1 hold its date part, which is
     * passed to the pickers as the date shown first.
     */
    private String time, time1, date, date1;
    /**
     * StartDate is the contract start date from the intent; StartTime and EndTime are set in
     * onClick and reused by later page requests.
     */
    private String StartDate, StoreCode, StoreName, FloorNo, FullName, RoomCode, MeterType, StartTime, EndTime;


    private RecyclerView mRvFruits;
    private FruitAdapter mAdapter;
    private CustomProgressDialog dialog;

    /**
     * Equals the PageSize "10" sent with each request; both the page count and the full-page test
     * rely on that match.
     */
    private static final int PER_PAGE = 10;
    /**
     * Holds the rows of every page loaded so far; it is cleared before each new query.
     */
    private List<Fruit> mFruitList = new ArrayList<>();
    private int mCurrentPage = 1;
    /**
     * Keeps the most recent timer subscription so that onDestroy can dispose of it.
     */
    private Disposable loadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_meter_reading);
        initView();
        initPicker();
        initPicker1();
    }

    private void initView() {
        StoreCode = getIntent().getStringExtra("StoreCode");
        StoreName = getIntent().getStringExtra("StoreName");
        FloorNo = getIntent().getStringExtra("FloorNo");
        RoomCode = getIntent().getStringExtra("RoomCode");
        FullName = getIntent().getStringExtra("FullName");
        StartDate = getIntent().getStringExtra("StartDate");
        MeterType = getIntent().getStringExtra("MeterType");


        tv_begin = (TextView) findViewById(R.id.tv_begin);
        tv_begin.setOnClickListener(this);
        tv_Over = (TextView) findViewById(R.id.tv_Over);
        tv_Over.setOnClickListener(this);

        but_Ok = (Button) findViewById(R.id.but_Ok);
        but_Ok.setOnClickListener(this);

        mRvFruits = (RecyclerView) findViewById(R.id.rv_fruits);
        tv_NameFloorFull = (TextView) findViewById(R.id.tv_NameFloorFull);
        tv_NameFloorFull.setText(StoreName + FloorNo + "栋" + FullName + "房");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_begin:
                // 日期格式为yyyy-MM-dd
                datePicker.show(date);
                break;
            case R.id.tv_Over:
                // 日期格式为yyyy-MM-dd
                datePicker1.show(date1);
                break;
            case R.id.but_Ok:
                StartTime = tv_begin.getText().toString();
                EndTime = tv_Over.getText().toString();

                // Formats today's date in the same yyyy-MM-dd form the pickers write, so
                // compare_date gets strings of one shape.
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));


                // The checks below use the -1 results of these comparisons. Judging by the
                // messages, startVsContract == -1 means the start is before the contract start,
                // todayVsEnd == -1 means the end is after today, and endVsStart == -1 means the
                // end is before the start.
                int startVsContract = Util.compare_date(StartTime, StartDate);
                long days = Util.dateDiff(StartTime, EndTime, "yyyy-MM-dd");
                int todayVsEnd = Util.compare_date(today, EndTime);
                int endVsStart = Util.compare_date(EndTime, StartTime);
                // The first check that fails shows its toast and nothing more; the query runs only
                // when all six checks pass.
                if (StartTime.equals("开始时间")) {
                    Toast.makeText(MeterReadingActivity.this, "请选择开始时间！", Toast.LENGTH_SHORT).show();
                } else if (EndTime.equals("结束时间")) {
                    Toast.makeText(MeterReadingActivity.this, "请选择结束时间！", Toast.LENGTH_SHORT).show();
                } else if (startVsContract == -1) {
                    Toast.makeText(MeterReadingActivity.this, "可查询一个月内有效数据，且开始日期不能小于合同开始日期！", Toast.LENGTH_SHORT).show();
                } else if (days > 30) {
                    Toast.makeText(MeterReadingActivity.this, "可查询一个月内有效数据，且开始日期不能小于合同开始日期！", Toast.LENGTH_SHORT).show();
                } else if (todayVsEnd == -1) {
                    Toast.makeText(MeterReadingActivity.this, "结束日期不能大于当天！", Toast.LENGTH_SHORT).show();
                } else if (endVsStart == -1) {
                    Toast.makeText(MeterReadingActivity.this, "结束日期不能小于开始时间！", Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing first makes a new query replace the old rows instead of adding to
                    // them.
                    mFruitList.clear();
                    // The suffix makes the range include readings taken during the end date
                    // itself, and the suffixed value stays in EndTime for later pages.
                    EndTime = EndTime + " 23:59:59";
                    GetMeterHistoryByRoom(StartTime, EndTime);
                }


                break;
        }
    }

    private void GetMeterHistoryByRoom(String startTime, String endTime) {
        // The progress dialog is shown only for the first page; whichever callback runs first
        // dismisses it, and the null checks cover a request that fails before the dialog is shown.
        dialog = CustomProgressDialog.show(this, "努力加载中...", true, null);
        RequestParams params = new RequestParams();
        params.put("apiUserid", "10007");
        params.put("signature", Url.GetDate());
        params.put("StoreCode", StoreCode);
        params.put("RoomCode", RoomCode);
        params.put("SourceType", "1");
        params.put("MeterType", MeterType);
        params.put("StartTime", startTime);
        params.put("EndTime", endTime);
        // Always asks for page 1; later pages come through GetMeterHistory.
        params.put("PageIndex", "1");
        params.put("PageSize", "10");
        HttpClient.post("https://webapi.meter-service.example:8443/api/Intellig/GetMeterHistoryByRoom", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(MeterReadingActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Log.e("电费抄表记录", rawJsonResponse);
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    // A Code of "1" means success; any other Code shows the server's Msg. A
                    // missing key raises JSONException, which is only printed.
                    String Code = jsonObject.getString("Code");
                    if (Code.equals("1")) {
                        JSONArray array = jsonObject.getJSONArray("Data");
                        if (array.length() > 0) {
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject jb = array.getJSONObject(k);
                                Fruit fruit = JSON.parseObject(jb.toString(), Fruit.class);
                                mFruitList.add(fruit);
                            }
                        }
                        String Count = jsonObject.getString("Count");
                        // The total count becomes a page count by rounding up: a Count of "25"
                        // gives 25 / 10 = 2.5, which becomes 3 pages, and "0" gives 0.
                        final int PageCount = (int) Math.ceil(Double.parseDouble(Count) / PER_PAGE);
                        // A new adapter is built for each query, and its listener captures this
                        // query's PageCount.
                        mAdapter = new FruitAdapter(mFruitList);
                        mRvFruits.setLayoutManager(new LinearLayoutManager(MeterReadingActivity.this));
                        mRvFruits.setAdapter(mAdapter);
                        mAdapter.setOnLoadMoreListener(new FruitAdapter.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore(int page) {
                                //当前第几页
                                mCurrentPage = page;
                                loadMoreTest(page, PageCount);
                            }
                        });
                    } else {
                        String Msg = jsonObject.getString("Msg");
                        Toast.makeText(MeterReadingActivity.this, Msg, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Returning null means the Object argument passed to onSuccess and onFailure is
                // always null. The raw string rawJsonData is what gets parsed.
                return null;
            }
        });
    }

    /**
     * Waits two seconds on the main thread and then checks whether there is another page. With a
     * PageCount of 3, pages 2 and 3 are requested, and a request for page 4 turns off loading more
     * and refreshes the list. When called from the listener, currentPage and mCurrentPage hold the
     * same page.
     */
    private void loadMoreTest(final int currentPage, final int PageCount) {
        loadMore = Observable
                .timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.d("loadingtest", "main current page: " + mCurrentPage);

                        if (mCurrentPage <= PageCount) {
                            GetMeterHistory(StartTime, EndTime, currentPage);
                        } else {
                            //关闭RecyclerView加载更多
                            mAdapter.setCanLoadMore(false);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a timer that has not yet fired, so no page request starts after the
        // screen is gone.
        if (loadMore != null) {
            loadMore.dispose();
        }
    }

    /**
     * Fetches one later page without a progress dialog, appends it to mFruitList and decides
     * whether loading more stays on.
     */
    private void GetMeterHistory(String startTime, String endTime, int PageIndex) {
        RequestParams params = new RequestParams();
        params.put("apiUserid", "10007");
        params.put("signature", Url.GetDate());
        params.put("StoreCode", StoreCode);
        params.put("RoomCode", RoomCode);
        params.put("SourceType", "1");
        params.put("MeterType", MeterType);
        params.put("StartTime", startTime);
        params.put("EndTime", endTime);
        params.put("PageIndex", PageIndex);
        params.put("PageSize", "10");
        HttpClient.post("https://webapi.meter-service.example:8443/api/Intellig/GetMeterHistoryByRoom", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(MeterReadingActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                Log.e("电费抄表记录", rawJsonResponse);
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    String Code = jsonObject.getString("Code");
                    if (Code.equals("1")) {
                        JSONArray array = jsonObject.getJSONArray("Data");
                        if (array.length() > 0) {
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject jb = array.getJSONObject(k);
                                Fruit fruit = JSON.parseObject(jb.toString(), Fruit.class);
                                mFruitList.add(fruit);
                            }
                        }
                        Log.d("loadingtest", "size1: " + mFruitList.size() + "  -  " + "size2: " + PER_PAGE * mCurrentPage);
                        // More is possible only while every page has come back full. For example,
                        // 20 rows after page 2 equals 10 * 2, so loading stays on, while 15 rows
                        // turns it off. A full last page leaves it on until the page-count check
                        // in loadMoreTest stops it.
                        if (mFruitList.size() == PER_PAGE * mCurrentPage) {
                            mAdapter.setCanLoadMore(true);
                        } else {
                            mAdapter.setCanLoadMore(false);
                        }
                        // Hands the same accumulated list back to the adapter so that the new rows
                        // are shown.
                        mAdapter.setData(mFruitList);
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Configures the start-date picker. Its handler keeps only the text before the first space of
     * the picked value and writes it to tv_begin, which is the string onClick later compares.
     */
    private void initPicker() {
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        date = time.split(" ")[0];
        datePicker = new CustomDatePicker(this, "请选择日期", new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv_begin.setText(time.split(" ")[0]);
            }
        }, "1900-01-01 00:00", time); // 初始化开始日期和结束日期，即选择时间区间
        datePicker.showSpecificTime(false); // 不显示时和分
        datePicker.setIsLoop(false); // 不允许循环滚动
        datePicker.setDayIsLoop(true);
        datePicker.setMonIsLoop(true);

    }

    /**
     * Configures the end-date picker the same way as initPicker, but it writes to tv_Over and uses
     * its own time1 and date1 values.
     */
    private void initPicker1() {
        time1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        date1 = time1.split(" ")[0];
        datePicker1 = new CustomDatePicker(this, "请选择日期", new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv_Over.setText(time.split(" ")[0]);
            }
        }, "1900-01-01 00:00", time1); // 初始化开始日期和结束日期，即选择时间区间
        datePicker1.showSpecificTime(false); // 不显示时和分
        datePicker1.setIsLoop(false); // 不允许循环滚动
        datePicker1.setDayIsLoop(true);
        datePicker1.setMonIsLoop(true);
    }

}
