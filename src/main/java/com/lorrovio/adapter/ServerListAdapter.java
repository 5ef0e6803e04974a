/*
 * Shows LifeService names in a list of left_item rows and marks entries whose flag is 1 with a
 * highlight colour scheme. getView either reuses a recycled row through the holder kept in its tag
 * or inflates a new one. It then sets the name and picks one of two colour schemes for the text
 * and the Tv_xian view.
 */
package com.lorrovio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrovio.entity.LifeService;
import com.lorrovio.vlife.R;

import java.util.List;

public class ServerListAdapter extends BaseAdapter {

	private List<LifeService> mLifeService;
	private Context mContext;
	private int resourceId;

	public ServerListAdapter(Context context, List<LifeService> services) {
		mContext = context;
		mLifeService = services;

	}

	@Override
	public int getCount() {
		return mLifeService.size();
	}

	@Override
	public Object getItem(int position) {
		return mLifeService.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		if (convertView==null) {
			// Inflated with a null parent, so the layout_* attributes on the XML root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.left_item, null);
			holder.online_user_list_item_textview = (TextView) convertView.findViewById(R.id.online_user_list_item_textview);
			holder.Tv_xian=(TextView)convertView.findViewById(R.id.Tv_xian);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		  
		
		LifeService service = mLifeService.get(position);
		holder.online_user_list_item_textview.setText(service.getLIFESER_NAME());
		// Both branches set the text colour, the Tv_xian background and the text background, so a
		// recycled row never keeps the colours of the entry it showed before.
		if(service.getFlag() == 1) {
			holder.online_user_list_item_textview.setTextColor(Color.parseColor("#f0821e"));
			holder.Tv_xian.setBackgroundColor(Color.parseColor("#f0821e"));
			holder.online_user_list_item_textview.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			holder.online_user_list_item_textview.setTextColor(Color.parseColor("#000000"));
			// #00000000 has zero alpha, so Tv_xian becomes fully transparent in the unflagged
			// state rather than black.
			holder.Tv_xian.setBackgroundColor(Color.parseColor("#00000000"));
			holder.online_user_list_item_textview.setBackgroundColor(Color.parseColor("#f4f3f9"));
		}
		return convertView;
	}

 
	private class ViewHolder {
		TextView   online_user_list_item_textview;
		TextView   Tv_xian;
	}

}
