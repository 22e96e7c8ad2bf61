/*
 * Builds a Yes/No confirmation for deleting one saved person, passed as the serializable "contact"
 * argument. Yes calls deleteUser on the host activity, and No only closes the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import app.contacts.AstroContact;

import com.dorvelor.astrologyapp.R;

import dialogs.UserActions;

/**
 * Asks before the person in the "contact" argument is deleted; Yes hands it to the host.
 */
public class DeleteUserDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold "contact"; without it contact is null and getDisplayName fails.
        final AstroContact contact = (AstroContact) requireArguments().getSerializable("contact");
        // The host activity must implement UserActions.Listener, or the cast made when Yes is
        // pressed throws.
        return new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_DayNight))
                .setMessage(getString(R.string.txt_dialog_delete_user, contact.getDisplayName()))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> ((UserActions.Listener) requireActivity()).deleteUser(contact))
                .setNegativeButton(android.R.string.no, null)
                .create();
    }
}
