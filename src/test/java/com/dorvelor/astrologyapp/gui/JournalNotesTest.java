/*
 * Tests a person's journal. AddNoteActivity writes and edits notes. NoteListActivity lists them by
 * date, opens a tapped one read-only, deletes after confirmation and shares the notes as a CSV
 * through the FileProvider. Before each test one person is stored and read back, then handed to
 * every screen under "contact_extra". writeNote drives the combined date and time dialog and
 * saves, leaving the caller to check isFinishing.
 */
package com.dorvelor.astrologyapp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;
import androidx.fragment.app.DialogFragment;
import app.contacts.AstroContact;
import app.contacts.DatabaseAdapter;
import app.contacts.JournalEntry;
import com.dorvelor.astrologyapp.R;
import androidx.core.content.FileProvider;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JournalNotesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AstroContact anna;

    @Before
    public void addPerson() throws Exception {
        // FileProvider keeps its roots across tests, each of which has its own cache folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is reflected and made accessible; being static, it is read with a null
        // instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        DatabaseAdapter database = new DatabaseAdapter(context).open();
        long id = database.createContact(new AstroContact(0, "Anna", "", "", 1987, 4, 10, 12, 0, "Europe/Berlin",
                0, 0, -1.0, "", true, false, false, null));
        // The person is read back by id, so the object handed to the screens carries its stored
        // row id.
        anna = new AstroContact(database.fetchContact(id), null);
        database.close();
    }

    private Intent forAnna(Class<?> activity) {
        return new Intent(context, activity).putExtra("contact_extra", anna);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a note through AddNoteActivity, its date and time chosen in the dialog. */
    private AddNoteActivity writeNote(String subject, String text, int year, int month, int day, int hour) {
        AddNoteActivity activity = Robolectric.buildActivity(AddNoteActivity.class, forAnna(AddNoteActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.et_subject)).setText(subject);
        ((EditText) activity.findViewById(R.id.et_text)).setText(text);
        // Tapping the time field opens the dialog under the "datePicker" tag; idling commits it so
        // it can be found.
        activity.findViewById(R.id.tv_note_time).performClick();
        idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog)
                ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        ((DatePicker) dialog.findViewById(R.id.dialog_date_datePicker)).updateDate(year, month - 1, day);
        ((CheckBox) dialog.findViewById(R.id.bn_timeInput)).performClick();
        TimePicker time = dialog.findViewById(R.id.dialog_date_timePicker);
        time.setHour(hour);
        time.setMinute(15);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        return activity;
    }

    private static JournalEntry row(ListView list, int position) {
        return (JournalEntry) list.getAdapter().getItem(position);
    }

    @Test
    public void notesAreWrittenListedReadEditedDeletedAndShared() throws Exception {
        // The later note is written first; the list below shows "First" at position 0, so it is
        // ordered by date, not by insertion.
        assertTrue(writeNote("Second", "later note", 2024, 5, 2, 20).isFinishing());
        assertTrue(writeNote("First", "earlier note", 2024, 5, 1, 9).isFinishing());

        ActivityController<NoteListActivity> controller = Robolectric.buildActivity(NoteListActivity.class, forAnna(NoteListActivity.class)).setup();
        NoteListActivity list = controller.get();
        ListView notes = list.findViewById(R.id.lv_note_list);
        assertEquals(2, notes.getAdapter().getCount());
        assertEquals("First", row(notes, 0).getHeadline());
        assertEquals(9, row(notes, 0).getEntryHour());
        assertEquals(15, row(notes, 0).getEntryMinute());

        // a tap on the row opens it read-only; the menu switches it to editing
        notes.performItemClick(notes.getAdapter().getView(0, null, notes), 0, 0);
        // The item click starts AddNoteActivity with read_only set, and the test builds that
        // activity from the same intent.
        Intent read = shadowOf(list).getNextStartedActivity();
        assertTrue(read.getBooleanExtra("read_only", false));
        AddNoteActivity reader = Robolectric.buildActivity(AddNoteActivity.class, read).setup().get();
        EditText text = reader.findViewById(R.id.et_text);
        assertFalse(text.isEnabled());
        shadowOf(reader).clickMenuItem(R.id.action_change_note);
        assertTrue(text.isEnabled());
        text.setText("earlier note, changed");
        shadowOf(reader).clickMenuItem(R.id.action_ok);
        assertTrue(reader.isFinishing());
        // Pausing and resuming makes the list reload; the edited text appears and the count stays
        // 2, so editing replaced the note.
        controller.pause().resume();
        assertEquals("earlier note, changed", row(notes, 0).getText());
        assertEquals(2, notes.getAdapter().getCount());

        // delete asks first
        View deleteIcon = notes.getAdapter().getView(1, null, notes).findViewById(R.id.iv_journal_note_list_row_delete);
        // Row 1 is the "Second" note; its delete icon opens a confirmation, and only the positive
        // button deletes it.
        deleteIcon.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, notes.getAdapter().getCount());
        assertEquals("First", row(notes, 0).getHeadline());

        // share hands a CSV with the notes to a chooser through the FileProvider
        shadowOf(list).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent; its stream is a content URI under the app's file
        // provider authority for csvFiles/dbDumb.csv in the cache folder.
        Uri csv = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dorvelor.astrologyapp.fileprovider", csv.getAuthority());
        assertEquals("dbDumb.csv", csv.getLastPathSegment());
        String content = new String(Files.readAllBytes(new File(context.getCacheDir(), "csvFiles/dbDumb.csv").toPath()), StandardCharsets.UTF_8);
        // The CSV starts with a header row and holds the edited note but not the deleted one.
        assertTrue(content.startsWith("rowId,userTableId,firstName"));
        assertTrue(content.contains("earlier note, changed"));
        assertFalse(content.contains("later note"));
    }

    @Test
    public void emptySubjectOrTextIsRefused() {
        AddNoteActivity activity = Robolectric.buildActivity(AddNoteActivity.class, forAnna(AddNoteActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.et_text)).setText("text");
        // With the subject empty, the headline toast appears; with the text emptied, the text
        // toast appears, and the screen stays open.
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        assertEquals(context.getString(R.string.txt_toast_headline_missing), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_subject)).setText("subject");
        ((EditText) activity.findViewById(R.id.et_text)).setText("");
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        assertEquals(context.getString(R.string.txt_toast_text_missing), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPersonWithoutNotesShowsTheEmptyTextAndSharesNothing() {
        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class, forAnna(NoteListActivity.class)).setup().get();
        // With no notes, the empty text is shown; sharing starts no activity and shows a toast
        // instead.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_list_view_empty).getVisibility());
        shadowOf(list).clickMenuItem(R.id.action_share);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(context.getString(R.string.txt_action_share_csv_no_notes), ShadowToast.getTextOfLatestToast());
    }
}
