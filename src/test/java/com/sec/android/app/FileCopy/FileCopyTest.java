/*
 * Exercises the File Copy screen: it copies source files into a FileCopy folder, splits free space
 * among the media types, falls back to internal storage and remembers the destination. Each test
 * writes sources under SOURCES, opens the screen by dialling its code and taking the started
 * activity, then drives it by clicking buttons. The five count fields in FIELDS are read back in a
 * fixed order, and the copies on disk, the toasts and the broadcasts sent are checked. Copying
 * finishes asynchronously, so tests wait with Phone.settle before they look at results.
 */
package com.sec.android.app.FileCopy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sec.android.app.DataCreate.Phone;
import com.sec.android.app.DataCreate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileCopyTest {
    /**
     * Sources live in one subfolder per type, image, music, voicememo, video and snote3, under
     * this folder on the card.
     */
    private static final Path SOURCES = Paths.get(Phone.CARD, "loaddata_robolectric");
    /**
     * The order matches the count lists the tests compare: photo, music, video, voice memo, then S
     * Note 3.0.
     */
    private static final int[] FIELDS = {R.id.image, R.id.sound, R.id.video, R.id.input, R.id.snote3_input};

    /** Writes a source file of the given size, each byte its index. */
    private static byte[] source(String path, int size) throws Exception {
        // The pattern lets a byte-for-byte check tell one source from another; the cast wraps
        // after 255, so byte 256 is 0 again.
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) i;
        }
        Files.createDirectories(SOURCES.resolve(path).getParent());
        Files.write(SOURCES.resolve(path), bytes);
        return bytes;
    }

    private static Activity open() throws Exception {
        Phone.dial("273283*255*663282*");
        return Phone.follow().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> counts(Activity screen) {
        List<String> counts = new ArrayList<>();
        for (int id : FIELDS) {
            counts.add(text(screen, id));
        }
        return counts;
    }

    @Test
    public void copyClonesEachSourceTheTypedNumberOfTimes() throws Exception {
        Application app = Phone.setUp(true);
        byte[] photo = source("image/a.jpg", 1000);
        byte[] mp3 = source("music/b.mp3", 3000);
        source("voicememo/c.amr", 2000);
        byte[] snote3 = source("snote3/d.spd", 5000);
        Activity screen = open();
        assertEquals(List.of("1", "1", "1", "1", "1"), counts(screen));

        // Photo gets 2 copies, voice memo 0 and the rest 1 each; video has no source written, so
        // it should fail with a toast.
        String[] typed = {"2", "1", "1", "0", "1"};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) screen.findViewById(FIELDS[i])).setText(typed[i]);
        }
        screen.findViewById(R.id.button).performClick();
        View progress = screen.findViewById(R.id.progress_small);
        // The copy is over once the small progress view is hidden again.
        Phone.settle(() -> progress.getVisibility() == View.INVISIBLE);

        File copies = new File(Phone.CARD, "FileCopy");
        String[] names = copies.list();
        Arrays.sort(names);
        // Copies are named by type with a counter from 0: two photos give pic0 and pic1, the voice
        // memo count of 0 gives no file and the missing video gives none either.
        assertArrayEquals(new String[] {"mdata_mp0.mp3", "mdata_pic0.jpg", "mdata_pic1.jpg", "mdata_snote30.spd"}, names);
        assertArrayEquals(photo, Files.readAllBytes(new File(copies, "mdata_pic1.jpg").toPath()));
        assertArrayEquals(mp3, Files.readAllBytes(new File(copies, "mdata_mp0.mp3").toPath()));
        assertArrayEquals(snote3, Files.readAllBytes(new File(copies, "mdata_snote30.spd").toPath()));
        assertTrue(ShadowToast.showedToast("Photo copy is done!!"));
        assertTrue(ShadowToast.showedToast("Video's source file is not ready!!"));
        assertFalse(ShadowToast.showedToast("Voice Memo copy is done!!"));
        assertTrue(screen.findViewById(R.id.button).isClickable());
        View reset = screen.findViewById(R.id.reset_button);
        assertEquals(View.VISIBLE, reset.getVisibility());
        assertTrue(reset.isClickable());
        reset.performClick();
        assertEquals(List.of("1", "1", "1", "1", "1"), counts(screen));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // After a reset, the last broadcast is a media mount for the card root.
        assertEquals(Intent.ACTION_MEDIA_MOUNTED, sent.get(sent.size() - 1).getAction());
        assertEquals("file://" + Phone.CARD, sent.get(sent.size() - 1).getDataString());
    }

    @Test
    public void fullSharesNinetyPercentOfTheFreeSpaceAndResetUndoesIt() throws Exception {
        Phone.setUp(true);
        source("image/a.jpg", 1000);
        source("voicememo/c.amr", 2000);
        source("music/b.mp3", 3000);
        source("snote3/d.spd", 5000);
        Activity screen = open();

        screen.findViewById(R.id.full_button).performClick();
        Phone.settle();
        // With no video source, Full refuses with a toast and leaves every count at 1.
        assertEquals("Video File is not ready!!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("1", "1", "1", "1", "1"), counts(screen));

        source("video/e.mp4", 4000);
        // 100 free blocks of 4096 bytes, and an earlier clone of 40960 bytes counts as free.
        ShadowStatFs.registerStats(Phone.CARD, 1000, 100, 100);
        // This 40960-byte file adds 10 blocks' worth to the 409600 free bytes, giving 450560.
        Files.write(Paths.get(Phone.CARD, "FileCopy", "mdata_pic0.jpg"), new byte[40960]);
        // Each share is divided by its source size and rounded down, and the bytes actually used
        // come off the rest: 81100/5000 gives 16 and leaves 325504; 81376/2000 gives 40 and leaves
        // 245504; 81834/3000 gives 27 and leaves 164504; 82252/4000 gives 20 and leaves 84504;
        // 84504/1000 gives 84.
        screen.findViewById(R.id.full_button).performClick();
        // 90% of 450560 is 405504: S Note 3.0 takes a fifth (16), voice memo a quarter of the rest
        // (40), music a third of that rest (27), video a half (20) and photos the remainder (84).
        assertEquals(List.of("84", "27", "20", "40", "16"), counts(screen));

        screen.findViewById(R.id.reset_button).performClick();
        assertEquals(List.of("1", "1", "1", "1", "1"), counts(screen));
    }

    @Test
    public void withoutACardCopiesGoToInternalStorage() throws Exception {
        // The source paths are built once, on the first start: make it one with the card.
        Application app = Phone.setUp(true);
        // Opening once while the card is there fixes the source paths before the card is removed.
        open();
        StorageManager storage = app.getSystemService(StorageManager.class);
        // The first volume is kept so the later check can report it again as the only volume.
        StorageVolume internal = storage.getVolumeList()[0];
        shadowOf(storage).resetStorageVolumeList();
        Phone.setUp(false);
        Path photo = Paths.get(Phone.INTERNAL, "loaddata_robolectric", "image", "a.jpg");
        Files.createDirectories(photo.getParent());
        Files.write(photo, new byte[] {1, 2, 3});
        Activity screen = open();
        // With no card, the destination shown for images is the FileCopy folder in internal
        // storage.
        assertEquals("Image : " + Phone.INTERNAL + "/FileCopy/.jpg", text(screen, R.id.info_image));
        screen.findViewById(R.id.button).performClick();
        View progress = screen.findViewById(R.id.progress_small);
        Phone.settle(() -> progress.getVisibility() == View.INVISIBLE);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(Paths.get(Phone.INTERNAL, "FileCopy", "mdata_pic0.jpg")));

        // A phone that reports its internal storage alone opens File Copy too.
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(internal);
        assertEquals("Image : " + Phone.INTERNAL + "/FileCopy/.jpg", text(open(), R.id.info_image));
    }

    @Test
    public void destinationChoiceIsKeptForTheNextStart() throws Exception {
        Phone.setUp(true);
        Activity screen = open();
        // The default choice is the card, with sources read from SOURCES.
        assertEquals(R.id.user_space, ((RadioGroup) screen.findViewById(R.id.copy_path)).getCheckedRadioButtonId());
        assertEquals("Image : " + Phone.CARD + "/FileCopy/.jpg", text(screen, R.id.info_image));
        assertEquals("Image : " + SOURCES + "/image/.jpg", text(screen, R.id.info_image2));

        ((RadioGroup) screen.findViewById(R.id.copy_path)).check(R.id.system_space);
        // Choosing system space moves every destination to internal storage, and S Note 3.0 goes
        // to its own SnoteData folder.
        assertEquals("Image : " + Phone.INTERNAL + "/FileCopy/.jpg", text(screen, R.id.info_image));
        assertEquals("SNote 3.0 : " + Phone.INTERNAL + "/SnoteData/.spd", text(screen, R.id.info_snote3));

        // A fresh start still has system space checked, which shows the choice was saved.
        Activity again = open();
        assertEquals(R.id.system_space, ((RadioGroup) again.findViewById(R.id.copy_path)).getCheckedRadioButtonId());
        assertEquals("Video : " + Phone.INTERNAL + "/FileCopy/.mp4", text(again, R.id.info_video));
    }
}
