/*
 * Reads three device values for display: the title of the default ringtone, the label of a live
 * wallpaper and the device id from TelephonyManager. Each is read again on every call.
 */
package com.sec.android.app.Dft;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DftEtc extends DftObject {
    public DftEtc(Context context) {
        super(context, "DftEtc");
    }

    public String getSelectedRingtoneName() {
        Uri RINGTONE_URI = Settings.System.DEFAULT_RINGTONE_URI;
        String ringtoneName;

        // "Not Set" is returned when there is no default ringtone URI or it resolves to no
        // ringtone.
        if (RINGTONE_URI == null || RingtoneManager.getRingtone(mContext, RINGTONE_URI) == null) {
            ringtoneName = "Not Set";
        } else {
            ringtoneName = RingtoneManager.getRingtone(mContext, RINGTONE_URI).getTitle(mContext);
            // Use the name in parentheses, if the title has one
            Pattern p = Pattern.compile("\\([a-zA-Z!@#$%^&*()-_=+,<.>/`~? ]+\\)");

            Matcher m = p.matcher(ringtoneName);
            if (m.find()) {
                ringtoneName = m.group();
                // Drops the parentheses around the first match, so a title "Classic (Bell)" gives
                // "Bell"; a title without parentheses is returned unchanged.
                ringtoneName = ringtoneName.substring(1, ringtoneName.length() - 1);
            }
        }
        
        return ringtoneName;
    }

    public String getSelectedWallpaperName() {
        WallpaperManager wm = (WallpaperManager) mContext.getSystemService(Context.WALLPAPER_SERVICE);
        WallpaperInfo wi = wm.getWallpaperInfo();
        String wallpaperName;

        // The platform reports wallpaper info only for a live wallpaper, so a static image gets
        // the fixed two-line label.
        if (wi != null) {
            wallpaperName =  wi.loadLabel(mContext.getPackageManager()).toString();
        } else {
            wallpaperName = "Static image\nwallpaper";
        }
        
        return wallpaperName;
    }
    
    public String getIMEI() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
