/*
 * Checks what the app's Receiver does with each input: dialled secret codes, a wake lock toggle,
 * an MP3 copy request and a DataCopy start broadcast. Phone drives the receiver by dialling codes
 * or sending broadcasts, and each test then reads back Robolectric's record of started activities,
 * toasts, wake locks and sent broadcasts. The static wake lock field and the tone file on /sdcard
 * outlive a single test, so tearDown clears both.
 */
package com.sec.android.app.DataCreate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import com.sec.android.app.CurrentDataState.CurrentDataState;
import com.sec.android.app.DataCopy.DataCopy;
import com.sec.android.app.FileCopy.FileCopy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Phone.setUp(true);
    }

    @After
    public void tearDown() {
        // Receiver.mWl is static, so a lock left from one test would still be there in the next
        // and would change what dialling 250 does.
        Receiver.mWl = null;
        new File("/sdcard/1kHz.mp3").delete();
    }

    /**
     * Every screen opened from a dialled code must carry FLAG_ACTIVITY_NEW_TASK, which Android
     * needs to start an activity from a context that is not an Activity.
     */
    private void assertDialOpens(String code, Class<?> screen) {
        Phone.dial(code);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void secretCodesOpenTheirScreens() {
        assertDialOpens("3282*727336*", CurrentDataState.class);
        assertDialOpens("273283*255*3282*", DataCopy.class);
        assertDialOpens("273283*255*663282*", FileCopy.class);
        // A code that matches none of the secret codes starts nothing.
        Phone.dial("1234");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wakeLockCodesTakeAndLetGoTheWakeLock() {
        // Releasing while no lock is held is a quiet no-op: no toast is shown.
        Phone.dial("250");
        assertEquals(0, ShadowToast.shownToastCount());

        Phone.dial("251");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertEquals("WAKELOCK ON!", ShadowToast.getTextOfLatestToast());

        Phone.dial("250");
        assertFalse(lock.isHeld());
        // Release also drops the static reference, and the two toasts prove the first 250 showed
        // none.
        assertNull(Receiver.mWl);
        assertEquals("WAKELOCK OFF!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void mp3CopyWritesTheToneOnceAndAnswers() throws Exception {
        File mp3 = new File("/sdcard/1kHz.mp3");
        mp3.delete();
        // The request is itself recorded as a sent broadcast, so the reply is at index 1 here and
        // at index 3 after the second request.
        Phone.broadcast(new Intent("com.android.samsungtest.Mp3_COPY"));

        byte[] tone;
        try (InputStream in = app.getResources().openRawResource(R.raw.mp3_1khz)) {
            tone = in.readAllBytes();
        }
        assertArrayEquals(tone, Files.readAllBytes(mp3.toPath()));
        assertEquals("com.android.samsungtest.Mp3_COPY_SUCCESS",
                shadowOf(app).getBroadcastIntents().get(1).getAction());

        // An existing file is not overwritten, although success is still announced.
        Files.write(mp3.toPath(), new byte[] {1, 2, 3});
        Phone.broadcast(new Intent("com.android.samsungtest.Mp3_COPY"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(mp3.toPath()));
        assertEquals("com.android.samsungtest.Mp3_COPY_SUCCESS",
                shadowOf(app).getBroadcastIntents().get(3).getAction());

        // With no storage to write to, no success is announced.
        mp3.delete();
        Files.delete(Paths.get(Phone.INTERNAL));
        Phone.broadcast(new Intent("com.android.samsungtest.Mp3_COPY"));
        assertFalse(mp3.exists());
        // Five is the four intents sent so far plus this third request, so no reply followed it.
        assertEquals(5, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void dataCopyStartOpensDataCopyOnAutoStart() {
        Phone.broadcast(new Intent("com.sec.android.intent.DataCopy.START"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DataCopy.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("auto_start", false));
        // The start broadcast opens DataCopy with auto_start set and a response interval of
        // 290000.
        assertEquals(290000, started.getIntExtra("response_interval", 0));
    }
}
