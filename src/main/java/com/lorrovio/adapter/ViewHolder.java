/*
 * Generic row holder that inflates a layout once, stores itself in the row's tag and caches child
 * views by id.
 */
package com.lorrovio.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
	private final SparseArray<View> mViews;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mViews = new SparseArray<View>();
		// attachToRoot is false: the parent supplies layout params, and the list adds the view
		// itself when the adapter returns it.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// Assumes any recycled view was built here, because its tag is cast to ViewHolder.
		return (ViewHolder) convertView.getTag();
	}

	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// On a cache miss, findViewById runs. The unchecked cast means a wrong T fails with
		// ClassCastException at the caller.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}
	public View getConvertView() {
		return mConvertView;
	}
}
