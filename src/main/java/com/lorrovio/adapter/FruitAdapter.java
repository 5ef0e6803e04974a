/*
 * Shows the readings and appends a footer row while mCanLoadMore is set; binding that footer is
 * what triggers paging. The page counter starts at 1 and is raised before each request, so the
 * first request asks for page 2. mLoading blocks repeat requests until setData or setCanLoadMore
 * clears it. Callers set mCanLoadMore false when no page remains; otherwise the footer stays and
 * asks again whenever it is bound.
 */
package com.lorrovio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrovio.entity.Fruit;
import com.lorrovio.vlife.R;

import java.util.List;

/**
 * The meter readings list: a row a reading and, while more pages may come, a last "loading" row
 * that asks the listener for the next page when it is shown.
 */
public class FruitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<Fruit> mFruitList;
    private OnLoadMoreListener mListener;
    /**
     * Stays true until setCanLoadMore(false) removes the footer from the count.
     */
    private boolean mCanLoadMore = true;
    private boolean mLoading;
    private int mPage = 1;

    public FruitAdapter(List<Fruit> fruitList) {
        mFruitList = fruitList;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
        // Also clears mLoading, so a finished or abandoned request does not leave the footer
        // blocked.
        mLoading = false;
    }

    public void setData(List<Fruit> fruitList) {
        mFruitList = fruitList;
        mLoading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 10 readings with more to load give 11 items, and position 10 is the footer.
        return mFruitList.size() + (mCanLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position past the data, the footer, gets TYPE_FOOTER.
        return position < mFruitList.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setText("加载中...");
            footer.setPadding(20, 20, 20, 20);
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return new FruitHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fruit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FruitHolder) {
            Fruit fruit = mFruitList.get(position);
            FruitHolder fruitHolder = (FruitHolder) holder;
            fruitHolder.tv_ReadTime.setText(fruit.getReadTime());
            fruitHolder.tv_Reading.setText(fruit.getReading());
            fruitHolder.tv_Used.setText(fruit.getUsed());
        } else if (!mLoading && mListener != null) {
            // The loading row came into view: ask for the next page once.
            mLoading = true;
            // Pre-increment means the first footer bind asks for page 2, and the next one after
            // setData asks for page 3.
            mListener.onLoadMore(++mPage);
        }
    }

    private static class FruitHolder extends RecyclerView.ViewHolder {
        TextView tv_ReadTime, tv_Reading, tv_Used;

        FruitHolder(View view) {
            super(view);
            tv_ReadTime = (TextView) view.findViewById(R.id.tv_ReadTime);
            tv_Reading = (TextView) view.findViewById(R.id.tv_Reading);
            tv_Used = (TextView) view.findViewById(R.id.tv_Used);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }
}
