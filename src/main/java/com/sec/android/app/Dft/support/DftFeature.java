/*
 * Works out once, at construction, which calling, messaging, contacts, memo, schedule and storage
 * features the device offers, and exposes each result through a getter. initialize sets the call
 * flag from the phone type, then scans the current user's installed packages for fixed package
 * names to set the app flags. It then checks volume slots 0 to 2 for the mounted state through
 * isMountedStorage. Only initialize writes the flags, and it runs once from the constructor, so a
 * later install or mount is never seen.
 */
package com.sec.android.app.Dft.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PersonaManager;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class DftFeature
{
    /**
     * Each constant is compared exactly with installed package names; both contacts names set the
     * same flag.
     */
    private final String PACKAGE_MESSAGE    = "com.android.mms";
    private final String PACKAGE_CONTACTS   = "com.android.contacts";
    private final String PACKAGE_JCONTACTS  = "com.android.jcontacts";
    private final String PACKAGE_MEMO       = "com.sec.android.app.memo";
    private final String PACKAGE_NMEMO      = "com.samsung.android.app.memo";
    private final String PACKAGE_SMEMO      = "com.sec.android.widgetapp.diotek.smemo";
    private final String PACKAGE_SNOTE      = "com.sec.android.app.snotebook";
    private final String PACKAGE_PEN_MEMO   = "com.diotek.penmemo";
    private final String PACKAGE_SCHEDULE   = "com.android.calendar";

    private Context mContext;
    private StorageManager mStorageManager = null;
    
    private PersonaManager mPersonaManager = null;

    /**
     * All flags start false and stay false unless a matching package or mounted volume is found
     * during initialize.
     */
    private boolean mIsSupportCall = false;
    private boolean mIsSupportMessage = false;
    private boolean mIsSupportContacts = false;
    private boolean mIsSupportMemo = false;
    private boolean mIsSupportNMemo = false;
    private boolean mIsSupportSMemo = false;
    private boolean mIsSupportSNote = false;
    private boolean mIsSupportPenMemo = false;
    private boolean mIsSupportSchedule = false;

    private boolean mIsSupportUserStorage1 = false;
    private boolean mIsSupportUserStorage2 = false;

    private boolean mIsSupportUSBStorage = false;

    /**
     * Each path is set only together with its storage flag, so it is null whenever that flag is
     * false.
     */
    private String mPathOfUserStorage1;
    private String mPathOfUserStorage2;

    private String mPathOfUSBStorage;

    public DftFeature(Context context)
    {
        initialize(context);
    }

    private void initialize(Context context)
    {
        mContext = context;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);

        // True for any phone type other than PHONE_TYPE_NONE.
        mIsSupportCall = (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
        
        boolean isPersona = false;
	int uid = UserHandle.myUserId();
        Log.d("DftFeature", "@@ uid" + uid); 
	
	// If the persona service is absent, isPersona stays false and the full application list below
	// is used.
	mPersonaManager = (PersonaManager)mContext.getSystemService("persona");
	if(mPersonaManager != null)
	{
            isPersona = mPersonaManager.exists(uid);
	    Log.d("DftFeature", "@@ isPersona" + isPersona); 
	}
	
        if(isPersona == false)
	{
            // GET_UNINSTALLED_PACKAGES also lists applications that were uninstalled but kept
            // their data, so such an app still sets its flag.
            List<ApplicationInfo> installedPackageList = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

	    // The else-if chain lets each package set at most one branch, and a branch whose flag is
	    // already true is skipped, so a name can fall through to later branches that do not match
	    // it.
	    for (ApplicationInfo packageInfo : installedPackageList) {
                if ( (mIsSupportMessage == false) && (packageInfo.packageName.equals(PACKAGE_MESSAGE)) ) {
	            mIsSupportMessage = true;
	        } else if ( (mIsSupportContacts == false) && (packageInfo.packageName.equals(PACKAGE_CONTACTS) || packageInfo.packageName.equals(PACKAGE_JCONTACTS) )) {
	            mIsSupportContacts = true;
	        } else if ( (mIsSupportMemo == false) && (packageInfo.packageName.equals(PACKAGE_MEMO)) ) {
	            mIsSupportMemo = true;
	        } else if ( (mIsSupportMemo == false) && (packageInfo.packageName.equals(PACKAGE_NMEMO)) ) {
                    mIsSupportMemo = true;
                    mIsSupportNMemo = true;
                } else if ( (mIsSupportSMemo == false) && (packageInfo.packageName.equals(PACKAGE_SMEMO)) ) {
                    mIsSupportSMemo = true;
                } else if ( (mIsSupportSMemo == false) && (packageInfo.packageName.equals(PACKAGE_SNOTE)) ) {
                    mIsSupportSMemo = true;
                    mIsSupportSNote = true;
                } else if ( (mIsSupportPenMemo == false) && (packageInfo.packageName.equals(PACKAGE_PEN_MEMO)) ) {
                    mIsSupportPenMemo = true;
                } else if ( (mIsSupportSchedule == false) && (packageInfo.packageName.equals(PACKAGE_SCHEDULE)) ) {
                    mIsSupportSchedule = true;
                }
            }
	}
	else
	{
            // Lists the packages of the persona user id; GET_ACTIVITIES only adds activity
            // details, and only the package names are used.
            List<PackageInfo>installedPackageList2 = context.getPackageManager().getInstalledPackagesAsUser(PackageManager.GET_ACTIVITIES, uid);
	    Log.d("DftFeature", "@@ installedPackageList2" + installedPackageList2); 
	    Log.d("DftFeature", "@@ isPersona1"); 

            for (PackageInfo packageInfo : installedPackageList2) {
                if ( (mIsSupportMessage == false) && (packageInfo.packageName.equals(PACKAGE_MESSAGE)) ) {
                    mIsSupportMessage = true;
                } else if ( (mIsSupportContacts == false) && (packageInfo.packageName.equals(PACKAGE_CONTACTS) || packageInfo.packageName.equals(PACKAGE_JCONTACTS) )) {
                    mIsSupportContacts = true;
                } else if ( (mIsSupportMemo == false) && (packageInfo.packageName.equals(PACKAGE_MEMO)) ) {
                    mIsSupportMemo = true;
                } else if ( (mIsSupportMemo == false) && (packageInfo.packageName.equals(PACKAGE_NMEMO)) ) {
                    mIsSupportMemo = true;
                    mIsSupportNMemo = true;
                } else if ( (mIsSupportSMemo == false) && (packageInfo.packageName.equals(PACKAGE_SMEMO)) ) {
                    mIsSupportSMemo = true;
                } else if ( (mIsSupportSMemo == false) && (packageInfo.packageName.equals(PACKAGE_SNOTE)) ) {
                    mIsSupportSMemo = true;
                    mIsSupportSNote = true;
                } else if ( (mIsSupportPenMemo == false) && (packageInfo.packageName.equals(PACKAGE_PEN_MEMO)) ) {
                    mIsSupportPenMemo = true;
                } else if ( (mIsSupportSchedule == false) && (packageInfo.packageName.equals(PACKAGE_SCHEDULE)) ) {
                    mIsSupportSchedule = true;
                }
            }
	}

	// Flags are tried in the order User1, User2, USB against volume slots 0, 1 and 2; each is set
	// at most once, with the path of its slot, and at most one per loop pass.
	StorageVolume[] storageVolumes = mStorageManager.getVolumeList();
	// There is one pass per volume and each pass sets the first unset slot that is mounted, so
	// every mounted slot among 0 to 2 gets its flag; for example, with three volumes where slot 0
	// is unmounted, pass one sets User2, pass two sets USB and pass three sets nothing.
	for (StorageVolume storageVolume : storageVolumes)
        {
            if ( (mIsSupportUserStorage1 == false) && (isMountedStorage(0)) ) {
                mIsSupportUserStorage1 = true;
                mPathOfUserStorage1 = storageVolumes[0].getPath();
            } else if ( (mIsSupportUserStorage2 == false) && (isMountedStorage(1)) ) {
                mIsSupportUserStorage2 = true;
                mPathOfUserStorage2 = storageVolumes[1].getPath();
            } else if ( (mIsSupportUSBStorage == false) && (isMountedStorage(2)) ) {
                mIsSupportUSBStorage = true;
                mPathOfUSBStorage = storageVolumes[2].getPath();
            }
        }

        Log.d("DftFeature", "call=" + mIsSupportCall + ", msg=" + mIsSupportMessage + ", contacts=" + mIsSupportContacts + ", memo=" + mIsSupportMemo + ", s-memo=" + mIsSupportSMemo + ", pen-memo=" + mIsSupportPenMemo +
                ", Schedule=" + mIsSupportSchedule + ", User1=" + mIsSupportUserStorage1 + ", User2=" + mIsSupportUserStorage2 + ", Usb=" + mIsSupportUSBStorage);
    }

    /**
     * Returns false for an out-of-range index, a null entry or a null path; otherwise it is true
     * only when the volume state equals MEDIA_MOUNTED. The volume list is fetched again on each
     * call.
     */
    private boolean isMountedStorage(int type) {
        boolean ret;
        StorageVolume[] storageVolumes = mStorageManager.getVolumeList();

        if (!(type < storageVolumes.length) || (storageVolumes[type] == null))
       	{
            Log.i("DftFeature", "isMountedStorage: StorageVolumes[type] is null");
            return false;
        }

        String path = storageVolumes[type].getPath();
        Log.i("DftFeature", "isMountedStorage: path : " + path);
	    if (path != null)
        {
            String state = mStorageManager.getVolumeState(path);
            Log.i("DftFeature", "isMountedStorage: Environment.MEDIA_MOUNTED : mounted");
            Log.i("DftFeature", "isMountedStorage: state : " + state);
            ret = state.equals(Environment.MEDIA_MOUNTED);
        }
	    else
	    {
           Log.i("DftFeature", "isMountedStorage: another error");
		   ret = false;
	    }
        return ret;
    }

    public boolean isSupportCall()
    {
        return mIsSupportCall;
    }

    public boolean isSupportMessage()
    {
        return mIsSupportMessage;
    }

    public boolean isSupportContacts()
    {
        return mIsSupportContacts;
    }

    public boolean isSupportMemo()
    {
        return mIsSupportMemo;
    }

    /**
     * True only when the nmemo package was found before any memo package during construction.
     */
    public boolean isSupportNMemo()
    {
        return mIsSupportNMemo;
    }

    public boolean isSupportSmemo()
    {
        return mIsSupportSMemo;
    }

    public boolean isSupportPenMemo()
    {
        return mIsSupportPenMemo;
    }

    public boolean isSupportSchedule()
    {
        return mIsSupportSchedule;
    }

    /**
     * True when volume slot 0 was mounted at construction, with its path kept in
     * mPathOfUserStorage1.
     */
    public boolean isSupportUserStorage1()
    {
        return mIsSupportUserStorage1;
    }

    /**
     * True when volume slot 1 was mounted at construction.
     */
    public boolean isSupportUserStorage2()
    {
        return mIsSupportUserStorage2;
    }

    /**
     * True only when the snote package was found before the smemo package during construction.
     */
    public boolean isSupportSNote()
    {
        return mIsSupportSNote;
    }
}
