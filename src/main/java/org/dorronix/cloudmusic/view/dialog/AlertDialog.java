/*
 * Builds a styled confirmation dialog from values collected in its Builder, which is the only way
 * to construct it. The private constructor inflates the layout. For each of the title, the message
 * and the two buttons, it hides the view when the text is empty and shows it otherwise. An
 * optional custom view goes into the content area. Button taps go through onClick, which dismisses
 * the dialog and then calls the matching listener.
 */
package org.dorronix.cloudmusic.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.view.typed.TypedTextView;
import org.dorronix.lib.utils.ScreenUtils;

/**
 * 提供一个弹出对话框，可以使用默认的布局.
 * 
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

	/**
	 * Container for the Builder's optional custom view; it is hidden when none was supplied.
	 */
	private LinearLayout contentView;

	private TypedTextView titleView;

	private TypedTextView messageView;

	private TypedTextView positiveButton;

	private TypedTextView negativeButton;

	private OnClickListener positiveListener;

	private OnClickListener negativeListener;

	private AlertDialog(Builder builder) {
		super(builder.context, R.style.MyDialog);
		setContentView(R.layout.dialog_alert);
		titleView = (TypedTextView) findViewById(R.id.dialog_alert_title);
		messageView = (TypedTextView) findViewById(R.id.dialog_alert_message);
		positiveButton = (TypedTextView) findViewById(R.id.dialog_alert_positive);
		negativeButton = (TypedTextView) findViewById(R.id.dialog_alert_negative);
		contentView = (LinearLayout) findViewById(R.id.dialog_alert_content_view);

		// TextUtils.isEmpty treats null and an empty string alike, so an unset title collapses the
		// title view.
		if (TextUtils.isEmpty(builder.title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(builder.title);
		}

		if (TextUtils.isEmpty(builder.message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(builder.message);
		}

		this.positiveListener = builder.positiveListener;
		this.negativeListener = builder.negativeListener;

		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);

		if (TextUtils.isEmpty(builder.positiveText)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(builder.positiveText);
		}

		if (TextUtils.isEmpty(builder.negativeText)) {
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(builder.negativeText);
		}

		if (builder.contentView != null) {
			// A View can have only one parent, so passing the same content view to two create()
			// calls makes this addView throw for the second dialog.
			contentView.addView(builder.contentView);
			contentView.setVisibility(View.VISIBLE);
		} else {
			contentView.setVisibility(View.GONE);
		}

		// An outside tap dismisses this dialog without invoking either listener, because listeners
		// are only called from onClick.
		setCanceledOnTouchOutside(true);
		
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtils.dp2px(builder.context, 295.0F);
		window.setAttributes(lp);
	}

	public TextView getPositiveButton() {
		return positiveButton;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs. Both listeners receive 0 as the which
		// argument, so a shared listener cannot tell the buttons apart by that value.
		switch (v.getId()) {
		case R.id.dialog_alert_positive:
			if (this.isShowing()) {
				this.dismiss();
			}

			if (positiveListener != null) {
				positiveListener.onClick(this, 0);
			}
			break;
		case R.id.dialog_alert_negative:
			if (this.isShowing()) {
				this.dismiss();
			}

			if (negativeListener != null) {
				negativeListener.onClick(this, 0);
			}
			break;
		}
	}

	/**
	 * Collects settings through chained setters. create() may be called more than once, and each
	 * call makes a new dialog from the current values.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;

		private View contentView;

		private String positiveText;
		private String negativeText;

		private OnClickListener positiveListener;
		private OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener l) {
			this.positiveText = text;
			this.positiveListener = l;
			return this;
		}

		public AlertDialog create() {
			return new AlertDialog(this);
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setNegativeButton(String text, OnClickListener l) {
			this.negativeText = text;
			this.negativeListener = l;
			return this;
		}
	}
}
