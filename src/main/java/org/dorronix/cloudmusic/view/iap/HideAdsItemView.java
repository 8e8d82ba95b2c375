/*
 * Shows one Sku as a row: the constructor inflates the row layout into this LinearLayout and keeps
 * its views, setModel stores the Sku and copies its name and price into the two texts, and
 * setColor tints the item background and the price text with the same color.
 */
package org.dorronix.cloudmusic.view.iap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.model.Sku;

public class HideAdsItemView extends LinearLayout {

    private Context context;
    private Sku model;

    private View itemView;
    private TextView titleView;
    private TextView priceView;

    public HideAdsItemView(Context context) {
        this(context, null);
    }

    public HideAdsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideAdsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attaching to this makes the inflated children part of this view, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_hide_ads_iap, this, true);

        itemView = findViewById(R.id.setting_hide_ads_view_item);
        titleView = (TextView) findViewById(R.id.setting_hide_ads_view_title);
        priceView = (TextView) findViewById(R.id.setting_hide_ads_view_price);
    }

    public Sku getModel() {
        return model;
    }

    public void setColor(int color) {
        itemView.setBackgroundColor(color);
        priceView.setTextColor(color);
    }

    /**
     * The model must not be null, because its name and price fields are read directly.
     */
    public void setModel(Sku model) {
        this.model = model;

        titleView.setText(model.name);
        priceView.setText(model.price);
    }
}
