/*
 * Screen for picking a date and time, seeded from an optional "date" extra and returning a
 * "yyyy-MM-dd HH:mm" string under the same key. After xUtils injects the layout and both pickers,
 * init narrows every inner NumberPicker column and stores the incoming value. The ok and exit
 * buttons read the pickers, validate through compare, and set RESULT_OK. Cancel and the back key
 * take the other branch of back.
 */
package com.lorrovio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorrovio.util.Util;
import com.lorrovio.vlife.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@ContentView(R.layout.activity_date_pick)
public class DatePickActivity extends Activity{

	@ViewInject(R.id.date_picker)
	private DatePicker datePicker;
	@ViewInject(R.id.time_picker)
	private TimePicker timePicker;

	/**
	 * datestrold keeps the value the caller passed in; datestr holds the most recently picked
	 * string.
	 */
	private String datestrold,datestr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();

	}
	@SuppressWarnings("deprecation")
	private void init(){
		// Hiding the calendar view leaves only the spinner columns, which resizePicker then
		// narrows.
		datePicker.setCalendarViewShown(false);
		timePicker.setIs24HourView(true);
		resizePicker(datePicker);
		resizePicker(timePicker);
		String date = getIntent().getStringExtra("date");
		// A missing or empty extra leaves both strings empty.
		if(TextUtils.isEmpty(date)){
			Log.d("DatePickActivity", "isempty");
			datestr = datestrold = "";
		}else{
			datestrold =datestr = date ;
		}

	}

	@OnClick(R.id.iv_right)
	public void exit(View v){
		 back(false);
	}


	private void resizePicker(FrameLayout picker){
		List<NumberPicker> npList = findNumberPicker(picker);
		for (NumberPicker np : npList) {
			resizeNumberPicker(np);
		}
	}

	// 固定每个数字选择器的宽度与左右间距
	private void resizeNumberPicker(NumberPicker np){
		// Each column gets a fixed width of 45 and side margins of 5, both run through
		// Util.dip2px, with wrap-content height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.dip2px(this, 45), LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(Util.dip2px(this, 5), 0,
				Util.dip2px(this, 5), 0);
		np.setLayoutParams(params);
	}

	// 查找布局中的NumberPicker，子LinearLayout中找到的结果优先返回
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;
		if(null != viewGroup){
			for(int i = 0; i < viewGroup.getChildCount(); i++){
				child = viewGroup.getChildAt(i);
				if(child instanceof NumberPicker){
					npList.add((NumberPicker)child);
				}
				else if(child instanceof LinearLayout){
					List<NumberPicker> result = findNumberPicker((ViewGroup)child);
					if(result.size() > 0){
						return result;
					}
				}
			}
		}
		return npList;
	}

	@OnClick(R.id.iv_cancel)
	public void cancel(View v){
		back(true);
	}

	@OnClick(R.id.iv_ok)
	public void ok(View v){
		back(false);
	}
	@Override
	public void onBackPressed() {
		back(true);
		super.onBackPressed();
	}
	/**
	 * True sends back the original value; false reads the pickers and only finishes when compare
	 * accepts the time or the string fails to parse.
	 */
	private void back(boolean isback){
		Intent intent = new Intent();

		if(isback){
			intent.putExtra("date", datestrold);
		}else{
			datestr = getData();
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				boolean compare = compare(format1.parse(datestr));
				// A rejected time keeps the activity open so the user can pick again; compare has
				// already shown the toast.
				if(!compare){ return ; }
				intent.putExtra("date", datestr);
				setResult(RESULT_OK, intent);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		finish();

	}

	/**
	 * Accepts a date when now, truncated to the minute, is at or before it and it is before
	 * 23:59:59 today. At 14:30, 14:30 and 23:59 pass, 14:29 fails with a toast, and tomorrow's
	 * 00:00 fails.
	 */
	private boolean compare(Date date){
		boolean accepted = false;
		Calendar c =  Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		int month = c.get(Calendar.MONTH)+1;
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		// Fields are not zero-padded, so month 3 and minute 7 give "-3-" and ":7";
		// SimpleDateFormat still parses these numbers.
		String nowstr = ""+year+"-"+month+"-"+day+" "+hour+":"+min;
		String nowstr12 = ""+year+"-"+month+"-"+day+""+" 23:59:59";

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now;
		try {
			now = format1.parse(nowstr);
			Date date12 = format2.parse(nowstr12);
			if(date.getTime()>now.getTime()){
				if(date.getTime()<date12.getTime()){
					accepted=true;
					Log.d("DatePickActivity", "选的时间大于现在的时间");
				}else{
					accepted=false;
					Util.showToast(this, "不能超过当天12点");
				}
			}else if(date.getTime()<now.getTime()){
				accepted=false;
				Util.showToast(this, "必须大于当前时间");
			}else if(date.getTime()==now.getTime()){
				accepted=true;
				Log.d("DatePickActivity", "相等");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accepted;
	}

	/**
	 * Zero-pads month, day, hour and minute to two digits. Month index 2, day 5 and 9:07 give
	 * "-03-05 09:07", matching the pattern back parses.
	 */
	private String getData(){
		StringBuilder sb = new StringBuilder();
		sb.append(""+datePicker.getYear()+"-");
		if(datePicker.getMonth()+1<10){
			sb.append("0"+(datePicker.getMonth()+1)+"-");
		}else{
			sb.append(""+(datePicker.getMonth()+1)+"-");
		}

		if(datePicker.getDayOfMonth()<10){
			sb.append("0"+datePicker.getDayOfMonth()+" ");
		}else{
			sb.append(""+datePicker.getDayOfMonth()+" ");
		}
		if(timePicker.getCurrentHour()<10){
			sb.append("0"+timePicker.getCurrentHour()+":");
		}else{
			sb.append(""+timePicker.getCurrentHour()+":");
		}
		if(timePicker.getCurrentMinute()<10){
			sb.append("0"+timePicker.getCurrentMinute());
		}else{
			sb.append(""+timePicker.getCurrentMinute());
		}
		return sb.toString();
	}
}
