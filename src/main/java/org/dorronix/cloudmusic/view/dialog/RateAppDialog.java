/*
 * Asks the user to rate the app, with a rate button and a later button. Tapping rate dismisses the
 * dialog and hands UrlRouter a store route built from the app's package name. On the first such
 * tap it also sets a stored preference flag and logs two analytics events. The later button only
 * dismisses.
 */
package org.dorronix.cloudmusic.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.cloudmusic.util.UrlRouter;
import org.dorronix.lib.utils.PreferenceStore;
import org.dorronix.lib.utils.ScreenUtils;

/**
 * 邀请用户为应用评分的弹出对话框.
 * 
 */
public class RateAppDialog extends Dialog implements View.OnClickListener {
    /**
     * Set by init; onClick reads getContext() instead of this field.
     */
    Context context;
    Button rateButton;
    TextView nextTimeButton;
    TextView contentView;

    public RateAppDialog(Context context) {
        super(context, R.style.MyDialog);
        init(context);
    }
    
    /**
     * Public and called from the constructor. Calling it again would re-inflate the layout and
     * replace every view field.
     */
    public void init(Context context){
        this.context = context;
        setContentView(R.layout.dialog_rate_app);
        contentView = (TextView) findViewById(R.id.dialog_rate_content);
        rateButton = (Button) findViewById(R.id.dialog_rate_btn_rate);
        nextTimeButton = (TextView) findViewById(R.id.dialog_rate_btn_next_time);

        rateButton.setOnClickListener(this);
        nextTimeButton.setOnClickListener(this);
        
        contentView.setText("Do you love FreeMusic? Would you mind giving us 5 stars on Play Store? your 5 stars will encourage us to make FreeMusic better");

        // Taps outside are ignored, so on screen only the two buttons close the dialog.
        setCanceledOnTouchOutside(false);
        
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.dp2px(context, 295.0F);
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.dialog_rate_btn_next_time:
                this.dismiss();
                break;
            case R.id.dialog_rate_btn_rate:
                this.dismiss();
                Context context = getContext();
                // Routing happens on every rate tap, whether or not the flag is already set; only
                // the logging below is gated by the flag.
                UrlRouter.route(context, "dorronix://music/store?package="+getContext().getPackageName());
                // events are only logged the first time the user rates
                boolean alreadyRated = PreferenceStore.getInstance(context).getBoolean("comment_app_flag", false);
                if (!alreadyRated) {
                    // The flag is written before the events are logged, so any later tap, from
                    // this or another dialog instance, finds it set and skips the logging.
                    PreferenceStore.getInstance(context).putBoolean("comment_app_flag", true);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("source", "dialog");
                    AnalyticsUtils.logEventWithParams(context, "rate_app", params);
                    AnalyticsUtils.logEvent(context, "rate_dialog_rate");
                }
                break;
        }
    }
}
