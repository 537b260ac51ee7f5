/*
 * Checks the DataCopy screen opened by dialling "273283*255*3282*", which fills the providers with
 * the counts typed into its NumberEditText fields. It takes the data from a loaddata folder made
 * on the card. A test sets up the phone through Phone, usually makes the load data, opens the
 * screen, types counts and clicks a button. click settles the main looper and the background
 * tasks, so the providers can be read back at once. rows turns any URI into lists of column text,
 * ordered by _id, and assertions pick columns by position. The tests cover a full fill, fill-max
 * with apps missing, missing or bad load data, low storage, leaving mid-fill, the auto-start
 * broadcast, the memo service, the S Note provider, the FileCopy button and the number-field
 * rules.
 */
package com.sec.android.app.DataCopy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.sec.android.app.DataCopy.widget.NumberEditText;
import com.sec.android.app.DataCreate.Phone;
import com.sec.android.app.DataCreate.R;
import com.sec.android.app.Dft.DftNMemo;
import com.sec.android.app.FileCopy.FileCopy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.MemoService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataCopyTest {

    private static ActivityController<? extends Activity> open() throws Exception {
        Phone.dial("273283*255*3282*");
        return Phone.follow();
    }

    private static void type(Activity screen, int id, int count) {
        ((NumberEditText) screen.findViewById(id)).setInt(count);
    }

    /** Sets every count field to 0. */
    private static void clear(Activity screen) {
        for (int id : new int[] {R.id.fill_up_sms_inbox, R.id.fill_up_sms_sentbox, R.id.fill_up_sms_draftbox,
                R.id.fill_up_mms_inbox, R.id.fill_up_mms_sentbox, R.id.fill_up_mms_draftbox, R.id.fill_up_phone_book,
                R.id.fill_up_schdeule, R.id.fill_up_memo, R.id.fill_up_smemo, R.id.fill_up_incoming_call,
                R.id.fill_up_outgoing_call, R.id.fill_up_missed_call}) {
            type(screen, id, 0);
        }
    }

    /**
     * Settling waits for the background work counted by Phone's executor, so the fill is finished
     * when click returns.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Phone.settle();
    }

    /** The rows of a uri, each as its columns' text. */
    private static List<List<String>> rows(String uri, String selection) {
        List<List<String>> rows = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // Rows come back in _id order, which is insert order, and later assertions index into them
        // by position.
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(uri), null, selection, null, "_id")) {
            while (cursor.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // A blob column becomes the word "blob", so any row can be compared as a list
                    // of strings.
                    row.add(cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? "blob" : cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static int count(String uri) {
        return rows(uri, null).size();
    }

    @Test
    public void fillUpInsertsTheTypedCountsOfEveryKind() throws Exception {
        Phone.setUp(true, Phone.ALL_APPS);
        // The returned path ends in "/", which matches how the screen shows its source location.
        String loadData = Phone.makeLoadData(Phone.CARD);
        Activity screen = open().get();
        assertEquals(loadData, ((TextView) screen.findViewById(R.id.src_location)).getText().toString());
        // The SMS inbox field shows 1500 before anything is typed.
        assertEquals("1500", ((TextView) screen.findViewById(R.id.fill_up_sms_inbox)).getText().toString());

        type(screen, R.id.fill_up_sms_inbox, 2);
        type(screen, R.id.fill_up_sms_sentbox, 1);
        type(screen, R.id.fill_up_sms_draftbox, 0);
        type(screen, R.id.fill_up_mms_inbox, 1);
        type(screen, R.id.fill_up_mms_sentbox, 1);
        type(screen, R.id.fill_up_mms_draftbox, 0);
        type(screen, R.id.fill_up_phone_book, 2);
        type(screen, R.id.fill_up_schdeule, 1);
        type(screen, R.id.fill_up_memo, 3);
        type(screen, R.id.fill_up_smemo, 2);
        type(screen, R.id.fill_up_incoming_call, 1);
        type(screen, R.id.fill_up_outgoing_call, 2);
        type(screen, R.id.fill_up_missed_call, 1);
        // The typed counts add up to 2+1+0+1+1+0+2+1+3+2+1+2+1 = 17, which is the progress maximum
        // asserted below. The zero counts check that those boxes stay empty.
        click(screen, R.id.fill_up);

        List<List<String>> sms = rows("content://sms/inbox", null);
        assertEquals(2, sms.size());
        // Columns 2 and 3 hold the number and text from SMS.txt's single row.
        assertEquals(List.of("01011112222", "Hello SMS"), sms.get(0).subList(2, 4));
        assertEquals(1, count("content://sms/sent"));
        assertEquals(0, count("content://sms/draft"));

        List<List<String>> mms = rows("content://mms/inbox", null);
        assertEquals(1, mms.size());
        assertEquals(1, count("content://mms/sent"));
        // Column 0 is the MMS _id, which links it to its parts.
        List<List<String>> parts = rows("content://mms/part", "mid = " + mms.get(0).get(0));
        assertEquals(3, parts.size());
        assertEquals("image/jpeg", parts.get(0).get(3));
        assertArrayEquals(Files.readAllBytes(Paths.get(loadData, "file/pic.jpg")), Files.readAllBytes(Paths.get(parts.get(0).get(12))));
        assertEquals("application/smil", parts.get(1).get(3));
        assertEquals("Hello \uC548\uB155 you", parts.get(2).get(13));
        List<List<String>> addresses = rows("content://mms/addr", "msg_id = " + mms.get(0).get(0));
        // The first address carries MMS.txt's number with type 137, and the second carries another
        // number with type 151.
        assertEquals(List.of("01033334444", "137"), addresses.get(0).subList(2, 4));
        assertEquals(List.of("01012341234", "151"), addresses.get(1).subList(2, 4));

        List<List<String>> contacts = rows("content://com.android.contacts/raw_contacts", null);
        assertEquals(2, contacts.size());
        String firstContact = "raw_contact_id = " + contacts.get(0).get(0);
        assertEquals(List.of("Gildong", "Hong"), rows("content://com.android.contacts/data",
                firstContact + " AND mimetype = 'vnd.android.cursor.item/name'").get(0).subList(6, 8));
        assertEquals(1, rows("content://com.android.contacts/data", firstContact + " AND mimetype = 'vnd.android.cursor.item/photo' AND data15 IS NOT NULL").size());
        // Five phone rows, one for each of the five numbers in Contact.txt.
        assertEquals(5, rows("content://com.android.contacts/data", firstContact + " AND mimetype = 'vnd.android.cursor.item/phone_v2'").size());

        List<List<String>> events = rows("content://com.android.calendar/events", null);
        assertEquals(1, events.size());
        assertEquals(List.of("Seoul", "Meeting", "Agenda"), events.get(0).subList(2, 5));
        // The start time is stored as epoch milliseconds of Schedule.txt's "20260102/0930", parsed
        // in the default time zone.
        assertEquals(String.valueOf(new SimpleDateFormat("yyyyMMdd/HHmm").parse("20260102/0930").getTime()), events.get(0).get(5));

        List<List<String>> memos = rows("content://com.sec.android.app/memo", null);
        // Three memos are made from the file's two lines, and the second holds the second line.
        assertEquals(3, memos.size());
        assertEquals("Memo text two", memos.get(1).get(2));
        assertEquals("Memo 001", rows("content://com.sec.android.widgetapp.q1_penmemo/PenMemo", null).get(1).get(1));
        assertEquals(2, count("content://com.sec.android.widgetapp.q1_penmemo/PenMemo"));
        // These paths go through the /mnt/sdcard link that Phone points at the internal volume.
        assertTrue(new File("/mnt/sdcard/Application/SMemo/cache/thumb1.png").exists());
        assertTrue(new File("/mnt/sdcard/smemo/smemo_02.jpg").exists());

        // The incoming entry takes calllog.txt's number. Types 1, 2 and 3 match the typed
        // incoming, outgoing and missed counts.
        assertEquals(1, rows("content://logs/addcall", "type = 1 AND number = '01055556666'").size());
        assertEquals(2, rows("content://logs/addcall", "type = 2").size());
        assertEquals(1, rows("content://logs/addcall", "type = 3").size());

        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(17, progress.getMax());
        assertEquals(17, progress.getProgress());
        for (String kind : new String[] {"SMS Inbox", "SMS Sentbox", "MMS Inbox", "MMS Sentbox", "Contacts", "Schedules",
                "Memo", "Pen Memo", "Incoming Call", "Outgoing Call", "Missed Call"}) {
            // Only kinds with a count above zero toast, so the empty drafts are not listed.
            assertTrue(kind, ShadowToast.showedToast(kind + " fill up is done"));
        }
    }

    @Test
    public void fillUpMaxLeavesOutWhatThePhoneLacks() throws Exception {
        // Only the calendar is installed, but setUp still creates every provider, so a count of
        // zero below means nothing was inserted.
        Phone.setUp(true, "com.android.calendar");
        Phone.makeLoadData(Phone.CARD);
        Activity screen = open().get();
        assertEquals(View.GONE, screen.findViewById(R.id.fill_up_sms_inbox).getVisibility());
        click(screen, R.id.fill_up_max);

        // Fill-max puts 1000 events into the calendar.
        assertEquals(1000, count("content://com.android.calendar/events"));
        for (String uri : new String[] {"content://sms/inbox", "content://sms/sent", "content://mms/inbox",
                "content://logs/addcall", "content://com.android.contacts/raw_contacts", "content://com.sec.android.app/memo"}) {
            assertEquals(uri, 0, count(uri));
        }
    }

    @Test
    public void fillUpNeedsItsLoadData() throws Exception {
        Phone.setUp(true, Phone.ALL_APPS);
        Activity screen = open().get();
        click(screen, R.id.fill_up);
        // Without load data the click toasts this message and inserts nothing.
        assertEquals("Load data does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("content://sms/inbox"));

        String loadData = Phone.makeLoadData(Phone.CARD);
        // Removing Schedule.txt makes only the schedule fill fail, with its own toast.
        new File(loadData, "Schedule.txt").delete();
        // The other fields are cleared so that only the schedule runs.
        clear(screen);
        type(screen, R.id.fill_up_schdeule, 2);
        click(screen, R.id.fill_up);
        assertTrue(ShadowToast.showedToast("Schedules fill up failed. Schedule file does not exist"));
        assertEquals(0, count("content://com.android.calendar/events"));

        // A row whose start time can't be read makes no event.
        Files.write(Paths.get(loadData, "Schedule.txt"), ("Seoul\tMeeting\tAgenda\tsoon\t20260102/1030\n"
                + "Seoul\tLunch\tMenu\t20260102/1200\t20260102/1300").getBytes(StandardCharsets.UTF_16));
        click(screen, R.id.fill_up);
        // Column 3 holds the title, and only the row with a readable start time was stored.
        assertEquals(List.of("Lunch"), rows("content://com.android.calendar/events", null).get(0).subList(3, 4));
        assertEquals(1, count("content://com.android.calendar/events"));
    }

    @Test
    public void lowStorageAndLeavingStopAFill() throws Exception {
        Application app = Phone.setUp(true, Phone.ALL_APPS);
        Phone.makeLoadData(Phone.CARD);
        ActivityController<? extends Activity> controller = open();
        Activity screen = controller.get();

        // After the low-storage broadcast the fill refuses to start. The OK broadcast clears that
        // state.
        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        Phone.settle();
        click(screen, R.id.fill_up);
        assertEquals("Memory is in low space", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("content://sms/inbox"));

        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_OK));
        Phone.settle();
        type(screen, R.id.fill_up_sms_inbox, 1000000);
        // There is no settle here, because settle would wait for all million inserts. The next
        // line waits only for the first row.
        screen.findViewById(R.id.fill_up).performClick();
        Phone.settle(() -> count("content://sms/inbox") > 0);
        // Leaving the screen stops the fill part-way with a toast. No contact is inserted
        // afterwards.
        controller.userLeaving();
        Phone.settle();
        assertEquals("  Stop DataCopy!!! ", ShadowToast.getTextOfLatestToast());
        assertTrue(count("content://sms/inbox") < 1000000);
        assertEquals(0, count("content://com.android.contacts/raw_contacts"));
    }

    @Test
    public void autoStartAnnouncesTheFill() throws Exception {
        Application app = Phone.setUp(true, "com.android.calendar");
        Phone.makeLoadData(Phone.CARD);
        // The START broadcast alone begins a fill and opens the screen, and follow settles it.
        Phone.broadcast(new Intent("com.sec.android.intent.DataCopy.START"));
        Phone.follow();

        assertEquals(1000, count("content://com.android.calendar/events"));
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.contains("com.sec.android.intent.DataCopy.GENERATING"));
        // GENERATING is sent during the fill, and END is the last broadcast.
        assertEquals("com.sec.android.intent.DataCopy.END", sent.get(sent.size() - 1));
    }

    @Test
    public void newMemoAppIsFilledThroughItsService() throws Exception {
        Phone.setUp(true, Phone.NMEMO);
        Phone.makeLoadData(Phone.CARD);
        ActivityController<? extends Activity> controller = open();
        Activity screen = controller.get();
        type(screen, R.id.fill_up_memo, 3);
        click(screen, R.id.fill_up);

        // With the new memo app, memos go to its own provider, and DftNMemo sees the same three.
        List<List<String>> memos = rows("content://com.samsung.android.memo/memo", null);
        assertEquals(3, memos.size());
        assertEquals("Memo text one", memos.get(0).get(2));
        assertEquals("Memo text two", memos.get(1).get(2));
        assertEquals(3, new DftNMemo(screen, "/").getCount());
        assertTrue(ShadowToast.showedToast("Memo fill up is done"));

        // A fill left while it waits for the service stays stopped when the next fill starts.
        Application app = RuntimeEnvironment.getApplication();
        // The test records the bound connections, then waits up to 2000 × 5 ms for a new binding,
        // which shows the fill is waiting on the service. It leaves the screen at that point.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        screen.findViewById(R.id.fill_up).performClick();
        for (int wait = 0; wait < 2000 && shadowOf(app).getBoundServiceConnections().size() == bound; wait++) {
            Thread.sleep(5);
        }
        controller.userLeaving();
        type(screen, R.id.fill_up_memo, 0);
        // The next fill, with no memo count, still reports the stop, and the memo count stays at
        // 3.
        click(screen, R.id.fill_up);
        assertEquals("  Stop DataCopy!!! ", ShadowToast.getTextOfLatestToast());
        assertEquals(3, count("content://com.samsung.android.memo/memo"));

        // With no memo service to bind, the fill says so.
        shadowOf(app.getPackageManager()).removeService(new ComponentName(Phone.NMEMO, MemoService.class.getName()));
        type(screen, R.id.fill_up_memo, 3);
        click(screen, R.id.fill_up);
        assertEquals("Memo fill up failed. Failed to bind Memo SVC", ShadowToast.getTextOfLatestToast());
        assertEquals(3, count("content://com.samsung.android.memo/memo"));
    }

    @Test
    public void withTheSNoteProviderMemosAreBroadcastAndSMemosCopied() throws Exception {
        // The memo, S memo and S Note provider apps are installed, and the load data gets one .snb
        // file to copy.
        Application app = Phone.setUp(true, "com.sec.android.app.memo", "com.sec.android.widgetapp.diotek.smemo",
                "com.sec.android.provider.snote");
        String loadData = Phone.makeLoadData(Phone.CARD);
        Files.createDirectories(Paths.get(loadData, "SMemo"));
        Files.write(Paths.get(loadData, "SMemo", "a.snb"), new byte[] {1, 2, 3});
        Activity screen = open().get();
        clear(screen);
        type(screen, R.id.fill_up_memo, 2);
        type(screen, R.id.fill_up_smemo, 2);
        click(screen, R.id.fill_up);

        List<String> memos = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.CLIPBOARD_TO_MEMO_INSERT".equals(intent.getAction())) {
                memos.add(intent.getStringExtra("content"));
            }
        }
        // Each memo is broadcast with its text in the "content" extra, not inserted into the memo
        // provider.
        assertEquals(List.of("Memo text one", "Memo text two"), memos);
        assertEquals(0, count("content://com.sec.android.app/memo"));
        File[] copies = new File(Phone.INTERNAL, "SMemo").listFiles();
        // The one .snb file is copied twice into the internal SMemo folder.
        assertEquals(2, copies.length);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copies[0].toPath()));
        assertTrue(ShadowToast.showedToast("SMemo+ fill up is done (2)"));

        // The S Note app keeps the memos and lists the copies; both rows count all its notes.
        String notes = "content://com.infraware.provider.SNoteProvider/fileMgr";
        // The provider's receiver stored the broadcast memos, with the text in column 4.
        assertEquals("Memo text two", rows(notes, "content IS NOT NULL").get(1).get(4));
        assertEquals(2, rows(notes, "path LIKE '" + Phone.INTERNAL + "/SMemo/%.snb'").size());
        Phone.dial("3282*727336*");
        Activity state = Phone.follow().get();
        // Two memos plus two copies make 4, and both rows show that figure.
        assertEquals("4", ((TextView) state.findViewById(R.id.memo)).getText().toString());
        assertEquals("4", ((TextView) state.findViewById(R.id.smemo)).getText().toString());
    }

    @Test
    public void fileCopyButtonOpensFileCopy() throws Exception {
        // No apps are installed, because the button only needs the screen.
        Application app = Phone.setUp(true);
        Activity screen = open().get();
        screen.findViewById(R.id.to_file_copy).performClick();
        assertEquals(FileCopy.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The screen finishes as it starts FileCopy.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void numberFieldsKeepANumber() throws Exception {
        Phone.setUp(true, Phone.ALL_APPS);
        Activity screen = open().get();
        NumberEditText field = screen.findViewById(R.id.fill_up_memo);
        // Leading zeros are dropped when focus leaves. An empty field reads 0 and is rewritten as
        // "0". Text beyond int range reads Integer.MAX_VALUE and is rewritten as 2147483647.
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());

        field.setText("007");
        field.getOnFocusChangeListener().onFocusChange(field, false);
        assertEquals("7", field.getText().toString());
        field.setText("");
        assertEquals(0, field.getInt());
        field.getOnFocusChangeListener().onFocusChange(field, false);
        assertEquals("0", field.getText().toString());
        field.setText("99999999999");
        assertEquals(Integer.MAX_VALUE, field.getInt());
        field.getOnFocusChangeListener().onFocusChange(field, false);
        assertEquals("2147483647", field.getText().toString());

        field.setInt(12);
        field.setVisibility(View.GONE);
        // A hidden field reads 0 whatever it holds.
        assertEquals(0, field.getInt());
        NumberEditText outbox = screen.findViewById(R.id.fill_up_sms_outbox);
        // The SMS outbox field is disabled and shows 0.
        assertFalse(outbox.isEnabled());
        assertEquals("0", outbox.getText().toString());
    }
}
