/*
 * Fills the device with test records read from tab-separated files in a per-model load directory:
 * SMS, MMS, contacts, schedules, memos, pen memos and call logs. The screen shows one count field
 * per category, prefilled with maximums that setFeature zeroes and hides for unsupported
 * categories. Fill Up uses the typed counts and Fill Up Max uses the maximums; both first allow
 * the SMS write app-op when it is not already allowed. FillUpTask then reads each file in turn on
 * a background thread until each count is met or reading fails, while a storage receiver sets a
 * shared flag that stops every fill step. An auto_start intent runs the maximum fill unattended
 * and broadcasts a heartbeat on a timer until it finishes.
 */
package com.sec.android.app.DataCopy;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.DataCopy.widget.NumberEditText;
import com.sec.android.app.DataCreate.R;
import com.sec.android.app.Dft.DftCallLog;
import com.sec.android.app.Dft.DftContacts;
import com.sec.android.app.Dft.DftMemo;
import com.sec.android.app.Dft.DftMessage;
import com.sec.android.app.Dft.DftNMemo;
import com.sec.android.app.Dft.DftPenMemo;
import com.sec.android.app.Dft.DftSchedule;
import com.sec.android.app.Dft.DftStorage;
import com.sec.android.app.Dft.support.DataReader;
import com.sec.android.app.Dft.support.DftFeature;
import com.sec.android.app.FileCopy.FileCopy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Timer;
import java.util.TimerTask;

public class DataCopy extends Activity implements View.OnClickListener{
    private final String TAG = "DataCopy";	
	
    /**
     * Each file name is appended directly to LOADDATA_PATH, which ends in a slash, so these names
     * must not start with one.
     */
    private final String CALLLOG_FILE = "calllog.txt";
    private final String SMS_FILE = "SMS.txt";
    private final String MMS_FILE = "MMS.txt";
    private final String MEMO_FILE = "Memo.txt";
    private final String CONTACT_FILE = "Contact.txt";
    private final String SCHEDULE_FILE = "Schedule.txt";
    /**
     * Subdirectory of the load directory that fillUpSMemo2 scans for .snb files.
     */
    private final String SNB_PATH = "SMemo";
    /**
     * Every data file holds one record per line with fields separated by a tab; each fill method
     * checks the field count after splitting on this.
     */
    private final String SPLIT_CHARACTER = "\t";
    /**
     * ENABLE and DISABLE make calls to setWriteMessageMode read as intent; ENABLE maps to
     * MODE_ALLOWED and DISABLE to MODE_IGNORED.
     */
    private final boolean ENABLE = true;
    private final boolean DISABLE = false;
    
    /**
     * Set once in initialize, before any fill can start; it ends with a slash, as in
     * "<storage>/loaddata_<model>/".
     */
    private String LOADDATA_PATH;
    
    /**
     * Default counts shown in the count fields by initialize and passed as-is by processFillUpMax.
     * They are not final because setFeature sets the ones for unsupported categories to zero. With
     * every category supported they add up to 10800 records.
     */
    private int FILL_UP_MAX_SMS_INBOX = 1500;
    private int FILL_UP_MAX_SMS_OUTBOX = 0;
    private int FILL_UP_MAX_SMS_SENTBOX = 1000;
    private int FILL_UP_MAX_SMS_DRAFTBOX = 50;
    private int FILL_UP_MAX_MMS_INBOX = 500;
    private int FILL_UP_MAX_MMS_OUTBOX = 0;
    private int FILL_UP_MAX_MMS_SENTBOX = 150;
    private int FILL_UP_MAX_MMS_DRAFTBOX = 50;
    private int FILL_UP_MAX_CONTACT = 5000;
    private int FILL_UP_MAX_SCHEDULE = 1000;
    private int FILL_UP_MAX_MEMO = 1000;
    private int FILL_UP_MAX_PEN_MEMO = 50;
    private int FILL_UP_MAX_CALLLOG_INCOMING_CALL = 166;
    private int FILL_UP_MAX_CALLLOG_OUTGOING_CALL = 168;
    private int FILL_UP_MAX_CALLLOG_MISSED_CALL = 166;
    
    /**
     * One field per category; processFillUp reads them in the same order as the parameters of
     * fillUp.
     */
    private NumberEditText mSmsInbox;
    private NumberEditText mSmsOutbox;
    private NumberEditText mSmsSentbox;
    private NumberEditText mSmsDraftbox;
    private NumberEditText mMmsInbox;
    private NumberEditText mMmsOutbox;
    private NumberEditText mMmsSentbox;
    private NumberEditText mMmsDraftbox;
    private NumberEditText mContact;
    private NumberEditText mSchedule;
    private NumberEditText mMemo;
    private NumberEditText mPenMemo;
    private NumberEditText mIncomingCall;
    private NumberEditText mOutgoingCall;
    private NumberEditText mMissedCall;
    
    /**
     * The timer and its task exist only after autoStart; onPostExecute uses a non-null
     * mResponseTask to tell an auto-started run from a manual one.
     */
    private Timer mResponseTimer;
    private ResponseTask mResponseTask;
    private FillUpTask mFillUpTask;
    /**
     * Volatile because the receiver writes it on the main thread while FillUpTask reads it on its
     * worker thread, so a low-storage broadcast is seen at the next check inside a fill loop.
     */
    private volatile boolean mStorageIsLow = false;
    private AppOpsManager mAppOps;
    
    private DftFeature mFeature;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // initialize must run before setFeature, because setFeature uses mFeature and the count
        // fields that initialize creates and looks up.
        setContentView(R.layout.data_copy);
        initialize();
        setFeature();
        
        // mAppOps stays null until here, and setWriteMessageMode does nothing while it is null.
        mAppOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        Log.i(TAG, "onCreate() : Application operation Mode : " + getApplicationOperationMode());
        
        // Keep the screen on
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    protected void onResume() {
    	Log.i(TAG, "onResume");
        super.onResume();
        
        // The launching intent stays the same across pauses, so each resume of an auto-started
        // activity calls autoStart again, which first cancels the earlier timer.
        boolean isAutoStart = getIntent().getBooleanExtra("auto_start", false);
        
        if(isAutoStart){
            // The default interval is 5*60*1000 = 300000 ms, one heartbeat broadcast every five
            // minutes.
            int interval = getIntent().getIntExtra("response_interval", 5*60*1000);
            autoStart(interval);
        }
    }
    
    @Override
    protected void onUserLeaveHint() {
    	Log.i(TAG, "onUserLeaveHint");
    	super.onUserLeaveHint();
    	
    	// cancel(true) interrupts the worker thread; the fill loops test isCancelled, the SMemo+
    	// wait ends on the interrupt, and onCancelled runs in place of onPostExecute.
    	if(mFillUpTask != null)
    	{
    	    mFillUpTask.cancel(true);
    	}
    }

    @Override
	protected void onPause() {
    	Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
			case R.id.fill_up:
			{
			    // Inserting messages needs the SMS write app-op, so it is allowed before the task
			    // starts; onPostExecute, onCancelled and onDestroy set it back to ignored.
			    if (getApplicationOperationMode() != AppOpsManager.MODE_ALLOWED) {
                    setWriteMessageMode(ENABLE);
                }
				processFillUp();
				break;
			}
			case R.id.fill_up_max:
			{
			    if (getApplicationOperationMode() != AppOpsManager.MODE_ALLOWED) {
                    setWriteMessageMode(ENABLE);
                }
				processFillUpMax();
				break;
			}
			case R.id.to_file_copy:
			{
			    // Switches to the file copy screen in a new task and closes this one, which leads
			    // to onDestroy and the app-op reset.
			    Intent intent = new Intent(DataCopy.this, FileCopy.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
				break;
			}
		}
	}
	
    @Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		
		// Pairs with the registerReceiver call in initialize; the storage flag is no longer
		// updated after this point.
		unregisterReceiver(mReceiver);
		
		// The background task checks mFeature for null before the memo and pen memo steps, so a
		// task still running after destroy skips them.
		mFeature = null;

        setWriteMessageMode(DISABLE);
        Log.i(TAG, "onDestroy() : Application operation Mode : " + getApplicationOperationMode());
		
	    super.onDestroy();
	}
    
    /**
     * Sets the SMS write app-op for this app's own uid and package; setEnable picks allowed or
     * ignored.
     */
    private void setWriteMessageMode(boolean setEnable) {
        if(mAppOps != null) {
            if(setEnable == ENABLE) {
                mAppOps.setMode(AppOpsManager.OP_WRITE_SMS, getApplicationInfo().uid, 
                        getApplicationInfo().packageName, AppOpsManager.MODE_ALLOWED);
            }
            else {
                mAppOps.setMode(AppOpsManager.OP_WRITE_SMS, getApplicationInfo().uid, 
                        getApplicationInfo().packageName, AppOpsManager.MODE_IGNORED);
            }
        }
    }
    
    /**
     * Fetches its own AppOpsManager instead of using mAppOps, so it does not depend on onCreate
     * having stored that field; the result is one of the AppOpsManager MODE_ constants.
     */
    private int getApplicationOperationMode() {
        AppOpsManager appOps = (AppOpsManager)getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOp(AppOpsManager.OP_WRITE_SMS, getApplicationInfo().uid, 
                getApplicationInfo().packageName);
    }
    
    private void initialize(){
    	Log.d(TAG, "initilize");
    	
    	// Only the storage low and storage OK actions change state in mReceiver; other actions in
    	// this filter reach onReceive without a matching branch.
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
    	intentFilter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
    	intentFilter.addAction("TEST_INTENT_AAA");
    	registerReceiver(mReceiver, intentFilter);
    	
    	mFeature = new DftFeature(this);
    	
    	// Set View
	    mSmsInbox = (NumberEditText)findViewById(R.id.fill_up_sms_inbox);
	    mSmsOutbox = (NumberEditText)findViewById(R.id.fill_up_sms_outbox);
	    mSmsSentbox = (NumberEditText)findViewById(R.id.fill_up_sms_sentbox);
	    mSmsDraftbox = (NumberEditText)findViewById(R.id.fill_up_sms_draftbox);
	    mMmsInbox = (NumberEditText)findViewById(R.id.fill_up_mms_inbox);
	    mMmsOutbox = (NumberEditText)findViewById(R.id.fill_up_mms_outbox);
	    mMmsSentbox = (NumberEditText)findViewById(R.id.fill_up_mms_sentbox);
	    mMmsDraftbox = (NumberEditText)findViewById(R.id.fill_up_mms_draftbox);
	    mContact = (NumberEditText)findViewById(R.id.fill_up_phone_book);
	    mSchedule = (NumberEditText)findViewById(R.id.fill_up_schdeule);
	    mMemo = (NumberEditText)findViewById(R.id.fill_up_memo);
	    mPenMemo = (NumberEditText)findViewById(R.id.fill_up_smemo);
	    mIncomingCall = (NumberEditText)findViewById(R.id.fill_up_incoming_call);
	    mOutgoingCall = (NumberEditText)findViewById(R.id.fill_up_outgoing_call);
	    mMissedCall = (NumberEditText)findViewById(R.id.fill_up_missed_call);
		
		((Button)findViewById(R.id.fill_up)).setOnClickListener(this);
		((Button)findViewById(R.id.fill_up_max)).setOnClickListener(this);
		((Button)findViewById(R.id.to_file_copy)).setOnClickListener(this);
		
		// Set Max value
		mSmsInbox.setInt(FILL_UP_MAX_SMS_INBOX);
		// Outbox fields are filled here but setFeature disables them, so the user cannot change
		// their zero default.
		mSmsOutbox.setInt(FILL_UP_MAX_SMS_OUTBOX);
		mSmsSentbox.setInt(FILL_UP_MAX_SMS_SENTBOX);
		mSmsDraftbox.setInt(FILL_UP_MAX_SMS_DRAFTBOX);
		mMmsInbox.setInt(FILL_UP_MAX_MMS_INBOX);
		mMmsOutbox.setInt(FILL_UP_MAX_MMS_OUTBOX);
		mMmsSentbox.setInt(FILL_UP_MAX_MMS_SENTBOX);
		mMmsDraftbox.setInt(FILL_UP_MAX_MMS_DRAFTBOX);
		mContact.setInt(FILL_UP_MAX_CONTACT);
		mSchedule.setInt(FILL_UP_MAX_SCHEDULE);
		mMemo.setInt(FILL_UP_MAX_MEMO);
		mPenMemo.setInt(FILL_UP_MAX_PEN_MEMO);
		mIncomingCall.setInt(FILL_UP_MAX_CALLLOG_INCOMING_CALL);
		mOutgoingCall.setInt(FILL_UP_MAX_CALLLOG_OUTGOING_CALL);
		mMissedCall.setInt(FILL_UP_MAX_CALLLOG_MISSED_CALL);
		
		/**
		 * Gain source file path
		 */
		String deviceName = SystemProperties.get("ro.product.model", "Unknown");
		DftStorage storage = new DftStorage(this);
		
		// Index 1 is used when a second user storage is supported and index 0 otherwise; for model
		// "X" the path becomes the storage root followed by "/loaddata_X/".
		if(mFeature.isSupportUserStorage2()){
			LOADDATA_PATH = storage.getStoragePath(1)+"/loaddata_"+deviceName+"/";
		}else{
			LOADDATA_PATH = storage.getStoragePath(0)+"/loaddata_"+deviceName+"/";
		}
		((TextView)findViewById(R.id.src_location)).setText(LOADDATA_PATH);
	}
    
    private void setFeature(){
    	Log.i(TAG, "setFeature");
    	
        // The outbox counts cannot be edited; they stay at their zero defaults.
        mSmsOutbox.setEnabled(false);
        mMmsOutbox.setEnabled(false);
    	
    	// isSupportedMessage
    	if (!mFeature.isSupportMessage())
    	{
    		// SMS
    		setVisibilityGroup((ViewGroup)findViewById(R.id.data_copy_sms_group), View.GONE);
    		// Zeroing a maximum only changes what processFillUpMax passes; the count fields were
    		// already set in initialize.
    		FILL_UP_MAX_SMS_DRAFTBOX = 0;
    		FILL_UP_MAX_SMS_SENTBOX = 0;
    		FILL_UP_MAX_SMS_OUTBOX = 0;
    		FILL_UP_MAX_SMS_INBOX = 0;
    		
    		// MMS
    		setVisibilityGroup((ViewGroup)findViewById(R.id.data_copy_mms_group), View.GONE);
    		FILL_UP_MAX_MMS_DRAFTBOX = 0;
    		FILL_UP_MAX_MMS_SENTBOX = 0;
    		FILL_UP_MAX_MMS_OUTBOX = 0;
    		FILL_UP_MAX_MMS_INBOX = 0;
    		
    		// Call Log
    		setVisibilityGroup((ViewGroup)findViewById(R.id.data_copy_call_log_group), View.GONE);
    		FILL_UP_MAX_CALLLOG_OUTGOING_CALL = 0;
    		FILL_UP_MAX_CALLLOG_MISSED_CALL = 0;
    		FILL_UP_MAX_CALLLOG_INCOMING_CALL = 0;
    	}
    	
    	// isSupportedContacts
    	if (!mFeature.isSupportContacts())
    	{
    		setVisibilityGroup((ViewGroup)findViewById(R.id.data_copy_contact_group), View.GONE);
    		FILL_UP_MAX_CONTACT = 0;
    	}
    	
    	// isSuppoertedMemo
    	if (!mFeature.isSupportMemo())
    	{
    		setVisibilityGroup((ViewGroup)findViewById(R.id.data_copy_text_memo_group), View.GONE);
    		FILL_UP_MAX_MEMO = 0;
    	}
    	
    	// isSupportedSmemo
    	if (!mFeature.isSupportSmemo() || mFeature.isSupportPenMemo())
    	{
    		setVisibilityGroup((ViewGroup)findViewById(R.id.data_copy_pen_memo_group), View.GONE);
    		FILL_UP_MAX_PEN_MEMO = 0;
    	}
    	
    	// isSupportedSchedule
    	if (!mFeature.isSupportSchedule())
    	{
    		setVisibilityGroup((ViewGroup)findViewById(R.id.data_copy_schedule_group), View.GONE);
    		FILL_UP_MAX_SCHEDULE = 0;
    	}
    	    	
    }
    
    /**
     * Walks the whole tree under the group and hides every descendant, recursing into nested
     * groups before hiding the group view itself; the group passed in keeps its own visibility.
     */
    private void setVisibilityGroup(ViewGroup group, int visible)
    {
    	int cnt = group.getChildCount();

    	for(int idx = 0; idx < cnt; idx++)
    	{
    		View child = group.getChildAt(idx);
    		if (child instanceof ViewGroup)
    		{
    			setVisibilityGroup((ViewGroup)child, visible);
    		}
    		child.setVisibility(View.GONE);
    	}
    }
    
	private void processFillUp(){
		Log.i(TAG, "processFillUp");
		
		// The argument order has to match the positions that doInBackground reads from params,
		// index 0 through 14.
		fillUp(mSmsInbox.getInt(), mSmsOutbox.getInt(), mSmsSentbox.getInt(), mSmsDraftbox.getInt(), 
       		   mMmsInbox.getInt(), mMmsOutbox.getInt(), mMmsSentbox.getInt(), mMmsDraftbox.getInt(), 
       		   mContact.getInt(), mSchedule.getInt(), mMemo.getInt(), mPenMemo.getInt(),
       		   mIncomingCall.getInt(), mOutgoingCall.getInt(), mMissedCall.getInt());
	}
	
	private void processFillUpMax(){
		Log.i(TAG, "processFillUpMax");
		
		fillUp(FILL_UP_MAX_SMS_INBOX, FILL_UP_MAX_SMS_OUTBOX, FILL_UP_MAX_SMS_SENTBOX, FILL_UP_MAX_SMS_DRAFTBOX, 
        	   FILL_UP_MAX_MMS_INBOX, FILL_UP_MAX_MMS_OUTBOX, FILL_UP_MAX_MMS_SENTBOX, FILL_UP_MAX_MMS_DRAFTBOX, 
        	   FILL_UP_MAX_CONTACT, FILL_UP_MAX_SCHEDULE, FILL_UP_MAX_MEMO, FILL_UP_MAX_PEN_MEMO,
        	   FILL_UP_MAX_CALLLOG_INCOMING_CALL, FILL_UP_MAX_CALLLOG_OUTGOING_CALL, FILL_UP_MAX_CALLLOG_MISSED_CALL);
	}
	
	/**
	 * The fifteen counts travel as AsyncTask varargs; each call builds a new task, since an
	 * AsyncTask can be executed only once.
	 */
	private void fillUp(int smsInCount, int smsOutCount, int smsSentCount, int smsDraftCount, int mmsInCount, int mmsOutcount, int mmsSentCount, int mmsDraftCount, int contactCount, int scheduleCount, int memoCount, int penMemoCount, int incomingCount, int outgoingCount, int missedCount){
		// Only the load directory is checked here; a missing data file shows up later as a read
		// failure in its own fill step and its own failure toast.
		if(isExistLoaddata()){
		    mFillUpTask = new FillUpTask(this);
		    mFillUpTask.execute(smsInCount, smsOutCount, smsSentCount, smsDraftCount, mmsInCount, mmsOutcount, mmsSentCount, mmsDraftCount, contactCount, scheduleCount, memoCount, penMemoCount, incomingCount, outgoingCount, missedCount);
		}else{
            Toast.makeText(this, "Load data does not exist", Toast.LENGTH_SHORT).show();
        }
	}
    
    private boolean isExistLoaddata(){
    	File f = new File(LOADDATA_PATH);
    	// True for any existing file or directory at that path.
    	return f.exists();
    }
    
    private void autoStart(int interval){
    	// The timer of an earlier run stops, so only this run announces itself.
    	if(mResponseTimer != null){
    		mResponseTimer.cancel();
    	}
    	mResponseTimer = new Timer();
    	mResponseTask = new ResponseTask();
    	// A delay of 0 sends the first GENERATING broadcast at once and then one every interval
    	// milliseconds until onPostExecute cancels it.
    	mResponseTimer.schedule(mResponseTask, 0, interval);
    	
    	// The auto-start path always fills with the maximums, never with the counts typed into the
    	// fields.
    	processFillUpMax();
    }
    
    /**
     * Runs one fill pass: onPreExecute shows a dialog, doInBackground reads the files in a fixed
     * order through a single shared DataReader, and onProgressUpdate turns published pairs into
     * toasts or progress steps on the UI thread.
     */
    private class FillUpTask extends AsyncTask<Integer, Object, Integer>{
    	/**
    	 * First element of every publishProgress call, telling onProgressUpdate whether the second
    	 * element is toast text or a progress message.
    	 */
    	private final Integer MSG_SHOW_TOAST = 0;
    	private final Integer MSG_UPDATE_PROGRESS = 1;
    	
    	private Context mContext;
    	/**
    	 * Replaced for each data file; the fill methods read from whichever reader is current, so
    	 * a file must be opened before its fill methods run.
    	 */
    	private DataReader mDataReader;
    	private ProgressDialog mProgress;
    	/**
    	 * Goes up by one for each inserted record, so it climbs toward the maximum set in
    	 * doInBackground.
    	 */
    	private int mProgressCount;
    	
    	/**
    	 * Built on the UI thread, where the dialog has to be created; it cannot be cancelled, so
    	 * back does not close it and leaving the app is the only way to stop the run.
    	 */
    	public FillUpTask(Context context){
    		mContext = context;
    		mProgress = new ProgressDialog(mContext);
    		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		mProgress.setCancelable(false);
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		Log.i(TAG, "onPreExcute");
    		super.onPreExecute();
    		
    		mProgress.setProgress(0);
    		mProgress.setMessage("Waiting...");
    		mProgress.show();
    	}
    	
		@Override
		protected Integer doInBackground(Integer... params) {
			Log.i(TAG, "doInBackground");
			
			int sms_inbox_count = params[0];
			int sms_outbox_count = params[1];
			int sms_sentbox_count = params[2];
			int sms_draftbox_count = params[3];
			
			int mms_inbox_count = params[4];
			int mms_outbox_count = params[5];
			int mms_sentbox_count = params[6];
			int mms_draftbox_count = params[7];
			
			int contact_count = params[8];
			int schedule_count = params[9];
			int memo_count = params[10];
			int pen_memo_count = params[11];
			
			int incoming_call_count = params[12];
			int outgoing_call_count = params[13];
			int missed_call_count = params[14];
			
			// The maximum is the sum of all fifteen counts, so each inserted record moves the bar
			// one step; with the default maximums it is 10800.
			mProgress.setMax(sms_inbox_count+sms_outbox_count+sms_sentbox_count+sms_draftbox_count
					+mms_inbox_count+mms_outbox_count+mms_sentbox_count+mms_draftbox_count
					+contact_count+schedule_count+memo_count+pen_memo_count+incoming_call_count+outgoing_call_count+missed_call_count);
			
			// Checked once here, and again inside each fill method, so storage running low partway
			// through stops the remaining steps as well.
			if(mStorageIsLow == false)
			{
				// Box types: 0 inbox, 1 outbox, 2 sent, 3 draft
				mDataReader = new DataReader(LOADDATA_PATH+SMS_FILE);
				fillUpSMS(0, sms_inbox_count);
				fillUpSMS(1, sms_outbox_count);
				fillUpSMS(2, sms_sentbox_count);
				fillUpSMS(3, sms_draftbox_count);
				mDataReader.close();
				
				// MMS boxes share the MMS file the same way, each box starting where the previous
				// one stopped.
				mDataReader = new DataReader(LOADDATA_PATH+MMS_FILE);
				fillUpMMS(0, mms_inbox_count);
				fillUpMMS(1, mms_outbox_count);
				fillUpMMS(2, mms_sentbox_count);
				fillUpMMS(3, mms_draftbox_count);
				mDataReader.close();
				
				mDataReader = new DataReader(LOADDATA_PATH+CONTACT_FILE);
				fillUpContact(contact_count);
				mDataReader.close();
				
				mDataReader = new DataReader(LOADDATA_PATH+SCHEDULE_FILE);
				fillUpSchedule(schedule_count);
				mDataReader.close();
				
				mDataReader = new DataReader(LOADDATA_PATH+MEMO_FILE);
				// The memo file feeds either the NMemo service or the plain memo insert, depending
				// on whether NMemo is supported.
				if(mFeature != null){
		            if(mFeature.isSupportNMemo()){
		            	fillUpNMemo(memo_count);
		            }else{
		            	fillUpMemo(memo_count);
		            }
		        }
				mDataReader.close();
				
                // Which package must be present depends on isSupportSNote(). If mFeature is null,
                // neither SMemo2 nor the pen memo fallback runs.
                try{
                    if(mFeature != null){
	                    if(mFeature.isSupportSNote()){
	                        // getApplicationInfo throws NameNotFoundException when the package is
	                        // not installed, which skips fillUpSMemo2 and runs the pen memo
	                        // fallback.
	                        getPackageManager().getApplicationInfo("com.sec.android.app.snotebook", 0);
	                    }else{
	                        getPackageManager().getApplicationInfo("com.sec.android.provider.snote", 0);
	                    }
	                    fillUpSMemo2(pen_memo_count);
                    }
                }catch(PackageManager.NameNotFoundException e){
                	// The memo file is opened again here, so pen memos start over from its first
                	// row instead of continuing after the text memos.
                	mDataReader = new DataReader(LOADDATA_PATH+MEMO_FILE);
                	fillUpPenMemo(pen_memo_count);
                	mDataReader.close();
                }
                
                // Call log types: 0 incoming, 1 outgoing, 2 missed
                mDataReader = new DataReader(LOADDATA_PATH+CALLLOG_FILE);
                fillUpCallLog(0, incoming_call_count);
                fillUpCallLog(1, outgoing_call_count);
                fillUpCallLog(2, missed_call_count);
                mDataReader.close();
			}
			return 0;
		}
		
		
        @Override
        protected void onProgressUpdate(Object... values) {
                // values[0] is a boxed Integer, so equals compares the values rather than the
                // references.
                if(((Integer)values[0]).equals(MSG_SHOW_TOAST))
                {
                        Toast.makeText(mContext, values[1].toString(), Toast.LENGTH_SHORT).show();
                }else if(((Integer)values[0]).equals(MSG_UPDATE_PROGRESS))
                {
                        mProgress.setMessage(values[1].toString());
                        // Increments before setting, so the first inserted record shows as
                        // progress 1.
                        mProgress.setProgress(++mProgressCount);
                }
        }
        
        @Override
        protected void onPostExecute(final Integer result) {
                Log.i(TAG, "onPostExcute");
                if(mProgress != null)
                {
                	try{
		                	// Dismisses only a dialog that is still showing and attached to a
		                	// window; any exception, for example from a window that is gone, is
		                	// printed and ignored.
		                	if(mProgress.isShowing() == true && mProgress.getWindow() != null)
		                    {
		                        mProgress.dismiss();
		                        // The write app-op is turned back off only when the dialog was
		                        // dismissed here.
		                        setWriteMessageMode(DISABLE);
		                    }
                	}
                	catch(Exception e){
                    	e.printStackTrace();
                    }
                	finally{
                		// Cleared in every case, so a second completion callback skips the dialog
                		// handling.
                		mProgress = null;
                	}
                }
                
                // Storage low makes the fill steps return early without a done toast, so this
                // toast is the only notice the user gets.
                if (mStorageIsLow == true) {
                    Toast.makeText(mContext, "Memory is in low space", Toast.LENGTH_SHORT).show();
                }
                
                // In auto-start mode, stop the periodic GENERATING broadcast and its timer, and
                // announce completion with END.
                if(mResponseTask != null){
                	mResponseTask.cancel();
                	mResponseTimer.cancel();
                	Log.d(TAG, "Response DataCopy End");
                	DataCopy.this.sendBroadcast(new Intent("com.sec.android.intent.DataCopy.END"));
                }
        }
        
        @Override
        protected void onCancelled() {
            // Runs in place of onPostExecute after cancel; the timer and END broadcast are handled
            // only in onPostExecute.
            Log.i(TAG, "onCancelled");
            super.onCancelled();
            
            if(mProgress != null)
            {
            	try{
            		if(mProgress.isShowing() == true && mProgress.getWindow() != null)
                    {
                        mProgress.dismiss();
                        setWriteMessageMode(DISABLE);
                    }
            	}
            	catch(Exception e){
                	e.printStackTrace();
                }
            	finally{
            		mProgress = null;
            	}
            }
            
            Toast.makeText(mContext, "  Stop DataCopy!!! ", Toast.LENGTH_SHORT).show();
        }
        
        /**
         * Inserts count SMS rows of the given box type from the current reader. Only rows with at
         * least three fields count: for count 3 and rows "a\tb\tc", "x", "d\te\tf" and "g\th\ti",
         * the second row is read but skipped, so four rows are read to insert three.
         */
        private void fillUpSMS(int type, int count){
        	// Zero counts return before creating DftMessage or logging, so hidden or zeroed
        	// categories cost nothing.
        	if (count == 0 || mStorageIsLow == true || isCancelled() == true)
        		return;
        	
        	boolean smsFileExist = true;
        	DftMessage dftSMS = new DftMessage(mContext);
        	Log.i(TAG, "fillUpSMS - "+dftSMS.getSMSTypeString(type));
        	
            // i goes up only after an insert, so skipped rows do not count toward count.
            for(int i=0 ; (i<count) && isCancelled() == false ;)
            {
                String[] smsDatas = null;
            	
            	try
            	{
                    // Any exception from reading or splitting, including a null line at the end of
                    // the file, ends the loop and is reported as a missing file.
                    smsDatas = mDataReader.readLine().split(SPLIT_CHARACTER);
                }
            	catch(Exception ee)
            	{
                    ee.printStackTrace();
                    smsFileExist = false;
                    break;
                }
                
                if(smsDatas == null || smsDatas.length < 3)
                	continue;
                else if(mStorageIsLow == true){
                	// Returns without a done toast; the storage warning comes from onPostExecute.
                	return;
                }
                
                dftSMS.insertSMS(type, smsDatas);
                publishProgress(MSG_UPDATE_PROGRESS, "Fill Up "+dftSMS.getSMSTypeString(type)+"...");
                
                ++i;
            }
            
            if(smsFileExist == true)
            {
                publishProgress(MSG_SHOW_TOAST, dftSMS.getSMSTypeString(type)+" fill up is done");
                Log.d(TAG, "SMS Fill Up is done");
            }
            else
            {
                publishProgress(MSG_SHOW_TOAST, dftSMS.getSMSTypeString(type)+" fill up failed. SMS file does not exist");
                Log.d(TAG, "SMS Fill Up failed. SMS file does not exist");
            }
    	}
        
        /**
         * Same loop as fillUpSMS, but a row needs at least five fields, and the load directory is
         * passed along with each row.
         */
        private void fillUpMMS(int type, int count){
        	if (count == 0 || mStorageIsLow == true || isCancelled() == true)
        		return;
        	
        	boolean mmsFileExist = true;
        	DftMessage dftMMS = new DftMessage(mContext);
        	Log.i(TAG, "fillUpMMS - "+dftMMS.getMMSTypeString(type));
        	
            for(int i=0 ; (i<count) && isCancelled() == false ;)
            {
                String[] mmsDatas = null;
            	
            	try
            	{
                    mmsDatas = mDataReader.readLine().split(SPLIT_CHARACTER);
                }
            	catch(Exception ee)
            	{
                    ee.printStackTrace();
                    mmsFileExist = false;
                    break;
                }
                
                if(mmsDatas == null || mmsDatas.length < 5)
                	continue;
                else if(mStorageIsLow == true){
                	return;
                }
                
                dftMMS.insertMMS(type, mmsDatas, LOADDATA_PATH);
                publishProgress(MSG_UPDATE_PROGRESS, "Fill Up "+dftMMS.getMMSTypeString(type)+"...");
                
                
                ++i;
            }
            
            if(mmsFileExist == true)
            {
                publishProgress(MSG_SHOW_TOAST, dftMMS.getMMSTypeString(type)+" fill up is done");
                Log.d(TAG, "MMS Fill Up is done");
            }
            else
            {
                publishProgress(MSG_SHOW_TOAST, dftMMS.getMMSTypeString(type)+" fill up failed. MMS file does not exist");
                Log.d(TAG, "MMS Fill Up failed. MMS file does not exist");
            }
    	}
        
        /**
         * Inserts count contacts; a row needs at least 29 fields, and shorter rows are read but
         * not counted.
         */
        private void fillUpContact(int count){
        	if (count == 0 || mStorageIsLow == true || isCancelled() == true)
        		return;
        	
        	boolean contactFileExist = true;
        	DftContacts dftContact = new DftContacts(mContext);
        	Log.i(TAG, "fillUpSchedule");
        	
            for(int i=0 ; (i<count) && isCancelled() == false ;)
            {
            	String[] contactDatas = null;
            	
            	try
            	{
                    contactDatas = mDataReader.readLine().split(SPLIT_CHARACTER);
                }
            	catch(Exception ee)
            	{
                    ee.printStackTrace();
                    contactFileExist = false;
                    break;
                }
                
                if(contactDatas == null || contactDatas.length < 29)
                	continue;
                else if(mStorageIsLow == true){
                	return;
                }
                
                // The last argument is true on every tenth insert and on the last one. For count
                // 25 that is i = 9, 19 and 24, so it is true three times and false the other 22
                // times.
                if((i+1)%10 == 0 || i == count-1){
                	dftContact.insert(contactDatas, LOADDATA_PATH,true);
                }else{
                	dftContact.insert(contactDatas, LOADDATA_PATH,false);
                }
                publishProgress(MSG_UPDATE_PROGRESS, "Fill Up Contacts...");
                
                ++i;
            }
            
            if(contactFileExist == true)
            {
                publishProgress(MSG_SHOW_TOAST, "Contacts fill up is done");
                Log.d(TAG, "Contacts Fill Up is done");
            }
            else
            {
                publishProgress(MSG_SHOW_TOAST, "Contacts fill up failed. Contacts file does not exist");
                Log.d(TAG, "Contacts Fill Up failed. Contacts file does not exist");
            }
        }
        
        /**
         * Inserts count schedule rows; each needs at least five fields, and shorter rows are
         * skipped without counting.
         */
        private void fillUpSchedule(int count){
        	if (count == 0 || mStorageIsLow == true || isCancelled() == true)
        		return;
        	
        	boolean scheduleFileExist = true;
        	DftSchedule dftSchedule = new DftSchedule(mContext);
        	Log.i(TAG, "fillUpSchedule");
        	
            for(int i=0 ; (i<count) && isCancelled() == false ;)
            {
            	String[] scheduleDatas = null;
            	
            	try
            	{
                    scheduleDatas = mDataReader.readLine().split(SPLIT_CHARACTER);
                }
            	catch(Exception ee)
            	{
                    ee.printStackTrace();
                    scheduleFileExist = false;
                    break;
                }
                
                if(scheduleDatas == null || scheduleDatas.length < 5)
                	continue;
                else if(mStorageIsLow == true){
                	return;
                }
                
                dftSchedule.insert(scheduleDatas);
                publishProgress(MSG_UPDATE_PROGRESS, "Fill Up Schedules...");
                
                ++i;
            }
            
            if(scheduleFileExist == true)
            {
                publishProgress(MSG_SHOW_TOAST, "Schedules fill up is done");
                Log.d(TAG, "Schedules Fill Up is done");
            }
            else
            {
                publishProgress(MSG_SHOW_TOAST, "Schedules fill up failed. Schedule file does not exist");
                Log.d(TAG, "Schedules Fill Up failed. Schedule file does not exist");
            }
        }
        
        /**
         * Stores one memo per line; only the first tab-separated field is inserted, so a line
         * without tabs is stored whole.
         */
        private void fillUpMemo(int count){
        	if (count == 0 || mStorageIsLow == true || isCancelled() == true)
        		return;
        	
        	boolean memoFileExist = true;
        	DftMemo dftMemo = new DftMemo(mContext);
        	Log.i(TAG, "fillUpMemo");
        	
            for(int i=0 ; (i<count) && isCancelled() == false ;)
            {
            	String[] memoDatas = null;
            	
            	try
            	{
                    memoDatas = mDataReader.readLine().split(SPLIT_CHARACTER);
                }
            	catch(Exception ee)
            	{
                    ee.printStackTrace();
                    memoFileExist = false;
                    break;
                }
                
                if(memoDatas == null || memoDatas.length == 0)
                	continue;
                else if(mStorageIsLow == true){
                	return;
                }
                
                dftMemo.insert(memoDatas[0]);
                publishProgress(MSG_UPDATE_PROGRESS, "Fill Up Memo...");
                
                ++i;
            }
            
            if(memoFileExist == true)
            {
                publishProgress(MSG_SHOW_TOAST, "Memo fill up is done");
                Log.d(TAG, "Memo Fill Up is done");
            }
            else
            {
                publishProgress(MSG_SHOW_TOAST, "Memo fill up failed. Memo file does not exist");
                Log.d(TAG, "Memo Fill Up failed. Memo file does not exist");
            }
        }
        
        /**
         * Binds to the memo service, waits for the connection, inserts count memos by index, then
         * unbinds on every path that got past the first guard.
         */
        private void fillUpNMemo(int count){
        	if (count == 0 || mStorageIsLow == true || isCancelled() == true)
        		return;
        	
        	boolean memoFileExist = true;
        	DftNMemo dftNMemo = new DftNMemo(mContext, LOADDATA_PATH);
        	Log.i(TAG, "fillUpNMemo");
        	
        	Log.i(TAG, "fillUpNMemo..bind");
        	dftNMemo.bind();
        	// The wait polls every 200 ms until the 5000 ms deadline, about 25 checks at most. An
        	// interrupted sleep is printed and polling carries on until the deadline.
        	long timeout = System.currentTimeMillis() + 5000;
            
            // Wait up to 5 seconds for the memo service to bind
            while(System.currentTimeMillis() < timeout) {
                if(dftNMemo.isBinded()) {
                    break;
                }
                
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            
            // The binding state is read once after the wait; inserts are attempted whichever way
            // it came out, and this flag only picks the result toast.
            boolean memoSvcBinded = dftNMemo.isBinded();
            
            try
            {
            	for(int i=0 ; (i<count) && isCancelled() == false ;)
	            {
	            	String[] memoDatas = null;
	            	
            		try
	            	{
	                    memoDatas = mDataReader.readLine().split(SPLIT_CHARACTER);
	                }
	            	catch(Exception ee)
	            	{
	                    ee.printStackTrace();
	                    memoFileExist = false;
	                    break;
	                }
	                
	                if(memoDatas == null || memoDatas.length == 0)
	                	continue;
	                else if(mStorageIsLow == true){
	                	// Unbinds before the early return, because the unbind at the end is
	                	// skipped on this path.
	                	dftNMemo.unbind();
	                	return;
	                }
                  
	                // The loop index goes with each memo, so the first inserted memo is 0 and the
	                // last is count - 1.
	                dftNMemo.insert(i, memoDatas[0]);
	                publishProgress(MSG_UPDATE_PROGRESS, "Fill Up NMemo ("+i+"..."+count+")");
	                
	                ++i;
	            }
            }
            catch(RemoteException re)
            {
            	re.printStackTrace();
            	memoSvcBinded = false;
            }
            
            // A binding failure takes priority: the done toast needs both flags set, and the
            // missing-file toast is shown only when binding succeeded.
            if(memoFileExist == true && memoSvcBinded == true)
            {
                publishProgress(MSG_SHOW_TOAST, "Memo fill up is done");
                Log.d(TAG, "Memo Fill Up is done");
            }
            else if(memoSvcBinded == false)
            {
            	publishProgress(MSG_SHOW_TOAST, "Memo fill up failed. Failed to bind Memo SVC");
                Log.d(TAG, "Memo Fill Up failed. Failed to bind Memo SVC");
            }
            else
            {
                publishProgress(MSG_SHOW_TOAST, "Memo fill up failed. Memo file does not exist");
                Log.d(TAG, "Memo Fill Up failed. Memo file does not exist");
            }
            
            // The binding is let go even when the service connected only after the wait.
            Log.i(TAG, "fillUpNMemo..unbind");
            dftNMemo.unbind();
        }
        
        /**
         * Saves count pen memos from the first field of each row, by loop index. Unlike the other
         * fill steps, every row read counts toward count, since the field count is not checked.
         */
        private void fillUpPenMemo(int count){
        	if (count == 0 || mStorageIsLow == true || isCancelled() == true)
        		return;
        	
        	boolean penMemoFileExist = true;
        	// for S Memo
        	DftPenMemo dftPenMemo = new DftPenMemo(mContext);
        	Log.i(TAG, "fillUpPenMemo");
        	
            for(int i=0 ; (i<count) && isCancelled() == false ; ++i)
            {
                // Checked at the start of each pass, so storage running low stops the loop before
                // the next row is read.
                if(mStorageIsLow){
                    return;
                }

                String[] memoDatas = null;
                
                try
                {
                    memoDatas = mDataReader.readLine().split(SPLIT_CHARACTER);
                }
                catch(Exception ee)
                {
                    ee.printStackTrace();
                    penMemoFileExist = false;
                    break;
                }
            	dftPenMemo.saveMemoData(i, memoDatas[0]);
                publishProgress(MSG_UPDATE_PROGRESS, "Fill Up Pen Memo...");
            }
            if(penMemoFileExist == true)
            {
                publishProgress(MSG_SHOW_TOAST, "Pen Memo fill up is done");
                Log.d(TAG, "Pen Memo Fill Up is done");
            }
            else
            {
                publishProgress(MSG_SHOW_TOAST, "Pen Memo fill up failed. Pen Memo file does not exist");
                Log.d(TAG, "Pen Memo Fill Up failed. Pen Memo file does not exist");
            }
        }
        
        /**
         * Copies the whole source file into the destination through file channels, creating the
         * destination first if needed.
         */
        private void copyFile(File sourceFile, File destFile) throws IOException {
            if (!destFile.exists()) {
                destFile.createNewFile();
            }

            FileChannel src = null;
            FileChannel dst = null;
            try {
                src = new FileInputStream(sourceFile).getChannel();
                dst = new FileOutputStream(destFile).getChannel();
                // Transfers from position 0 of the destination for the full source size, so the
                // copy gets the source's bytes from the start.
                dst.transferFrom(src, 0, src.size());
            } finally {
                // The destination channel is closed first, then the source; closing each channel
                // also closes the stream it came from.
                if (dst != null)
                    dst.close();
                if (src != null)
                    src.close();
            }
        }
                
        /**
         * Copies .snb files from the SMemo subdirectory into the device's note folder until count
         * copies exist, pausing three seconds after each copy.
         */
        private void fillUpSMemo2(int count){
            if (count == 0 || mStorageIsLow == true || isCancelled() == true)
                return;

            Log.i(TAG, "fillUpSMemo2");

            // listFiles returns null when the directory does not exist; that case and an empty
            // match both give the failure toast below.
            File[] src_files = new File(LOADDATA_PATH + SNB_PATH + "/").listFiles(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".snb");
                }
            });

            if (src_files == null || src_files.length == 0) {
                publishProgress(MSG_SHOW_TOAST, "SMemo+ fill up failed. SNB file does not exist");
                Log.d(TAG, "SMemo+ Fill Up failed. SNB file does not exist");
            } else {
                // Copy the source files round-robin until count copies are made
                int num_src_files = src_files.length;
                // The outer loop steps i by the number of files and the inner loop copies each
                // file once, stopping when i+j reaches count. With 3 files and count 7: i=0 copies
                // files 0, 1, 2; i=3 copies 0, 1, 2; i=6 copies file 0 only, 7 copies in all.
                for (int i = 0; i < count; i += num_src_files) {
                    for (int j = 0; j < num_src_files && i+j < count; ++j) {
                        try {

                            // The target folder depends on SNote support; the name holds the file
                            // index and the current time in milliseconds.
                            if(mFeature.isSupportSNote()) {
                                copyFile(src_files[j], new File("/storage/sdcard0/S Note/dft" + j + "_" + System.currentTimeMillis() + ".snb"));
                            } else {
                                copyFile(src_files[j], new File("/storage/sdcard0/SMemo/dft" + j + "_" + System.currentTimeMillis() + ".snb"));
                            }

                            // Each copy is followed by a three second wait, so repeated copies of
                            // one file get different millisecond stamps in their names; 50 copies
                            // take at least 150 seconds. The loop sleeps again if a sleep ends
                            // early.
                            long till = System.currentTimeMillis() + 3000;
                            while(System.currentTimeMillis() < till){
                                Thread.sleep(till - System.currentTimeMillis());
                            }
                        } catch(Throwable e) {
                            // A failed copy, or a cancel that cuts the wait short, ends the fill.
                            e.printStackTrace();
                            publishProgress(MSG_SHOW_TOAST, "SMemo+ fill up failed");
                            return;
                        }
                        // Progress text counts copies across all rounds, from 1 to count.
                        publishProgress(MSG_UPDATE_PROGRESS, "Fill Up SMemo+ " + (i+j+1) + "/" + count +" ...");
                    }
                }

                // Reached only when every copy succeeded, since any failure returns.
                publishProgress(MSG_SHOW_TOAST, "SMemo+ fill up is done (" + count + ")");
                Log.d(TAG, "SMemo+ fill up is done");
            }
        }
        
        /**
         * Inserts count call log entries of the given type, using only the second field of each
         * row.
         */
        private void fillUpCallLog(int type, int count){
        	if (count == 0 || mStorageIsLow == true || isCancelled() == true)
        		return;
        	
        	boolean callLogFileExist = true;
        	DftCallLog dftCallLog = new DftCallLog(mContext);
        	Log.i(TAG, "fillUpCallLog - "+dftCallLog.getCallLogTypeString(type));
        	
        	// Short rows step i back with --i, so only rows with at least two fields count toward
        	// count.
        	for(int i=0 ; (i<count) && isCancelled() == false ; ++i)
            {
            	String[] callLogDatas = null;
            	
            	try
            	{
                    // A null line or read error ends the loop and is reported as a missing file,
                    // as in the other fill steps.
                    callLogDatas = mDataReader.readLine().split(SPLIT_CHARACTER);
                }
            	catch(Exception ee)
            	{
                    ee.printStackTrace();
                    callLogFileExist = false;
                    break;
                }
                
            	if(callLogDatas.length < 2)
            		--i;
                else if(mStorageIsLow){
                    return;
                }
                else{
	                // Only callLogDatas[1] is used; the first field and any later ones are
	                // ignored.
	                dftCallLog.insert(callLogDatas[1], type, 0);
	                publishProgress(MSG_UPDATE_PROGRESS, "Fill Up "+dftCallLog.getCallLogTypeString(type)+"...");
                }
            }
            
	        if(callLogFileExist == true)
	        {
	            publishProgress(MSG_SHOW_TOAST, dftCallLog.getCallLogTypeString(type)+" fill up is done");
	            Log.d(TAG, "Call Log Fill Up is done");
	        }
	        else
	        {
	            publishProgress(MSG_SHOW_TOAST, dftCallLog.getCallLogTypeString(type)+" fill up failed. CallLog file does not exist");
	            Log.d(TAG, "Call Log Fill Up failed. CallLog file does not exist");
	        }
        }
    }
    
    /**
     * Announces that generation is still running. It is cancelled in onPostExecute, and its timer
     * also when the next auto start begins.
     */
    private class ResponseTask extends TimerTask{
    	@Override
    	public void run() {
    		Log.d(TAG, "Response DataCopy Generating");
    		DataCopy.this.sendBroadcast(new Intent("com.sec.android.intent.DataCopy.GENERATING"));
    	}
    }
    
    /**
     * Keeps mStorageIsLow in step with the system storage state; once set, every fill step stops
     * at its next check, and storage OK clears it so later runs can proceed.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_DEVICE_STORAGE_LOW)) {
                Log.d(TAG, "ACTION_DEVICE_STORAGE_LOW");
                mStorageIsLow = true;
            }
            else if(intent.getAction().equals(Intent.ACTION_DEVICE_STORAGE_OK)) {
                Log.d(TAG, "ACTION_DEVICE_STORAGE_OK");
                mStorageIsLow = false;
            }
        }
    };
}
