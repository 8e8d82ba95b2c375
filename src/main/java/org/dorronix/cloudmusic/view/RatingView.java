/*
 * Shows five stars: the first four full and the last full or half, chosen at random once per key
 * and remembered for the process, so a key keeps its rating. Style 2 uses white star images, any
 * other style the regular ones.
 */
package org.dorronix.cloudmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;

import org.dorronix.cloudmusic.R;

public class RatingView extends LinearLayout {
    private ImageView[] starViews = new ImageView[5];
    /**
     * Static, so every RatingView shares it: a key keeps its result across views and list
     * recycling.
     */
    private static HashMap<String, Boolean> ratingCache = new HashMap<String, Boolean>();
    /**
     * Read only by setRating; setStyle does not redraw, so set it before setRating.
     */
    private int style;

    public RatingView(Context context) {
        super(context);
        init(context);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_rating, this);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(HORIZONTAL);
        starViews[0] = (ImageView) findViewById(R.id.mobvista_star_1);
        starViews[1] = (ImageView) findViewById(R.id.mobvista_star_2);
        starViews[2] = (ImageView) findViewById(R.id.mobvista_star_3);
        starViews[3] = (ImageView) findViewById(R.id.mobvista_star_4);
        starViews[4] = (ImageView) findViewById(R.id.mobvista_star_5);
        // Defaults to style 1, the regular images.
        setStyle(1);
    }

    public void setRating(String key) {
        Boolean fullLastStar = ratingCache.get(key);
        if (fullLastStar == null) {
            // Random integer 0 to 9999, full when divisible by 5: 2000 of 10000 values, about one
            // in five.
            fullLastStar = (((int) (Math.random() * 10000)) % 5 == 0);
            ratingCache.put(key, fullLastStar);
        }
        for (int i = 0; i < 5; i++) {
            // Only the fifth star varies; indices 0 to 3 are always full.
            if (i == 4) {
                if (fullLastStar) {
                    if (style == 2) {
                        starViews[i].setImageResource(R.drawable.ic_star_new_white);
                    } else {
                        starViews[i].setImageResource(R.drawable.ic_star_new);
                    }
                } else {
                    if (style == 2) {
                        starViews[i].setImageResource(R.drawable.ic_star_new_white_half);
                    } else {
                        starViews[i].setImageResource(R.drawable.ic_star_new_half);
                    }
                }
            } else {
                if (style == 2) {
                    starViews[i].setImageResource(R.drawable.ic_star_new_white);
                } else {
                    starViews[i].setImageResource(R.drawable.ic_star_new);
                }
            }
        }
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
