/*
 * Supplies a list with one row per BaiDuMap entry, and each row shows only that entry's name.
 * getView inflates a map_item row once, stores its TextView in a holder tagged onto the row, and
 * reuses that holder when the list hands back a recycled row.
 */
package com.lorrovio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrovio.baidumap.MyMapActivity;
import com.lorrovio.entity.BaiDuMap;
import com.lorrovio.vlife.R;

import java.util.List;

/**
 * 地图选择列表适配器。
 *
 */
public class MapListAdapter extends BaseAdapter {
	private MyMapActivity context;
	private List<BaiDuMap> maplist;
	ViewHolder holder;

	public MapListAdapter(MyMapActivity context, List<BaiDuMap> maplist) {
		super();
		this.context = context;
		this.maplist = maplist;
	}

	@Override
	public int getCount() {
		return maplist.size();
	}

	@Override
	public Object getItem(int position) {
		return maplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		if (convertView == null) {
			// 加载地图列表布局
			convertView = LayoutInflater.from(context).inflate(
					R.layout.map_item, null);
			// 加载地图列表布局上的控件
			holder.tv_mapname = (TextView) convertView
					.findViewById(R.id.tv_mapname);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder stored when it was inflated, so the text
			// view is reused without another lookup.
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置控件上的内容
		holder.tv_mapname.setText(maplist.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_mapname;
	}

}
