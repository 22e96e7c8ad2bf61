/*
 * Adapts a list of journal entries to list rows that show a headline, the text and a formatted
 * date, with edit and delete icons. A tap on either icon becomes an item click on the owning
 * ListView, so one item click listener there handles both. That listener tells them apart by the
 * clicked view.
 */
package app.dialogs;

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

import app.ads.AstroDates;

import app.contacts.JournalEntry;

import com.dorvelor.astrologyapp.R;

import java.util.ArrayList;

public class JournalNoteAdapter extends ArrayAdapter {

    public final static String TAG = JournalNoteAdapter.class.getSimpleName();

    /**
     * The list is untyped, and getView casts each item to JournalEntry, so the list must hold only
     * those.
     */
    public JournalNoteAdapter(Context context, ArrayList journalEntries) {
        super(context, R.layout.journal_note_list_row, journalEntries);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Requires the adapter's context to be an Activity, since it is cast to one to get an
            // inflater.
            LayoutInflater inflater = ((Activity) this.getContext()).getLayoutInflater();
            convertView = inflater.inflate(R.layout.journal_note_list_row, null);
        }
        JournalEntry journalEntry = (JournalEntry) getItem(position);

        if (journalEntry != null) {
            TextView tvHeadline = convertView.findViewById(R.id.journal_note_list_row_headline);
            TextView tvText = convertView.findViewById(R.id.journal_note_list_row_text);
            TextView tvDate = convertView.findViewById(R.id.journal_note_list_row_date);
            ImageView ivEdit = convertView.findViewById(R.id.iv_journal_note_list_row_edit);
            ImageView ivDelete = convertView.findViewById(R.id.iv_journal_note_list_row_delete);

            if (tvHeadline != null) {
                tvHeadline.setText(journalEntry.getHeadline());
            }

            if (tvText != null) {
                tvText.setText(journalEntry.getText());
            }
            if (tvDate != null) {
                // A formatting failure is logged and leaves the date view's text unchanged.
                try {
                    String date = AstroDates.formatDateTimeSimple(journalEntry.getEntryYear(),
                            journalEntry.getEntryMonth(),
                            journalEntry.getEntryDay(),
                            journalEntry.getEntryHour(),
                            journalEntry.getEntryMinute());
                    tvDate.setText(date);
                } catch (Exception e) {
                    Log.d(TAG, "getView(): exception while convert date");
                }
            }
            if (ivEdit != null) {
                // Listeners are replaced on each call, so the icons of a reused row point at the
                // current position and entry.
                ivEdit.setOnClickListener(view -> onEditClicked(parent, position, journalEntry, view));
            }

            if (ivDelete != null) {
                ivDelete.setOnClickListener(view -> onDeleteClicked(parent, position, journalEntry, view));
            }
        }

        return convertView;
    }

    /**
     * Needs parent to be a ListView. Passes the icon view, position and entry id to the list's
     * item click listener, which gets the same position and id from the delete icon.
     */
    public static void onEditClicked(ViewGroup parent, int position, final JournalEntry item, View view) {
        ((ListView) parent).performItemClick(view, position, item.getId());
    }

    public static void onDeleteClicked(ViewGroup parent, int position, final JournalEntry item, View view) {
        ((ListView) parent).performItemClick(view, position, item.getId());
    }
}
