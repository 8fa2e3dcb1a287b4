/*
 * Shows a feedback form whose Send button builds a mailto intent carrying a subject from string
 * resources and the typed text, then starts it through a system chooser. The EditText is looked up
 * once in onCreate and read only on click, so the message sent is whatever the field holds at that
 * moment.
 */
package com.zalrolor.fotobook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Feedback screen: Send hands the typed message to a mail app.
 */
public class FeedbackActivity extends AppCompatActivity {

    private EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        message = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: URI matches only apps that handle the mailto
                // scheme, and it leaves the address blank for the user to fill in.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
                mail.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
                // The chooser also answers when no mail app is there.
                startActivity(Intent.createChooser(mail, getString(R.string.send)));
            }
        });
    }
}
