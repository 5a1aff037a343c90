/*
 * Checks PvrAudioEngine's two playback paths on Robolectric's media shadows. Long sounds go
 * through the MediaPlayer the engine keeps in mediaPlayer, and short ones through the SoundPool in
 * its field sp. Paths passed to the engine are relative to external storage, as soundFile shows,
 * and a missing file is refused with false or 0.
 */
package com.quasavex.vractivity;

import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PvrAudioEngineTest {
    /**
     * Writes a three-byte file under external storage and registers a 5000 ms media info for its
     * path, without which ShadowMediaPlayer knows nothing about the file. Returns the path in the
     * storage-relative form the engine takes.
     */
    private static String soundFile(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return "/" + name;
    }

    @Test
    public void longSoundPlaysPausesResumesAndStops() throws Exception {
        PvrAudioEngine engine = new PvrAudioEngine();
        assertFalse(engine.PreloadSoundFile("/missing.ogg"));
        assertTrue(engine.PreloadSoundFile(soundFile("music.ogg")));
        // Idling lets any preparation callback the engine posted run before playSound.
        shadowOf(Looper.getMainLooper()).idle();
        engine.playSound();
        assertTrue(engine.mediaPlayer.isPlaying());
        engine.pauseSound();
        assertFalse(engine.mediaPlayer.isPlaying());
        engine.resumeSound();
        assertTrue(engine.mediaPlayer.isPlaying());
        engine.replaySound();
        // replaySound is expected to restart from position 0 and keep playing.
        assertEquals(0, engine.mediaPlayer.getCurrentPosition());
        engine.stopSound();
        // stopSound leaves mediaPlayer null, so playing again needs a fresh preload.
        assertNull(engine.mediaPlayer);
    }

    @Test
    public void shortSoundPlaysThroughSoundPool() throws Exception {
        PvrAudioEngine engine = new PvrAudioEngine();
        // A missing file gives 0; a real file gives a nonzero sound id, distinct for each file
        // loaded.
        assertEquals(0, engine.PreloadShortSound("/missing.ogg"));
        int id = engine.PreloadShortSound(soundFile("click.ogg"));
        assertNotEquals(0, id);
        assertNotEquals(id, engine.PreloadShortSound(soundFile("beep.ogg")));
        engine.playShortSound(id, 0);
        SoundPool pool = ReflectionHelpers.getField(engine, "sp");
        ShadowSoundPool.Playback playback = shadowOf(pool).getPathPlaybacks(new File(Environment.getExternalStorageDirectory(), "click.ogg").getPath()).get(0);
        // playShortSound is expected to play at full volume on both sides.
        assertEquals(1f, playback.leftVolume, 0f);
        assertEquals(1f, playback.rightVolume, 0f);
        engine.pauseShortSound();
        engine.resumeShortSound();
        engine.stopShortSound();
    }
}
