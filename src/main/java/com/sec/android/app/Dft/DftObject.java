/*
 * Base class for the test-data classes, holding a shared Context, a log tag and a DftFeature built
 * from the Context.
 */
package com.sec.android.app.Dft;

import android.content.Context;
import android.util.Log;

import com.sec.android.app.Dft.support.DftFeature;

public class DftObject {
  protected Context mContext;
  protected String TAG = "DftObject";
  protected DftFeature feature;

  public DftObject(Context context, String tag) {
    // This log line uses the default tag, because TAG is replaced only afterwards.
    Log.i(TAG, "Create " + tag);
    mContext = context;
    TAG = tag;
    feature = new DftFeature(context);
  }
}
