/*
 * Adds test memos to the device and counts them, either by writing rows to a memo content provider
 * or by broadcasting to a memo app. The constructor probes the first read URI once and stores
 * which of two URI pairs answered. That stored index then selects both the read and the write URI
 * for every later insert and count. insert checks whether one specific package is installed: if it
 * is, the memo goes out as a broadcast; if not, it is written to the provider.
 */
package com.sec.android.app.Dft;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;

public class DftMemo extends DftObject {

	/**
	 * Paired with CONTENT_URI_MEMO_READ by position, so one index selects a matching write and
	 * read URI.
	 */
	private final Uri[] CONTENT_URI_MEMO_WRITE = { Uri.parse("content://com.samsung.sec.android/memo"),
	                                               Uri.parse("content://com.sec.android.app/memo") };
	private final Uri[] CONTENT_URI_MEMO_READ  = { Uri.parse("content://com.samsung.sec.android/memo/all"),
	                                               Uri.parse("content://com.sec.android.app/memo") };
  /**
   * Only ever 0 or 1, set once in the constructor.
   */
  private int mMemoUriIndex;


  @SuppressWarnings("deprecation")
  public DftMemo(Context context) {
    super(context, "DftMemo");
    Cursor cursor;
    // The field still holds its default 0 here, so this always probes the first read URI.
    cursor = mContext.getContentResolver().query(CONTENT_URI_MEMO_READ[mMemoUriIndex], null, null, null, null);
    // A null cursor means the first provider did not answer, so both later reads and writes use
    // the second URI pair.
    mMemoUriIndex = (cursor != null) ? 0 : 1;
    if (cursor != null)
      cursor.close();
  }

  @SuppressWarnings("deprecation")
  public void insertToProvider(String memo) {
    Log.i(TAG, "inser Memo - "+memo);
    // The title is the current year, month and an unpadded day written with no separators.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMd");
    ContentValues cv = new ContentValues();

    cv.put("title", dateFormat.format(System.currentTimeMillis()));
    cv.put("content", memo);
    cv.put("color", 1);
    cv.put("modify_t", System.currentTimeMillis());
    cv.put("create_t", System.currentTimeMillis());
    // These flags are stored as the strings "false", not as numbers.
    cv.put("delete_flag", "false");
    cv.put("synch_t", 0);
    cv.put("locked", "false");

    Log.d(TAG, "Memo Uri Index= "+mMemoUriIndex);
    mContext.getContentResolver().insert(CONTENT_URI_MEMO_WRITE[mMemoUriIndex], cv);
  }

 public void insertByBroadcast(String memo) {
   Intent intent;
   intent = new Intent("android.intent.action.CLIPBOARD_TO_MEMO_INSERT");
   intent.putExtra("title", "DFT_" + System.currentTimeMillis());
   intent.putExtra("content", memo);
   intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
   mContext.sendBroadcast(intent);
   // give the memo app time to handle the broadcast
   try {
     // The remaining time is worked out again on each pass, so the caller is blocked for about 600
     // ms in total. An interrupt ends the wait early without being reported.
     long endTime = System.currentTimeMillis() + 600;
     while (System.currentTimeMillis() < endTime) {
       Thread.sleep(endTime - System.currentTimeMillis());
     }
   }catch (InterruptedException e) {
   }
 }

	public void insert(String memo) {
		try {
			// getApplicationInfo throws NameNotFoundException when the package is absent, and that
			// exception is what routes the memo to the provider instead.
			mContext.getPackageManager().getApplicationInfo("com.sec.android.provider.snote", 0);
			insertByBroadcast(memo);
		} catch(PackageManager.NameNotFoundException ex) {
			insertToProvider(memo);
		}
	}

  public int getCount() {
	  Cursor cursor;
    int memocount = 0;
	  // A null cursor leaves the count at 0.
	  cursor = mContext.getContentResolver().query(CONTENT_URI_MEMO_READ[mMemoUriIndex], null, null, null, null);
	  if(cursor != null) {
		  memocount = cursor.getCount();
		  cursor.close();
	  }
    return memocount;
  }

  public int getSNoteCount() {
	  Cursor cursor;
    int memocount = 0;
    // This uses a different provider: only rows that are not folders and are not deleted are
    // counted, and only _id is fetched.
    cursor = mContext.getContentResolver().query(Uri.parse("content://com.infraware.provider.SNoteProvider/fileMgr"),
                                                 new String[] {"_id"}, "IsFolder='0' AND deleted == 0", null, null);
    if(cursor != null) {
      memocount = cursor.getCount();
      cursor.close();
    }
    return memocount;
  }

}
