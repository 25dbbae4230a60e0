package com.velvatix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;

/**
 * The MidiSynth is a singleton over the Java Sound Sequencer and Synthesizer.
 * PlayManager builds a play as events in the block sequence (100 ticks a beat), then starts it.
 * Beat and mark meta events are handed on to the SynthEventListeners; the end of a play,
 * by itself or by stop, is told to the SequencerEventListeners.
 */
public class MidiSynth implements MetaEventListener {

    /** ticks a beat, the same as PlayManager's tempo */
    private static final int RESOLUTION = 100;
    private static final int DEFAULT_TEMPO = 100;

    // meta message types used in the block sequence
    private static final int META_BEAT = 0x01;      // text event, one per beat
    private static final int META_MARK = 0x06;      // marker: "channel blocknum"
    private static final int META_TEMPO = 0x51;
    private static final int META_END = 0x2F;

    /** the channel that chord overlays sound on, apart from the track channels */
    private static final int HARMONY_CHANNEL = 15;
    private static final int FIRST_RHYTHM_PITCH = 35;

    private static MidiSynth theMidiSynth = new MidiSynth();

    private Synthesizer synthesizer;
    private Sequencer sequencer;
    private Sequence blockSequence;
    private int numTracks;
    private int tempo = DEFAULT_TEMPO;
    private boolean running = false;
    private int[] harmonyPitches = null;

    private ArrayList eventListeners = new ArrayList();
    private ArrayList metaListeners = new ArrayList();

    private static final String[] melodyInstrumentNames = {
        "Acoustic Grand Piano", "Bright Acoustic Piano", "Electric Grand Piano", "Honky-tonk Piano",
        "Electric Piano 1", "Electric Piano 2", "Harpsichord", "Clavinet",
        "Celesta", "Glockenspiel", "Music Box", "Vibraphone",
        "Marimba", "Xylophone", "Tubular Bells", "Dulcimer",
        "Drawbar Organ", "Percussive Organ", "Rock Organ", "Church Organ",
        "Reed Organ", "Accordion", "Harmonica", "Tango Accordion",
        "Acoustic Guitar (nylon)", "Acoustic Guitar (steel)", "Electric Guitar (jazz)", "Electric Guitar (clean)",
        "Electric Guitar (muted)", "Overdriven Guitar", "Distortion Guitar", "Guitar Harmonics",
        "Acoustic Bass", "Electric Bass (finger)", "Electric Bass (pick)", "Fretless Bass",
        "Slap Bass 1", "Slap Bass 2", "Synth Bass 1", "Synth Bass 2",
        "Violin", "Viola", "Cello", "Contrabass",
        "Tremolo Strings", "Pizzicato Strings", "Orchestral Harp", "Timpani",
        "String Ensemble 1", "String Ensemble 2", "Synth Strings 1", "Synth Strings 2",
        "Choir Aahs", "Voice Oohs", "Synth Choir", "Orchestra Hit",
        "Trumpet", "Trombone", "Tuba", "Muted Trumpet",
        "French Horn", "Brass Section", "Synth Brass 1", "Synth Brass 2",
        "Soprano Sax", "Alto Sax", "Tenor Sax", "Baritone Sax",
        "Oboe", "English Horn", "Bassoon", "Clarinet",
        "Piccolo", "Flute", "Recorder", "Pan Flute",
        "Blown Bottle", "Shakuhachi", "Whistle", "Ocarina",
        "Lead 1 (square)", "Lead 2 (sawtooth)", "Lead 3 (calliope)", "Lead 4 (chiff)",
        "Lead 5 (charang)", "Lead 6 (voice)", "Lead 7 (fifths)", "Lead 8 (bass + lead)",
        "Pad 1 (new age)", "Pad 2 (warm)", "Pad 3 (polysynth)", "Pad 4 (choir)",
        "Pad 5 (bowed)", "Pad 6 (metallic)", "Pad 7 (halo)", "Pad 8 (sweep)",
        "FX 1 (rain)", "FX 2 (soundtrack)", "FX 3 (crystal)", "FX 4 (atmosphere)",
        "FX 5 (brightness)", "FX 6 (goblins)", "FX 7 (echoes)", "FX 8 (sci-fi)",
        "Sitar", "Banjo", "Shamisen", "Koto",
        "Kalimba", "Bagpipe", "Fiddle", "Shanai",
        "Tinkle Bell", "Agogo", "Steel Drums", "Woodblock",
        "Taiko Drum", "Melodic Tom", "Synth Drum", "Reverse Cymbal",
        "Guitar Fret Noise", "Breath Noise", "Seashore", "Bird Tweet",
        "Telephone Ring", "Helicopter", "Applause", "Gunshot"
    };

    /** the General MIDI percussion keys 35 to 81 */
    private static final String[] rhythmInstrumentNames = {
        "Acoustic Bass Drum", "Bass Drum 1", "Side Stick", "Acoustic Snare",
        "Hand Clap", "Electric Snare", "Low Floor Tom", "Closed Hi-Hat",
        "High Floor Tom", "Pedal Hi-Hat", "Low Tom", "Open Hi-Hat",
        "Low-Mid Tom", "Hi-Mid Tom", "Crash Cymbal 1", "High Tom",
        "Ride Cymbal 1", "Chinese Cymbal", "Ride Bell", "Tambourine",
        "Splash Cymbal", "Cowbell", "Crash Cymbal 2", "Vibraslap",
        "Ride Cymbal 2", "Hi Bongo", "Low Bongo", "Mute Hi Conga",
        "Open Hi Conga", "Low Conga", "High Timbale", "Low Timbale",
        "High Agogo", "Low Agogo", "Cabasa", "Maracas",
        "Short Whistle", "Long Whistle", "Short Guiro", "Long Guiro",
        "Claves", "Hi Wood Block", "Low Wood Block", "Mute Cuica",
        "Open Cuica", "Mute Triangle", "Open Triangle"
    };

    private MidiSynth() {
    }

    public static MidiSynth getMidiSynth() {
        return theMidiSynth;
    }

    /**
     * Opens the synthesizer and a sequencer that plays through it.
     * @param numtracks the sequence tracks for the music; one more is the rounds buffer
     */
    public void open(int numtracks) {
        numTracks = numtracks;
        try {
            synthesizer = MidiSystem.getSynthesizer();
            synthesizer.open();
            sequencer = MidiSystem.getSequencer(false);
            sequencer.open();
            sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
            sequencer.addMetaEventListener(this);
            clearBlockTrack();
        } catch (Exception e) {
            Debug.logException(e);
            throw new RuntimeException(e);
        }
    }

    public void close() {
        if (sequencer != null) sequencer.close();
        if (synthesizer != null) synthesizer.close();
    }

    public void addEventListener(SequencerEventListener listener) {
        eventListeners.add(listener);
    }

    public void addMetaEventListener(SynthEventListener listener) {
        metaListeners.add(listener);
    }

    /**
     * Empties what was built for the last play.
     */
    public void clearBlockTrack() {
        try {
            blockSequence = new Sequence(Sequence.PPQ, RESOLUTION);
        } catch (InvalidMidiDataException e) {
            throw new RuntimeException(e);
        }
    }

    /** The sequence track n, made when first asked for. */
    private Track getTrack(int n) {
        Track[] tracks = blockSequence.getTracks();
        while (tracks.length <= n) {
            blockSequence.createTrack();
            tracks = blockSequence.getTracks();
        }
        return tracks[n];
    }

    /** The track that holds the beat and mark events, after the music and buffer tracks. */
    private Track getMetaTrack() {
        return getTrack(numTracks + 1);
    }

    private void addShort(long tick, int track, int command, int channel, int data1, int data2) {
        try {
            ShortMessage msg = new ShortMessage();
            msg.setMessage(command, channel, data1, data2);
            getTrack(track).add(new MidiEvent(msg, tick));
        } catch (InvalidMidiDataException e) {
            Debug.logException(e);
        }
    }

    private void addMeta(Track track, long tick, int type, byte[] data) {
        try {
            MetaMessage msg = new MetaMessage();
            msg.setMessage(type, data, data.length);
            track.add(new MidiEvent(msg, tick));
        } catch (InvalidMidiDataException e) {
            Debug.logException(e);
        }
    }

    public void createNoteOn(long tick, int track, int pitch, int channel, int velocity) {
        addShort(tick, track, ShortMessage.NOTE_ON, channel, pitch, velocity);
    }

    public void createNoteOff(long tick, int track, int pitch, int channel, int velocity) {
        addShort(tick, track, ShortMessage.NOTE_OFF, channel, pitch, velocity);
    }

    public void createPatchChange(long tick, int track, int instrument, int channel) {
        addShort(tick, track, ShortMessage.PROGRAM_CHANGE, channel, instrument, 0);
    }

    public void createTempoEvent(int tick, int track, int bpm) {
        int mpq = 60000000 / bpm;
        byte[] data = {(byte)(mpq >> 16), (byte)(mpq >> 8), (byte)mpq};
        addMeta(getTrack(track), tick, META_TEMPO, data);
    }

    /** One beat of play position, reported to PlayManager.meta. */
    public void createMetaTime(long tick) {
        addMeta(getMetaTrack(), tick, META_BEAT, "beat".getBytes());
    }

    /** The start of block blocknum in track channel, reported to PlayManager.mark. */
    public void createMetaMark(long tick, int channel, int blocknum) {
        addMeta(getMetaTrack(), tick, META_MARK, (channel + " " + blocknum).getBytes());
    }

    /**
     * Hands beats and marks of the playing sequence to the listeners, and the end of the
     * sequence to the event listeners.
     */
    public void meta(MetaMessage msg) {
        if (msg.getType() == META_END) {
            if (takeRunning()) firePlayStopped();
            return;
        }
        for (int i = 0; i < metaListeners.size(); i++) {
            SynthEventListener listener = (SynthEventListener)metaListeners.get(i);
            if (msg.getType() == META_BEAT) {
                listener.meta(msg);
            } else if (msg.getType() == META_MARK) {
                String[] values = new String(msg.getData()).split(" ");
                listener.mark(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
            }
        }
    }

    /** Clears the running flag; true if this call was the one that cleared it. */
    private synchronized boolean takeRunning() {
        boolean result = running;
        running = false;
        return result;
    }

    private void firePlayStopped() {
        for (int i = 0; i < eventListeners.size(); i++) {
            ((SequencerEventListener)eventListeners.get(i)).playStopped();
        }
    }

    /** Plays the built sequence at the given tempo. */
    public void start(int bpm) {
        tempo = bpm;
        start();
    }

    /** Plays the built sequence at the current tempo. */
    public void start() {
        try {
            sequencer.setSequence(blockSequence);
        } catch (InvalidMidiDataException e) {
            Debug.logException(e);
            return;
        }
        sequencer.setTickPosition(0);
        sequencer.setTempoInBPM(tempo);
        synchronized (this) {
            running = true;
        }
        sequencer.start();
    }

    /**
     * Stops the play. The event listeners have been told before this returns.
     */
    public void stop() {
        sequencer.stop();
        allNotesOff();
        if (takeRunning()) firePlayStopped();
    }

    private void allNotesOff() {
        MidiChannel[] channels = synthesizer.getChannels();
        for (int i = 0; i < channels.length; i++) {
            if (channels[i] != null) channels[i].allNotesOff();
        }
    }

    public void setTempo(int bpm) {
        tempo = bpm;
        if (sequencer != null) sequencer.setTempoInBPM(bpm);
    }

    /** Writes the built sequence, with the tempo event PlayManager put in it, as a standard MIDI file. */
    public void saveFile(File file, int bpm) throws IOException {
        int[] types = MidiSystem.getMidiFileTypes(blockSequence);
        int type = types[types.length - 1];
        MidiSystem.write(blockSequence, type, file);
    }

    /** A channel of the synthesizer for notes played at once. */
    public MidiChannel getCurChan() {
        return synthesizer.getChannels()[0];
    }

    /** Sounds a chord's pitches (relative to middle C) at once over the running play. */
    public void overlayHarmonyChord(int[] pitches) {
        overlayHarmonyChordOff();
        MidiChannel channel = synthesizer.getChannels()[HARMONY_CHANNEL];
        for (int i = 0; i < pitches.length; i++) {
            channel.noteOn(pitches[i] + 60, 64);
        }
        harmonyPitches = pitches;
    }

    public void overlayHarmonyChordOff() {
        if (harmonyPitches == null) return;
        MidiChannel channel = synthesizer.getChannels()[HARMONY_CHANNEL];
        for (int i = 0; i < harmonyPitches.length; i++) {
            channel.noteOff(harmonyPitches[i] + 60);
        }
        harmonyPitches = null;
    }

    /** The track that rounds overdubs are written into while the sequence plays. */
    public int getBufferTrackNum() {
        return numTracks;
    }

    /** The ticks that pass in the given milliseconds at the current tempo. */
    public long getTickFromMillis(long ms) {
        return (long)(ms * sequencer.getTempoInBPM() * RESOLUTION / 60000.0);
    }

    public String[] getMelodyInstrumentNames() {
        return melodyInstrumentNames;
    }

    public String[] getRhythmInstrumentNames() {
        return rhythmInstrumentNames;
    }

    /** The percussion key of a rhythm instrument index. */
    public int getRhythmPitch(int localRhythmInstrument) {
        return FIRST_RHYTHM_PITCH + localRhythmInstrument;
    }

    /** The rhythm instrument index of a percussion key. */
    public int getLocalRhythmInstrument(int pitch) {
        return pitch - FIRST_RHYTHM_PITCH;
    }
}
