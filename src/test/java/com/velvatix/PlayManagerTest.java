/*
 * Checks the shared PlayManager against the program's track group. A tune saved as MIDI must hold
 * each track's notes, timing and instrument. A play must report beat positions, highlight blocks
 * and call its listener at the end. Pressing a block during play must not stop the tracks, and
 * stop must return quickly and tell the listener. The manager and the tracks are singletons that
 * outlive each test, so tests put back the tempo they change and stop what they start.
 */
package com.velvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Before;
import org.junit.Test;

public class PlayManagerTest {

    private ImpAppMgr mgr = ImpAppMgr.getImpAppMgr();
    private PlayManager pm = PlayManager.getPlayManager();
    private JListTrackGroup tracks;

    @Before
    public void setUp() throws Exception {
        TestApp.get();
        TestApp.onEdt(() -> {
            mgr.setCurrentPlayroom("Tuneblocks");
        });
        // Read after the playroom switch so the group belongs to the Tuneblocks playroom.
        tracks = mgr.getTrackGroup();
    }

    /**
     * Keeps, in track order, each event whose message is a ShortMessage with the given command,
     * for example NOTE_ON or PROGRAM_CHANGE.
     */
    private static ArrayList notes(Track track, int command) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < track.size(); i++) {
            MidiEvent e = track.get(i);
            if (e.getMessage() instanceof ShortMessage
                    && ((ShortMessage)e.getMessage()).getCommand() == command) {
                result.add(e);
            }
        }
        return result;
    }

    @Test
    public void savedMidiFileHoldsEachTracksNotesAndInstruments() throws Exception {
        tracks.getTrackAt(0).addTrackBlockAt(TestApp.melody("A", "1 3 5", "4 4 4"), 0);
        tracks.getTrackAt(1).addTrackBlockAt(TestApp.melody("B", "8", "4"), 0);
        tracks.getTrackAt(1).setInstrument(40);
        File file = File.createTempFile("tune", ".mid");
        file.deleteOnExit();
        mgr.saveCurrentTuneMIDIFile(file);

        Sequence seq = MidiSystem.getSequence(file);
        // The saved sequence has 100 ticks per beat, so a note's tick is its start in beats times
        // 100.
        assertEquals(100, seq.getResolution());
        double beat = PitchsetMgr.numText2Durlist("4")[0].getDuration();
        ArrayList on0 = notes(seq.getTracks()[0], ShortMessage.NOTE_ON);
        int[] expected = {60, 64, 67};
        assertEquals(3, on0.size());
        for (int i = 0; i < 3; i++) {
            MidiEvent e = (MidiEvent)on0.get(i);
            assertEquals(expected[i], ((ShortMessage)e.getMessage()).getData1());
            // Degrees 1, 3, 5 in C major are 0, 4 and 7 semitones, which are saved as notes 60, 64
            // and 67. They start 0, 1 and 2 beats of "4" apart.
            assertEquals((long)(i * beat * 100), e.getTick());
        }
        ArrayList on1 = notes(seq.getTracks()[1], ShortMessage.NOTE_ON);
        // Degree 8 is an octave above degree 1: 60 + 12 = 72.
        assertEquals(72, ((ShortMessage)((MidiEvent)on1.get(0)).getMessage()).getData1());
        ArrayList patches = notes(seq.getTracks()[1], ShortMessage.PROGRAM_CHANGE);
        assertEquals(40, ((ShortMessage)((MidiEvent)patches.get(0)).getMessage()).getData1());
        // Track 1's instrument goes out as a program change on channel 1, matching the track's
        // index.
        assertEquals(1, ((ShortMessage)((MidiEvent)patches.get(0)).getMessage()).getChannel());
    }

    @Test
    public void playOfTracksCountsBeatsMarksBlocksAndEndsWithPlayDone() throws Exception {
        MusicTrack track = tracks.getTrackAt(0);
        track.addTrackBlockAt(TestApp.melody("A", "1 2", "8 8"), 0);
        final double[] position = {0};
        // Keeps the largest position reported, since reports come from the play thread.
        pm.addPlayPositionListener(p -> position[0] = Math.max(position[0], p));
        final CountDownLatch done = new CountDownLatch(1);
        pm.setPlayTempo(240);
        assertTrue(pm.play(tracks, () -> done.countDown()));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertFalse(pm.isPlaying());
        assertTrue(position[0] >= 1);
        // After the play ends, the first block's button is still the one marked.
        assertSame(track.getButtonAt(0), track.getHighlitedBlock());
        // The tempo is put back because PlayManager is shared by later tests.
        pm.setPlayTempo(100);
    }

    @Test
    public void aBlockPressedWhileTracksPlayLeavesThePlayRunning() throws Exception {
        tracks.getTrackAt(0).addTrackBlockAt(TestApp.melody("Long", "1 2 3 4 5 6 7 8", "1 1 1 1 1 1 1 1"), 0);
        final double[] position = {0};
        pm.addPlayPositionListener(p -> position[0] = p);
        // Eight notes of duration "1" keep the tracks playing well past the waits below.
        assertTrue(pm.play(tracks, () -> { }));
        Thread.sleep(300);
        final MusicBlock shortBlock = TestApp.melody("Short", "5", "8");
        // The press happens on the event thread, as a real button press would.
        TestApp.onEdt(() -> pm.play(MusicBlockButton.getMusicBlockButton(shortBlock, mgr.getMusicBlockManager())));
        double pressedAt = position[0];
        Thread.sleep(1500);
        // the beats of the tracks go on, one every 0.6 s at tempo 100
        assertTrue(position[0] >= pressedAt + 2);
        // Stops the tracks so the next test does not start with a play already running.
        pm.stop(null);
    }

    @Test
    public void stopDuringPlayReturnsAndTellsTheListener() throws Exception {
        tracks.getTrackAt(0).addTrackBlockAt(TestApp.melody("Long", "1 2 3 4 5 6 7 8", "1 1 1 1 1 1 1 1"), 0);
        final CountDownLatch done = new CountDownLatch(1);
        PlayEventListener listener = () -> done.countDown();
        assertTrue(pm.play(tracks, listener));
        Thread.sleep(300);
        assertTrue(pm.isPlaying());
        long start = System.currentTimeMillis();
        pm.stop(listener);
        // stop must return within 2 seconds even though the eight-note tune was still playing.
        assertTrue(System.currentTimeMillis() - start < 2000);
        // The listener has already run when stop returns.
        assertEquals(0, done.getCount());
        assertFalse(pm.isPlaying());
    }
}
