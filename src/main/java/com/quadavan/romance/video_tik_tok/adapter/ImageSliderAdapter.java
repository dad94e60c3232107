/*
 * Feeds a ViewPager with one page per drawable resource id. Each page is inflated from a layout
 * and has an ImageView that Picasso fills. The casts in destroyItem and isViewFromObject need the
 * layout's root to be a LinearLayout, because the page view itself is the key object the pager
 * passes back.
 */
package com.quadavan.romance.video_tik_tok.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.quadavan.romance.video_tik_tok.R;

public class ImageSliderAdapter extends PagerAdapter{

    Context context;
    LayoutInflater inflater;
    int[] imageIds;

    public ImageSliderAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.romancevideo_quadavan_slider_img, container, false);
        ImageView imageView;
        imageView = (ImageView) view.findViewById(R.id.img_slider);

        // Picasso loads the resource off the main thread and sets it into the view when it is
        // ready.
        Picasso.with(context)
                .load(imageIds[position])
                .into(imageView);

        // The pager expects instantiateItem to add the page to the container itself.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view itself, so a reference comparison is enough.
        return view == ((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }
}
