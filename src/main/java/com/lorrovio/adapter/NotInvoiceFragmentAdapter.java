/*
 * Lists items that have not been invoiced yet and tracks which rows the user has picked. The
 * picked positions live in a HashSet that add, remove and clear change. getView reads that set to
 * choose each row's marker: selected, plain, or a separate marker for negative amounts. isEnabled
 * keeps negative-amount rows from being selectable. Every amount string is parsed as a double, so
 * each item must carry a numeric amount.
 */
package com.lorrovio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorrovio.entity.GetNOInvoiceList;
import com.lorrovio.vlife.R;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;

/**发票列表-NotInvoiceFragment适配器
 *
 */
public class NotInvoiceFragmentAdapter extends BaseAdapter {
	private FragmentActivity context;
	private List<GetNOInvoiceList> mlist;
	ViewHolder holder;
	/**
	 * Holds list positions, not item ids, so a picked position refers to whatever item sits there
	 * after the list changes.
	 */
	private HashSet<Integer> set;
	// 房间编号号
	private String RoomCode;

	public NotInvoiceFragmentAdapter(FragmentActivity context,
                                     List<GetNOInvoiceList> mlist, String RoomCode) {
		super();
		//列表内容
		this.mlist = mlist;
		this.context = context;
		this.RoomCode = RoomCode;
		set = new HashSet<>();
	}
	
	@Override
	public boolean isEnabled(int position) {
		//判断哪些item可以不可选
		return (Double.compare(Double.parseDouble(mlist.get(position).getAmount()), 0.0) >= 0);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		if (convertView == null) {
			// 加载发票列表布局
			convertView = LayoutInflater.from(context).inflate(
					R.layout.notinvoice_item, null);
			// 加载发票列表布局上的控件
			holder.iv_xuanze = (ImageView) convertView
					.findViewById(R.id.iv_xuanze);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_invoiceType = (TextView) convertView
					.findViewById(R.id.tv_invoiceType);
			holder.tv_rent = (TextView) convertView.findViewById(R.id.tv_rent);
			holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			holder.tv_fullName = (TextView) convertView.findViewById(R.id.tv_fullName);
			holder.tv_timeSlot = (TextView) convertView.findViewById(R.id.tv_timeSlot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With no selection, every row gets the plain or negative marker. Once anything is picked,
		// picked positions get the selected marker and the rest fall back to the same amount test.
		if (set.isEmpty()) {
			//为空
			if (Double.parseDouble(mlist.get(position).getAmount()) < 0) {
				holder.iv_xuanze.setBackgroundResource(R.drawable.heide);
			}else{
				holder.iv_xuanze.setBackgroundResource(R.drawable.noselect);
			}
		} else {
			if (set.contains(position)) {
				holder.iv_xuanze.setBackgroundResource(R.drawable.xuanze);
			} else {
				if (Double.parseDouble(mlist.get(position).getAmount()) < 0) {
					holder.iv_xuanze.setBackgroundResource(R.drawable.heide);
				}else{
					holder.iv_xuanze.setBackgroundResource(R.drawable.noselect);
				}
			}
		}
		holder.tv_date.setText(mlist.get(position).getCreateDate());
		holder.tv_rent.setText(mlist.get(position).getName());
		//金额格式化
		double price = Double.parseDouble(mlist.get(position).getAmount());
	    // Groups thousands and fixes two decimals: 1234.5 shows as ¥1,234.50, and -8 as ¥-8.00.
	    DecimalFormat df = new DecimalFormat("#,##0.00");
		holder.tv_pay.setText("¥"+df.format(price));
		holder.tv_fullName.setText(RoomCode);
		//更改日期格式
		if (mlist.get(position).getStartDate() != null
				&& mlist.get(position).getEndDate() != null) {
			// Only the part before the first space is kept, so a value that carries a time after a
			// space shows just its date part.
			String startDate = mlist.get(position).getStartDate().split(" ")[0];
			String endDate = mlist.get(position).getEndDate().split(" ")[0];
			holder.tv_timeSlot.setText(startDate + "至" + endDate);
		} else {
			holder.tv_timeSlot.setText("");
		}
		return convertView;
	}

	/**
	 * Each change calls notifyDataSetChanged so the list rebinds rows and shows the new markers;
	 * adding a position twice leaves the set unchanged.
	 */
	public void add(int position) {
		set.add(position);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		set.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live set, so a caller's direct changes to it skip the list refresh that add,
	 * remove and clear trigger.
	 */
	public HashSet<Integer> getSet() {
		return set;
	}

	public void clear() {
		set.clear();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView iv_xuanze;//选择
		private TextView tv_pay;//金额
		private TextView tv_date;//日期
		private TextView tv_invoiceType;
		private TextView tv_rent;//名称
		private TextView tv_fullName;//房间编号
		private TextView tv_timeSlot;//付款时段

	}

}
