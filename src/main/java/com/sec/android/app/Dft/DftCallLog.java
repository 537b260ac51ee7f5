package com.sec.android.app.Dft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.util.Log;

public class DftCallLog extends DftObject {
    private final Uri CONTENT_URI_CALL_LOG = Uri.parse("content://logs/addcall");
    private String [] CALL_TYPE = {
        "Incoming Call",
        "Outgoing Call",
        "Missed Call"
    };

    public DftCallLog(Context context) {
        super(context, "DftCallLog");
    }
    
    /**
     * Insert new Outgoing,Incoming or Missed call log
     * @param number number of call log (String)
     * @param type type of call log (int, 0=Incoming,1=Outgoing,2=Missed)
     * @param duration duration of call log (int)
     * @return void
     */
    public void insert(String number, int type, int duration) {
        Log.d(TAG, "insert - number=" + number + ", type=" + type + ", duration=" + duration);
        
        ContentValues cv = new ContentValues();
        cv.put(Calls.NUMBER, number);
        cv.put(Calls.TYPE, type + 1);
        cv.put(Calls.DURATION, duration);
        cv.put(Calls.DATE, 0);
        
        mContext.getContentResolver().insert(CONTENT_URI_CALL_LOG, cv);
    }
    
    /**
     * Get number of call logs by category
     * @param type type of call log (int, 0=Incoming,1=Outgoing,2=Missed)
     * @return number (int)
     */
    public int getCount(int type) {
        
        String where = Calls.TYPE + "=" + (type + 1);
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI_CALL_LOG,
                new String[] {Calls.TYPE}, where, null, null);
        
        int callCount = cursor.getCount();
        cursor.close();
        
        Log.d(TAG, "count(type:" + type + ")=" + callCount);
        
        return callCount;
    }
    
    public String getCallLogTypeString(int type) {
        return CALL_TYPE[type];
    }
    
}
