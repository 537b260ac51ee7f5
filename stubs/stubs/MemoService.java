/*
 * Stand-in for the memo service of Samsung's memo app (com.samsung.android.app.memo), which can't
 * be had here. It builds one memo at a time through MemoServiceIF and saves it as a row of the memo
 * app's provider, content://com.samsung.android.memo/memo (served here by PhoneProvider).
 */
package stubs;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.samsung.android.app.memo.MemoServiceIF;

public class MemoService extends Service {
    public static final String ACTION = "com.samsung.android.intent.action.MEMO_SERVICE";
    private static final Uri MEMO_URI = Uri.parse("content://com.samsung.android.memo/memo");

    @Override
    public IBinder onBind(Intent intent) {
        return new MemoServiceIF.Stub() {
            private ContentValues mMemo;

            @Override
            public void createNew() {
                mMemo = new ContentValues();
                mMemo.put("content", "");
                mMemo.put("images", "");
            }

            @Override
            public void appendText(String text) {
                mMemo.put("content", mMemo.getAsString("content") + text);
            }

            @Override
            public void setTitle(String title) {
                mMemo.put("title", title);
            }

            @Override
            public void appendImageByUri(Uri uri) {
                mMemo.put("images", mMemo.getAsString("images") + uri + "\n");
            }

            @Override
            public void setVRByUri(Uri uri) {
                mMemo.put("vr", uri.toString());
            }

            @Override
            public void saveCurrent() {
                getContentResolver().insert(MEMO_URI, mMemo);
                mMemo = null;
            }
        };
    }
}
