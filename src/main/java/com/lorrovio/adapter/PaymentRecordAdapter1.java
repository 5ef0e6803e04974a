/*
 * Shows recharge and refund records, one row each in the record_item layout. Each bind reads the
 * store name from the StoreFullName1 preferences file and shows it in brackets as the row title. A
 * record's type picks the label, sign and colour of its amount: "0" is a recharge shown with a
 * plus, and "1" is a refund shown with a minus.
 */
package com.lorrovio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrovio.entity.RechargeRecord;
import com.lorrovio.vlife.R;

import java.util.List;

/**充值记录列表ListView的Adapter
 * 共有3个PaymentRecordAdapter,均只是调用不同的缓存
 */
public class PaymentRecordAdapter1 extends BaseAdapter {
	private Context context;
	private List<RechargeRecord> rRLsit;

	public PaymentRecordAdapter1(List<RechargeRecord> rRLsit, Context context) {
		this.rRLsit = rRLsit;
		this.context = context;
	}
	@Override
	public int getCount() {
		return rRLsit.size();
	}
	@Override
	public Object getItem(int position) {
		return rRLsit.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			//加载充值缴费Item
			convertView = LayoutInflater.from(context).inflate(
					R.layout.record_item, null);
			holder.Tv_Tile = (TextView) convertView.findViewById(R.id.Tv_Tile);
			holder.Tv_time = (TextView) convertView.findViewById(R.id.Tv_time);
			holder.Tv_pice = (TextView) convertView.findViewById(R.id.Tv_pice);
			holder.Tv_Type = (TextView) convertView.findViewById(R.id.Tv_Type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Read on every bind rather than once, so a store name saved later appears on the next
		// redraw; a missing value shows as ().
		SharedPreferences sp = context.getSharedPreferences("StoreFullName1",
				Context.MODE_PRIVATE);
		String StoreFullName = sp.getString("StoreFullName", "");
		String Type = rRLsit.get(position).getType();
		switch (Type) {
		case "0":
			holder.Tv_Type.setText("充值");
			holder.Tv_pice.setText("+" + rRLsit.get(position).getRechargeMoney());
			holder.Tv_pice.setTextColor(Color.parseColor("#feda3c"));
			break;
		case "1":
			holder.Tv_Type.setText("退费");
			holder.Tv_pice.setText("-" + rRLsit.get(position).getRechargeMoney());
			holder.Tv_pice.setTextColor(Color.parseColor("#000000"));
			break;
		// Any other type leaves the label, amount and colour as they were, which on a recycled row
		// are the earlier record's.
		default:
			break;
		}
		holder.Tv_Tile.setText("(" + StoreFullName + ")");
		holder.Tv_time.setText(rRLsit.get(position).getTimes());
		return convertView;
	}
	
	private class ViewHolder{
		TextView Tv_time, Tv_pice, Tv_Tile, Tv_Type;
	}
}
