// Stand-in for ShareSDK's one-key share screen (the share service is not rebuilt): show() keeps
// the share it was given in shown(), where the example host and tests read it; nothing is sent.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

    private static final List<OnekeyShare> SHOWN = new ArrayList<>();

    public String title;
    public String titleUrl;
    public String text;
    public String imageUrl;
    public String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        if (context == null) {
            throw new IllegalStateException("MobSDK has no context");
        }
        SHOWN.add(this);
    }

    public static List<OnekeyShare> shown() {
        return SHOWN;
    }
}
