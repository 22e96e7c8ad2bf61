/*
 * Reads a list of places from the "PLACE_LIST" argument and shows it through PlaceAdapter, with a
 * text view for the empty state. It reports to the host only through
 * OnPlaceDeletedListener.onPlaceDeleted. A row tap sends that Place and dismisses the dialog;
 * Cancel sends null.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorvelor.astrologyapp.R;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.List;

/**
 * Shows a list of places.
 * Passes the selected Place object to the calling activity
 */
public class PlaceListDialog extends DialogFragment {

    /**
     * Taken from the host in onAttach, before onCreateDialog runs.
     */
    public OnPlaceDeletedListener listener;

    private void onPlaceItemClick(ListView lv, AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the adapter by position rather than from the view.
        Place place = (Place) lv.getAdapter().getItem(position);
        deliverPlace(place);
        // Dismissed explicitly because list taps, unlike dialog buttons, do not close an
        // AlertDialog.
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnPlaceDeletedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnUserDeletedListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        List places = null;

        if (bundle != null) {
            places = (List) bundle.getSerializable("PLACE_LIST");
        }

        ContextThemeWrapper themedContext = new ContextThemeWrapper((Activity) this.getContext(), R.style.Theme_AppCompat_DayNight);

        final LayoutInflater inflater = LayoutInflater.from(themedContext);
        final View dialogView = inflater.inflate(R.layout.dialog_place_list, null);
        final ListView lv = dialogView.findViewById(R.id.lv_place_ist);
        TextView emptyView = dialogView.findViewById(R.id.tv_list_view_empty);
        // The text view replaces the list while the adapter has no items.
        lv.setEmptyView(emptyView);
        lv.setOnItemClickListener((parent, view, position, id) -> onPlaceItemClick(lv, parent, view, position, id));

        PlaceAdapter adapter = new PlaceAdapter(themedContext, places);
        lv.setAdapter(adapter);

        return new AlertDialog.Builder(themedContext)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, this::onNegativeClick)
                .create();
    }

    /**
     * The dialog closes itself after this button; the null marks that no place was chosen.
     */
    private void onNegativeClick(DialogInterface dialog, int which) {
        deliverPlace(null);
    }

    /**
     * The single exit for both the row tap and Cancel; it needs onAttach to have set the listener
     * first.
     */
    public final void deliverPlace(Place place) {
        listener.onPlaceDeleted(place);
    }


}
