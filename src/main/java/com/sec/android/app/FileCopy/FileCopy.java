/*
 * Copies sample media and note files many times into device storage. init chooses the internal and
 * card volume roots, creates the destination folders and wires the buttons. The copy button reads
 * per-type counts in threadStart and starts a FileCopyThread, which copies one source file per
 * type and then posts onFinish to re-enable the UI. The fill button sizes those counts from free
 * space through setMaxNumber, which borrows the helper thread's getSrcFile. Folder paths, widgets
 * and the handler are static fields shared by the activity and the thread, so init must set the
 * roots before FileCopyThread is first loaded, and setPath must run before a copy so destinations
 * are set.
 */
package com.sec.android.app.FileCopy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersonaManager;
import android.os.StatFs;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.DataCreate.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static widget and folder fields are overwritten by each init, so onFinish and the copy thread
 * always touch the views and paths of the most recently created instance.
 */
public class FileCopy extends Activity {

    private StorageManager mStorageManager;
    /**
     * Index 0 of this list is read as internal storage, and index 1, when present and mounted, as
     * the card.
     */
    private StorageVolume[] mStorageVolumes;

    private static Button mButton;
    private static Button mResetButton;
    private static Button mFullButton;
    /**
     * Built once in init with all counts still 0 and never started here; it serves only as a
     * helper for getSrcFile, showToast and setting destinations, while each copy run gets a fresh
     * thread.
     */
    private static FileCopyThread mFileCopyThread;
    private Context mContext;
    /**
     * Bound to the looper of the thread that initializes FileCopy; showToast and the end of run
     * post through it, so toasts and view changes happen on that thread rather than the copy
     * thread.
     */
    private static Handler mHandler = new Handler();
    private static ProgressBar mProgressBar;


    /**
     * Preferences file that remembers the chosen destination under PATH_KEY, holding
     * USER_SPACE_VALUE or SYSTEM_SPACE_VALUE; getProperty gives "0" when nothing was stored.
     */
    private final String COPY_PATH_NAME = "filecopy.preferences_name";
    private final String USER_SPACE_VALUE = "user_space";
    private final String SYSTEM_SPACE_VALUE = "system_space";
    private final String PATH_KEY = "path";
    private RadioGroup mCopyPathGroup;

    /**
     * Read once when the class loads; SystemProperties.get returns "Unknown" if the property is
     * unset, and init matches this string to set mSnoteEnable.
     */
    private static String mProduct = SystemProperties.get("ro.product.model", "Unknown");

    private TextView mPhotoText;
    private TextView mVideoText;
    private TextView mVoiceText;
    private TextView mMp3Text;

    private TextView mPhotoText2;
    private TextView mVideoText2;
    private TextView mVoiceText2;
    private TextView mMp3Text2;

    private TextView mSnoteText;
    private TextView mSnoteText2;

    private TextView mSnoteText3;

    /**
     * Set by init from the model list; when true, setMaxNumber and setPath use the S Note flow
     * (.snb, type code 5) instead of the SNote 3.0 one.
     */
    private static boolean mSnoteEnable = false;

    private TextView mSnote3Text;
    private TextView mSnote3Text2;

    private TextView mSnote3Text3;

    /**
     * init sets this true on every start, so run always copies type 6, while fill sizing and the
     * first-line label for it are used only when mSnoteEnable is false.
     */
    private static boolean mSnote3Enable = false;

    private EditText mPhoto;

    private EditText mVideo;

    private EditText mVoiceMemo;

    private EditText mSnote;

    private EditText mSnote3;

    private EditText mMp3;

    /**
     * Counts filled by threadStart from the inputs, 0 for text that is not a number, and handed to
     * each new FileCopyThread.
     */
    private int mPhotoCopyNum;

    private int mVideoCopyNum;

    private int mVoiceMemoNum;

    private int mSnoteNum;

    private int mSnote3Num;

    private int mMp3CopyNum;

    /**
     * Roots assigned in init and null before it; FileCopyThread reads them both when its class is
     * first initialized and again during each run.
     */
    private static String INTERNAL_SDCARD_FOLDER = null;
    private static String EXTERNAL_SDCARD_FOLDER = null;
    private static String SYSTEM_FILE_COPY_FOLDER = null;
    private static String USER_FILE_COPY_FOLDER = null;
    private static String SYSTEM_FILE_COPY_FOLDER_FOR_SNOTE = null;
    private static String SYSTEM_FILE_COPY_FOLDER_FOR_SNOTE3 = null;

    /**
     * Destination codes passed to setPath and startFileCalculation.
     */
    private final int SYSTEM = 1;
    private final int USER = 2;

    /**
     * Bytes already held by earlier mdata_ copies in the destination, summed by
     * calculateUsingSpace; the fill button zeroes it before each setMaxNumber call so presses do
     * not pile up.
     */
    private long mCloneSize;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged before init assigns the roots, so these show null on the first start, or values
        // left by an earlier instance in the same process.
        Log.i("FileCopy", "system path : " + INTERNAL_SDCARD_FOLDER);
        Log.i("FileCopy", "user path : " + EXTERNAL_SDCARD_FOLDER);
        setContentView(R.layout.file_copy);
        init();
        defaultSet();
    }

    /**
     * Puts one copy in every count input, including note inputs that stay hidden; the reset button
     * calls it too.
     */
    private void defaultSet() {
        mPhoto.setText("1");
        mMp3.setText("1");
        mVideo.setText("1");
        mVoiceMemo.setText("1");
        mSnote.setText("1");
        mSnote3.setText("1");
    }

    /**
     * This is static so the copy thread's posted runnable can reach it, and it runs on the
     * handler's thread because it touches views. It hands back the buttons that threadStart
     * took.
     */
    public static void onFinish() {
        // file copy finish!
        mProgressBar.setVisibility(View.INVISIBLE);
        mResetButton.setVisibility(View.VISIBLE);
        mResetButton.setClickable(true);
        mButton.setClickable(true);
        mFullButton.setClickable(true);
    }

    /**
     * Fills the count inputs so copies take about 90 percent of free space on the chosen
     * destination plus what earlier copies already use. Space is handed out in turn: the note type
     * gets a fifth, voice a quarter of what is left, mp3 a third of the rest, video half, and
     * photo all the remainder, each share divided by its source file size. Example with 900 bytes
     * after the cut and every source 10 bytes: 180 bytes each, so 18 copies of every type. Inputs
     * for the note type not in use are left unchanged.
     */
    private void setMaxNumber() {
        long totalSpace = 0;
        // The checked radio button, not the stored preference, decides which volume is measured.
        if (mCopyPathGroup.getCheckedRadioButtonId() == R.id.system_space) {
            startFileCalculation(SYSTEM);
            totalSpace = getSystemMemorySpace();
            // Bytes in mdata_ files already in the destination are counted as available on top of
            // free space.
            totalSpace += mCloneSize;
        } else {
            startFileCalculation(USER);
            totalSpace = getUserMemorySpace();
            totalSpace += mCloneSize;
            // Leaves the inputs untouched when there is neither free card space nor any earlier
            // copy found.
            if (totalSpace == 0) return;
        }

        // The compound assignment truncates back to long: 1,000,000,005 becomes 900,000,004.
        totalSpace *= 0.9;

        if (mSnoteEnable) {
            // Snote
            File srcFilePhoto = mFileCopyThread.getSrcFile(1);
            File srcFileVoice = mFileCopyThread.getSrcFile(2);
            File srcFileMp3 = mFileCopyThread.getSrcFile(3);
            File srcFileVideo = mFileCopyThread.getSrcFile(4);
            File srcFileSnote = mFileCopyThread.getSrcFile(5);

            if (srcFilePhoto == null || srcFileVoice == null || srcFileMp3 == null || srcFileVideo == null
                    || srcFileSnote == null) {
                // One toast per missing source; every length is needed for the split, so no input
                // is changed when any is missing.
                if (srcFilePhoto == null)
                    mFileCopyThread.showToast("Photo File is not ready!!");
                if (srcFileMp3 == null)
                    mFileCopyThread.showToast("Mp3 File is not ready!!");
                if (srcFileVideo == null)
                    mFileCopyThread.showToast("Video File is not ready!!");
                if (srcFileVoice == null)
                    mFileCopyThread.showToast("Voice Memo is not ready!!");
                if (srcFileSnote == null)
                    mFileCopyThread.showToast("SNote is not ready!!");
                return;
            }
            Log.i("FileCopy", "totalSpace : " + totalSpace);

            long photoFullNumber;
            long videoFullNumber;
            long mp3FullNumber;
            long voiceFullNumber;
            long SnoteFullNumber;

            // Set number: snote
            long SnoteFullspace = totalSpace / 5;
            SnoteFullNumber = SnoteFullspace / srcFileSnote.length();
            Log.i("FileCopy", "Snote : space " + SnoteFullspace + ", " + srcFileSnote.length() + " * "
                    + SnoteFullspace);

            // Set number: voice
            long voiceFullSpace = (totalSpace - (srcFileSnote.length() * SnoteFullNumber)) / 4;
            voiceFullNumber = voiceFullSpace / srcFileVoice.length();
            Log.i("FileCopy", "voice : space " + voiceFullSpace + ", " + srcFileVoice.length() + " * "
                    + (voiceFullNumber));

            // Set number: mp3
            long mp3FullSpace = (totalSpace - (srcFileVoice.length() * voiceFullNumber) - (srcFileSnote.length() * SnoteFullNumber)) / 3;
            mp3FullNumber = mp3FullSpace / srcFileMp3.length();
            Log.i("FileCopy", "mp3 : space " + mp3FullSpace + ", " + srcFileMp3.length() + " * "
                    + mp3FullNumber);

            // Set number: video
            long videoFullSpace = (totalSpace - (srcFileVoice.length() * voiceFullNumber)
                    - (srcFileMp3.length() * mp3FullNumber) - (srcFileSnote.length() * SnoteFullNumber)) / 2;
            videoFullNumber = videoFullSpace / srcFileVideo.length();
            Log.i("FileCopy", "video : space " + videoFullSpace + ", " + srcFileVideo.length() + " * "
                    + videoFullNumber);

            // Set number: photo
            long photoFullSpace = totalSpace - (srcFileVoice.length() * voiceFullNumber)
                    - (srcFileMp3.length() * mp3FullNumber) - (srcFileVideo.length() * videoFullNumber)
                    - (srcFileSnote.length() * SnoteFullNumber);
            photoFullNumber = photoFullSpace / srcFilePhoto.length();
            Log.i("FileCopy", "photo : space " + photoFullSpace + ", " + srcFilePhoto.length() + " * "
                    + photoFullNumber);

            mPhoto.setText(String.valueOf(photoFullNumber));
            mVideo.setText(String.valueOf(videoFullNumber));
            mMp3.setText(String.valueOf(mp3FullNumber));
            mVoiceMemo.setText(String.valueOf(voiceFullNumber));
            mSnote.setText(String.valueOf(SnoteFullNumber));
        } else {
            // Snote 3.0
            File srcFilePhoto = mFileCopyThread.getSrcFile(1);
            File srcFileVoice = mFileCopyThread.getSrcFile(2);
            File srcFileMp3 = mFileCopyThread.getSrcFile(3);
            File srcFileVideo = mFileCopyThread.getSrcFile(4);
            File srcFileSnote3 = mFileCopyThread.getSrcFile(6);

            if (srcFilePhoto == null || srcFileVoice == null || srcFileMp3 == null || srcFileVideo == null
                    || srcFileSnote3 == null) {
                if (srcFilePhoto == null)
                    mFileCopyThread.showToast("Photo File is not ready!!");
                if (srcFileMp3 == null)
                    mFileCopyThread.showToast("Mp3 File is not ready!!");
                if (srcFileVideo == null)
                    mFileCopyThread.showToast("Video File is not ready!!");
                if (srcFileVoice == null)
                    mFileCopyThread.showToast("Voice Memo is not ready!!");
                if (srcFileSnote3 == null)
                    mFileCopyThread.showToast("SNote 3.0 is not ready!!");
                return;
            }
            Log.i("FileCopy", "totalSpace : " + totalSpace);

            long photoFullNumber;
            long videoFullNumber;
            long mp3FullNumber;
            long voiceFullNumber;
            long Snote3FullNumber;

            // Set number: snote 3.0
            long Snote3Fullspace = totalSpace / 5;
            Snote3FullNumber = Snote3Fullspace / srcFileSnote3.length();
            Log.i("FileCopy", "Snote 3.0 : space " + Snote3Fullspace + ", " + srcFileSnote3.length() + " * "
                    + Snote3Fullspace);

            // Set number: voice
            long voiceFullSpace = (totalSpace - (srcFileSnote3.length() * Snote3FullNumber)) / 4;
            voiceFullNumber = voiceFullSpace / srcFileVoice.length();
            Log.i("FileCopy", "voice : space " + voiceFullSpace + ", " + srcFileVoice.length() + " * "
                    + (voiceFullNumber));

            // Set number: mp3
            long mp3FullSpace = (totalSpace - (srcFileVoice.length() * voiceFullNumber) - (srcFileSnote3.length() * Snote3FullNumber)) / 3;
            mp3FullNumber = mp3FullSpace / srcFileMp3.length();
            Log.i("FileCopy", "mp3 : space " + mp3FullSpace + ", " + srcFileMp3.length() + " * "
                    + mp3FullNumber);

            // Set number: video
            long videoFullSpace = (totalSpace - (srcFileVoice.length() * voiceFullNumber)
                    - (srcFileMp3.length() * mp3FullNumber) - (srcFileSnote3.length() * Snote3FullNumber)) / 2;
            videoFullNumber = videoFullSpace / srcFileVideo.length();
            Log.i("FileCopy", "video : space " + videoFullSpace + ", " + srcFileVideo.length() + " * "
                    + videoFullNumber);

            // Set number: photo
            long photoFullSpace = totalSpace - (srcFileVoice.length() * voiceFullNumber)
                    - (srcFileMp3.length() * mp3FullNumber) - (srcFileVideo.length() * videoFullNumber)
                    - (srcFileSnote3.length() * Snote3FullNumber);
            photoFullNumber = photoFullSpace / srcFilePhoto.length();
            Log.i("FileCopy", "photo : space " + photoFullSpace + ", " + srcFilePhoto.length() + " * "
                    + photoFullNumber);

            mPhoto.setText(String.valueOf(photoFullNumber));
            mVideo.setText(String.valueOf(videoFullNumber));
            mMp3.setText(String.valueOf(mp3FullNumber));
            mVoiceMemo.setText(String.valueOf(voiceFullNumber));
            mSnote3.setText(String.valueOf(Snote3FullNumber));
        }
    }

    /**
     * Adds to mCloneSize the sizes of mdata_ files under the destination folder for the code; any
     * code other than SYSTEM measures the user folder.
     */
    private void startFileCalculation(int type) {
        File folder;

        switch (type) {
            case SYSTEM:
                folder = new File(SYSTEM_FILE_COPY_FOLDER);
                calculateUsingSpace(folder, 0, 0);
                break;
            case USER:
                folder = new File(USER_FILE_COPY_FOLDER);
                calculateUsingSpace(folder, 0, 0);
                break;
            default:
                folder = new File(USER_FILE_COPY_FOLDER);
                calculateUsingSpace(folder, 0, 0);
                break;
        }
    }

    /**
     * Walks the tree depth first from the given folder at depth 0, adding to mCloneSize the length
     * of each file whose full path contains mdata_. Entries at depth 20 or deeper are skipped with
     * a log, and a folder whose listing returns null is skipped silently.
     */
    private void calculateUsingSpace(File file, long dirLength, int count) {
        if (count >= 20) {
            Log.i("FileCopy", "MemoryStatusCalculating : Stop Calculating in folder's depth =\'" + count
                    + "',"
                    + file.getName());
            return;
        }
        if (file.isDirectory()) {
            File[] filelist = file.listFiles();
            if (filelist != null) {
                for (File subfile : filelist) {
                    calculateUsingSpace(subfile, dirLength, count + 1);
                }
            }
        } else {
            // The test is on the whole path string, so a folder whose name holds mdata_ makes
            // every file below it count.
            if (file.toString().contains("mdata_")) mCloneSize += file.length();
        }
    }

    /**
     * Free bytes the app can use on the card root, as block size times available blocks, or 0 when
     * no card was mounted at init; for example 4096 * 250000 = 1,024,000,000.
     */
    private long getUserMemorySpace() {
        long userSpace;
        long blocksize, blockcount;
        if (EXTERNAL_SDCARD_FOLDER == null) {
            userSpace = 0;
        } else {
            String path = EXTERNAL_SDCARD_FOLDER;
            StatFs statFs = new StatFs(path);
            // Held in long locals so the product is computed in long range.
            blocksize = statFs.getBlockSize();
            blockcount = statFs.getAvailableBlocks();
            userSpace = blocksize * blockcount;
            Log.i("FileCopy", "getUserMemorySpace : " + userSpace + " (size " + blocksize + " * count "
                    + blockcount + ")");
        }

        return userSpace;
    }

    /**
     * Same measure as getUserMemorySpace, taken on the internal root.
     */
    private long getSystemMemorySpace() {
        long systemSpace;
        long blocksize, blockcount;
        if (INTERNAL_SDCARD_FOLDER == null) {
            systemSpace = 0;
        } else {
            String path = INTERNAL_SDCARD_FOLDER;
            StatFs statFs = new StatFs(path);
            blocksize = statFs.getBlockSize();
            blockcount = statFs.getAvailableBlocks();
            systemSpace = blocksize * blockcount;
            Log.i("FileCopy", "getSystemMemorySpace : " + systemSpace + " (size " + blocksize + " * count "
                    + blockcount + ")");
        }

        return systemSpace;
    }

    /**
     * Copies, on its own thread, each type's source file the number of times given to the
     * constructor into the static destination folders, then posts the finish work to the handler.
     * Source folder strings are built once when the class is first initialized; destinations are
     * set through setSystemPath or setUserPath and are shared by every instance.
     */
    static class FileCopyThread extends Thread {
        /**
         * Shared by every instance and null until setPath runs; run reads each one only when it
         * reaches that type's copyFile call.
         */
        private static String mDstImagePath = null;
        private static String mDstAmrPath = null;
        private static String mDstMp3Path = null;
        private static String mDstVideoPath = null;
        private static String mDstSnotePath = null;
        private static String mDstSnote3Path = null;

        /**
         * Built once at class initialization from the roots of that moment, so later changes to
         * INTERNAL_SDCARD_FOLDER or EXTERNAL_SDCARD_FOLDER do not reach these strings.
         */
        private static String LOADDATA_PATH_FOR_INTERNAL = INTERNAL_SDCARD_FOLDER + "/loaddata_"
                + SystemProperties.get("ro.product.model") + "/";

        private static String mSrcImagePath = LOADDATA_PATH_FOR_INTERNAL + "image";
        private static String mSrcAmrPath = LOADDATA_PATH_FOR_INTERNAL + "voicememo";
        private static String mSrcMp3Path = LOADDATA_PATH_FOR_INTERNAL + "music";
        private static String mSrcVideoPath = LOADDATA_PATH_FOR_INTERNAL + "video";
        private static String mSrcSnotePath = LOADDATA_PATH_FOR_INTERNAL + "snote";
        private static String mSrcSnote3Path = LOADDATA_PATH_FOR_INTERNAL + "snote3";

        /**
         * Card source folders, searched by getSrcFile only when EXTERNAL_SDCARD_FOLDER is non-null
         * at lookup time.
         */
        private static String LOADDATA_PATH = EXTERNAL_SDCARD_FOLDER + "/loaddata_"
                + SystemProperties.get("ro.product.model") + "/";

        private static String mSecondSrcImagePath = LOADDATA_PATH + "image";
        private static String mSecondSrcAmrPath = LOADDATA_PATH + "voicememo";
        private static String mSecondSrcMp3Path = LOADDATA_PATH + "music";
        private static String mSecondSrcVideoPath = LOADDATA_PATH + "video";
        private static String mSecondSrcSnotePath = LOADDATA_PATH + "snote";
        private static String mSecondSrcSnote3Path = LOADDATA_PATH + "snote3";

        private static String LOADDATA_PATH_INTERNAL = INTERNAL_SDCARD_FOLDER + "/loaddata_"
                + SystemProperties.get("ro.product.model") + "/";

        private static String mThirdSrcImagePath = LOADDATA_PATH_INTERNAL + "image";
        private static String mThirdSrcAmrPath = LOADDATA_PATH_INTERNAL + "voicememo";
        private static String mThirdSrcMp3Path = LOADDATA_PATH_INTERNAL + "music";
        private static String mThirdSrcVideoPath = LOADDATA_PATH_INTERNAL + "video";
        private static String mThirdSrcSnotePath = LOADDATA_PATH_INTERNAL + "snote";
        private static String mThirdSrcSnote3Path = LOADDATA_PATH_INTERNAL + "snote3";

        private static String mModelName = "/loaddata_" + SystemProperties.get("ro.product.model")
                + "/";

        /**
         * Searched instead of every other folder when PersonaManager reports the current user as a
         * persona.
         */
        private static String mKNOXSrcImagepath = INTERNAL_SDCARD_FOLDER + mModelName + "image";
        private static String mKNOXSrcAmrPath = INTERNAL_SDCARD_FOLDER + mModelName + "voicememo";
        private static String mKNOXSrcMp3Path = INTERNAL_SDCARD_FOLDER + mModelName + "music";
        private static String mKNOXSrcVideoPath = INTERNAL_SDCARD_FOLDER + mModelName + "video";
        private static String mKNOXSrcSnotePath = INTERNAL_SDCARD_FOLDER + mModelName + "snote";
        private static String mKNOXSrcSnote3Path = INTERNAL_SDCARD_FOLDER + mModelName + "snote3";

        private final String PHOTOTYPE = ".jpg";
        private final String VIDEOTYPE = ".mp4";
        private final String MP3TYPE = ".mp3";
        private final String VOICETYPE = ".amr";
        private final String SNOTETYPE = ".snb";
        private final String SNOTE3TYPE = ".spd";

        /**
         * Name prefixes of the copies; each contains mdata_, which is how calculateUsingSpace
         * recognises earlier copies.
         */
        String voicePrefix = "mdata_vmemo";
        String mp3Prefix = "mdata_mp";
        String photoPrefix = "mdata_pic";
        String videoPrefix = "mdata_vid";
        String snotePrefix = "mdata_snote";
        String snote3Prefix = "mdata_snote3";
        private PersonaManager mPersonaManager = null;

        Context mContext;

        /**
         * Copy counts per type, fixed when the thread is constructed.
         */
        int photo;
        int video;
        int mp3;
        int voicememo;
        int snote;
        int snote3;

        public FileCopyThread(Context context, int photo, int video, int mp3, int voicememo,
                int snote, int snote3) {
            mContext = context;

            this.photo = photo;
            this.video = video;
            this.mp3 = mp3;
            this.voicememo = voicememo;
            this.snote = snote;
            this.snote3 = snote3;

        }

        /**
         * Points every destination at USER_FILE_COPY_FOLDER; a note destination changes only when
         * its type is enabled and otherwise keeps its earlier value.
         */
        private void setUserPath() {
            mDstImagePath = USER_FILE_COPY_FOLDER;
            mDstAmrPath = USER_FILE_COPY_FOLDER;
            mDstMp3Path = USER_FILE_COPY_FOLDER;
            mDstVideoPath = USER_FILE_COPY_FOLDER;
            if (mSnoteEnable) {
                mDstSnotePath = USER_FILE_COPY_FOLDER;
            }
            if (mSnote3Enable) {
                mDstSnote3Path = USER_FILE_COPY_FOLDER;
            }

        }

        /**
         * Media go to the internal FileCopy folder, S Note copies to S Note and SNote 3.0 copies
         * to SnoteData, all under the internal root.
         */
        private void setSystemPath() {
            mDstImagePath = SYSTEM_FILE_COPY_FOLDER;
            mDstAmrPath = SYSTEM_FILE_COPY_FOLDER;
            mDstMp3Path = SYSTEM_FILE_COPY_FOLDER;
            mDstVideoPath = SYSTEM_FILE_COPY_FOLDER;
            if (mSnoteEnable) {
                mDstSnotePath = SYSTEM_FILE_COPY_FOLDER_FOR_SNOTE;
            }
            if (mSnote3Enable) {
                mDstSnote3Path = SYSTEM_FILE_COPY_FOLDER_FOR_SNOTE3;
            }

        }

        /**
         * Callable from any thread: only the Runnable is queued here, and the toast is built and
         * shown on the handler's thread.
         */
        private void showToast(final String content) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Copies in the order photo, mp3, video, voice memo, then the enabled note types; each
         * copyFile returns on its own failure without stopping the types after it.
         */
        @Override
        public void run() {
            copyFile(photoPrefix, photo, 1, mDstImagePath);
            copyFile(mp3Prefix, mp3, 3, mDstMp3Path);
            copyFile(videoPrefix, video, 4, mDstVideoPath);
            copyFile(voicePrefix, voicememo, 2, mDstAmrPath);
            if (mSnoteEnable)
                copyFile(snotePrefix, snote, 5, mDstSnotePath);
            if (mSnote3Enable)
                copyFile(snote3Prefix, snote3, 6, mDstSnote3Path);

            // Posted after every copy has returned, so onFinish re-enables the buttons only once
            // the whole run is over; the ACTION_MEDIA_MOUNTED broadcasts for both roots ask for
            // the new files to be scanned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFinish();
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                            .parse("file://" + INTERNAL_SDCARD_FOLDER)));
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                            .parse("file://" + EXTERNAL_SDCARD_FOLDER)));

                    Log.i("FileCopy", "Broadcasted intent for try media scanning");
                }
            });
        }

        /**
         * Makes copyNum copies of the source for the type, named prefix plus index plus
         * extension. Existing files with those names are overwritten. A count of 0 returns before
         * the source lookup, so no toast is shown. A negative count copies nothing but still shows
         * the done toast.
         */
        private void copyFile(String prefix, int copyNum, int type, String path) {
            if (copyNum == 0)
                return;
            File srcFile = getSrcFile(type);
            if (srcFile == null) {
                showToast(getName(type) + "\'s source file is not ready!!");
                return;
            }

            for (int i = 0; i < copyNum; i++) {
                // Example: prefix mdata_pic, source sample.jpg and i = 2 give path/mdata_pic2.jpg;
                // the source name always holds a dot because getSrcFile matched it on an
                // extension.
                File file = new File(path + "/" + prefix + i
                        + srcFile.getName().substring(srcFile.getName().lastIndexOf("."), srcFile.getName().length()));

                FileInputStream in = null;
                FileOutputStream out = null;
                // The source is reopened for each copy. A failed copy ends this type with a failure
                // toast instead of the done toast.
                try {
                    in = new FileInputStream(srcFile);
                    out = new FileOutputStream(file);

                    // Copies through an 8192-byte buffer rather than reading the whole source into
                    // memory.
                    byte[] buf = new byte[8192];
                    int length = 0;

                    while ((length = in.read(buf)) != -1) {
                        out.write(buf, 0, length);
                    }
                    Log.i("FileCopy", "File (" + path + "/" + prefix + i + srcFile.getName().substring(
                            srcFile.getName().lastIndexOf("."), srcFile.getName().length())
                            + ") is cloned");

                } catch (Exception e) {
                    Log.i("File Operation", "Error occured while copying file" + e.toString());
                    showToast(getName(type) + " copy failed!!");
                    return;
                } finally {

                    // Runs on every path, including the early return from the catch, so both
                    // streams are closed after each copy.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            showToast(getName(type) + " copy is done!!");
        }

        /**
         * Finds one source file for a type code, returning the first regular file whose name
         * contains that type's extension. A persona user searches only the KNOX folders. Otherwise
         * the card folder is tried when a card was found, else the internal folder, and finally
         * the internal folder under the third-path log. Returns null when nothing matches;
         * File.listFiles gives no defined order, so with several matching files any one may be
         * picked.
         */
        private File getSrcFile(int type) {
            File folder = null;

            int id = UserHandle.myUserId();
            Log.d("FileCopy", "@@ uid" + id);
            boolean KNOXStatus = false;
            // Looked up on every call through the constructor's context; without the service the
            // user is treated as not a persona.
            mPersonaManager = (PersonaManager) mContext.getSystemService("persona");
            if (mPersonaManager != null) {
                KNOXStatus = mPersonaManager.exists(id);
                Log.d("FileCopy", "@@ isPersona" + KNOXStatus);
            }

            if (KNOXStatus) {
                switch (type) {
                    case 1:
                        folder = new File(mKNOXSrcImagepath);
                        break;

                    case 2:
                        folder = new File(mKNOXSrcAmrPath);
                        break;

                    case 3:
                        folder = new File(mKNOXSrcMp3Path);
                        break;

                    case 4:
                        folder = new File(mKNOXSrcVideoPath);
                        break;
                    case 5:
                        folder = new File(mSnoteEnable ? mKNOXSrcSnotePath : null);
                        break;
                    case 6:
                        folder = new File(mSnote3Enable ? mKNOXSrcSnote3Path : null);
                        break;
                    default:
                        break;
                }
                if (folder != null && folder.exists()) {
                    File[] files = folder.listFiles();
                    for (File file : files) {
                        if (file.isFile()) {
                            // The test uses contains, not endsWith, so a name such as a.jpg.bak
                            // also matches as a photo.
                            if ((type == 1 && file.getName().contains(".jpg"))
                                    || (type == 2 && file.getName().contains(".amr"))
                                    || (type == 3 && file.getName().contains(".mp3"))
                                    || (type == 4 && file.getName().contains(".mp4"))
                                    || (type == 5 && file.getName().contains(".snb") && mSnoteEnable)
                                    || (type == 6 && file.getName().contains(".spd") && mSnote3Enable)) {
                                return file;
                            }
                        }
                    }
                }
                Log.i("FileCopy", "getting file fail KNOX (" + type + ")");
                return null;

            } else {
                Log.i("FileCopy", "getting second path (" + type + ")");
                if (EXTERNAL_SDCARD_FOLDER != null) {

                    // With S Note enabled only code 5 maps to a note folder, otherwise only code
                    // 6; an unmapped code leaves folder null and the search is skipped.
                    if (mSnoteEnable) {
                        switch (type) {
                            case 1:
                                folder = new File(mSecondSrcImagePath);
                                break;

                            case 2:
                                folder = new File(mSecondSrcAmrPath);
                                break;

                            case 3:
                                folder = new File(mSecondSrcMp3Path);
                                break;

                            case 4:
                                folder = new File(mSecondSrcVideoPath);
                                break;
                            case 5:
                                folder = new File(mSecondSrcSnotePath);
                                break;

                            default:
                                break;
                        }
                    } else {
                        switch (type) {
                            case 1:
                                folder = new File(mSecondSrcImagePath);
                                break;

                            case 2:
                                folder = new File(mSecondSrcAmrPath);
                                break;

                            case 3:
                                folder = new File(mSecondSrcMp3Path);
                                break;

                            case 4:
                                folder = new File(mSecondSrcVideoPath);
                                break;
                            case 6:
                                folder = new File(mSecondSrcSnote3Path);
                                break;
                            default:
                                break;
                        }
                    }

                    // Returns on the first match, so the internal folders below are tried only
                    // when the card search finds nothing.
                    if (folder != null && folder.exists()) {
                        File[] files = folder.listFiles();
                        for (File file : files) {
                            if (file.isFile()) {
                                if (type == 1 && file.getName().contains(".jpg")
                                        || type == 2 && file.getName().contains(".amr")
                                        || type == 3 && file.getName().contains(".mp3")
                                        || type == 4 && file.getName().contains(".mp4")
                                        || type == 5 && file.getName().contains(".snb")
                                        && mSnoteEnable
                                        || type == 6 && file.getName().contains(".spd")
                                        && mSnote3Enable) {
                                    return file;
                                }

                            }
                        }
                    }
                } else {
                    Log.i("FileCopy", "External SD card is not mounted");
                    Log.i("FileCopy", "getting first path (" + type + ")");
                    if (mSnoteEnable) {
                        switch (type) {
                            case 1:
                                folder = new File(mSrcImagePath);
                                break;

                            case 2:
                                folder = new File(mSrcAmrPath);
                                break;

                            case 3:
                                folder = new File(mSrcMp3Path);
                                break;

                            case 4:
                                folder = new File(mSrcVideoPath);
                                break;
                            case 5:
                                folder = new File(mSrcSnotePath);
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (type) {
                            case 1:
                                folder = new File(mSrcImagePath);
                                break;

                            case 2:
                                folder = new File(mSrcAmrPath);
                                break;

                            case 3:
                                folder = new File(mSrcMp3Path);
                                break;

                            case 4:
                                folder = new File(mSrcVideoPath);
                                break;
                            case 6:
                                folder = new File(mSrcSnote3Path);
                                break;
                            default:
                                break;
                        }
                    }

                    if (folder != null && folder.exists()) {
                        File[] files = folder.listFiles();
                        for (File file : files) {
                            if (file.isFile()) {
                                if (type == 1 && file.getName().contains(".jpg") || type == 2
                                        && file.getName().contains(".amr") || type == 3
                                        && file.getName().contains(".mp3") || type == 4
                                        && file.getName().contains(".mp4") || type == 5
                                        && file.getName().contains(".snb") && mSnoteEnable || type == 6
                                        && file.getName().contains(".spd") && mSnote3Enable) {
                                    return file;
                                }
                            }
                        }
                    }
                }

                // Reached whenever the earlier search found no match, whether or not a card was
                // present.
                Log.i("FileCopy", "getting third path (" + type + ")");

                if (mSnoteEnable) {
                    switch (type) {
                        case 1:
                            folder = new File(mSrcImagePath);
                            break;

                        case 2:
                            folder = new File(mSrcAmrPath);
                            break;

                        case 3:
                            folder = new File(mSrcMp3Path);
                            break;

                        case 4:
                            folder = new File(mSrcVideoPath);
                            break;
                        case 5:
                            folder = new File(mSrcSnotePath);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (type) {
                        case 1:
                            folder = new File(mSrcImagePath);
                            break;

                        case 2:
                            folder = new File(mSrcAmrPath);
                            break;

                        case 3:
                            folder = new File(mSrcMp3Path);
                            break;

                        case 4:
                            folder = new File(mSrcVideoPath);
                            break;
                        case 6:
                            folder = new File(mSrcSnote3Path);
                            break;
                        default:
                            break;
                    }
                }

                if (folder != null && folder.exists()) {
                    File[] files = folder.listFiles();
                    for (File file : files) {
                        if (file.isFile()) {
                            if (type == 1 && file.getName().contains(".jpg") || type == 2
                                    && file.getName().contains(".amr") || type == 3
                                    && file.getName().contains(".mp3") || type == 4
                                    && file.getName().contains(".mp4") || type == 5
                                    && file.getName().contains(".snb") && mSnoteEnable || type == 6
                                    && file.getName().contains(".spd") && mSnote3Enable) {
                                return file;
                            }
                        }
                    }
                }

            }

            Log.i("FileCopy", "getting file fail (" + type + ")");
            return null;
        }

        /**
         * Display name used in toasts; codes outside 1 to 6 give null, which string concatenation
         * prints as null.
         */
        private String getName(int type) {
            switch (type) {
                case 1:
                    return "Photo";

                case 2:
                    return "Voice Memo";

                case 3:
                    return "MP3";

                case 4:
                    return "Video";
                case 5:
                    return "Snote";
                case 6:
                    return "Snote3";
                default:
                    break;
            }

            return null;
        }
    }

    /**
     * Disables the copy and fill buttons until onFinish runs, then reads the counts that the
     * button passes to a new thread.
     */
    private void threadStart() {
        mProgressBar.setVisibility(View.VISIBLE);
        mResetButton.setVisibility(View.INVISIBLE);
        mResetButton.setClickable(false);
        mButton.setClickable(false);
        mFullButton.setClickable(false);

        try {
            // A blank or non-numeric field becomes 0, which copyFile treats as skip for that type;
            // only the photo and mp3 text is trimmed before parsing.
            mPhotoCopyNum = Integer.parseInt(mPhoto.getText().toString().trim());
        } catch (NumberFormatException e) {
            mPhotoCopyNum = 0;
        }
        try {
            mMp3CopyNum = Integer.parseInt(mMp3.getText().toString().trim());
        } catch (NumberFormatException e) {
            mMp3CopyNum = 0;
        }
        try {
            mVideoCopyNum = Integer.parseInt(mVideo.getText().toString());
        } catch (NumberFormatException e) {
            mVideoCopyNum = 0;
        }
        try {
            mVoiceMemoNum = Integer.parseInt(mVoiceMemo.getText().toString());
        } catch (NumberFormatException e) {
            mVoiceMemoNum = 0;
        }
        // A disabled note type keeps its earlier count, which run never uses since it skips that
        // type.
        if (mSnoteEnable) {
            try {
                mSnoteNum = Integer.parseInt(mSnote.getText().toString());
            } catch (NumberFormatException e) {
                mSnoteNum = 0;
            }
        }
        if (mSnote3Enable) {
            try {
                mSnote3Num = Integer.parseInt(mSnote3.getText().toString());
            } catch (NumberFormatException e) {
                mSnote3Num = 0;
            }
        }

    }

    /**
     * Order matters here: roots first, then the folders built from them, then the views, then the
     * helper thread, and only then setPath, which needs both the views and the helper.
     */
    private void init() {
        // Any model in this list gets the S Note flow; some entries are exact matches and others
        // match anywhere in the model string.
        mSnoteEnable = (("GT-N8000".equals(mProduct) || "GT-N8010".equals(mProduct)
                || "GT-N8020".equals(mProduct) || "GT-N8013".equals(mProduct)
                || "GT-N8005".equals(mProduct)
                || "SHW-M480W".equals(mProduct) || "SHW-M480S".equals(mProduct)
                || "SHW-M480K".equals(mProduct)
                || mProduct.contains("GT-N710")
                || mProduct.contains("SGH-I317")
                || "SCH-I605".equals(mProduct)
                || "SCH-R950".equals(mProduct)
                || "SPH-L900".equals(mProduct)
                || mProduct.contains("SGH-T889")
                || mProduct.contains("SHV-E250")
                || mProduct.contains("SHV-E230")
                || mProduct.equals("Sailor")
                || mProduct.equals("SC-02E")
                || mProduct.contains("GT-N51")));
        mSnote3Enable = true;
        mStorageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        mStorageVolumes = mStorageManager.getVolumeList();
        // The first volume is taken as internal storage and the second, when there is one, as the
        // external card. These folders must be set before FileCopyThread is first constructed
        // below, since its static paths are built from them.
        INTERNAL_SDCARD_FOLDER = mStorageVolumes[0].getPath();

        // The card counts only when it is mounted at this moment; otherwise user copies and
        // sources fall back to internal storage.
        if (mStorageVolumes.length > 1
                && mStorageManager.getVolumeState(mStorageVolumes[1].getPath()).equals(Environment.MEDIA_MOUNTED)) {
            EXTERNAL_SDCARD_FOLDER = mStorageVolumes[1].getPath();
        } else {
            EXTERNAL_SDCARD_FOLDER = null;
        }

        SYSTEM_FILE_COPY_FOLDER = INTERNAL_SDCARD_FOLDER + "/" + "FileCopy";
        // Without a card, user space is on internal storage, as getSDCardPath gives.
        USER_FILE_COPY_FOLDER = getSDCardPath() + "/" + "FileCopy";
        SYSTEM_FILE_COPY_FOLDER_FOR_SNOTE = INTERNAL_SDCARD_FOLDER + "/" + "S Note";
        SYSTEM_FILE_COPY_FOLDER_FOR_SNOTE3 = INTERNAL_SDCARD_FOLDER + "/" + "SnoteData";

        // mkdir creates only the last folder level and returns false when it already exists; the
        // result is not checked.
        File path = new File(SYSTEM_FILE_COPY_FOLDER);
        path.mkdir();
        path = new File(USER_FILE_COPY_FOLDER);
        path.mkdir();
        path = new File(SYSTEM_FILE_COPY_FOLDER_FOR_SNOTE);
        path.mkdir();
        path = new File(SYSTEM_FILE_COPY_FOLDER_FOR_SNOTE3);
        path.mkdir();

        mPhotoText = (TextView) findViewById(R.id.info_image);
        mVideoText = (TextView) findViewById(R.id.info_video);
        mMp3Text = (TextView) findViewById(R.id.info_sound);
        mVoiceText = (TextView) findViewById(R.id.info_voice_memo);

        mPhotoText2 = (TextView) findViewById(R.id.info_image2);
        mVideoText2 = (TextView) findViewById(R.id.info_video2);
        mMp3Text2 = (TextView) findViewById(R.id.info_sound2);
        mVoiceText2 = (TextView) findViewById(R.id.info_voice_memo2);

        // Snote
        mSnote = (EditText) findViewById(R.id.snote_input);
        mSnoteText = (TextView) findViewById(R.id.info_snote);
        mSnoteText2 = (TextView) findViewById(R.id.info_snote2);
        mSnoteText3 = (TextView) findViewById(R.id.snote_text);

        mSnote3 = (EditText) findViewById(R.id.snote3_input);
        mSnote3Text = (TextView) findViewById(R.id.info_snote3);
        mSnote3Text2 = (TextView) findViewById(R.id.info_snote3_2);
        mSnote3Text3 = (TextView) findViewById(R.id.snote3_text);

        // Note views are only ever made visible here, never hidden, so a type stays hidden exactly
        // when it is disabled.
        if (mSnoteEnable) {
            mSnoteText.setVisibility(View.VISIBLE);
            mSnoteText2.setVisibility(View.VISIBLE);
            mSnoteText3.setVisibility(View.VISIBLE);
            mSnote.setVisibility(View.VISIBLE);
        }
        if (mSnote3Enable) {
            mSnote3Text.setVisibility(View.VISIBLE);
            mSnote3Text2.setVisibility(View.VISIBLE);
            mSnote3Text3.setVisibility(View.VISIBLE);
            mSnote3.setVisibility(View.VISIBLE);
        }

        mContext = this;
        mProgressBar = (ProgressBar) findViewById(R.id.progress_small);
        mProgressBar.setVisibility(View.INVISIBLE);
        mPhoto = (EditText) findViewById(R.id.image);
        mMp3 = (EditText) findViewById(R.id.sound);
        mVideo = (EditText) findViewById(R.id.video);
        mVoiceMemo = (EditText) findViewById(R.id.input);
        // Built after the roots are set so its static source paths use them; the counts are still
        // 0 at this point.
        mFileCopyThread = new FileCopyThread(this, mPhotoCopyNum, mVideoCopyNum, mMp3CopyNum,
                mVoiceMemoNum, mSnoteNum, mSnote3Num);
        mFullButton = (Button) findViewById(R.id.full_button);
        mFullButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared so each press measures earlier copies from zero.
                mCloneSize = 0;
                setMaxNumber();
            }

        });

        mResetButton = (Button) findViewById(R.id.reset_button);
        mResetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                defaultSet();
            }

        });

        mButton = (Button) findViewById(R.id.button);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // threadStart runs first so the new thread receives the counts it just parsed.
                threadStart();
                FileCopyThread thread = new FileCopyThread(FileCopy.this, mPhotoCopyNum,
                        mVideoCopyNum, mMp3CopyNum, mVoiceMemoNum, mSnoteNum, mSnote3Num);
                thread.start();
            }

        });
        mCopyPathGroup = (RadioGroup) findViewById(R.id.copy_path);

        // Restores the last chosen destination; "0" means nothing was stored and falls back to
        // user space.
        String pathIniString = getProperty(PATH_KEY);

        if (!pathIniString.equals("0")) {
            if (pathIniString.equals(SYSTEM_SPACE_VALUE)) {
                mCopyPathGroup.check(R.id.system_space);
                setPath(SYSTEM);
            } else if (pathIniString.equals(USER_SPACE_VALUE)) {
                mCopyPathGroup.check(R.id.user_space);
                setPath(USER);
            }
        } else {
            mCopyPathGroup.check(R.id.user_space);
            setPath(USER);
        }

        // The listener is attached after the initial check above, so only later user choices are
        // saved.
        mCopyPathGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.system_space) {
                    try {
                        setPath(SYSTEM);
                        setProperty(PATH_KEY, SYSTEM_SPACE_VALUE);
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                } else if (checkedId == R.id.user_space) {
                    try {
                        setPath(USER);
                        setProperty(PATH_KEY, USER_SPACE_VALUE);
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                }
            }

        });

    }

    /**
     * Updates the destination labels and the shared destination folders for SYSTEM or USER, then
     * the source labels. Because destinations are static, the change applies to the next run and
     * to any type a running copy has not yet reached. The first-line labels show folder plus
     * extension only, as in FileCopy/.jpg.
     */
    private void setPath(int type) {
        Log.i("FileCopy", "setPath : " + type);
        if (mSnoteEnable) {
            switch (type) {
                case SYSTEM:
                    mPhotoText.setText("Image : " + SYSTEM_FILE_COPY_FOLDER + "/" + ".jpg");
                    mVideoText.setText("Video : " + SYSTEM_FILE_COPY_FOLDER + "/" + ".mp4");
                    mMp3Text.setText("Sound : " + SYSTEM_FILE_COPY_FOLDER + "/" + ".mp3");
                    mVoiceText.setText("VoiceMemo : " + SYSTEM_FILE_COPY_FOLDER + "/" + ".amr");
                    if (mSnoteEnable)
                        mSnoteText.setText("SNote : " + SYSTEM_FILE_COPY_FOLDER_FOR_SNOTE + "/"
                                + ".snb");
                    // Sets static fields through the helper thread, so this works only after init
                    // has constructed mFileCopyThread.
                    mFileCopyThread.setSystemPath();
                    break;
                case USER:
                    mPhotoText.setText("Image : " + USER_FILE_COPY_FOLDER + "/" + ".jpg");
                    mVideoText.setText("Video : " + USER_FILE_COPY_FOLDER + "/" + ".mp4");
                    mMp3Text.setText("Sound : " + USER_FILE_COPY_FOLDER + "/" + ".mp3");
                    mVoiceText.setText("VoiceMemo : " + USER_FILE_COPY_FOLDER + "/" + ".amr");
                    if (mSnoteEnable)
                        mSnoteText.setText("SNote : " + USER_FILE_COPY_FOLDER + "/" + ".snb");
                    mFileCopyThread.setUserPath();
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case SYSTEM:
                    mPhotoText.setText("Image : " + SYSTEM_FILE_COPY_FOLDER + "/" + ".jpg");
                    mVideoText.setText("Video : " + SYSTEM_FILE_COPY_FOLDER + "/" + ".mp4");
                    mMp3Text.setText("Sound : " + SYSTEM_FILE_COPY_FOLDER + "/" + ".mp3");
                    mVoiceText.setText("VoiceMemo : " + SYSTEM_FILE_COPY_FOLDER + "/" + ".amr");
                    if (mSnote3Enable)
                        mSnote3Text.setText("SNote 3.0 : " + SYSTEM_FILE_COPY_FOLDER_FOR_SNOTE3
                                + "/" + ".spd");
                    mFileCopyThread.setSystemPath();
                    break;
                case USER:
                    mPhotoText.setText("Image : " + USER_FILE_COPY_FOLDER + "/" + ".jpg");
                    mVideoText.setText("Video : " + USER_FILE_COPY_FOLDER + "/" + ".mp4");
                    mMp3Text.setText("Sound : " + USER_FILE_COPY_FOLDER + "/" + ".mp3");
                    mVoiceText.setText("VoiceMemo : " + USER_FILE_COPY_FOLDER + "/" + ".amr");
                    if (mSnote3Enable)
                        mSnote3Text.setText("SNote 3.0 : " + USER_FILE_COPY_FOLDER + "/" + ".spd");
                    mFileCopyThread.setUserPath();
                    break;
                default:
                    break;
            }
        }



        // Source labels follow getSDCardPath, naming the card folders when a card was mounted at
        // init and the internal ones otherwise.
        String LOADDATA_PATH = getSDCardPath() + "/loaddata_"
                + SystemProperties.get("ro.product.model") + "/";

        String ImagePath = LOADDATA_PATH + "image";
        String AmrPath = LOADDATA_PATH + "voicememo";
        String Mp3Path = LOADDATA_PATH + "music";
        String VideoPath = LOADDATA_PATH + "video";

        mPhotoText2.setText("Image : " + ImagePath + "/" + ".jpg");
        mVideoText2.setText("Video : " + VideoPath + "/" + ".mp4");
        mMp3Text2.setText("Sound : " + Mp3Path + "/" + ".mp3");
        mVoiceText2.setText("VoiceMemo : " + AmrPath + "/" + ".amr");
        if (mSnoteEnable) {
            String SnotePath = LOADDATA_PATH + "snote";
            mSnoteText2.setText("SNote : " + SnotePath + "/" + ".snb");
        }

        if (mSnote3Enable) {
            String Snote3Path = LOADDATA_PATH + "snote3";
            mSnote3Text2.setText("Snote 3.0 : " + Snote3Path + "/" + ".spd");
        }

    }

    /**
     * Card root when a card was mounted at init, else the internal root.
     */
    private static String getSDCardPath() {
        String SDCARD_PATH = null;
        if (EXTERNAL_SDCARD_FOLDER != null) {
            SDCARD_PATH = EXTERNAL_SDCARD_FOLDER;
        } else {
            SDCARD_PATH = INTERNAL_SDCARD_FOLDER;
        }
        return SDCARD_PATH;
    }

    /**
     * commit writes synchronously on the calling thread; its returned success flag is ignored.
     */
    private void setProperty(String key, String value) {
        SharedPreferences settings = mContext.getSharedPreferences(COPY_PATH_NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Gives "0" when the key has never been written.
     */
    private String getProperty(String key) {
        SharedPreferences properties = mContext.getSharedPreferences(COPY_PATH_NAME,
                Activity.MODE_PRIVATE);
        String value = properties.getString(key, "0");
        return value;
    }

}
