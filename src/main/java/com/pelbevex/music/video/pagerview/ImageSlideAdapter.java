/*
 * PagerAdapter that builds one full-size ImageView per page and loads the AdsObject's banner into
 * it with Glide. A tap sends an ACTION_VIEW intent for the store link joined with the package
 * name. The page view is its own key: instantiateItem adds and returns it, isViewFromObject
 * compares identity, and destroyItem removes it.
 */
package com.pelbevex.music.video.pagerview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelbevex.mylibs.ConfigLibs;
import com.pelbevex.mylibs.json.AdsObject;

import java.util.List;

/**
 * Pager of promoted-app banners; tapping a banner opens that app's store page.
 */
public class ImageSlideAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<AdsObject> list;

    public ImageSlideAdapter(Activity activity, List<AdsObject> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdsObject ads = list.get(position);
        ImageView imageView = new ImageView(activity);
        // CENTER_CROP fills the page box while keeping the banner's aspect ratio, cropping
        // whatever overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(activity).load(ads.getBanner()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The URL is ConfigLibs.linkPlay followed directly by the package name. When
                    // no activity can handle the intent, the tap does nothing instead of crashing.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigLibs.linkPlay + ads.getPackagename())));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
        // MATCH_PARENT on both axes makes the banner fill the page regardless of the image's own
        // size.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
