package com.brirario.my20.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.brirario.my20.R;

/**
 * Hands the terms page to an e-mail app.
 */
public class TermAndConditionAdapter {

    private TermAndConditionAdapter() {
    }

    /**
     * Opens the e-mail chooser with the given HTML as the message body.
     */
    public static void mailTo(Context context, String htmlBody) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.term_condition_mail_subject));
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
        intent.putExtra(Intent.EXTRA_HTML_TEXT, htmlBody);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.term_condition_mail_chooser)));
    }
}
