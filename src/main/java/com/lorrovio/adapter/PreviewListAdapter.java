/*
 * Binds a list of PreviewList invoice lines to rows of the previewinvoice_item layout for
 * PreviewDocumentActivity. getView either reuses a recycled row through the ViewHolder kept in its
 * tag, or inflates a new row and caches its nine TextViews there. It then fills every field from
 * the entry at that position. Price, amount and tax strings are parsed as doubles and shown with a
 * ¥ prefix and two decimals, and the tax rate is shown as a whole percent.
 */
package com.lorrovio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrovio.dzhlc.PreviewDocumentActivity;
import com.lorrovio.entity.PreviewList;
import com.lorrovio.util.NumberChangeToChinese;
import com.lorrovio.vlife.R;

import java.text.DecimalFormat;
import java.util.List;

public class PreviewListAdapter extends BaseAdapter {
	private PreviewDocumentActivity context;
	private List<PreviewList> prelist;
	/**
	 * Shared across calls; getView assigns it again for each row before filling it.
	 */
	ViewHolder holder;
	public PreviewListAdapter(PreviewDocumentActivity context, List<PreviewList> mlist) {
		super();
		this.context = context;
		this.prelist = mlist;
	}
	@Override
	public int getCount() {
		return prelist.size();
	}

	@Override
	public Object getItem(int position) {
		return prelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder=new ViewHolder();
		if(convertView==null){
		// Inflated with a null parent, so the layout_* attributes on the XML root are not applied
		// to the row.
		convertView= LayoutInflater.from(context).inflate(R.layout.previewinvoice_item, null);
		holder.tv_invoicetotal= (TextView) convertView.findViewById(R.id.tv_invoicetotal);
		holder.tv_invoiceName= (TextView) convertView.findViewById(R.id.tv_invoiceName);
		holder.tv_modle= (TextView) convertView.findViewById(R.id.tv_modle);
		holder.tv_company= (TextView) convertView.findViewById(R.id.tv_company);
		holder.tv_number= (TextView) convertView.findViewById(R.id.tv_number);
		holder.tv_oneprice= (TextView) convertView.findViewById(R.id.tv_oneprice);
		holder.tv_amount= (TextView) convertView.findViewById(R.id.tv_amount);
		holder.tv_tax= (TextView) convertView.findViewById(R.id.tv_tax);
		holder.tv_rate= (TextView) convertView.findViewById(R.id.tv_rate);
		convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		NumberChangeToChinese number=new NumberChangeToChinese();
		// Rows are numbered from one: position 0 gives n = 1 for the item heading.
		int n=position+1;
		String itemNumber=number.numberToChinese(n);
		holder.tv_invoicetotal.setText("发票项目"+itemNumber);
		holder.tv_invoiceName.setText(prelist.get(position).getProjectName());
		holder.tv_modle.setText(prelist.get(position).getSpecificationsModel());
		holder.tv_company.setText(prelist.get(position).getUnit());
		holder.tv_number.setText(prelist.get(position).getProjectNumber());
		// Double.parseDouble throws on a null or non-numeric string, so every numeric field of the
		// entry must hold a plain number.
		double price=Double.parseDouble(prelist.get(position).getProjectPrice());
		// The pattern groups thousands and keeps two fixed decimals, so 1234.5 becomes "1,234.50"
		// and 0.5 becomes "0.50"; the separators follow the default locale.
		DecimalFormat df = new DecimalFormat("#,##0.00");
		holder.tv_oneprice.setText("¥"+df.format(price));
		double amount=Double.parseDouble(prelist.get(position).getProjectAmount());
		holder.tv_amount.setText("¥"+df.format(amount));
		double rate= Double.parseDouble(prelist.get(position).getTaxRate());
		// The cast truncates toward zero, so a rate of 0.135 gives 13 and is shown as "13%".
		int percent=(int) (rate*100);
		// The two views are filled crosswise: tv_tax gets the percentage and tv_rate gets the tax
		// amount.
		holder.tv_tax.setText(percent+"%");
		double tax=Double.parseDouble(prelist.get(position).getTax());
		holder.tv_rate.setText("¥"+df.format(tax));
		return convertView;
	}
	private class ViewHolder {
		private TextView tv_invoicetotal,tv_invoiceName,tv_modle,tv_company,tv_number,tv_oneprice,tv_amount,tv_tax,tv_rate;
	}
	
	
	
}
