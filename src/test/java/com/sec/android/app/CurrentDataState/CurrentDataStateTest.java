/*
 * Checks the screen opened by dialling "3282*727336*", which reports counts of call logs,
 * messages, contacts, memos and schedules, plus media sizes per volume. The first test fills the
 * providers through the Dft helpers and wipes storage so that only the media files written
 * afterwards are measured. It then registers StatFs figures for each volume, dials, follows the
 * opened activity and reads each field's text. The second test sets up a phone with no card and
 * two apps, inserts nothing, and checks which rows are hidden.
 */
package com.sec.android.app.CurrentDataState;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.sec.android.app.DataCreate.Phone;
import com.sec.android.app.DataCreate.R;
import com.sec.android.app.Dft.DftCallLog;
import com.sec.android.app.Dft.DftContacts;
import com.sec.android.app.Dft.DftMemo;
import com.sec.android.app.Dft.DftMessage;
import com.sec.android.app.Dft.DftPenMemo;
import com.sec.android.app.Dft.DftSchedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CurrentDataStateTest {
    /**
     * Media sizes are given in MB so the screen's "x.xxM" figures come out as round numbers.
     */
    private static final int MB = 1024 * 1024;

    /**
     * setLength gives the file its exact size without writing any content, and the screen measures
     * only that size.
     */
    private static void media(String path, long bytes) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            file.setLength(bytes);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The test reads the visibility of the field's parent, because these tests expect a hidden
     * field's whole row to carry the visibility.
     */
    private static int rowVisibility(Activity screen, int id) {
        return ((View) screen.findViewById(id).getParent()).getVisibility();
    }

    @Test
    public void showsEveryCountAndSize() throws Exception {
        Application app = Phone.setUp(true, Phone.ALL_APPS);
        DftCallLog callLog = new DftCallLog(app);
        // Type t gets t+1 entries, so types 0, 1 and 2 get 1, 2 and 3 rows, which are asserted as
        // incoming, outgoing and missed.
        for (int type = 0; type < 3; type++) {
            for (int i = 0; i <= type; i++) {
                callLog.insert("0101234567" + i, type, 30);
            }
        }
        DftMessage message = new DftMessage(app);
        // Box b gets b+1 messages, so the six SMS boxes expect 1 to 6 and the four MMS boxes
        // expect 1 to 4, in the order of the id arrays below.
        for (int box = 0; box < 6; box++) {
            for (int i = 0; i <= box; i++) {
                message.insertSMS(box, "0101234567", "sms " + i, 0, true);
            }
        }
        for (int box = 0; box < 4; box++) {
            for (int i = 0; i <= box; i++) {
                message.insertMMS(box, "0101234567", "01099998888", "mms " + i, null, true);
            }
        }
        // A 29-field contact row of placeholder text, in which only fields 2 and 13 carry digits.
        String[] contact = new String[29];
        Arrays.fill(contact, "x");
        contact[2] = "0";
        contact[13] = "1";
        DftContacts contacts = new DftContacts(app);
        for (int i = 0; i < 3; i++) {
            contacts.insert(contact, Phone.INTERNAL, true);
        }
        ContentValues sim = new ContentValues();
        sim.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "vnd.sec.contact.sim");
        // Moves raw contact 1 to the SIM account type, so the three inserted contacts split into 2
        // phone-book and 1 SIM.
        app.getContentResolver().update(Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, "1"), sim, "_id = 1", null);
        new DftSchedule(app).insert(new String[] {"Seoul", "Meeting", "Notes", "20260101/0900", "20260101/1000"});
        DftMemo memo = new DftMemo(app);
        memo.insert("first");
        memo.insert("second");
        new DftPenMemo(app).saveMemoData(1, "pen memo");
        Phone.clearStorage();  // only the media below count

        // ShadowStatFs uses 4096-byte blocks: /system has 1024 blocks (4 MB) with 256 free (1 MB),
        // so it reads "3M / 4M". The 2560 and 5120 blocks give the 10.00M and 20.00M totals.
        ShadowStatFs.registerStats("/system", 1024, 256, 256);
        ShadowStatFs.registerStats(Phone.INTERNAL, 2560, 0, 0);
        ShadowStatFs.registerStats(Phone.CARD, 5120, 0, 0);
        media(Phone.INTERNAL + "/DCIM/a.jpg", MB);
        media(Phone.INTERNAL + "/DCIM/b.PNG", MB / 2);
        media(Phone.INTERNAL + "/Movies/c.mp4", 2 * MB);
        media(Phone.INTERNAL + "/Music/d.mp3", MB / 4);
        media(Phone.INTERNAL + "/Sounds/e.amr", MB / 8);
        media(Phone.INTERNAL + "/SMemo/f.snb", MB / 16);
        media(Phone.CARD + "/g.gif", 3 * MB);
        media(Phone.CARD + "/a/b/h.3gp", MB / 2);

        Phone.dial("3282*727336*");
        Activity screen = Phone.follow().get();

        assertEquals("1", text(screen, R.id.incoming_call));
        assertEquals("2", text(screen, R.id.outgoing_call));
        assertEquals("3", text(screen, R.id.missed_call));
        assertEquals("3M / 4M", text(screen, R.id.system_space));
        // a.jpg (1 MB) and b.PNG (0.5 MB) give 1.50M, so the upper-case extension also counts. Two
        // decimals turn 0.125 into 0.12 and 0.0625 into 0.06.
        assertEquals("1.50M / 10.00M", text(screen, R.id.photo_user1));
        assertEquals("2.00M / 10.00M", text(screen, R.id.video_user1));
        assertEquals("0.25M / 10.00M", text(screen, R.id.mp3_user1));
        assertEquals("0.12M / 10.00M", text(screen, R.id.voice_memo_user1));
        assertEquals("0.06M / 10.00M", text(screen, R.id.snote_user1));
        // g.gif gives 3.00M of card photos and h.3gp under a/b gives 0.50M of video, so nested
        // folders are scanned. The card holds no music.
        assertEquals("3.00M / 20.00M", text(screen, R.id.photo_user2));
        assertEquals("0.50M / 20.00M", text(screen, R.id.video_user2));
        assertEquals("0.00M / 20.00M", text(screen, R.id.mp3_user2));
        assertEquals("2", text(screen, R.id.phone_book));
        assertEquals("1", text(screen, R.id.phone_booksim));
        assertEquals("2", text(screen, R.id.memo));
        assertEquals("1", text(screen, R.id.smemo));
        assertEquals("1", text(screen, R.id.schedule));
        int[] sms = {R.id.sms_inbox, R.id.sms_outbox, R.id.sms_sentbox, R.id.sms_drafts, R.id.sms_failed, R.id.sms_queued};
        for (int box = 0; box < sms.length; box++) {
            assertEquals(String.valueOf(box + 1), text(screen, sms[box]));
        }
        int[] mms = {R.id.mms_inbox, R.id.mms_outbox, R.id.mms_sentbox, R.id.mms_drafts};
        for (int box = 0; box < mms.length; box++) {
            assertEquals(String.valueOf(box + 1), text(screen, mms[box]));
        }
        assertEquals("Static image\nwallpaper", text(screen, R.id.screnn));
        assertEquals(Phone.IMEI, text(screen, R.id.imei_esn));
        assertEquals("Not available", text(screen, R.id.error_log));
        assertEquals(View.VISIBLE, rowVisibility(screen, R.id.sms_inbox));
        assertEquals(View.VISIBLE, rowVisibility(screen, R.id.photo_user2));
    }

    @Test
    public void hidesWhatThePhoneLacks() throws Exception {
        // No card and only the contacts and memo apps, with empty providers.
        Phone.setUp(false, "com.android.contacts", "com.sec.android.app.memo");
        Phone.dial("3282*727336*");
        Activity screen = Phone.follow().get();

        // The messaging, calendar, card, S memo and S note rows are hidden.
        for (int id : new int[] {R.id.sms_inbox, R.id.mms_drafts, R.id.schedule, R.id.photo_user2, R.id.snote_user2,
                R.id.smemo, R.id.snote_user1}) {
            assertEquals(View.GONE, rowVisibility(screen, id));
        }
        for (int id : new int[] {R.id.incoming_call, R.id.phone_book, R.id.memo, R.id.photo_user1, R.id.ring_tone}) {
            assertEquals(View.VISIBLE, rowVisibility(screen, id));
        }
        // This is the internal volume's label on a phone without a card.
        assertEquals("User Space", text(screen, R.id.user_space1));
        assertEquals("0", text(screen, R.id.memo));
    }
}
