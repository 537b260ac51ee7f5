package com.sec.android.app.DataCreate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import stubs.MemoService;
import stubs.PhoneProvider;
import stubs.SNoteProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The host's part, shared by the tests and Launcher: a phone with telephony, the storage volumes
 * at the paths the app names, the given apps installed, and a dialer that sends secret codes.
 */
public final class Phone {
    public static final String INTERNAL = "/storage/sdcard0";
    public static final String CARD = "/storage/extSdCard";
    public static final String IMEI = "355000000000001";
    /** The apps of a full phone: messaging, contacts, memo, S memo and calendar. */
    public static final String[] ALL_APPS = {"com.android.mms", "com.android.contacts",
            "com.sec.android.app.memo", "com.sec.android.widgetapp.diotek.smemo", "com.android.calendar"};
    /** The memo app that DataCopy reaches through its memo service. */
    public static final String NMEMO = "com.samsung.android.app.memo";
    /** The S Note app and the S Note provider: either keeps its notes through SNoteProvider. */
    public static final List<String> SNOTE = List.of("com.sec.android.app.snotebook", "com.sec.android.provider.snote");

    private static final AtomicInteger sBackgroundWork = new AtomicInteger();

    private Phone() {
    }

    /**
     * Sets up a phone with empty storage, both storage volumes or only the internal one, the
     * phone's providers and the given apps.
     */
    public static Application setUp(boolean card, String... packages) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(tm).setDeviceId(IMEI);

        // FileCopy always reads two volumes; the card's state says whether it is there.
        StorageManager sm = app.getSystemService(StorageManager.class);
        shadowOf(sm).addStorageVolume(volume(INTERNAL, true, Environment.MEDIA_MOUNTED));
        shadowOf(sm).addStorageVolume(volume(CARD, false, card ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED));
        clearStorage();
        Files.createDirectories(Paths.get("/mnt"));
        for (String link : new String[] {"/sdcard", "/mnt/sdcard"}) {
            Path path = Paths.get(link);
            if (!Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
                Files.createSymbolicLink(path, Paths.get(INTERNAL));
            }
        }
        ShadowStatFs.registerStats("/system", 1024, 512, 512);

        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        List<String> apps = Arrays.asList(packages);
        for (String authority : PhoneProvider.SCHEMA.keySet()) {
            if (!authority.equals(SNoteProvider.AUTHORITY)) {
                Robolectric.setupContentProvider(PhoneProvider.class, authority);
            }
        }
        if (!Collections.disjoint(apps, SNOTE)) {
            for (String folder : SNoteProvider.FOLDERS) {
                Files.createDirectories(Paths.get(folder));
            }
            Robolectric.setupContentProvider(SNoteProvider.class, SNoteProvider.AUTHORITY);
            app.registerReceiver(new SNoteProvider.MemoReceiver(), new IntentFilter(SNoteProvider.MemoReceiver.ACTION),
                    Context.RECEIVER_EXPORTED);
        }
        if (apps.contains(NMEMO)) {
            ComponentName memo = new ComponentName(NMEMO, MemoService.class.getName());
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(memo);
            shadowOf(app.getPackageManager()).addIntentFilterForService(memo, new IntentFilter(MemoService.ACTION));
            shadowOf(app).setComponentNameAndServiceForBindService(memo, Robolectric.setupService(MemoService.class).onBind(null));
        }

        ShadowPausedAsyncTask.overrideExecutor(task -> {
            sBackgroundWork.incrementAndGet();
            new Thread(() -> {
                try {
                    task.run();
                } finally {
                    sBackgroundWork.decrementAndGet();
                }
            }).start();
        });
        return app;
    }

    /** Empties both storage volumes. */
    public static void clearStorage() throws Exception {
        for (String root : new String[] {INTERNAL, CARD}) {
            if (Files.exists(Paths.get(root))) {
                try (Stream<Path> files = Files.walk(Paths.get(root))) {
                    files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
            Files.createDirectories(Paths.get(root));
            ShadowStatFs.registerStats(root, 2560, 1280, 1280);
        }
    }

    /**
     * Makes {@code <root>/loaddata_<model>/} with a row in each text file (UTF-16, tab-separated)
     * and one image in file/, and returns its path.
     */
    public static String makeLoadData(String root) throws Exception {
        Path dir = Paths.get(root, "loaddata_" + SystemProperties.get("ro.product.model"));
        Files.createDirectories(dir.resolve("file"));
        Files.copy(Paths.get("src/main/res/drawable/switcher.png"), dir.resolve("file/pic.jpg"),
                StandardCopyOption.REPLACE_EXISTING);
        String[][] files = {
            {"SMS.txt", "1\t01011112222\tHello SMS"},
            {"MMS.txt", "1\t01033334444\t-\tHello \\uc548\\ub155 you\tabcdefghij"},
            {"Contact.txt", "Gildong\tHong\t0\t0101\t0202\t0303\t0404\t0505\thome@example.com\twork@example.com"
                    + "\tmobile@example.com\tother@example.com\tchat\t1\t5\tStreet 1\tPO 2\tNeighbor\tSeoul\tState"
                    + "\t04524\tKorea\tCompany\tEngineer\tNotes\tNick\thttp://example.com\t-\t-"},
            {"Schedule.txt", "Seoul\tMeeting\tAgenda\t20260102/0930\t20260102/1030"},
            {"Memo.txt", "Memo text one\nMemo text two"},
            {"calllog.txt", "1\t01055556666"},
        };
        for (String[] file : files) {
            Files.write(dir.resolve(file[0]), file[1].getBytes(StandardCharsets.UTF_16));
        }
        return dir + "/";
    }

    private static StorageVolume volume(String path, boolean primary, String state) {
        return new StorageVolume(path, new File(path), new File(path), path, primary, !primary,
                primary, false, false, 0, UserHandle.of(0), null, null, state);
    }

    /** Dials a secret code: each receiver that the code resolves to gets the broadcast. */
    public static void dial(String code) {
        broadcast(new Intent("android.provider.Telephony.SECRET_CODE",
                Uri.parse("android_secret_code://" + code)));
    }

    /** Sends the broadcast to each receiver that resolves it, as the phone's sender would. */
    public static void broadcast(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            app.sendBroadcast(new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name));
        }
        settle();
    }

    /** Creates, starts and resumes the activity that the app started last, or returns null. */
    public static ActivityController<? extends Activity> follow() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(type, intent).setup();
        settle();
        return activity;
    }

    /** Runs the main looper until the app's background tasks are done. */
    public static void settle() {
        settle(() -> sBackgroundWork.get() == 0);
    }

    /** Runs the main looper until done holds, for a minute at most, then once more. */
    public static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
