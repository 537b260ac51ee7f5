/*
 * Stand-in for the phone's own content providers (telephony, contacts, call log, calendar and the
 * memo apps), which can't be had here. One instance serves one authority of SCHEMA: each uri path
 * names a table of an in-memory SQLite database, and rows are kept and answered back with the
 * caller's projection and selection. A uri that ends in a number names that row. As on the phone,
 * the message boxes are rows of one table with their box number.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PhoneProvider extends ContentProvider {
    private static final String ID = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
    /** The paths that are boxes of one table: the table, its box column, then the boxes from 1. */
    private static final Map<String, String[]> BOXES = Map.of(
            "sms", new String[] {"sms", "type", "inbox", "sent", "draft", "outbox", "failed", "queued"},
            "mms", new String[] {"pdu", "msg_box", "inbox", "sent", "drafts", "outbox"});

    /** The tables of each authority; a part row's columns stand in the platform's order. */
    public static final Map<String, String[]> SCHEMA = Map.of(
            "sms", new String[] {"sms" + ID + "type INTEGER, address, body, date, deletable, read DEFAULT 0, seen DEFAULT 0)"},
            "mms", new String[] {"pdu" + ID + "msg_box INTEGER, thread_id, read DEFAULT 0, seen DEFAULT 0, m_type)",
                    "addr" + ID + "msg_id, address, type)",
                    "part" + ID + "mid, seq DEFAULT 0, ct, name, chset, cd, fn, cid, cl, ctt_s, ctt_t, _data, text)"},
            "mms-sms", new String[] {"threadID" + ID + "recipient UNIQUE)"},
            "com.android.contacts", new String[] {"raw_contacts" + ID + "contact_id, account_type, account_name, custom_ringtone)",
                    "data" + ID + "raw_contact_id, mimetype, is_primary, is_super_primary, data1, data2, data3, data4, data5,"
                            + " data6, data7, data8, data9, data10, data11, data12, data13, data14, data15)"},
            "logs", new String[] {"addcall" + ID + "number, type, duration, date)"},
            "com.android.calendar", new String[] {"events" + ID + "calendar_id, eventLocation, title, description, dtstart,"
                    + " dtend, eventTimezone, deleted DEFAULT 0)"},
            "com.sec.android.app", new String[] {"memo" + ID + "title, content, color, modify_t, create_t, delete_flag, synch_t, locked)"},
            "com.sec.android.widgetapp.q1_penmemo", new String[] {"PenMemo" + ID + "Title, Date, IsFavorite, IsLock, Drawing,"
                    + " Text, Tehme, Tag, Content, LastMode, HasVoice, Thumb, SwitcherImage, CreateDate, isTemp)"},
            "com.samsung.android.memo", new String[] {"memo" + ID + "title, content, images, vr)"},
            SNoteProvider.AUTHORITY, new String[] {"fileMgr" + ID + "IsFolder INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0,"
                    + " title, content, path UNIQUE ON CONFLICT IGNORE)"});

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        for (String table : SCHEMA.get(info.authority)) {
            mDb.execSQL("CREATE TABLE " + table);
        }
    }

    /** The last path segment that is not a row id. */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        int last = path.size() - 1;
        return TextUtils.isDigitsOnly(path.get(last)) ? path.get(last - 1) : path.get(last);
    }

    /** For a path that is a message box: its table, box column and box number; else null. */
    private static String[] box(Uri uri) {
        String[] boxes = BOXES.get(uri.getAuthority());
        int box = boxes == null ? 0 : Arrays.asList(boxes).indexOf(table(uri)) - 1;
        return box > 0 ? new String[] {boxes[0], boxes[1], String.valueOf(box)} : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        String[] box = box(uri);
        if (box != null) {
            values = new ContentValues(values);
            values.put(box[1], box[2]);
            table = box[0];
        }
        long id = mDb.insertOrThrow(table, null, values);
        ContentValues set = new ContentValues();
        if (table.equals("raw_contacts")) {
            // Each raw contact is a contact of its own.
            set.put("contact_id", id);
        } else if (table.equals("part") && !isText(values.getAsString("ct"))) {
            // A part that is not text keeps its bytes in a file set aside for it.
            File parts = new File(getContext().getFilesDir(), "parts");
            parts.mkdirs();
            set.put("_data", new File(parts, "PART_" + id).getPath());
        }
        if (set.size() > 0) {
            mDb.update(table, set, "_id = ?", new String[] {String.valueOf(id)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    private static boolean isText(String contentType) {
        return contentType != null && (contentType.startsWith("text/") || contentType.equals("application/smil"));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table.equals("threadID")) {
            // One thread per recipient list, made on first use.
            String recipients = TextUtils.join(";", uri.getQueryParameters("recipient"));
            mDb.execSQL("INSERT OR IGNORE INTO threadID (recipient) VALUES (?)", new Object[] {recipients});
            return mDb.query(table, new String[] {"_id"}, "recipient = ?", new String[] {recipients}, null, null, null);
        }
        if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()});
        }
        String[] box = box(uri);
        if (box != null) {
            selection = DatabaseUtils.concatenateWhere(selection, box[1] + " = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {box[2]});
            table = box[0];
        }
        return mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
