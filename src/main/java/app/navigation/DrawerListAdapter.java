/*
 * Adapter that fills each navigation drawer row with a contact's name and four icon buttons. Each
 * icon's click listener re-fires the ListView item click for its row, passing the icon as the
 * clicked view. DrawerItemClickListener can then tell the icons apart by view id, so every row
 * action goes through that one handler.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelor.astrologyapp.R;

import java.util.ArrayList;

import app.contacts.AstroContact;

public class DrawerListAdapter extends ArrayAdapter {
    public static final String TAG = DrawerListAdapter.class.getSimpleName();

    /**
     * Items are expected to be AstroContact instances. The layout id given to the superclass is
     * the same one getView inflates.
     */
    public DrawerListAdapter(Context context, ArrayList objects) {
        super(context, R.layout.drawer_list_item, objects);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Log.d(TAG, "getView: entering at position: " + position);

        // A recycled row is reused if the list offers one; otherwise a fresh row is inflated
        // without being attached to the parent.
        View v = convertView;
        if (v == null) {
            // The context is cast to Activity, so the adapter must be built with an activity
            // context.
            LayoutInflater vi = ((Activity) this.getContext()).getLayoutInflater();
            v = vi.inflate(R.layout.drawer_list_item, null);
        }
        final AstroContact nvd = (AstroContact) getItem(position);
        // A null item leaves the row, possibly a recycled one, exactly as it was.
        if (nvd != null) {

            final TextView displayName = v.findViewById(R.id.text1);
            displayName.setText(nvd.getDisplayName());

            final ImageView compareView = v.findViewById(R.id.nvd_compareView);
            final ImageView addNoteButton = v.findViewById(R.id.nvd_add_note);
            final ImageView changeView = v.findViewById(R.id.nvd_changeView);
            final ImageView deleteView = v.findViewById(R.id.nvd_deleteView);

            // Listeners are set again on every bind, so a recycled row reports its current
            // position rather than the one it first showed.
            changeView.setOnClickListener(view ->{
                clickChange(parent,position,view);
            });

            deleteView.setOnClickListener(view ->{
                clickDelete(parent,position,view);
            });

            compareView.setOnClickListener(view ->{
                clickCompare(parent,position,view);
            });

            addNoteButton.setOnClickListener(view ->{
                clickAddNote(parent,position,view);
            });

        }
        return v;
    }

    //TODO Fix code duplication
    private static void clickChange(ViewGroup parent,int position,android.view.View view) {
        ((ListView) parent).performItemClick(view, position, 0);
    }

    /**
     * Like its siblings, this casts the parent to ListView and passes item id 0, which the drawer
     * listener never reads.
     */
    private static void clickDelete(ViewGroup parent,int position,android.view.View view) {
        ((ListView) parent).performItemClick(view, position, 0);
    }

    private static void clickCompare(ViewGroup parent,int position,android.view.View view) {
        ((ListView) parent).performItemClick(view, position, 0);
    }

    private static void clickAddNote(ViewGroup parent,int position,android.view.View view) {
        ((ListView) parent).performItemClick(view, position, 0);
    }
}
