/*
 * Puts a test MP3 at the path the track model gives for row 0, selects that row, and waits for the
 * player to finish. It also checks that no row, or a row whose file is not in place, makes no
 * player and shows a message.
 */
package com.velvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class PlayCDExamplesTest {

    @Test
    public void selectingARowWithItsFilePlaysItToItsEnd() throws Exception {
        final PlayCDExamples player = new PlayCDExamples(TestApp.get());
        // The model decides where row 0's file lives, so the test copies its resource there and
        // makes any missing folders.
        final File track = new File(player.m_model.getPathToTrack(0));
        track.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/track.mp3")) {
            Files.copy(in, track.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        try {
            TestApp.onEdt(() -> player.doSelectTrack(0));
            assertEquals(player.m_model.getTrackInformationString(0), player.m_currentTrackTitleField.getText());
            // Polls every 100 ms, for at most about 10 seconds, because playing runs off the event
            // thread.
            for (int i = 0; i < 100 && !player.m_player.isComplete(); i++) Thread.sleep(100);
            assertTrue(player.m_player.isComplete());
        } finally {
            track.delete();
            // The folder delete succeeds only if it is empty.
            track.getParentFile().delete();
        }
    }

    @Test
    public void noRowOrAMissingFilePlaysNothing() throws Exception {
        final PlayCDExamples player = new PlayCDExamples(TestApp.get());
        // Row -1 means no selection: the title field shows the fixed message and no player is
        // made.
        TestApp.onEdt(() -> player.doSelectTrack(-1));
        assertEquals(PlayCDExamples.NO_TRACK_SELECTED, player.m_currentTrackTitleField.getText());
        assertNull(player.m_player);
        // Row 3's file is not put in place by this test, so the title names its path and again no
        // player is made.
        TestApp.onEdt(() -> player.doSelectTrack(3));
        assertTrue(player.m_currentTrackTitleField.getText().contains(player.m_model.getPathToTrack(3)));
        assertNull(player.m_player);
    }
}
