/*
 * Shows an alert dialog with an HTML headline and an HTML body, taken from the fragment arguments
 * "extra_headline" and "extra_content". Web and e-mail addresses and phone numbers are turned into
 * links, and all links are made tappable. restoreHtmlLinks puts the HTML anchors back after
 * Linkify has run.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorvelor.astrologyapp.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class InformationDialog extends DialogFragment {

    public static final String TAG = WhatsNewDialog.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ContextThemeWrapper themedContext = new ContextThemeWrapper(this.getActivity(), R.style.Theme_AppCompat_DayNight);

        final LayoutInflater inflater = LayoutInflater.from(themedContext);
        final View dialogView = inflater.inflate(R.layout.dialog_information_html, null);
        try {
            Bundle bundle = this.getArguments();

            // Used only when there are no arguments at all; a bundle missing a key yields null
            // from getString instead.
            String extra_headline = "not implemented yet";
            String extra_text = "we are working on it.";

            if (bundle != null) {
                extra_headline = bundle.getString("extra_headline");
                extra_text = bundle.getString("extra_content");
            }

            TextView tv = dialogView.findViewById(R.id.dialog_information_html_header);
            tv.setText(Html.fromHtml(extra_headline));
            Linkify.addLinks(tv, Linkify.ALL);
            restoreHtmlLinks(tv, extra_headline);
            // Makes the link spans respond to taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());

            tv = dialogView.findViewById(R.id.dialog_information_html_text);
            tv.setText(Html.fromHtml(extra_text));
            Linkify.addLinks(tv, Linkify.ALL);
            restoreHtmlLinks(tv, extra_text);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            Log.d(TAG, "onCreateDialog: Exception in WhatsNewDialog - probably Linkify crash");
        }

        return new AlertDialog.Builder(themedContext)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Linkify drops the links that fromHtml made, so they are set on the text again.
     */
    public static void restoreHtmlLinks(TextView tv, String html) {
        Spanned links = Html.fromHtml(html);
        SpannableString text = new SpannableString(tv.getText());
        // Character offsets match because tv holds text produced by fromHtml of the same string,
        // and Linkify only adds spans. An anchor over "help" at 0 to 4 in the parsed text is set
        // on 0 to 4 of the view text.
        for (URLSpan link : links.getSpans(0, links.length(), URLSpan.class)) {
            text.setSpan(link, links.getSpanStart(link), links.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(text);
    }
}
