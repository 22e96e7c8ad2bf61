/*
 * Shows a themed dialog that describes a product and, when its buy button is pressed, asks the
 * hosting activity to start a subscription for that product. The host is captured in onAttach and
 * the product id is read from the fragment arguments in onCreateDialog, so both are set before the
 * button can act.
 */
package app.transits;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import com.dorvelor.astrologyapp.R;

import app.navigation.HoroscopeHost;

public class PurchaseDialogFragment extends DialogFragment {
    public String productId;
    public HoroscopeHost callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The attaching context must implement HoroscopeHost; otherwise attaching fails with a
            // ClassCastException whose message names the context.
            callback = (HoroscopeHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement IMotherActivityCallback");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are required: the keys extra_product_heading, extra_product_text,
        // extra_product_benefit and extra_product_id supply the texts and the id, and a missing
        // key reads as null.
        Bundle args = getArguments();
        if(args == null)
            throw new IllegalArgumentException("Purchase dialog with no purchase text and id created");

        String heading = String.format(getString(R.string.upgrade_dialog_heading), args.getString("extra_product_heading"));
        String body = args.getString("extra_product_text");
        String benefit = String.format(getString(R.string.upgrade_dialog_benefit_text), args.getString("extra_product_benefit"));
        productId = args.getString("extra_product_id");

        // Inflating through an AppCompat DayNight themed context makes the custom layout and the
        // dialog follow light or dark mode.
        ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_DayNight);
        LayoutInflater localInflater = LayoutInflater.from(contextThemeWrapper);

        // Inflated with no parent because AlertDialog attaches it through setView.
        View purchaseDialog = localInflater.inflate(R.layout.dialog_purchase, null);
        TextView dialogHeader = (TextView) purchaseDialog.findViewById(R.id.tv_dialog_purchase_header);
        TextView dialogBody = (TextView) purchaseDialog.findViewById(R.id.tv_dialog_purchase_what_to_buy);
        TextView dialogBenefits = (TextView) purchaseDialog.findViewById(R.id.tv_dialog_purchase_benefits);

        dialogHeader.setText(heading);
        dialogBody.setText(body);
        dialogBenefits.setText(benefit);

        return new AlertDialog.Builder(contextThemeWrapper)
                .setView(purchaseDialog)
                .setPositiveButton(R.string.upgrade_dialog_buy_button_text, this::onBuyClicked)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void onBuyClicked(DialogInterface dialog, int which) {
        // call the purchase flow
        callback.startSubscription(productId);
    }
}
