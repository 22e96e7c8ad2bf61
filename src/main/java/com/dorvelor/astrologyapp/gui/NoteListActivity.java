/*
 * Lists the journal notes of one contact and opens the note editor to add a note, edit one or view
 * one read-only; deleting a note requires confirmation first. onCreate opens the database, reads
 * the contact from the intent extra and wires the list click handler. onResume reloads the notes,
 * so changes made in the editor show on return. loadNotes rebuilds the shared notes list from a
 * cursor, orders it oldest first and sets a new adapter; shareNotes writes that same list as a CSV
 * file in the cache directory and offers it through a chooser using a FileProvider URI. The
 * database stays open from onCreate until onDestroy.
 */
package com.dorvelor.astrologyapp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.ads.AdsManager;
import app.ads.NightModeUtils;

import app.contacts.AstroContact;
import app.contacts.DatabaseAdapter;
import app.contacts.JournalEntry;

import com.dorvelor.astrologyapp.R;

import app.dialogs.JournalNoteAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;

public class NoteListActivity extends AppCompatActivity {
    public static final String TAG = NoteListActivity.class.getSimpleName();

    /**
     * Raw list of JournalEntry objects, replaced by each loadNotes call; shareNotes reads whatever
     * the last load left here.
     */
    public ArrayList notes;
    /**
     * Set from the contact_extra intent extra; stays null when the activity is started without
     * extras.
     */
    public AstroContact contact = null;
    public DatabaseAdapter database;
    public ListView listView = null;
    public AdsManager adBanner;

    /**
     * Handler, which is called on click on a note or on its edit or delete button
     *
     * @param parent AdapterView
     * @param item   clicked item
     * @param row    row of the item
     */
    private void onNoteItemClick(AdapterView<?> parent, View item, int row, long id) {
        Log.d(TAG, "onItemClickListener: edit note: " + row);
        // Looked up before branching so that every branch passes the same entry to the editor or
        // the dialog.
        JournalEntry journalNote = (JournalEntry) listView.getAdapter().getItem(row);
        // The clicked view's id picks the action: the edit icon, the delete icon, or anything else
        // for a read-only view.
        if (item.getId() == R.id.iv_journal_note_list_row_edit) {
            Intent intent = new Intent(getApplicationContext(), AddNoteActivity.class);
            intent.putExtra("contact_extra", contact);
            intent.putExtra("journal_note", journalNote);
            startActivity(intent);
        } else if (item.getId() == R.id.iv_journal_note_list_row_delete) {
            Log.d(TAG, "onItemClickListener: delete note: " + row);
            String dialogMessage = getString(R.string.title_noteList_delete_user_dialog_delete) + " " + journalNote.getHeadline();

            // The note is deleted only on the positive button; the negative button just closes the
            // dialog.
            new AlertDialog.Builder(this)
                    .setMessage(dialogMessage)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        deleteNote(row, dialog, which);
                    })
                    .setNegativeButton(android.R.string.no, NoteListActivity::onDeleteCancelled)
                    .show();

        } else {
            Log.d(TAG, "onItemClickListener: click on note: " + row);
            Intent intent = new Intent(getApplicationContext(), AddNoteActivity.class);
            intent.putExtra("contact_extra", contact);
            intent.putExtra("journal_note", journalNote);
            // The read_only flag is the only difference from the edit branch.
            intent.putExtra("read_only", true);
            startActivity(intent);
        }
        // Reloads at once; a confirmed deletion reloads again, and returning from the editor
        // reloads through onResume.
        loadNotes();
    }

    /**
     * is called, when the user clicks in the Dialog to delete the note
     *
     * @param dialog DialogInterface
     * @param which  which
     */
    private void deleteNote(int row, DialogInterface dialog, int which) {
        // The row is looked up again at confirm time, in whichever adapter the list holds by then.
        JournalEntry selectedNote = (JournalEntry) listView.getAdapter().getItem(row);
        database.deleteJournalEntry(selectedNote.getId());
        // Reload so the removed entry disappears; if it was the last one, the empty-cursor branch
        // in loadNotes clears the list.
        loadNotes();
    }

    public static void onDeleteCancelled(DialogInterface dialog, int which) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        NightModeUtils.applyNavigationBarStyle(this);

        final FrameLayout adContainerView = findViewById(R.id.adView_container);
        final String adId = getString(R.string.ad_banner_note_list_activity_unten);
        adBanner = new AdsManager(this, adContainerView, adId, null);

        // Initialise the Prerequisites
        database = new DatabaseAdapter(getApplicationContext());
        // Opened once here and closed in onDestroy; every fetch and delete in between uses this
        // connection.
        database.open();

        // Add toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contact = (AstroContact) extras.getSerializable("contact_extra");
        }

        TextView tvEmptyListView = findViewById(R.id.tv_list_view_empty);
        listView = (ListView) findViewById(R.id.lv_note_list);
        listView.setEmptyView(tvEmptyListView);
        // A single item listener handles all three actions, which onNoteItemClick tells apart by
        // the clicked view's id.
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
                    onNoteItemClick(parent, view, position, id);
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        adBanner.resumeAds();
        super.onDestroy();
        database.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the editor with only the contact and no journal_note extra, which is how a new
        // note is started.
        if (id == R.id.action_ok) {
            Intent intent = new Intent(getApplicationContext(), AddNoteActivity.class);
            intent.putExtra("contact_extra", contact);
            startActivity(intent);
        } else if (id == R.id.action_share) {
            shareNotes();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        adBanner.pauseAds();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up notes added or changed in AddNoteActivity.
        loadNotes();
        adBanner.onResume();
    }

    public final void loadNotes() {
        // A fresh list on each call, so entries never double up across reloads.
        notes = new ArrayList<>();
        try {
            Cursor c = null;
            if (contact != null) {
                c = database.fetchJournalEntries(contact.getId());
            }
            // moveToFirst followed by a do-while reads the first row before testing for more; the
            // no-rows case ends in the CursorIndexOutOfBoundsException branch below, which empties
            // the list view.
            c.moveToFirst();

            do {
                JournalEntry entry = new JournalEntry(c);
                notes.add(entry);
            } while (c.moveToNext());

            JournalNoteAdapter adapter = new JournalNoteAdapter(this, notes);

            //sort the notes by date
            boolean sortDone = false;
            // Bubble sort by date. Each pass swaps any neighbouring pair whose first entry is
            // later, and passes repeat until one makes no swap, leaving entries oldest first.
            // Example: dates 3, 1, 2 become 1, 2, 3 after two swaps in the first pass, and a
            // second pass with no swap ends the loop. Equal dates are never swapped, so they keep
            // their order.
            while (!sortDone) {
                sortDone = true;
                for (int i = 0; i < notes.size(); i++) {
                    JournalEntry entryA = (JournalEntry) notes.get(i);
                    Calendar one = entryA.toCalendar();
                    if (i < notes.size() - 1) {
                        JournalEntry entryB = (JournalEntry) notes.get(i + 1);
                        Calendar two = entryB.toCalendar();
                        if (one.after(two)) {
                            // Removing at i twice takes out A and then B, which shifted into slot
                            // i. Re-inserting B at i and A at i+1 swaps the pair in place.
                            notes.remove(i);
                            notes.remove(i);
                            notes.add(i, entryB);
                            notes.add((i + 1), entryA);
                            sortDone = false;
                        }
                    }
                }
            }

            // The adapter is attached only after the sort has finished.
            listView.setAdapter(adapter);
        } catch (CursorIndexOutOfBoundsException e) {
            Log.e(TAG, "hope you have deleted the last note", e);
            // With a null adapter, the list shows its empty view.
            listView.setAdapter(null);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointer should never happen!", e);
        }
    }

    public final void shareNotes() {
        // The display name comes from the first note; with no notes it is a single space, though
        // nothing is shared in that case.
        String dumpName = notes.size() > 0 ? ((JournalEntry) notes.get(0)).getDisplayName() : " ";

        //put notes of astro contact in csv-format
        StringBuilder csvNotes = new StringBuilder();
        // The header names eleven columns. Each data line is a note's toString, unquoted, so the
        // header matches only if that method writes the same fields in this order.
        csvNotes.append("rowId" + ",");
        csvNotes.append("userTableId" + ",");
        csvNotes.append("firstName" + ",");
        csvNotes.append("lastName" + ",");
        csvNotes.append("year" + ",");
        csvNotes.append("month" + ",");
        csvNotes.append("day" + ",");
        csvNotes.append("hour" + ",");
        csvNotes.append("minute" + ",");
        csvNotes.append("subject" + ",");
        csvNotes.append("text");
        csvNotes.append("\n");
        for (int i = 0; i < notes.size(); i++) {
            csvNotes.append(((JournalEntry) notes.get(i)).toString());
            csvNotes.append("\n");
        }

        // csvFile is the directory; the file itself is dbDumb.csv inside it, built again below as
        // privateFile for the URI.
        File csvFile = new File(getCacheDir(), "csvFiles");
        try {
            // creating the required directories if necessary
            csvFile.mkdirs();

            // Each export overwrites the previous dump. The writer uses the default charset, which
            // is UTF-8 on Android.
            final FileOutputStream fileOutputStream = new FileOutputStream(csvFile + "/dbDumb.csv");
            final OutputStreamWriter out = new OutputStreamWriter(fileOutputStream);
            out.write(csvNotes.toString());
            out.close();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //create a file object with the "csvFiles" directory as parent and "dbDumb.csv" as filename
        File privateFile = new File(new File(getCacheDir(), "csvFiles"), "dbDumb.csv");

        // The authority must match a FileProvider declared by the app, with this cache
        // subdirectory among its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri shareFileUri = FileProvider.getUriForFile(this, "com.dorvelor.astrologyapp.fileprovider", privateFile);

        // Sharing needs at least one note; an empty list shows a toast instead.
        if (shareFileUri != null && notes.size() > 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // This wildcard type is replaced further down by the resolver's type for the URI.
            intent.setType("*/*");
            String subject = getString(R.string.txt_action_share_csv_subject) + " " + dumpName;
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            String dump = getString(R.string.txt_action_share_csv_dump_for);
            String create = getString(R.string.txt_action_share_state_createdWith);
            String googlePlay = "http://play.google.com/store/apps/details?id=" + getPackageName();
            String extraText = dump + " " + dumpName + "\n" + create + " " + googlePlay;
            intent.putExtra(Intent.EXTRA_TEXT, extraText);
            // Grants the receiving app read access to a content URI that is otherwise private to
            // this app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType(getContentResolver().getType(shareFileUri));
            intent.putExtra(android.content.Intent.EXTRA_STREAM, shareFileUri);
            this.startActivity(Intent.createChooser(intent, getString(R.string.txt_choose_app)));
        } else if (notes.size() == 0) {
            Toast toast = Toast.makeText(this, getString(R.string.txt_action_share_csv_no_notes), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
