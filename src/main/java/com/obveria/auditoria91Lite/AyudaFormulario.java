/*
 * Shows the help page by rendering the help_page_intro_html string as HTML into the topic_text
 * view.
 */
package com.obveria.auditoria91Lite;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AyudaFormulario extends Activity {
    int mTextResourceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.help);

        TextView topicText = (TextView) this.findViewById(R.id.topic_text);
        // LinkMovementMethod makes the links in the rendered HTML respond to taps.
        topicText.setMovementMethod(LinkMovementMethod.getInstance());

        topicText.setText(Html.fromHtml(this.getString(R.string.help_page_intro_html)));
    }
}
