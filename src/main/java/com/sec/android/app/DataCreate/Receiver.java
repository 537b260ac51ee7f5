/*
 * Dispatches three broadcast actions. For a secret-code broadcast, the host of its data URI
 * decides what happens: three hosts open CurrentDataState, DataCopy or FileCopy in a new task,
 * while "250" and "251" release or acquire a full wake lock kept in the static mWl. The Mp3_COPY
 * action makes sure /sdcard/1kHz.mp3 exists, copying it from a raw resource through makeFile when
 * it is missing, and then broadcasts Mp3_COPY_SUCCESS. The DataCopy START action opens DataCopy
 * with auto_start and response_interval extras. mp3Copy and makeFile read mContext, which
 * onReceive sets, so on any instance onReceive must run first.
 */
package com.sec.android.app.DataCreate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.app.CurrentDataState.CurrentDataState;
import com.sec.android.app.DataCopy.DataCopy;
import com.sec.android.app.FileCopy.FileCopy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Receiver extends BroadcastReceiver {

    /**
     * Static, so the lock outlives the receiver instance that created it and a later broadcast
     * handled by another instance can release it; null means no lock object exists.
     */
    public static PowerManager.WakeLock mWl = null;
    private Context mContext;
    
    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;
        
        if (intent.getAction().equals("android.provider.Telephony.SECRET_CODE")) {
            Intent i = new Intent(Intent.ACTION_MAIN);

            String host = intent.getData().getHost();
            if (host.equals("3282*727336*")) {
                Log.i("Receiver", "3282*727336*");
                i.setClass(context, CurrentDataState.class);
            } else if (host.equals("273283*255*3282*")) {
                Log.i("Receiver", "273283*255*3282*");
                i.setClass(context, DataCopy.class);
            } else if (host.equals("273283*255*663282*")) {
                Log.i("Receiver", "273283*255*663282*");
                i.setClass(context, FileCopy.class);
            } else if (host.equals("250")) {
                // "250" releases only a held lock and then drops the reference, so the next "251"
                // builds a new one; it returns early, so no activity is launched.
                if (mWl != null) {
                    if (mWl.isHeld()) {
                        mWl.release();
                        mWl = null;
                        Log.i("DFTReceiver", "release WakeLock by KeyString");
                        Toast.makeText(context, "WAKELOCK OFF!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.i("DFTReceiver", "mWl is null!");
                }
                return;
            } else if (host.equals("251")) {
                // The lock object is created on first use, and the toast appears only then.
                if (mWl == null) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    mWl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "by KeyString");
                    Toast.makeText(context, "WAKELOCK ON!", Toast.LENGTH_SHORT).show();
                }

                // Wake locks count acquisitions by default, so acquiring only when the lock is not
                // held keeps a single "250" enough to release it.
                if (!mWl.isHeld()) {
                    mWl.acquire();
                    Log.i("DFTReceiver", "acquire WakeLock by KeyString");
                } else {
                    Log.i("DFTReceiver", "already acquired WakeLock by KeyString");
                }

                return;
            }
            
            // A receiver's context is not an activity, so starting an activity from it needs the
            // new-task flag.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (intent.getAction().equals("com.android.samsungtest.Mp3_COPY")) {
            mp3Copy();
        } else if (intent.getAction().equals("com.sec.android.intent.DataCopy.START")) {

            Intent i = new Intent();
            i.setClass(context, DataCopy.class);
            i.putExtra("auto_start", true);
            i.putExtra("response_interval", 290000);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    public void mp3Copy() {
        File mp3File = new File("/sdcard/1kHz.mp3");
        Log.i("DataCopyRilSupport", String.valueOf(mp3File.exists()));

        // An existing file is kept as it is and is not copied again.
        if (!mp3File.exists())  {
            makeFile();
        }

        // Success is announced only when the file is there.
        if (!mp3File.exists()) {
            Log.i("DataCopyRilSupport", "1kHz.mp3 could not be written");
            return;
        }
        
        Log.i("DataCopyRilSupport", "sendSuccess :com.android.samsungtest.Mp3_COPY_SUCCESS");

        Intent makeMp3FileInSdCardActionSuccess = new Intent("com.android.samsungtest.Mp3_COPY_SUCCESS");
        mContext.sendBroadcast(makeMp3FileInSdCardActionSuccess);
    }
    
    public void makeFile() {
        InputStream fileInput = null;
        FileOutputStream fileOutput = null;

        try {
            // The output is opened first, so a failure here leaves fileInput null and nothing is
            // read.
            fileOutput = new FileOutputStream("/sdcard/1kHz.mp3");
            fileInput = mContext.getResources().openRawResource(R.raw.mp3_1khz);
            
            Log.e("FileOutputStream:", fileOutput.toString());
            Log.e("FileInputStream:", fileInput.toString());
            
            byte[] fileBytes = new byte[2000];
            int readCount;
            // Copies in 2000-byte chunks until read returns -1; a 4500-byte resource is written as
            // 2000, 2000 and 500 bytes.
            while ((readCount = fileInput.read(fileBytes)) > 0) {
                fileOutput.write(fileBytes, 0, readCount);
            }
            
            Log.e("FileOutputStream:", fileOutput.toString());
            Log.e("FileInputStream:", fileInput.toString());
            
            fileOutput.flush();
        } catch (Exception e) {
            Log.e("FileCopyError", e.toString());
            // A file that was not written whole is not left behind.
            new File("/sdcard/1kHz.mp3").delete();
        } finally {
            // Null checks guard the closes because either stream may not have been opened when an
            // exception was thrown.
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();

                    try {
                        fileInput.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
}
