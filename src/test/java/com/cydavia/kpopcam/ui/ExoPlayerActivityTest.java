/*
 * Opens ExoPlayerActivity with a videoId and a title, usually waits for the loading view to go,
 * and drives its buttons. These are the music toggle, the pitch and tempo steppers, and the record
 * toggle that writes WAV files into a kpopcam folder on external storage. The server serves
 * song001 and not unknown, which ends in a dialog.
 */
package com.cydavia.kpopcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

/** The karaoke player: loading, play and pause, pitch and tempo, recording. */
public class ExoPlayerActivityTest extends ServerTestBase {
    private ExoPlayerActivity open(String videoId) {
        // The title extra becomes the start of the recording's file name, as the name check below
        // shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity.class)
                .putExtra("videoId", videoId).putExtra("title", "봄날");
        return Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
    }

    private static String text(ExoPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsAndStepsPitchAndTempoDownToTheirBound() {
        ExoPlayerActivity player = open("song001");
        waitFor(() -> player.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        ToggleButton music = player.findViewById(R.id.tb_music);
        music.performClick();
        // One looper pass lets the player's response to the click run before the toggle's state is
        // checked.
        waitFor(() -> true);
        assertTrue(music.isChecked());

        // Two pitch steps up and one tempo step down give 2 and -1.
        player.findViewById(R.id.keep_right).performClick();
        player.findViewById(R.id.keep_right).performClick();
        player.findViewById(R.id.tempo_left).performClick();
        assertEquals("2", text(player, R.id.tvPitch));
        assertEquals("-1", text(player, R.id.tvSpeed));

        // Thirty more steps down would reach -28 and -31, but both displays stop at -9, their
        // lower bound.
        for (int i = 0; i < 30; i++) {
            player.findViewById(R.id.keep_left).performClick();
            player.findViewById(R.id.tempo_left).performClick();
        }
        assertEquals("-9", text(player, R.id.tvPitch));
        assertEquals("-9", text(player, R.id.tvSpeed));

        music.performClick();
        waitFor(() -> true);
        assertFalse(music.isChecked());
    }

    @Test
    public void recordingWritesAWavFileThatStopsAtTheSongsEnd() throws Exception {
        // Both permissions are granted up front, so the record toggle starts recording instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExoPlayerActivity player = open("song001");
        waitFor(() -> player.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        player.findViewById(R.id.tb_music).performClick();
        ToggleButton record = player.findViewById(R.id.tb_record);
        record.performClick();
        // The short sleep lets the recording thread start in real time. Then 181 seconds of looper
        // time pass the song's end, which stops recording and unchecks the toggle.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertFalse(record.isChecked());

        File[] files = new File(Environment.getExternalStorageDirectory(), "kpopcam").listFiles();
        assertEquals(1, files.length);
        // The file name is the title, an underscore, fourteen digits and .wav.
        assertTrue(files[0].getName().matches("봄날_\\d{14}\\.wav"));
        try (RandomAccessFile wav = new RandomAccessFile(files[0], "r")) {
            byte[] header = new byte[44];
            wav.readFully(header);
            // The 44-byte header is read as little-endian WAV fields. The RIFF size is the file
            // length minus 8, the sample rate is 44100, the sample width is 16 bits and the data
            // size is the length minus 44, so the sizes agree with the file as finally written.
            ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals("RIFF", new String(header, 0, 4));
            assertEquals(wav.length() - 8, b.getInt(4));
            assertEquals(44100, b.getInt(24));
            assertEquals(16, b.getShort(34));
            assertEquals(wav.length() - 44, b.getInt(40));
        }
    }

    @Test
    public void aSecondRecordingGoesToANewFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExoPlayerActivity player = open("song001");
        ToggleButton record = player.findViewById(R.id.tb_record);
        record.performClick();
        Thread.sleep(1000);
        // Stopping and starting again at once leaves the toggle checked, and the second session
        // gets its own file, so two files exist after the last stop.
        record.performClick();
        record.performClick();
        assertTrue(record.isChecked());
        Thread.sleep(200);
        record.performClick();
        assertEquals(2, new File(Environment.getExternalStorageDirectory(), "kpopcam").listFiles().length);
    }

    @Test
    public void recordWithoutPermissionAsksForIt() {
        ExoPlayerActivity player = open("song001");
        ToggleButton record = player.findViewById(R.id.tb_record);
        record.performClick();
        // Without RECORD_AUDIO the toggle stays off, and the permission request names RECORD_AUDIO
        // first.
        assertFalse(record.isChecked());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(player).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aSongThatCannotLoadEndsInADialogThatCloses() {
        ExoPlayerActivity player = open("unknown");
        // The failure arrives in the background as a dialog, and its positive button finishes the
        // screen.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(player::isFinishing);
        // The dialog record is cleared so the second part can check that no dialog appears at all.
        ShadowAlertDialog.reset();

        // Left before the failure arrives: no dialog on the closed screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity.class).putExtra("videoId", "unknown");
        // The screen is only created, then backed out of and destroyed before the load can fail.
        // waitASecond gives the failure time to arrive, and no dialog may appear for the closed
        // screen.
        ActivityController<ExoPlayerActivity> left = Robolectric.buildActivity(ExoPlayerActivity.class, intent).create();
        left.get().onBackPressed();
        left.destroy();
        waitASecond();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
