/*
 * Builds coupon rows for an AdapterView from the coupon1_item layout. It maps a longer table of
 * voucher-type codes to labels for rent, deposit, electricity, cold water, hot water, room change,
 * compensation and late fees. getView reuses recycled rows through a tag-held ViewHolder and reads
 * every field again from the coupon at that position on each call. No position set is kept; the
 * adapter only displays the list it was given.
 */
package com.lorrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrovio.entity.Coupon;
import com.lorrovio.vlife.R;

import java.util.List;

public class CouponAdapter1 extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's list, held by reference. After changing it, call notifyDataSetChanged
     * so that getCount and getView see the new contents.
     */
    private List<Coupon> CpLsit;

    public CouponAdapter1(List<Coupon> CpLsit, Context context) {
        this.CpLsit = CpLsit;
        this.context = context;
    }

    @Override
    public int getCount() {
        return CpLsit.size();
    }

    @Override
    public Object getItem(int postion) {
        return CpLsit.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return postion;
    }

    @Override
    public View getView(int postion, View view, ViewGroup parent) {

        // A new holder is filled only when a row is inflated. Otherwise it is replaced by the
        // holder tagged on the recycled view.
        ViewHolder viewHolder = new ViewHolder();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.coupon1_item, null);

            viewHolder.Tv_Price = (TextView) view.findViewById(R.id.Tv_Price);
            viewHolder.Tv_Name = (TextView) view.findViewById(R.id.Tv_Name);
            viewHolder.Tv_CouponNo = (TextView) view.findViewById(R.id.Tv_CouponNo);
            viewHolder.Tv_StoreName = (TextView) view.findViewById(R.id.Tv_StoreName);
            viewHolder.Tv_Time = (TextView) view.findViewById(R.id.Tv_Time);
            viewHolder.Tv_VoucherType = (TextView) view.findViewById(R.id.Tv_VoucherType);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.Tv_Price.setText(CpLsit.get(postion).getAmount());
        viewHolder.Tv_Name.setText(CpLsit.get(postion).getName());
        viewHolder.Tv_CouponNo.setText("券码：" + CpLsit.get(postion).getCouponNo());
        // Each recognised type code sets its own label, and an unknown code shows none. A null
        // type throws in the switch.
        switch (CpLsit.get(postion).getVoucherType()) {
            case "3":
                viewHolder.Tv_VoucherType.setText("房租抵用");
                break;
            case "8":
                viewHolder.Tv_VoucherType.setText("押金抵用");
                break;
            case "9":
                viewHolder.Tv_VoucherType.setText("电费抵用");
                break;
            case "10":
                viewHolder.Tv_VoucherType.setText("冷水费抵用");
                break;
            case "11":
                viewHolder.Tv_VoucherType.setText("热水费抵用");
                break;
            case "12":
                viewHolder.Tv_VoucherType.setText("换房抵用");
                break;
            case "15":
                viewHolder.Tv_VoucherType.setText("赔偿抵用");
                break;
            case "17":
                viewHolder.Tv_VoucherType.setText("逾期金抵用");
                break;
            default:
                viewHolder.Tv_VoucherType.setText("");
                break;
        }

        // A null store name falls back to a line naming all apartments under the app name from
        // string resources. An empty string is shown as it is.
        if (CpLsit.get(postion).getStoreName() == null)
            viewHolder.Tv_StoreName.setText("公寓：所有" + context.getString(R.string.APPName) + "旗下公寓");
        else
            viewHolder.Tv_StoreName.setText("公寓：" + CpLsit.get(postion).getStoreName());

        // Start and valid-until values are cut at their last space, so "P Q" shows as "P". A null
        // value, or one with no space, throws while the row is drawn.
        viewHolder.Tv_Time.setText("有效时间：" + CpLsit.get(postion).getStartDate().substring(0, CpLsit.get(postion).getStartDate().lastIndexOf(" ")) + " — " + CpLsit.get(postion).getValidTime().substring(0, CpLsit.get(postion).getValidTime().lastIndexOf(" ")));
        return view;
    }

    private class ViewHolder {
        TextView Tv_Price;
        TextView Tv_Name;
        TextView Tv_CouponNo;
        TextView Tv_StoreName;
        TextView Tv_Time;
        TextView Tv_VoucherType;
    }

}
