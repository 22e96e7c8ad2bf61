/*
 * Handles taps on the navigation drawer's contact list and turns them into actions on the main
 * activity. Every tap first checks the row, then branches on the id of the clicked view. The row's
 * icons are wired in DrawerListAdapter to re-fire the item click with themselves as the view; they
 * announce the compare feature, open the editor, or show a delete or note dialog. Any other view
 * selects the contact as current user after computing its radix, and the drawer is then closed.
 */
package app.navigation;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.dorvelor.astrologyapp.R;
import com.dorvelor.astrologyapp.gui.main.MainActivity;

import app.contacts.AstroContact;
import app.dialogs.DeleteUserDialog;
import app.dialogs.InformationDialog;
import app.ads.EphemerisInitializer;

/**Listener to observe click events on the NavigationDrawer and it's 5 choices.
 */
public class DrawerItemClickListener implements ListView.OnItemClickListener {
    public static final String TAG = DrawerItemClickListener.class.getSimpleName();

    /**
     * The activity passes these in. The list view and adapter must be the pair the drawer shows,
     * since one position indexes both.
     */
    public final MainActivity activity;
    public final DrawerListAdapter adapter;
    public final DrawerLayout drawerLayout;
    public final ListView listView;

    public DrawerItemClickListener(MainActivity activity, DrawerLayout drawerLayout, DrawerListAdapter adapter, ListView listView) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Highlight the selected item and get the corresponding astrocontact from the adapter
        listView.setItemChecked(position, true);
        // For a row tap this is the row layout's id. For an icon tap it is the icon's id, because
        // the adapter passes the icon itself as the clicked view.
        final long layoutId = view.getId();
        // The cast assumes the adapter holds only AstroContact items. A null item shows up in the
        // log lines as "null".
        final AstroContact nvdUser = (AstroContact) adapter.getItem(position);

        // Compare only shows an announcement dialog; the contact is used for nothing but the log
        // line.
        if (layoutId == R.id.nvd_compareView) {
            Log.d(TAG, "compare User: " + (nvdUser != null ? nvdUser.getDisplayName() : null));

            // announce the compare analysis feature
            InformationDialog hid = new InformationDialog();
            // The headline and text reach the dialog as fragment arguments under these two keys.
            Bundle args = new Bundle();
            args.putString("extra_headline", activity.getString(R.string.dialog_feature_announce_compare_analysis_header));
            args.putString("extra_content", activity.getString(R.string.dialog_feature_announce_compare_analysis_text));
            hid.setArguments(args);
            hid.show(activity.getSupportFragmentManager(), "html_information_dialog");

        } else if (layoutId == R.id.nvd_changeView) {
            Log.d(TAG, "change User: " + (nvdUser != null ? nvdUser.getDisplayName() : null));
            activity.openUserEditor(nvdUser);
        } else if (layoutId == R.id.nvd_deleteView) {
            Log.d(TAG, "delete User: " + (nvdUser != null ? nvdUser.getDisplayName() : null));
            // display a modal dialog for asking to delete user,
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            DeleteUserDialog deleteDialog = new DeleteUserDialog();

            Bundle args = new Bundle();
            // The contact goes to the dialog as a serializable argument under "contact", so
            // AstroContact has to be Serializable.
            args.putSerializable("contact", nvdUser);
            deleteDialog.setArguments(args);
            deleteDialog.show(fragmentManager, "dialog");
        } else if (layoutId == R.id.nvd_add_note) {
            activity.showNoteDialog(nvdUser);
        } else {
            // must be a user name click
            Log.d(TAG, "Name User: " + (nvdUser != null ? nvdUser.getDisplayName() : null));
            // A tap on the name computes the radix before the contact is made current, so
            // setCurrentUser is only reached after initRadix has succeeded.
            try {
                nvdUser.initRadix();
                activity.setCurrentUser(nvdUser);
            } catch (Exception e) {
                // Any first failure is treated as an uninitialised ephemeris: it is initialised
                // and the same two steps are retried. A second failure only logs and shows a
                // toast.
                try {
                    EphemerisInitializer.initializeEphemeris(activity);
                    nvdUser.initRadix();
                    activity.setCurrentUser(nvdUser);
                } catch(Exception ex) {
                    Log.e(TAG, "horrible exception, while calling user AstroContact.calcRadix() in NavDrawer onItemClick listener", ex);
                    Toast.makeText(view.getContext(), R.string.txt_toast_can_not_create_user_ephExc_or_horExc, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // This runs after every branch, including the toast path, so the drawer closes whatever
        // the outcome.
        drawerLayout.closeDrawers();
    }



}
