/*
 * Shows a preloaded ad view inside a fixed-size dialog with a transparent window background and a
 * cancel button. The constructor sizes the window to 296 by 359 dp and wires the button.
 * show(AdResult) then moves the result's ad view into the container and displays the dialog.
 */
package org.dorronix.cloudmusic.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.BaseAdView;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.promotion.ads.AdResult;
import org.dorronix.lib.utils.ScreenUtils;

public class AdDialog extends Dialog implements View.OnClickListener {

	/**
	 * Holds the ad view. Each show(AdResult) call adds one here and makes it fill the container
	 * with MATCH_PARENT.
	 */
	private RelativeLayout container;

	public AdDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_admob);
		container = (RelativeLayout) findViewById(R.id.dialog_admob_container);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.dp2px(context, 296.0F);
		lp.height = ScreenUtils.dp2px(context, 359.0F);
		window.setAttributes(lp);
		// Taps outside do not dismiss this dialog, so the cancel button is the on-screen way to
		// close it.
		setCanceledOnTouchOutside(false);

		findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
	}

	/**
	 * Requires result.admobNativeExpress to be non-null, because getParent is called on it before
	 * anything else.
	 */
	public void show(AdResult result) {

		BaseAdView adView = result.admobNativeExpress;

		// the ad view may still be attached to a previous container
		ViewParent parent = adView.getParent();
		// addView below throws if the view still has a parent, so this detach must come first.
		if (parent != null) {
			((ViewGroup) parent).removeView(adView);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.addView(result.admobNativeExpress, lp);
		super.show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
