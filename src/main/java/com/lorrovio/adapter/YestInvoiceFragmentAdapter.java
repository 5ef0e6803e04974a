/*
 * Binds YesInvoice records to list rows whose layout and status label depend on each record's
 * status string. getItemViewType maps the status to one of four types. getViewTypeCount declares
 * those four, so the list recycles a row only into a view of the same type. getView inflates
 * invoiceding_item for issued invoices and openinvoice_item for the other three, caching six
 * TextViews in a holder kept in the row's tag. setBuju then fills them from the record, showing
 * the total with a ¥ prefix and the item names joined by 、.
 */
package com.lorrovio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorrovio.entity.YesInvoice;
import com.lorrovio.vlife.R;

import java.text.DecimalFormat;
import java.util.List;

public class YestInvoiceFragmentAdapter extends BaseAdapter {
	private FragmentActivity context;
	private List<YesInvoice> mlist;
	/**
	 * View-type ids; they must stay within 0 to getViewTypeCount() - 1, because the list uses them
	 * to index its pools of recycled views.
	 */
	private static final int YES_INVOICE = 0;
	private static final int INVOICE_ING = 1;
	private static final int INVOICE_FAIL = 2;
	private static final int TO_VOID = 3;
	private String projectNames = "";
	/**
	 * getView assigns it before calling setBuju, which reads it, so setBuju fills the row being
	 * bound.
	 */
	ViewHolder holder;
	/**
	 * Holds the label of the row being bound; it is passed straight to setBuju.
	 */
	String str="";

	public YestInvoiceFragmentAdapter(FragmentActivity context, List<YesInvoice> mlist) {
		super();
		this.mlist = mlist;
		this.context = context;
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
	
	/**
	 * 重写此方法,使listview里的item条目有多种布局
	 * 
	 */
	@Override
	public int getItemViewType(int position) {
		// equals is called on getStatus(), so a null status throws NullPointerException. For
		// example, "9" maps to INVOICE_ING and "6" maps to TO_VOID.
		if (mlist.get(position).getStatus().equals("3")) {
			return YES_INVOICE;// 已开票
		} else if (mlist.get(position).getStatus().equals("2")
				|| mlist.get(position).getStatus().equals("1")
				|| mlist.get(position).getStatus().equals("9")) {
			return INVOICE_ING;// 开票中
		} else if (mlist.get(position).getStatus().equals("4")) {
			return INVOICE_FAIL;// 开票失败
		} else if (mlist.get(position).getStatus().equals("5")
				|| mlist.get(position).getStatus().equals("6")
				|| mlist.get(position).getStatus().equals("7")
				|| mlist.get(position).getStatus().equals("8")) {
			return TO_VOID;// 作废
		}
		// Any other status is shown as in progress too, so getView has a layout for every row.
		return INVOICE_ING;

	}

	@Override
	public int getViewTypeCount() {
		// Must cover the four type constants; a smaller count would let getItemViewType return an
		// index the list cannot store.
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		switch (getItemViewType(position)) {
		case YES_INVOICE:
			if (convertView == null) {
				// Issued invoices are the only type using invoiceding_item. The other three share
				// openinvoice_item but still count as separate types.
				convertView = LayoutInflater.from(context).inflate(R.layout.invoiceding_item,
						parent, false);
				holder.tv_invoiceCode = (TextView) convertView.findViewById(R.id.tv_invoiceCode);
				holder.tv_invoiceType = (TextView) convertView.findViewById(R.id.tv_invoiceType);
				holder.tv_invoice_header = (TextView) convertView.findViewById(R.id.tv_invoice_header);
				holder.tv_invoice_Dade = (TextView) convertView.findViewById(R.id.tv_invoice_Dade);
				holder.tv_invoice_tax = (TextView) convertView.findViewById(R.id.tv_invoice_tax);
				holder.tv_payType = (TextView) convertView.findViewById(R.id.tv_payType);
				convertView.setTag(holder);
			} else {
				// The list hands back a recycled view of the row's own type (getViewTypeCount).
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the label in str differs between the four branches; setBuju fills the remaining
			// fields the same way.
			str="已开票";
			setBuju(str, position);
			break;
		case INVOICE_ING:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.openinvoice_item,
						parent, false);
				holder.tv_invoiceCode = (TextView) convertView.findViewById(R.id.tv_invoiceCode);
				holder.tv_invoiceType = (TextView) convertView.findViewById(R.id.tv_invoiceType);
				holder.tv_invoice_header = (TextView) convertView.findViewById(R.id.tv_invoice_header);
				holder.tv_invoice_Dade = (TextView) convertView.findViewById(R.id.tv_invoice_Dade);
				holder.tv_invoice_tax = (TextView) convertView.findViewById(R.id.tv_invoice_tax);
				holder.tv_payType = (TextView) convertView.findViewById(R.id.tv_payType);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			str="开票中";
			setBuju(str, position);
			break;
		case INVOICE_FAIL:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.openinvoice_item,
						parent, false);
				holder.tv_invoiceCode = (TextView) convertView.findViewById(R.id.tv_invoiceCode);
				holder.tv_invoiceType = (TextView) convertView.findViewById(R.id.tv_invoiceType);
				holder.tv_invoice_header = (TextView) convertView.findViewById(R.id.tv_invoice_header);
				holder.tv_invoice_Dade = (TextView) convertView.findViewById(R.id.tv_invoice_Dade);
				holder.tv_invoice_tax = (TextView) convertView.findViewById(R.id.tv_invoice_tax);
				holder.tv_payType = (TextView) convertView.findViewById(R.id.tv_payType);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			str="开票失败";
			setBuju(str, position);
			break;
		case TO_VOID:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.openinvoice_item,
						parent, false);
				holder.tv_invoiceCode = (TextView) convertView.findViewById(R.id.tv_invoiceCode);
				holder.tv_invoiceType = (TextView) convertView.findViewById(R.id.tv_invoiceType);
				holder.tv_invoice_header = (TextView) convertView.findViewById(R.id.tv_invoice_header);
				holder.tv_invoice_Dade = (TextView) convertView.findViewById(R.id.tv_invoice_Dade);
				holder.tv_invoice_tax = (TextView) convertView.findViewById(R.id.tv_invoice_tax);
				holder.tv_payType = (TextView) convertView.findViewById(R.id.tv_payType);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			str="作废";
			setBuju(str, position);
			break;

		}
		return convertView;
	}
	/**
	 * Reads the holder field rather than taking it as a parameter, so it must run after getView
	 * has assigned holder for this row.
	 */
	private void setBuju(String str,int position) {
		holder.tv_invoiceCode.setText(mlist.get(position).getInvoiceCode());
		holder.tv_invoiceType.setText(str);
		holder.tv_invoice_header.setText(mlist.get(position).getPurchaserName());
		holder.tv_invoice_Dade.setText(mlist.get(position).getBillingDate());
		// Throws on a null or non-numeric total. A total of 1234.5 is shown as ¥1,234.50, with
		// separators from the default locale.
		double totalprice=Double.parseDouble(mlist.get(position).getTotalPriceTax());
		DecimalFormat df = new DecimalFormat("#,##0.00");
		holder.tv_invoice_tax.setText("¥"+df.format(totalprice));
		List<YesInvoice.InvoiceItemsBean> invoiceItems = mlist.get(position).getInvoiceItems();
		// This is reset for every row because projectNames is a field and would otherwise carry
		// over the previous row's item names.
		projectNames = "";
		// A null or empty item list leaves the names blank.
		if (invoiceItems != null && invoiceItems.size() > 0) {
			for (int i = 0; i < invoiceItems.size(); i++) {
				String projectName = invoiceItems.get(i).getProjectName();
				// The first name starts the string and each later one is prefixed with 、, so items
				// A, B and C give "A、B、C".
				if (i == 0) {
					projectNames = projectName;
				} else {
					projectNames += "、" + projectName;
				}
			}

		}
		holder.tv_payType.setText(projectNames);
	}

	private class ViewHolder {
		private TextView tv_invoiceCode, tv_invoiceType, tv_invoice_header, tv_invoice_Dade,
				tv_invoice_tax, tv_payType;
	}

}
