/*
 * Builds an informational dialog from three HTML string resources, each rendered into its own text
 * view of the dialog layout. The first and third texts get Linkify and a link movement method so
 * that their links respond to taps. The middle text is shown formatted but without either.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorvelor.astrologyapp.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class WhatsNewDialog extends DialogFragment {

    public static final String TAG = WhatsNewDialog.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ContextThemeWrapper themedContext = new ContextThemeWrapper(this.getActivity(), R.style.Theme_AppCompat_DayNight);

        final LayoutInflater inflater = LayoutInflater.from(themedContext);
        final View dialogView = inflater.inflate(R.layout.dialog_whats_new_main, null);
        try {
            TextView tv = dialogView.findViewById(R.id.dialog_whats_new_htmlText);
            tv.setText(Html.fromHtml(getString(R.string.dialog_whats_new_html)));
            Linkify.addLinks(tv, Linkify.ALL);
            tv.setMovementMethod(LinkMovementMethod.getInstance());

            tv = dialogView.findViewById(R.id.dialog_whats_new_coming_soon_htmlText);
            // No Linkify or movement method here, so links in this text do not respond to taps.
            tv.setText(Html.fromHtml(getString(R.string.dialog_whats_new_coming_soon_html)));

            tv = dialogView.findViewById(R.id.dialog_whats_new_other_stuff);
            tv.setText(Html.fromHtml(getString(R.string.dialog_whats_new_other_stuff_html)));
            Linkify.addLinks(tv, Linkify.ALL);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            Log.d(TAG, "onCreateDialog: Exception in WhatsNewDialog - probably Linkify crash");
        }

        // Only OK, with no handler, so the button just closes the dialog.
        return new AlertDialog.Builder(themedContext)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

}
