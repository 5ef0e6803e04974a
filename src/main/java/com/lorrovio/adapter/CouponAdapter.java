/*
 * Fills an AdapterView with coupon rows. getView inflates a row or reuses a recycled one, caches
 * its six text views in a tag-held holder, then sets price, name, code, voucher type, store and
 * validity period from the Coupon at that position. The adapter also keeps a set of row positions;
 * add, remove and clear edit that set, and each one asks the list to redraw.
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

import java.util.HashSet;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private Context context;
    private List<Coupon> CpLsit;
    /**
     * Holds row positions, not coupon objects, and because it is a set, adding a position twice
     * stores it once.
     */
    private HashSet<Integer> set;

    public CouponAdapter(List<Coupon> CpLsit, Context context) {
        this.CpLsit = CpLsit;
        this.context = context;
        set = new HashSet<>();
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
        // The id is just the position, so it does not follow a coupon if the list is reordered.
        return postion;
    }

    @Override
    public View getView(int postion, View view, ViewGroup parent) {

        // On the first use of a row its views are looked up once and stored as the view's tag. A
        // recycled view hands back that same holder, which avoids calling findViewById on every
        // scroll.
        ViewHolder viewHolder = new ViewHolder();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.coupon_item, null);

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
        // Only types "9", "10" and "11" have a label; any other type shows none. A null type
        // throws inside the switch.
        switch (CpLsit.get(postion).getVoucherType()) {
            case "9":
                viewHolder.Tv_VoucherType.setText("电费抵用");
                break;
            case "10":
                viewHolder.Tv_VoucherType.setText("冷水费抵用");
                break;
            case "11":
                viewHolder.Tv_VoucherType.setText("热水费抵用");
                break;
            default:
                viewHolder.Tv_VoucherType.setText("");
                break;
        }
        // A null store name makes the row show a line for all apartments under the app name, which
        // is read from string resources.
        if (CpLsit.get(postion).getStoreName() == null)
            viewHolder.Tv_StoreName.setText("公寓：所有" + context.getString(R.string.APPName) + "旗下公寓");
        else
            viewHolder.Tv_StoreName.setText("公寓：" + CpLsit.get(postion).getStoreName());

        // Each date keeps only the text before its last space, so "A B C" becomes "A B". A value
        // with no space makes lastIndexOf return -1, and substring then throws.
        viewHolder.Tv_Time.setText("有效时间：" + CpLsit.get(postion).getStartDate().substring(0, CpLsit.get(postion).getStartDate().lastIndexOf(" ")) + " — " + CpLsit.get(postion).getValidTime().substring(0, CpLsit.get(postion).getValidTime().lastIndexOf(" ")));
        return view;
    }

    public void add(int position) {
        set.add(position);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        set.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Returns the live set itself, so changes the caller makes through it do not trigger
     * notifyDataSetChanged.
     */
    public HashSet<Integer> getSet() {
        return set;
    }

    public void clear() {
        set.clear();
        notifyDataSetChanged();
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
