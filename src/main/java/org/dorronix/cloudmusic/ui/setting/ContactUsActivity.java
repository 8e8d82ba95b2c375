/*
 * Collects feedback text and hands it to an email app. The send button builds a SENDTO intent from
 * the mailto address in resources, puts the typed text in as the body, starts it and closes this
 * screen.
 */
package org.dorronix.cloudmusic.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.ui.base.BaseActivity;
import org.dorronix.cloudmusic.view.typed.TypedEditText;
import org.dorronix.cloudmusic.view.typed.TypedTextView;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {
    private TypedEditText contactEditText;
    private TypedTextView sendButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_us_send:
                // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email
                // addresses.
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse(getString(R.string.contact_us_mailto)));
                intent.putExtra(Intent.EXTRA_TEXT, contactEditText.getText().toString());
                startActivity(intent);
                // The screen closes right after the intent starts, so the typed text is not kept
                // if the user comes back.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        contactEditText = (TypedEditText) findViewById(R.id.contact_us_edit_text);
        sendButton =(TypedTextView) findViewById(R.id.contact_us_send);
        sendButton.setOnClickListener(this);
    }
}
