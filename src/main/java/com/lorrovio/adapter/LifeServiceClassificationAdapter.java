/*
 * Supplies rows of life-service categories, each with a name and a picture loaded over the network
 * through Volley's NetworkImageView. The constructor makes sure the shared request queue exists
 * and wraps it in an ImageLoader backed by a BitmapCache. getView then hands each row's URL to
 * that loader, which fetches the bitmap, caches it and sets it on the view when it arrives.
 */
package com.lorrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.lorrovio.entity.LifeServiceClassification;
import com.lorrovio.util.BitmapCache;
import com.lorrovio.vlife.R;

import java.util.List;

public class LifeServiceClassificationAdapter extends BaseAdapter {

    private Context context;
    private List<LifeServiceClassification> classifications;
    private ImageLoader mImageLoader;
    /**
     * Static, so every adapter instance, including those on later screens, reuses the first queue
     * that was created.
     */
    private static RequestQueue mQueue;

    public LifeServiceClassificationAdapter(List<LifeServiceClassification> classifications, Context context) {
        this.classifications = classifications;
        this.context = context;
        // The adapters share one Volley queue, started once on the application context; each builds
        // its own bitmap cache, so images are not shared between adapter instances.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mImageLoader = new ImageLoader(mQueue, new BitmapCache());

    }

    @Override
    public int getCount() {
        return classifications.size();
    }

    @Override
    public Object getItem(int postion) {
        return classifications.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        // Ids equal positions and carry no meaning beyond that.
        return postion;
    }

    @Override
    public View getView(int postion, View view, ViewGroup parent) {

        // The holder lookup runs only for newly inflated rows; recycled rows bring their holder in
        // the view tag.
        ViewHolder viewHolder = new ViewHolder();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.life_service_classification_item, null);
            viewHolder.Tv_name = (TextView) view.findViewById(R.id.Tv_name);
            viewHolder.Img_tu = (NetworkImageView) view.findViewById(R.id.Img_tu);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.Tv_name.setText(classifications.get(postion).getLIFESER_NAME());

        String lifeser_IMAGE = classifications.get(postion).getLIFESER_IMAGE();
        // With a null or empty image URL the view is cleared (and its pending load dropped), so a
        // recycled row does not keep the previous item's picture.
        if (lifeser_IMAGE != null && !lifeser_IMAGE.equals("")) {
            // The placeholder and error image are set on every bind, so a row shows the app icon
            // while its URL loads or if the load fails.
            viewHolder.Img_tu.setDefaultImageResId(R.mipmap.icon);
            viewHolder.Img_tu.setErrorImageResId(R.mipmap.icon);
            viewHolder.Img_tu.setImageUrl(classifications.get(postion).getLIFESER_IMAGE(), mImageLoader);
        } else {
            viewHolder.Img_tu.setImageUrl(null, mImageLoader);
        }
        return view;
    }

    private class ViewHolder {
        TextView Tv_name;
        NetworkImageView Img_tu;
    }

}
