/*
 * A five-star picker that keeps a rating from 1 to 5, or 0 before any tap. initView inflates the
 * star layout, collects the five star images and makes this view the click handler of five
 * separate tap areas. onClick maps each tap area to a level, and setRating updates the stored
 * value, the label text and the star images together.
 */
package org.dorronix.cloudmusic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dorronix.cloudmusic.R;

public class RatingBar extends LinearLayout implements View.OnClickListener {

    private ImageView[] stars;
    private TextView ratingText;
    private int rating;
    /**
     * Indexed by rating minus one, so labels[0] shows for one star and labels[4] for five.
     */
    private String[] labels = new String[]{"Hated it", "Disliked it", "It's OK", "Liked it", "Loved it"};

    public RatingBar(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.view_rating_star, this);
        ratingText = (TextView) layout.findViewById(R.id.rating_app_text);
        stars = new ImageView[5];
        stars[0] = (ImageView) layout.findViewById(R.id.rating_app_star_1);
        stars[1] = (ImageView) layout.findViewById(R.id.rating_app_star_2);
        stars[2] = (ImageView) layout.findViewById(R.id.rating_app_star_3);
        stars[3] = (ImageView) layout.findViewById(R.id.rating_app_star_4);
        stars[4] = (ImageView) layout.findViewById(R.id.rating_app_star_5);

        layout.findViewById(R.id.rating_app_view_1).setOnClickListener(this);
        layout.findViewById(R.id.rating_app_view_2).setOnClickListener(this);
        layout.findViewById(R.id.rating_app_view_3).setOnClickListener(this);
        layout.findViewById(R.id.rating_app_view_4).setOnClickListener(this);
        layout.findViewById(R.id.rating_app_view_5).setOnClickListener(this);

        // Zero means no rating has been chosen. setRating never stores 0, so once a star is
        // tapped, getRating can't return to 0 through this class.
        rating = 0;
    }

    public int getRating() {
        return rating;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rating_app_view_1:
                setRating(1);
                break;
            case R.id.rating_app_view_2:
                setRating(2);
                break;
            case R.id.rating_app_view_3:
                setRating(3);
                break;
            case R.id.rating_app_view_4:
                setRating(4);
                break;
            case R.id.rating_app_view_5:
                setRating(5);
                break;
            default:
                break;
        }
    }

    /**
     * Out-of-range levels are ignored, leaving the old rating, text and stars in place. For level
     * 3, stars 0 to 2 get the selected image, stars 3 and 4 get the unselected one, and the text
     * becomes labels[2].
     */
    public void setRating(int level) {
        if (level <= 0 || level > 5) return;

        rating = level;
        ratingText.setText(labels[rating - 1]);
        for (int i = 0; i < stars.length; i++) {
            if (i < level) {
                stars[i].setImageResource(R.drawable.ic_dialog_rating_star_selected);
            } else {
                stars[i].setImageResource(R.drawable.ic_dialog_rating_star_unselect);
            }
        }
    }
}
