/*
 * A TextView that, when inflated from XML attributes, swaps its typeface for a font file loaded
 * from the app's assets; each constructor runs its TextView counterpart first and then calls
 * applyFont.
 */
package com.quadavan.romance.video_tik_tok.Class;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This class is used for custom text view.
 */
@SuppressLint("AppCompatCustomView")
public class Custom_txtView extends TextView {

    public Custom_txtView(Context context) {
        super(context);
        // attrs is null here, so a view made in code keeps the default typeface.
        applyFont(null);
    }

    public Custom_txtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public Custom_txtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Custom_txtView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(attrs);
    }

    /**
     * Applies the font only when attrs is non-null. A missing or unreadable asset is caught and
     * logged, and the view keeps its inherited typeface.
     */
    private void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            try {
                Typeface customFont = Typeface.createFromAsset(
                        getContext().getAssets(), "appfont.ttf");
                setTypeface(customFont);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
