/*
 * Builds a read-only table of device data: call log counts, system and user storage usage, contact
 * counts, memo and schedule counts, message box counts, ringtone, wallpaper and IMEI. onCreate
 * sets the layout, then initialize binds every TextView, hides rows that the DftFeature flags rule
 * out and creates the task, so it must run before mTask.execute. BackgroundTask queries the Dft
 * helpers off the main thread and hands each result over as a (TextView, String) pair through
 * publishProgress. onProgressUpdate writes it on the main thread. onDestroy cancels the task.
 */
package com.sec.android.app.CurrentDataState;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sec.android.app.DataCreate.R;
import com.sec.android.app.Dft.DftCallLog;
import com.sec.android.app.Dft.DftContacts;
import com.sec.android.app.Dft.DftEtc;
import com.sec.android.app.Dft.DftMemo;
import com.sec.android.app.Dft.DftMessage;
import com.sec.android.app.Dft.DftNMemo;
import com.sec.android.app.Dft.DftPenMemo;
import com.sec.android.app.Dft.DftSchedule;
import com.sec.android.app.Dft.DftStorage;
import com.sec.android.app.Dft.support.DftFeature;

import java.text.DecimalFormat;

public class CurrentDataState extends Activity {

	private final String TAG = "CurrentDataState";

	/**
	 * "0.00" always prints at least one integer digit and exactly two decimals, so 0.5 becomes
	 * "0.50" and 3.14159 becomes "3.14".
	 */
	private final DecimalFormat mDoubleTypeFormat = new DecimalFormat("0.00");

	/**
	 * These are child positions in mRootView and must follow the row order of current_data_state;
	 * if the layout changes without them, the wrong rows are hidden, or getChildAt returns null
	 * past the last child and setVisibility throws.
	 */
	private final int[] CALL_LOG_VIEW_INDEXS = { 0, 1, 2, 3, 4 };
	private final int[] USER_SPACE2_VIEW_INDEXS = { 14, 15, 16, 17, 18, 19, 20 };
	private final int[] MEMO_VIEW_INDEXS = { 24, 25, 26, 27 };
	private final int[] SCHEDULE_VIEW_INDEXS = { 28, 29 };
	private final int[] MESSAGE_VIEW_INDEXS = { 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41 };
	private final int[] RINGTONE_VIEW_INDEXS = { 42, 43 };
	private final int[] IMEI_ESN_VIEW_INDEXS = { 46, 47 };

	/**
	 * Read both in initialize and by the background task, so the same flags decide which rows are
	 * hidden and which values are queried.
	 */
	private DftFeature mFeature;
	private TableLayout mRootView;

	private TextView			mIncomingCall;
	private TextView			mOutgoingCall;
	private TextView			mMissedCall;
	private TextView			mSystemSpace;
	private TextView			mPhotoUser1;
	private TextView			mVideoUser1;
	private TextView			mMP3User1;
	private TextView			mVoiceUser1;
	private TextView			mSnoteUser1;
	private TextView			mPhotoUser2;
	private TextView			mVideoUser2;
	private TextView			mMP3User2;
	private TextView			mVoiceUser2;
	private TextView			mSnoteUser2;
	private TextView			mPhoneBook;
	private TextView			mPhoneBookSIM;
	private TextView			mSchedule;
	private TextView			mMemo;
	private TextView			mSmemo;
	private TextView            mSMSInbox;
	private TextView            mSMSOutbox;
	private TextView            mSMSSentbox;
	private TextView            mSMSDrafts;
	private TextView            mSMSFailed;
	private TextView            mSMSQueued;
	private TextView            mMMSInbox;
	private TextView            mMMSOutbox;
	private TextView            mMMSSentbox;
	private TextView            mMMSDrafts;
	private TextView			mRingtone;
	private TextView			mScreen;
	private TextView			mIMEI_ESN;
	private TextView			mErrorLog;

	/**
	 * An AsyncTask can be executed only once, so each activity instance creates its own in
	 * initialize.
	 */
	private BackgroundTask mTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// Must come before initialize, because every findViewById there searches this layout.
		setContentView(R.layout.current_data_state);

		initialize();

		// Runs with no parameters; doInBackground ignores them.
		mTask.execute();
	}

	@Override
	protected void onDestroy() {
		// A screen that is gone takes no more results.
		mTask.cancel(true);
		super.onDestroy();
	}

	private void initialize() {
		Log.i(TAG, "initialize");

		mFeature     = new DftFeature(this);
		mTask        = new BackgroundTask(this);
		mRootView    = (TableLayout)findViewById(R.id.view_root);
		mIncomingCall = (TextView)findViewById(R.id.incoming_call);
		mOutgoingCall = (TextView)findViewById(R.id.outgoing_call);
		mMissedCall = (TextView)findViewById(R.id.missed_call);
		mSystemSpace = (TextView)findViewById(R.id.system_space);

		mPhotoUser1 = (TextView)findViewById(R.id.photo_user1);
		mVideoUser1 = (TextView)findViewById(R.id.video_user1);
		mMP3User1 = (TextView)findViewById(R.id.mp3_user1);
		mVoiceUser1 = (TextView)findViewById(R.id.voice_memo_user1);
		mSnoteUser1 = (TextView)findViewById(R.id.snote_user1);

		mPhotoUser2 = (TextView)findViewById(R.id.photo_user2);
		mVideoUser2 = (TextView)findViewById(R.id.video_user2);
		mMP3User2 = (TextView)findViewById(R.id.mp3_user2);
		mVoiceUser2 = (TextView)findViewById(R.id.voice_memo_user2);
		mSnoteUser2 = (TextView)findViewById(R.id.snote_user2);

		mPhoneBook = (TextView)findViewById(R.id.phone_book);
		mPhoneBookSIM = (TextView)findViewById(R.id.phone_booksim);
		mSchedule = (TextView)findViewById(R.id.schedule);
		mMemo = (TextView)findViewById(R.id.memo);
		mSmemo = (TextView)findViewById(R.id.smemo);
		mSMSInbox 	= (TextView)findViewById(R.id.sms_inbox);
		mSMSOutbox 	= (TextView)findViewById(R.id.sms_outbox);
		mSMSSentbox	= (TextView)findViewById(R.id.sms_sentbox);
		mSMSDrafts 	= (TextView)findViewById(R.id.sms_drafts);
		mSMSFailed 	= (TextView)findViewById(R.id.sms_failed);
		mSMSQueued 	= (TextView)findViewById(R.id.sms_queued);
		mMMSInbox 	= (TextView)findViewById(R.id.mms_inbox);
		mMMSOutbox 	= (TextView)findViewById(R.id.mms_outbox);
		mMMSSentbox	= (TextView)findViewById(R.id.mms_sentbox);
		mMMSDrafts 	= (TextView)findViewById(R.id.mms_drafts);

		mRingtone = (TextView)findViewById(R.id.ring_tone);
		mScreen = (TextView)findViewById(R.id.screnn);
		mIMEI_ESN = (TextView)findViewById(R.id.imei_esn);
		mErrorLog = (TextView)findViewById(R.id.error_log);

		// The casts to TableRow assume each value TextView sits directly inside a TableRow; hiding
		// the parent hides the label with the value.
		if(!mFeature.isSupportCall()) {
			setVisibleViews(CALL_LOG_VIEW_INDEXS, View.GONE);
			((TableRow)mPhoneBookSIM.getParent()).setVisibility(View.GONE);
		}

		// With only one user storage the second block is hidden and the first block's header is
		// relabelled with the generic user space string.
		if(!mFeature.isSupportUserStorage2()) {
			setVisibleViews(USER_SPACE2_VIEW_INDEXS, View.GONE);
			((TextView)findViewById(R.id.user_space1)).setText(getResources().getString(R.string.current_data_state_user_space));
		}

		// Both memo kinds off hides all four memo rows; otherwise the plain memo row follows
		// isSupportMemo, and without Smemo the snote rows of both storages and the Smemo row are
		// hidden.
		if(!mFeature.isSupportMemo()&&!mFeature.isSupportSmemo()) {
			setVisibleViews(MEMO_VIEW_INDEXS, View.GONE);
		} else {
			((TableRow)mMemo.getParent()).setVisibility(mFeature.isSupportMemo() ? View.VISIBLE : View.GONE);
			if(!mFeature.isSupportSmemo()) {
				((TableRow)mSnoteUser1.getParent()).setVisibility(View.GONE);
				((TableRow)mSnoteUser2.getParent()).setVisibility(View.GONE);
				((TableRow)mSmemo.getParent()).setVisibility(View.GONE);
			}
		}

		if(!mFeature.isSupportSchedule()) {
			// Inside this branch isSupportSchedule is false, so the ternary always yields GONE.
			setVisibleViews(SCHEDULE_VIEW_INDEXS, mFeature.isSupportSchedule() ? View.VISIBLE : View.GONE);
		}

		setVisibleViews(MESSAGE_VIEW_INDEXS, mFeature.isSupportMessage() ? View.VISIBLE : View.GONE);
		setVisibleViews(RINGTONE_VIEW_INDEXS, mFeature.isSupportCall() ? View.VISIBLE : View.GONE);
		// IMEI/ESN rows stay visible when either calls or messaging are supported, and are hidden
		// only when both are off.
		setVisibleViews(IMEI_ESN_VIEW_INDEXS, mFeature.isSupportCall()||mFeature.isSupportMessage() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Applies one visibility to every listed child of the root table; an empty array changes
	 * nothing.
	 */
	private void setVisibleViews(int[] viewIndexs, int visibility) {
		for(int viewIndex : viewIndexs) {
			mRootView.getChildAt(viewIndex).setVisibility(visibility);
		}
	}

	/**
	 * Parameters are unused, each progress item is a (TextView, String) pair, and the result is a
	 * constant 0.
	 */
	private class BackgroundTask extends AsyncTask<Integer, Object, Integer> {
		/**
		 * Holds the activity itself, so the Dft helpers get an activity context.
		 */
		private Context mContext = null;

		public BackgroundTask(Context context) {
			mContext = context;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			Log.i(TAG, "doInBackground");
			processCallLog();
			processSystemSpace();
			processPhoneBook();
			processMemo();
			processSchedule();
			processMessage();
			processEtc();
			processUserSpace1();
			processUserSpace2();

			return 0;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			// A null text, such as a null name from DftEtc, is skipped, so that row keeps whatever
			// text the layout gave it.
			if(values != null && values[0] != null && values[1] != null) {
				((TextView)values[0]).setText(values[1].toString());
			}
		}

		private void processCallLog() {
			Log.i(TAG, "processCallLog");
			if(mFeature.isSupportCall()) {
				DftCallLog callLog = new DftCallLog(mContext);
				// 0: incoming, 1: outgoing, 2: missed
				updateView(mIncomingCall, String.valueOf(callLog.getCount(0)));
				updateView(mOutgoingCall, String.valueOf(callLog.getCount(1)));
				updateView(mMissedCall, String.valueOf(callLog.getCount(2)));
			}
		}

		private void processSystemSpace() {
			Log.i(TAG, "processSystemSpace");
			DftStorage storage	= new DftStorage(mContext);
			// The same second argument, 0x100000 (1,048,576), is passed to every size call whose
			// result is shown with an M suffix.
			long total			= storage.getSize(0x02, 0x100000);
			long use			= storage.getUseSize(0x02, 0x100000);

			// Whole numbers, for example use 512 and total 2048 give "512M / 2048M"; the user
			// storage rows use two decimals instead.
			updateView(mSystemSpace, String.valueOf(use)+"M / "+String.valueOf(total)+"M");
		}

		/**
		 * Reads user storage 0: one total size plus five per-category sums over files under its
		 * path, chosen by file extension. Every category is shown against the same total, e.g.
		 * image 12.3456 with total 1024 gives "12.35M / 1024.00M".
		 */
		private void processUserSpace1() {
			if(mFeature.isSupportUserStorage1()){
				Log.i(TAG, "processUserSpace1");
				DftStorage storage = new DftStorage(mContext);
				double totalSize = storage.getPointSize(0, 0x100000);

				String path = storage.getStoragePath(0);

				String[] photoExtension = {"jpeg","jpg","gif","bmp","png","wbmp"};
				double image = storage.findFilesPointSizeByExtension(path, photoExtension, 0x100000);
				String[] musicExtension = {"mp3","wav","aac","smaf","wma","imy"};
				double audio = storage.findFilesPointSizeByExtension(path, musicExtension, 0x100000);
				String[] videoExtension = {"mpeg4","3gp","wmv","avi","mp4"};
				double video = storage.findFilesPointSizeByExtension(path, videoExtension, 0x100000);
				String[] voiceMemoExtension = {"amr","3ga"};
				double voice = storage.findFilesPointSizeByExtension(path, voiceMemoExtension, 0x100000);
				String[] snoteExtension = {"snb"};
				double snote = storage.findFilesPointSizeByExtension(path, snoteExtension, 0x100000);

				updateView(mPhotoUser1, mDoubleTypeFormat.format(image) + "M / " + mDoubleTypeFormat.format(totalSize) + "M");
				updateView(mVideoUser1, mDoubleTypeFormat.format(video) + "M / " + mDoubleTypeFormat.format(totalSize) + "M");
				updateView(mMP3User1, mDoubleTypeFormat.format(audio) + "M / " + mDoubleTypeFormat.format(totalSize) + "M");
				updateView(mVoiceUser1, mDoubleTypeFormat.format(voice) + "M / " + mDoubleTypeFormat.format(totalSize) + "M");
				updateView(mSnoteUser1, mDoubleTypeFormat.format(snote) + "M / " + mDoubleTypeFormat.format(totalSize) + "M");
			}
		}

		/**
		 * Same as processUserSpace1 but for storage index 1; the extension lists are duplicated
		 * and must be kept in step with those above.
		 */
		private void processUserSpace2() {
			if(mFeature.isSupportUserStorage2()){
				Log.i(TAG, "processUserSpace2");
				DftStorage storage = new DftStorage(mContext);
				double totalSize = storage.getPointSize(1, 0x100000);

				String path = storage.getStoragePath(1);

				String[] photoExtension = {"jpeg","jpg","gif","bmp","png","wbmp"};
				double image = storage.findFilesPointSizeByExtension(path, photoExtension, 0x100000);
				String[] musicExtension = {"mp3","wav","aac","smaf","wma","imy"};
				double audio = storage.findFilesPointSizeByExtension(path, musicExtension, 0x100000);
				String[] videoExtension = {"mpeg4","3gp","wmv","avi","mp4"};
				double video = storage.findFilesPointSizeByExtension(path, videoExtension, 0x100000);
				String[] voiceMemoExtension = {"amr","3ga"};
				double voice = storage.findFilesPointSizeByExtension(path, voiceMemoExtension, 0x100000);
				String[] snoteExtension = {"snb"};
				double snote = storage.findFilesPointSizeByExtension(path, snoteExtension, 0x100000);

				updateView(mPhotoUser2, mDoubleTypeFormat.format(image) + "M / " + mDoubleTypeFormat.format(totalSize) + "M");
				updateView(mVideoUser2, mDoubleTypeFormat.format(video) + "M / " + mDoubleTypeFormat.format(totalSize) + "M");
				updateView(mMP3User2, mDoubleTypeFormat.format(audio) + "M / " + mDoubleTypeFormat.format(totalSize) + "M");
				updateView(mVoiceUser2, mDoubleTypeFormat.format(voice) + "M / " + mDoubleTypeFormat.format(totalSize) + "M");
				updateView(mSnoteUser2, mDoubleTypeFormat.format(snote) + "M / " + mDoubleTypeFormat.format(totalSize) + "M");
			}
		}

		private void processPhoneBook() {
			Log.i(TAG, "processPhoneBook");
			DftContacts phoneBook = new DftContacts(mContext);
			// 0: phone, 1: SIM
			int phoneBookCount = phoneBook.getCount(0);
			int phoneBookSIMCount = phoneBook.getCount(1);
			updateView(mPhoneBook, String.valueOf(phoneBookCount));
			updateView(mPhoneBookSIM, String.valueOf(phoneBookSIMCount));
		}

		private void processMemo() {
			// With NMemo support the count comes from DftNMemo rooted at "/"; otherwise the snote
			// provider package is probed and its presence selects getSNoteCount over getCount.
			if(mFeature.isSupportMemo()) {
				Log.i(TAG, "processMemo");
				int memoCount = 0;

				if(mFeature.isSupportNMemo()){
					DftNMemo memo = new DftNMemo(mContext, "/");
					memoCount = memo.getCount();
				} else {
					try {
						// The returned ApplicationInfo is discarded; the call only serves as an
						// existence test, and NameNotFoundException is what selects the fallback
						// branch.
						getPackageManager().getApplicationInfo("com.sec.android.provider.snote", 0);
						DftMemo memo = new DftMemo(mContext);
						memoCount = memo.getSNoteCount();
					} catch (PackageManager.NameNotFoundException e) {
						DftMemo memo = new DftMemo(mContext);
						memoCount = memo.getCount();
					}
				}

				updateView(mMemo, String.valueOf(memoCount));
			}

			if(mFeature.isSupportSmemo()) {
				Log.i(TAG, "processSmemo");
				int smemoCount = 0;

				// A present package selects getSNoteCount. A missing one throws and falls back to
				// getCount. The package checked depends on isSupportSNote.
				try {
					if(mFeature.isSupportSNote()){
						getPackageManager().getApplicationInfo("com.sec.android.app.snotebook", 0);
					}else {
						getPackageManager().getApplicationInfo("com.sec.android.provider.snote", 0);
					}
					DftPenMemo smemo = new DftPenMemo(mContext);
					smemoCount = smemo.getSNoteCount();
				} catch (PackageManager.NameNotFoundException e) {
					DftPenMemo smemo = new DftPenMemo(mContext);
					smemoCount = smemo.getCount();
				}

				updateView(mSmemo, String.valueOf(smemoCount));
			}
		}

		private void processSchedule() {
			if(mFeature.isSupportSchedule()) {
				Log.i(TAG, "processSchedule");
				DftSchedule schedule = new DftSchedule(mContext);
				// Runs only when supported, matching the rows that initialize hides otherwise.
				int scheduleCount = schedule.getCount();
				updateView(mSchedule, String.valueOf(scheduleCount));
			}
		}

		private void processMessage() {
			if(mFeature.isSupportMessage()) {
				Log.i(TAG, "processMessage");
				DftMessage message = new DftMessage(mContext);
				// Box indexes: 0 inbox, 1 outbox, 2 sent, 3 drafts, 4 failed, 5 queued
				int smsInboxCount 		= message.getSMSCount(0);
				int smsOutboxCount 		= message.getSMSCount(1);
				int smsSentboxCount 	= message.getSMSCount(2);
				int smsDraftsCount 		= message.getSMSCount(3);
				int smsFailedCount 		= message.getSMSCount(4);
				int smsQueuedCount 		= message.getSMSCount(5);
				// MMS is queried for boxes 0 to 3 only, matching the four MMS rows; there are no
				// failed or queued MMS rows.
				int mmsInboxCount 		= message.getMMSCount(0);
				int mmsOutboxCount 		= message.getMMSCount(1);
				int mmsSentboxCount 	= message.getMMSCount(2);
				int mmsDraftsCount 		= message.getMMSCount(3);

				updateView(mSMSInbox, String.valueOf(smsInboxCount));
				updateView(mSMSOutbox, String.valueOf(smsOutboxCount));
				updateView(mSMSSentbox, String.valueOf(smsSentboxCount));
				updateView(mSMSDrafts, String.valueOf(smsDraftsCount));
				updateView(mSMSFailed, String.valueOf(smsFailedCount));
				updateView(mSMSQueued, String.valueOf(smsQueuedCount));
				updateView(mMMSInbox, String.valueOf(mmsInboxCount));
				updateView(mMMSOutbox, String.valueOf(mmsOutboxCount));
				updateView(mMMSSentbox, String.valueOf(mmsSentboxCount));
				updateView(mMMSDrafts, String.valueOf(mmsDraftsCount));
			}
		}

		private void processEtc() {
			Log.i(TAG, "processEtc");
			DftEtc etc          = new DftEtc(mContext);
			String ringTone		= etc.getSelectedRingtoneName();
			String screen		= etc.getSelectedWallpaperName();
			String imei			= etc.getIMEI();
			// The error log row has no data source here and always shows the not-available string
			// resource.
			String errorLog     = getResources().getString(R.string.current_data_state_not_available);

			// If any DftEtc value is null, onProgressUpdate drops it and the row keeps its layout
			// text.
			updateView(mRingtone, ringTone);
			updateView(mScreen, screen);
			updateView(mIMEI_ESN, imei);
			updateView(mErrorLog, errorLog);
		}

		/**
		 * The single hand-off point from the worker thread; the TextView itself is only touched
		 * later in onProgressUpdate on the main thread, because views must not be changed from the
		 * worker.
		 */
		private void updateView(TextView view, String str) {
			publishProgress(view, str);
		}
	}
}
