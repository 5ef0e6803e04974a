package com.lorrovio.shuffling.view;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrovio.entity.SrviceCarousel;
import com.lorrovio.vlife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The image carousel: pages of images over a row of dots, one dot a picture. When cycling, the
 * views hold the last picture first and the first picture last, and the pager jumps from those
 * ends to the picture they copy, so it turns round endlessly; when wheeling, it turns a page
 * every set time.
 */
@SuppressWarnings("deprecation")
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    /** Told of a click on a picture. */
    public interface ImageCycleViewListener {
        void onImageClick(SrviceCarousel info, int position, View imageView);
    }

    /**
     * When cycling, this holds the pictures plus two copies, so 3 pictures give 5 views.
     */
    private final List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<SrviceCarousel> infos;
    private ImageCycleViewListener mImageCycleViewListener;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators;
    private boolean isCycle;
    private boolean isWheel;
    private int time = 5000;
    private int currentPosition;
    private final Handler handler = new Handler();
    private final Runnable wheel = new Runnable() {
        @Override
        public void run() {
            // Stops re-posting itself once wheeling is off or there is at most one page.
            if (isWheel && imageViews.size() > 1) {
                // Without cycling, the last page wraps to 0; with 3 pages, 2 goes to 0. When
                // cycling, landing on the end copy triggers the idle jump.
                viewPager.setCurrentItem((currentPosition + 1) % imageViews.size());
                handler.postDelayed(this, time);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cycle_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.cycle_pager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
        viewPager.addOnPageChangeListener(this);
        return view;
    }

    /** Shows the pictures' views (as cycling wants them) and tells the listener of clicks. */
    public void setData(List<ImageView> views, List<SrviceCarousel> list, ImageCycleViewListener listener) {
        mImageCycleViewListener = listener;
        infos = list;
        imageViews.clear();
        imageViews.addAll(views);
        for (int i = 0; i < imageViews.size(); i++) {
            final int position = i;
            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps a view to its picture. With 3 pictures, view 0 is picture 2 and view 4
                    // is picture 0. The listener still gets the raw view position.
                    int index = isCycle ? (position - 1 + infos.size()) % infos.size() : position;
                    mImageCycleViewListener.onImageClick(infos.get(index), position, v);
                }
            });
        }
        indicatorLayout.removeAllViews();
        // The two copies get no dot.
        indicators = new ImageView[isCycle ? imageViews.size() - 2 : imageViews.size()];
        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = new ImageView(getActivity());
            indicators[i].setPadding(6, 0, 6, 0);
            indicatorLayout.addView(indicators[i]);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // When cycling, this starts on the first real picture, not the copy of the last.
        currentPosition = isCycle ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        showIndicator();
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }

    /** Turns the pages by themselves, every set time, or stops them. */
    public void setWheel(boolean wheel) {
        isWheel = wheel;
        // Removing first keeps repeated setWheel(true) calls from running two timers.
        handler.removeCallbacks(this.wheel);
        if (wheel) {
            handler.postDelayed(this.wheel, time);
        }
    }

    /** The time a page is shown while wheeling, in milliseconds. */
    public void setTime(int time) {
        this.time = time;
    }

    /** Puts the dots in the middle, not at the right. */
    public void setIndicatorCenter() {
        // Only valid after onCreateView, and only while the dots' parent in the layout is a
        // FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        showIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Off a copy at either end, onto the picture it copies.
        if (isCycle && state == ViewPager.SCROLL_STATE_IDLE && imageViews.size() > 2) {
            if (currentPosition == 0) {
                viewPager.setCurrentItem(imageViews.size() - 2, false);
            } else if (currentPosition == imageViews.size() - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    private void showIndicator() {
        // Uses the same mapping as clicks: with 3 dots, view 0 lights dot 2 and view 4 lights dot
        // 0.
        int selected = isCycle ? (currentPosition - 1 + indicators.length) % indicators.length : currentPosition;
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setImageResource(i == selected ? R.drawable.cycle_point_pre : R.drawable.cycle_point);
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending turn so the timer does not move the pager after the fragment is gone.
        handler.removeCallbacks(wheel);
        super.onDestroy();
    }
}
