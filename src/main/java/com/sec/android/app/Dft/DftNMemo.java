/*
 * Creates test memos through a bound remote memo service and counts them through a memo provider.
 * The constructor collects file URIs from the "image" and "voicememo" subfolders of a load-data
 * folder. bind resolves a service for a fixed action and binds to it; the interface arrives later,
 * in the connection callback. Until then, insert does nothing. Each inserted memo gets text, and
 * also a title, images or a voice recording depending on which divisors its number n has. All
 * random choices come from one fixed-seed generator.
 */
package com.sec.android.app.Dft;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.app.memo.MemoServiceIF;

import java.io.File;
import java.util.List;
import java.util.Random;

public class DftNMemo extends DftObject {
  /**
   * Hides the inherited TAG field; it is also passed to super, so both fields hold the same value.
   */
  public static final String TAG = DftNMemo.class.getSimpleName();
  public static final Uri MEMO_URI = Uri.parse("content://com.samsung.android.memo/memo");

  /**
   * Set on connect and cleared on disconnect or unbind. While it is null, insert does nothing.
   */
  private MemoServiceIF mMemoSvcIF = null;
  private ServiceConnection mSvcConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      mMemoSvcIF = MemoServiceIF.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
      mMemoSvcIF = null;
    }
  };

  private Uri[] mImgUris;
  private Uri[] mVRUris;
  /**
   * The fixed seed 3 makes the titles, image picks and voice picks repeat across runs whenever the
   * calls happen in the same order.
   */
  private Random mRandom = new Random(3);

  public DftNMemo(Context context, String loaddata_path) {
    super(context, TAG);
    File fImg, fVR;
    File fLD = new File(loaddata_path);
    fImg = new File(fLD, "image");
    if (fImg.exists() && fImg.isDirectory()) {
      File[] files = fImg.listFiles();
      mImgUris = new Uri[files.length];
      for (int i = 0; i < files.length; i++) {
        mImgUris[i] = Uri.fromFile(files[i]);
      }
    } else {
      // An empty array rather than null lets insert's length checks simply skip images.
      mImgUris = new Uri[0];
    }
    fVR = new File(fLD, "voicememo");
    if (fVR.exists() && fVR.isDirectory()) {
      File[] files = fVR.listFiles();
      mVRUris = new Uri[files.length];
      for (int i = 0; i < files.length; i++) {
        mVRUris[i] = Uri.fromFile(files[i]);
      }
    } else {
      mVRUris = new Uri[0];
    }
    Log.i(TAG,"images: " + mImgUris.length);
    Log.i(TAG,"vrfiles: " + mVRUris.length);
  }

  public void bind() {
    Intent intent = new Intent("com.samsung.android.intent.action.MEMO_SERVICE");
    String  pkg, cls;
    ResolveInfo resolveInfo = null;
    PackageManager pm = mContext.getPackageManager();

    // When several services answer the action, the first one is used.
    List<ResolveInfo> resolveInfoList = pm.queryIntentServices(intent, 0);
    if(resolveInfoList != null && resolveInfoList.size()>0) {
      resolveInfo = resolveInfoList.get(0);
    }
    // With no memo service on the phone nothing is bound, and isBinded stays false.
    if(resolveInfo == null) {
      Log.i(TAG, "MemoService is not found");
      return;
    }
    pkg = resolveInfo.serviceInfo.packageName;
    cls = resolveInfo.serviceInfo.name;

    Intent newintent = new Intent();
    ComponentName componentName = new ComponentName(pkg, cls);
    newintent.setComponent(componentName);
    // Binding is asynchronous, so isBinded stays false until onServiceConnected runs.
    mContext.bindService(newintent, mSvcConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * Unbinding when not bound throws IllegalArgumentException, which is caught and logged.
   */
  public void unbind() {
    try {
      mContext.unbindService(mSvcConnection);
      mMemoSvcIF = null;
    } catch (IllegalArgumentException e) {
      Log.i(TAG, "MemoService has been unbound already");
    }
  }

  public boolean isBinded() {
    return mMemoSvcIF != null;
  }

  /**
   * n chooses the extras. For example, n=15 gets a title (divisible by 3) and images (by 5) but no
   * voice file; n=120, like n=0, gets all three.
   */
  public void insert(int n, String content) throws RemoteException {
    if (mMemoSvcIF != null) {
      mMemoSvcIF.createNew();
      mMemoSvcIF.appendText(content);
      if (n % 3 == 0) {
        // Picks a prefix length from 1 to 30. A title is set only if that length is shorter than
        // the content: 20 characters of content with a pick of 25 gives no title.
        int last = mRandom.nextInt(30) + 1;
        int max = content.length();
        if (last > 0 && last < max) {
          String title = content.substring(0, last).trim();
          mMemoSvcIF.setTitle(title);
        }
      }
      if (n % 5 == 0) {
        if (mImgUris.length > 0) {
          // Attaches 1 to 10 images, each chosen at random, so the same image can appear more than
          // once.
          final int max = mRandom.nextInt(10) + 1;
          for (int i = 0; i < max; i++) {
            mMemoSvcIF.appendImageByUri(mImgUris[mRandom.nextInt(mImgUris.length)]);
          }
        }
      }
      if (n % 8 == 0) {
        if (mVRUris.length > 0) {
          mMemoSvcIF.setVRByUri(mVRUris[mRandom.nextInt(mVRUris.length)]);
        }
      }
      // Saved only after every append, so the memo is stored with all its pieces together.
      mMemoSvcIF.saveCurrent();
    }
  }

  /**
   * Counts the rows of the memo provider; a null cursor gives 0.
   */
  public int getCount() {
    int memocount = 0;
    Cursor cursor = mContext.getContentResolver().query(MEMO_URI, null, null, null, null);
    if(cursor != null) {
      memocount = cursor.getCount();
      cursor.close();
    }
    return memocount;
  }

}
