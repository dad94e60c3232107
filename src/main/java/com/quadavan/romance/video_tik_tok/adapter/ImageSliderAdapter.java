package com.quadavan.romance.video_tik_tok.adapter;

import android.content.Context;
import android.support.v4.view.q;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b.a.t;
import com.quadavan.romance.video_tik_tok.R;

/**
 * Pager over drawable resource ids, one page per id, in array order.
 */
public class ImageSliderAdapter extends q{

    Context context;
    LayoutInflater inflater;
    int[] imageIds;

    public ImageSliderAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The page is inflated unattached and then added to the container explicitly. The returned
     * view is cast to LinearLayout when pages are removed and matched, so the slider layout's root
     * must be a LinearLayout.
     */
    @Override
    public Object a(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.romancevideo_quadavan_slider_img, container, false);
        ImageView imageView;
        imageView = (ImageView) view.findViewById(R.id.img_slider);

        t.a(context)
                .a(imageIds[position])
                .a(imageView);

        container.addView(view);

        return view;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean a(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public int b() {
        return imageIds.length;
    }
}
