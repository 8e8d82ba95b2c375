/*
 * Builds a title bar in code: a square left icon, a square right icon and a centred single-line
 * title, all sized from the height_of_titleview dimension. initViews creates and places the three
 * children. It then applies the head_view XML attributes for the title text, the icons and their
 * visibility, but only when the view was inflated with attributes. Each child sends its clicks to
 * onClick, which forwards them by view id to whichever of the three optional listeners has been
 * set.
 */
package org.dorronix.cloudmusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.promotion.FontLoader;
import org.dorronix.cloudmusic.view.typed.TypedTextView;

public class TitleView extends RelativeLayout implements View.OnClickListener {

    private TextView titleText;
    private ImageView iconView;
    private ImageView rightView;
    private int iconSize;
    /**
     * Maps the integer visibility attribute to a View constant: 0 is visible, 1 is invisible, 2 is
     * gone.
     */
    private static final int[] VISIBILITY_VALUES = new int[]{View.VISIBLE,
            View.INVISIBLE, View.GONE};
    private View.OnClickListener rightClickListener;
    private View.OnClickListener titleClickListener;
    private View.OnClickListener iconClickListener;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public TitleView(Context context) {
        super(context);
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // One dimension sets the bar height and both sides of each icon, so the icons are square
        // and as tall as the bar.
        iconSize = getResources().getDimensionPixelOffset(R.dimen.height_of_titleview);
        setBackgroundResource(R.color.colorTheme);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, iconSize);
        setLayoutParams(params);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The ids let onClick tell the three children apart through getId.
        iconView.setId(R.id.title_icon);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(iconView, iconParams);
        iconView.setOnClickListener(this);

        rightView = new ImageView(context);
        rightView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightView.setId(R.id.title_right);
        LayoutParams rightParams = new LayoutParams(iconSize, iconSize);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(rightView, rightParams);
        rightView.setOnClickListener(this);

        titleText = new TypedTextView(context);
        titleText.setTextAppearance(context, R.style.title_txt_style);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        titleText.setId(R.id.title_txt);
        titleText.setTypeface(FontLoader.getSemibold(context));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, iconSize);
        // Margins equal to the icon size keep the title clear of both icons. With both parent
        // edges aligned, the text is centred in the space between the icons and cut with an
        // ellipsis when it is too long.
        titleParams.leftMargin = iconSize;
        titleParams.rightMargin = iconSize;
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(titleText, titleParams);
        titleText.setOnClickListener(this);

        // head_view indices: 0 left icon, 1 left icon visibility, 2 right icon, 3 right visibility, 5 title text
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.head_view);
        // XML values are applied only when the view was built with an AttributeSet. With the
        // code-only constructor the icons get no image and keep their default visibility, and the
        // array is still recycled below.
        if(attrs != null && typedArray != null) {
            if (typedArray.hasValue(R.styleable.head_view_title_text)) {
                String text = typedArray.getString(R.styleable.head_view_title_text);
                setTitle(text);
            }

            // Without a left_icon attribute, the left icon falls back to actionbar_back.
            int iconId = typedArray.getResourceId(R.styleable.head_view_left_icon,
                    R.drawable.actionbar_back);
            iconView.setImageResource(iconId);

            // Without a right_icon attribute the id is 0, which leaves the right icon with no
            // image.
            int rightId = typedArray.getResourceId(R.styleable.head_view_right_icon,
                    0);
            rightView.setImageResource(rightId);

            int iconVisibility = typedArray.getInteger(R.styleable.head_view_left_icon_visibility, 0);
            // Values outside 0 to 2 are ignored and the icon keeps its current visibility. The
            // default of 0 means visible.
            if (iconVisibility >= 0 && iconVisibility <= 2) {
                iconView.setVisibility(VISIBILITY_VALUES[iconVisibility]);
            }

            int rightVisibility = typedArray.getInteger(R.styleable.head_view_right_icon_visibility, 0);
            if (rightVisibility >= 0 && rightVisibility <= 2) {
                rightView.setVisibility(VISIBILITY_VALUES[rightVisibility]);
            }
        }
        // The TypedArray is returned to the system once every attribute has been read.
        typedArray.recycle();
    }

    @Override
    public void onClick(View v) {
        // A click on a child whose listener is unset is dropped.
        switch (v.getId()) {
            case R.id.title_right:
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
                break;
            case R.id.title_txt:
                if (titleClickListener != null) {
                    titleClickListener.onClick(v);
                }
                break;
            case R.id.title_icon:
                if (iconClickListener != null) {
                    iconClickListener.onClick(v);
                }
                break;
        }
    }

    public void setOnIconClickListener(OnClickListener clickListener) {
        this.iconClickListener = clickListener;
    }

    public void setOnRightClickListener(OnClickListener clickListener) {
        this.rightClickListener = clickListener;
    }

    public void setOnTitleClickListener(OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }
}
