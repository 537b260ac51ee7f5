/*
 * Stand-in for the S Note app (com.sec.android.app.snotebook, or its provider
 * com.sec.android.provider.snote), which can't be had here. Its list of the notes it holds,
 * content://com.infraware.provider.SNoteProvider/fileMgr, is a PhoneProvider table: each memo that
 * MemoReceiver gets is a row, and each .snb note in the app's folders is listed there too before
 * the list is read.
 */
package stubs;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class SNoteProvider extends PhoneProvider {
    public static final String AUTHORITY = "com.infraware.provider.SNoteProvider";
    /** The app's folders: the S Note app's, then the S Note provider's. */
    public static final String[] FOLDERS = {"/storage/sdcard0/S Note", "/storage/sdcard0/SMemo"};
    private static final Uri FILES = Uri.parse("content://" + AUTHORITY + "/fileMgr");

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        for (String folder : FOLDERS) {
            File[] notes = new File(folder).listFiles((dir, name) -> name.endsWith(".snb"));
            for (File note : notes == null ? new File[0] : notes) {
                ContentValues row = new ContentValues();
                row.put("title", note.getName());
                // A note that is listed already is left as it is: path is unique.
                row.put("path", note.getPath());
                insert(FILES, row);
            }
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /** The S Note app's receiver of memos: each becomes a note of its list. */
    public static class MemoReceiver extends BroadcastReceiver {
        public static final String ACTION = "android.intent.action.CLIPBOARD_TO_MEMO_INSERT";

        @Override
        public void onReceive(Context context, Intent intent) {
            ContentValues memo = new ContentValues();
            memo.put("title", intent.getStringExtra("title"));
            memo.put("content", intent.getStringExtra("content"));
            context.getContentResolver().insert(FILES, memo);
        }
    }
}
