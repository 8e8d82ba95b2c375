/*
 * Shows the app's bundled privacy page in a WebView inside a dialog with a single close button.
 * The page is loaded from the app's assets as soon as the dialog is constructed, before show is
 * called.
 */
package org.dorronix.cloudmusic.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.view.typed.TypedTextView;
import org.dorronix.lib.utils.ScreenUtils;

/**
 * 显示隐私政策的弹出对话框.
 * 
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {
	private TypedTextView titleView;
	private WebView webView;
	private TypedTextView positiveButton;

	public PrivacyDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_privacy);
		titleView = (TypedTextView) findViewById(R.id.dialog_alert_title);
		webView = (WebView) findViewById(R.id.webview);
		positiveButton = (TypedTextView) findViewById(R.id.dialog_alert_positive);

		positiveButton.setOnClickListener(this);

		// A file URL under android_asset reads from the APK's assets folder, so no network is
		// needed to display the page.
		webView.loadUrl("file:///android_asset/Privacy.html");

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.dp2px(context, 295.0F);
		// Height is three quarters of the screen. Multiplying before dividing keeps integer
		// precision; for example, a 1920 px screen gives 1920 * 3 / 4 = 1440.
		lp.height = ScreenUtils.getScreenHeight(context) * 3 / 4;
		window.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_alert_positive:
			dismiss();
			break;
		}
	}
}
