package com.velvatix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.midi.MetaMessage;

/**
 * The PlayManager is a singleton class that gives access to the MidiSynth object and
 * builds the MIDI event streams for blocks and tracks before they are played.
 * For read and write streaming support, this class implements 3 interfaces:
 *   PitchStreamReader so this class can read a pitch stream
 *   PitchStreamListener for a class that consumes a pitch stream
 *   SynthEventListener so the MidiSynth can report play events
 */

public final class PlayManager implements SequencerEventListener, PitchStreamReader,
                                        PitchStreamListener, SynthEventListener {


    /**
     * This is created when the class loads, so the synth is opened with 4 tracks before the first
     * getPlayManager returns.
     */
    private static PlayManager thePlayMgr = new PlayManager(4);

    /**
     * Task IDs tell playBack and isPlayBack which kind of play data the callback object holds.
     */
    private static final int PLAY_TASKID = 100;
    private static final int PLAYSUPER_TASKID = 101;
    private static final int PLAYTRACKS_TASKID = 102;
    private static final int DEFAULT_TEMPO = 100;
    private static final int FULLTRACKS = 16;
    private static final int PLAYTRACKS = 4;

    private int playTempo = DEFAULT_TEMPO;

    /** The MidiSynth singleton instance **/
    private MidiSynth midiSynth = null;
    private int totaltracks;
    private volatile boolean playing = false;
    /**
     * This is set only by a rounds trigger and cleared when play stops. While it is set, further
     * rounds requests overdub instead of starting anew.
     */
    private boolean isRoundsPlay = false;
    private PlayEventListener curPlayListener;

    private int tempo = 0;
    /**
     * This is the tick where the next event is placed. It is reset to 0 for each track, so every
     * track starts at the start of the sequence.
     */
    private int curnotetime = 0;

    /** playing task manager to manage calling back with a timer **/
    private PlayTask notePlayTask;

    private PlayTask blockPlayTask;
    private PlayTask trackPlayTask;
    private PlayTask playroomPlayTask;

    private boolean pitchReadDone = false;
    private int nextReadTrackNum = 0;
    private PitchStreamListener curStreamListener = null;
    private int curStreamTrackNum = 0;
    private MusicBlockButton curStreamButton = null;
    /**
     * This gate lets extraction continue. Clearing it ends the current extraction loop at the next
     * note.
     */
    private boolean pitchListenerOn = false;
    /**
     * These are per-track beat totals, one slot per MIDI channel, summed while notes are built and
     * used to size the meta beat stream.
     */
    private double[] trackDurations;
    /**
     * This counts the beat meta events received since the last startSynth and is reported as the
     * play position.
     */
    private double metaEventsReceived;
    private ArrayList positionListeners;
    private int initialtempo;
    private JListTrackGroup markBlocks;

    private PlayManager(int numtracks) {
        this.totaltracks = numtracks;
        this.midiSynth = MidiSynth.getMidiSynth();
        midiSynth.open(totaltracks);
        tempo = DEFAULT_TEMPO;
        playing = false;
        // This object registers itself for both stop events and meta events, which drive
        // playStopped, mark and meta.
        midiSynth.addEventListener(this);
        midiSynth.addMetaEventListener(this);
        
        positionListeners = new ArrayList();

        // initial value for the track durations to accumulate into
        trackDurations = new double[FULLTRACKS];
    }


    public void addPlayPositionListener(PlayPositionReader listener) {
    	positionListeners.add(listener);
    }
    private void firePositionReaders() {
        // Listeners are notified in reverse order of registration.
        for(int i=positionListeners.size() - 1;i >= 0;i--) {
            PlayPositionReader temp = (PlayPositionReader)positionListeners.get(i);
            temp.currentPlayPosition(metaEventsReceived);
        }
    	
    }
    public void mark(int channel, int data) {
    	// markBlocks stays null until tracks have been played or saved, and until then marks are
    	// ignored. channel is used as a track index and data as a button index within that track.
    	if(markBlocks != null) {
	    	MusicTrack track = markBlocks.getTrackAt(channel);
	    	MusicBlockButton bb = track.getButtonAt(data);
	    	MusicBlockButton previous = track.getHighlitedBlock();
	    	if(previous != null) {
	    		previous.highlight(false);
	    	}
	    	track.setHighlitedBlock(bb);
	    	bb.highlight(true);
    	}
    }
    private void resetHighlightedBlocks() {
    	if(markBlocks != null) {
	        for(int i=0;i < markBlocks.getNumTracks();i++) {
	        	MusicTrack track = markBlocks.getTrackAt(i);
	        	MusicBlockButton previous = track.getHighlitedBlock();
	        	if(previous != null) {
	        		previous.highlight(false);
	        	}
	        }
    	}
    }
    public void meta(MetaMessage msg) {
    	// Each meta message counts as one beat of play position.
    	metaEventsReceived++;
    	firePositionReaders();
    }
	/* (non-Javadoc)
	 * @see com.velvatix.SequencerEventListener#isPlaying()
	 */
	public boolean isPlaying() {
		return playing;
	}

	/* (non-Javadoc)
	 * @see com.velvatix.SequencerEventListener#playStopped()
	 */
	public void playStopped() {
		// Play state is cleared before the highlights, so the listener is told first and then
		// every track's highlighted block is turned off.
		doStop();
        resetHighlightedBlocks();	
	}

	private void doStop() {
		playing = false;
        isRoundsPlay = false;
        // The harmony overlay must be silenced here, because the sequence ending does not turn it
        // off.
        stopHarmony();
        if(curPlayListener != null) {
            /* fire event */
        	curPlayListener.playDone();
        }
        // The listener is cleared after playDone, so a later play reports to nobody unless it
        // passes its own source.
        curPlayListener = null;
		
	}

	/**
	 * Marks the play as started and starts the synth at the play tempo.
	 */
	private void startSynth() {
		playing = true;
		// The position count restarts at 0 for each play, before the synth begins sending meta
		// events.
		metaEventsReceived = 0;
		midiSynth.start(playTempo);
	}

    /**
     * Stops the midiSynth, but there is overhead in restarting it
     * @param source The event listener that initiated the play. The synth stops
     * but must be restarted so this is for the caller who started the current play
     * to stop.
     */
    public void stop(PlayEventListener source) {
        // stop the midiSynth
        midiSynth.stop();
	    // now wait until we get the playStopped callback
	    while(playing == true) {};
    }

    public void cleanup() {
	// The synth is opened only in the constructor, so this belongs at shutdown.
	midiSynth.close();
    }

    public void setPlayTempo(int theTempo) {
        playTempo = theTempo;
        // playTempo is kept for the next startSynth and file save, and is also applied to the
        // synth at once.
        midiSynth.setTempo(playTempo);
    }


    /** Singleton method to retrieve the play manager from application code
     */
    public static PlayManager getPlayManager() {
        return thePlayMgr;
    }


    /** get the melody instrument names from the midisynth object */
    public String[] getMelodyInstrumentNames() {
        return midiSynth.getMelodyInstrumentNames();
    }


    /** get the rhythm instrument names from the midisynth object */
    public String[] getRhythmInstrumentNames() {
        return midiSynth.getRhythmInstrumentNames();
    }


    /** RealTime event feed: This is sent to the synth for Real Times sequences **/
    public void play(Note theNote) {
        // Real-time notes go straight to the current channel at velocity 64 and bypass the event
        // stream.
        if(theNote.isNoteOn()) {
	        midiSynth.getCurChan().noteOn(theNote.getPitch(), 64);
        }
        else {
	        midiSynth.getCurChan().noteOff(theNote.getPitch(), 64);
	    }
    }


    /**
     * Save a set of MIDI tracks (tracks with blocks)
     * Save as a midi file.
     * <p>The same note streams that are built for playing the tracks are built here
     * and then written to the file.
     */
    public void saveMIDIFileTracks(JListTrackGroup tracks, File file) throws IOException {
    	// The save rebuilds the shared block track, so it silently does nothing while a play is
    	// running.
    	if(playing) {
    		return;
    	}
        long startmillisecs = 0;
        midiSynth.clearBlockTrack();
        midiSynth.createTempoEvent(0, 0, playTempo);
        curnotetime = 0;
        // initial value for the track durations to accumulate into
        for(int i=0;i < trackDurations.length;i++) trackDurations[i] = 0.0;
        initPlayPatches(tracks);
        playPitches(tracks);
        midiSynth.setTempo(playTempo);
        // The same event stream used for play is written to the file, with playTempo as the file
        // tempo.
        midiSynth.saveFile(file, playTempo);
    }


    /**
     * Older way to play a single SimpleBlock by extracting its pitches into the synth stream.
     */
    private void oldplay(SimpleBlock block) {
        PlayBlockVars pbv = new PlayBlockVars(block);
        setBlockToPlay(block, pbv);
	    /* Now set all the meta stream events and note events and turn off the loop */
	    /* The simple block play task will create all notes and play them from memory */
	    /* just like the superblock task */
	    midiSynth.clearBlockTrack();
	    curnotetime = 0;
		// the current object contains all the variables needed to exrtact pitches from blocks
		// wait until done
        pitchListenerOn = true;
        // With this object as the stream listener, each extracted note comes back through
        // nextNoteEvent into the synth stream.
        curStreamListener = this;
	    extractblockpitches(pbv, PLAY_TASKID);
        pitchListenerOn = false;

        // set the initial instrument
        midiSynth.createPatchChange(0,0, block.getInstrument(), 0);
	    startSynth();
    }


    /**
     * Check if the PlayVars data is playing a block note.
     * Very important method is to tell the play task if is can continue
     * playing and is used to find the correct vars. Either the
     * direct method call with a callback that represents the data,
     * or the task ID combined with the task vars (given to the playtask
     * when it was started.
     */
    public boolean isPlayBack(PlayTask theTask, Object callback) {
        // The callback type must match the task ID, PlayBlockVars for PLAY_TASKID and
        // PlaySuperBlockVars for PLAYSUPER_TASKID, or the cast fails.
        if(theTask.getTaskID() == PLAY_TASKID) {
            PlayBlockVars pbv = (PlayBlockVars)callback;
            return pbv.isplayingblock;
        }
        else if (theTask.getTaskID() == PLAYSUPER_TASKID)  {
            PlaySuperBlockVars sbv = (PlaySuperBlockVars)callback;
            return sbv.getPlayBlockVars().isplayingblock;
        }
	    return false;
    }

    public static void main(String[] args) {

        int[] pitches = null;
        PitchDuration[] durs = null;

        String testnotes1 = "1 2 3 4 5";
        String testnotes2 = "8 7 6 5";
        String testnotes3 = "1 3 5 8 5 8";
        String testdurs1 = "4 4 4 4 4";
        String testdurs2 = "4 4 2 2";
        String testdurs3 = "4 4 4 8 2 8";

        // make some test blocks
        try {
            // start with  SimpleBlocks
            pitches = PitchsetMgr.numText2Pitlist(testnotes1, "Major", 0, 0);
            durs = PitchsetMgr.numText2Durlist(testdurs1);
            SimpleBlock testBlock1 = new SimpleBlock(pitches, durs);
            testBlock1.setRepeats(1);
            testBlock1.setName("Simple1");

            pitches = PitchsetMgr.numText2Pitlist(testnotes2, "Major", 0, 0);
            durs = PitchsetMgr.numText2Durlist(testdurs2);
            SimpleBlock testBlock2 = new SimpleBlock(pitches, durs);
            testBlock2.setRepeats(2);
            testBlock2.setName("Simple2");

            pitches = PitchsetMgr.numText2Pitlist(testnotes3, "Major", 0, 0);
            durs = PitchsetMgr.numText2Durlist(testdurs3);
            SimpleBlock testBlock3 = new SimpleBlock(pitches, durs);
            testBlock3.setRepeats(1);
            testBlock3.setName("Simple3");



            // make SuperBlocks
            PlayManager pm = PlayManager.getPlayManager();


            testBlock1.play();
            testBlock2.play();
            testBlock3.play();

            SuperBlock testSuperBlock1 = new SuperBlock();
            testSuperBlock1.add(testBlock1);
            testSuperBlock1.add(testBlock2);
            testSuperBlock1.setRepeats(1);
            testSuperBlock1.setName("Super1");

            SuperBlock testSuperBlock2 = new SuperBlock();
            testSuperBlock2.add(testBlock3);
            testSuperBlock2.add(testBlock1);
            testSuperBlock2.setRepeats(2);
            testSuperBlock2.setName("Super2");

           SuperBlock testSuperBlock3 = new SuperBlock();
            testSuperBlock3.add(testSuperBlock2);
            testSuperBlock3.add(testBlock2);
            testSuperBlock3.add(testSuperBlock1);
            testSuperBlock3.setRepeats(1);
            testSuperBlock3.setName("Super3");

    	SimpleBlock temp;
	MusicBlockReader mbr = new MusicBlockReader(testSuperBlock3);

	while((temp = mbr.getNextSimpleBlock()) != null) {
            System.out.println(temp.getName());
	}

            testSuperBlock3.play();
		pm.playRounds(testSuperBlock3, null, 0, null);
		// The second rounds request lands about one second in, so it overdubs the running play.
		pm.waitSecs(1);
		pm.playRounds(testSuperBlock3, null, 1, null);

            PlayManager.getPlayManager().cleanup();
	    return;
        }
        catch(Exception e) {
            Debug.logException(e);
            return;
        }


    }

	private void waitSecs(int secs) {
		long end = System.currentTimeMillis() + (secs * 1000);
		while(System.currentTimeMillis() < end);
	}
    /**
     * A convenience to play a block directly with no event source
     */
    public void play(MusicBlockButton block) {
    	// A chord pressed during play is layered over the running play instead of starting a new
    	// one.
    	if(playing && block.getMusicBlock().isChord()) {
    		overlayChord((SimpleBlock)block.getMusicBlock());
    		return;
    	}
 	    if(ImpAppMgr.getImpAppMgr().isRounds()) {
		ImpAppMgr.getImpAppMgr().doPlayRealTimeRounds(block);	
	    }
	// As with play(MusicBlock), any other block pressed while playing is ignored.
	else if(!playing) {
	        int instrument = ImpAppMgr.getImpAppMgr().getBlockDefaultEarInstrument(block);
		playit(block.getMusicBlock(), instrument);
	   }
    }

    /**
     * Convenience method to play a simple block directly with no event source or specific instrument
     */
    public void play(MusicBlock block) {
	// A request made while playing is ignored, with no signal back to the caller.
	if(playing) return;
	playit(block, block.getInstrument());
    }

    private void overlayChord(SimpleBlock block) {
    	midiSynth.overlayHarmonyChord(block.getPitchList());
    	// The chord is remembered so that doStop can turn the overlay off when play ends.
    	playingChord = block;
    }
    private MusicBlock playingChord = null;
    private void stopHarmony() {
    	// The overlay is turned off only when a chord was set. The field is cleared either way.
    	if(playingChord != null) {
    		midiSynth.overlayHarmonyChordOff();
    	}
    	playingChord = null;
    }
    /**
     * Set up the midisynth to play a block. First this creates a SimpleBlock list of SimpleBlocks
     * then it sends all MIDI type events to the synth.
     *
     */
    private void playit(MusicBlock block, int instrument) {
	    /* Now set all the meta stream events and note events and turn off the loop */
	    /* The simple block play task will create all notes and play them from memory */
	    /* just like the superblock task */
	    int track=0;
	    midiSynth.clearBlockTrack();
	    curnotetime = 0;
        SimpleBlockList blist = new SimpleBlockList(block);
	    // The patch goes at tick 0 on synth track 0, channel 0, ahead of all notes.
	    midiSynth.createPatchChange(0,0,instrument,0);
		// the algorithm is the same as the track play, but the "trackplay" inner loop
		// not really needed here, but makes is consistent for future use
		// wait until done
		pitchListenerOn = true;
		playPitches(blist, track, instrument);
		pitchListenerOn = false;

	    startSynth();
     }



    /**
     * Convenience method to play a block directly with an event source and the block's instrument
     */
    public void play(MusicBlock block, PlayEventListener source) {
	    // The source is recorded only when the play actually starts, so a refused request never
	    // receives playDone.
	    if(playing) return;
           	curPlayListener = source;
	       playit(block, block.getInstrument());
    }



    /**
     * Older way to play a SuperBlock, see the oldplay(SimpleBlock) method.
     */
    private void oldplay(SuperBlock block) {
        // the play requires a block reader, plsy task and the current play data available to the play task
        MusicBlockReader mbr = new MusicBlockReader(block);
        PlaySuperBlockVars sbv = new PlaySuperBlockVars(mbr);
        SimpleBlock sb = mbr.getNextSimpleBlock();
        PlayBlockVars pbv = new PlayBlockVars(sb);
        sbv.setPlayBlockVars(pbv);
        setBlockToPlay(sb, pbv);
	    /* Now set all the meta stream events and note events and turn off the loop */
	    /* The simple block play task will create all notes and play them from memory */
	    /* just like the superblock task */
	    midiSynth.clearBlockTrack();
	    curnotetime = 0;
	    midiSynth.createPatchChange(0,0, 0/* instrument */,0);

		// wait until done
		pitchListenerOn = true;
		curStreamListener = this;
	    extractblockpitches(sbv, PLAYSUPER_TASKID);
		pitchListenerOn = false;

	    startSynth();
    }


    /**
     * Older way to play a MusicBlock, see the oldplay(SimpleBlock) method.
     */
    public void oldplay(MusicBlock block) {

        SimpleBlock sb;
        PlayBlockVars pbv;
        PlaySuperBlockVars sbv;

        // the play requires block readers, plsy task and the current play data available to the play task
        MusicBlockReader mbr = new MusicBlockReader(block);
        sbv = new PlaySuperBlockVars(mbr);
        sb = mbr.getNextSimpleBlock();
        pbv = new PlayBlockVars(sb);
        sbv.setPlayBlockVars(pbv);
        setBlockToPlay(sb, pbv);
	    /* Now set all the meta stream events and note events and turn off the loop */
	    /* The simple block play task will create all notes and play them from memory */
	    /* just like the superblock task */
	    midiSynth.clearBlockTrack();
	    curnotetime = 0;
	    midiSynth.createPatchChange(0,0, 0/* instrument */,0);

		// wait until done
		pitchListenerOn = true;
		curStreamListener = this;
	    extractblockpitches(sbv, PLAYSUPER_TASKID);
		pitchListenerOn = false;

	    startSynth();
    }

    /** This method is a share callback by the note/block play task. */
    public void nextNoteEvent(int nextnote, double duration, int channel, int track, MusicBlock source) {
        nextReadTrackNum = track;
        // tempo multiplied by duration determines time delay
        long nextduration = new Double(tempo * duration).longValue();
        // accumulate the track duration, used to build the meta event stream
       	trackDurations[track] += duration;
		// nextnote carries the +60 offset; a rest only moves the clock forward.
		if(MusicBlockMgr.isRest(nextnote - 60)) {
			addDuration(nextduration, channel, track);
		} else {
			addNoteOnOffPair(nextnote, nextduration, channel, track);
		}
    }

    /** Finished reading notes for this pitch stream */
    public void finishedRead() {
        pitchReadDone  = true;
    }

    /** Tell the input stream that reading is starting for this stream. */
    public void startedRead(int trackNum) {
        pitchReadDone  = false;

        MusicTrack track = readTracks.getTrackAt(trackNum);
        // add the synth stream instrument number for this track
        addTrackInstrument(track, trackNum, curnotetime);
    }
	/** Tell the input stream that reading is starting for a block list. */
	public void startedListRead(int trackNum) {
        pitchReadDone  = false;
        // add the synth stream instrument number for this track
        addBlockTrackInstrument(null, trackNum, curnotetime);
    }

    /** Add instrument to a MusicTrack */
    private void addBlockTrackInstrument(MusicTrack track, int tracknum, long timestamp) {
        // create the synth instrument event
        // For rythm tracks, set it to the default local rhythm instrument
        int midichan = tracknum;
        int instrument = 0;
	if(track != null) {
        	instrument = track.getInstrument();
	        if(track.isRhythm()) {
	            midichan = 9;
	            instrument = 1;
	        }
		    midiSynth.createPatchChange(timestamp,tracknum,instrument,midichan);
	    }
    }
    /** Get a rhythm pitch value based on a musictrack and its current instrument */
    private int getRhythmPitch(MusicTrack track) {
   		 return midiSynth.getRhythmPitch(track.getInstrument());
    }
    /** Get the MIDI channel used for rhythm */
    private int getRhythmChannel() {
        return 9;
    }
    /** Get a rhythm pitch value based on a simple block and its current instrument */
    private int getRhythmPitch(SimpleBlock block) {
   		 return midiSynth.getRhythmPitch(block.getInstrument());
    }
    /** Get a rhythm pitch value for the given instrument */
    private int getRhythmPitch(SimpleBlock block, int instrument) {
   		 return midiSynth.getRhythmPitch(instrument);
    }

    /**
     * Adds a note to the midi sequencer stream. The times are all stored in memory
     * and are only triggered when the synth play method is started. The duration
     * passed in is related to beats and tempo.
     */
    private void nextBlockNoteEvent(int note, double duration, int channel, int tracknum, MusicBlock source) {
        nextReadTrackNum = tracknum;
        // accumulate the track duration, used to build the meta event stream
       	trackDurations[tracknum] += duration;

        // tempo multiplied by duration determines time delay
        long nextduration = new Double(tempo * duration).longValue();
		if(MusicBlockMgr.isRest(note)) {
			addDuration(nextduration, channel, tracknum); // rest or unison, add only a duration
		}
		else {
			// add the next note and duration to the note stream
			int key = 0;
			// Block pitches are stored relative to MIDI note 60. Example: pitch 0 becomes note 60
			// and pitch 7 becomes note 67. Rhythm events skip this offset because their note is
			// already a percussion pitch.
			int nextnote = note + 60 + key;
			addNoteOnOffPair(nextnote, nextduration, channel, tracknum);
		}
     }

    private void nextBlockNoteEvent(int[] notes, double duration, int channel, int tracknum, MusicBlock source) {
        nextReadTrackNum = tracknum;
        // accumulate the track duration, used to build the meta event stream
       	trackDurations[tracknum] += duration;

        // tempo multiplied by duration determines time delay
        long nextduration = new Double(tempo * duration).longValue();
		addChordOnOffs(notes, nextduration, channel, tracknum);
     }

    private void nextBlockRhythmEvent(int note, double duration, int channel, int tracknum, MusicBlock source) {
        nextReadTrackNum = tracknum;
        // accumulate the track duration, used to build the meta event stream
       	trackDurations[tracknum] += duration;

        // tempo multiplied by duration determines time delay
        long nextduration = new Double(tempo * duration).longValue();
	    if(MusicBlockMgr.isRest(note)) {
			addDuration(nextduration, channel, tracknum); // rest or unison, add only a duration
		} else {
		    addNoteOnOffPair(note, nextduration, channel, tracknum);
		}
     }

    private synchronized void playListPitches(SimpleBlockList blist,int tracknum, int instrument) {
		for(int k=0;k < blist.size();k++) // each block
		{
		    SimpleBlock current = blist.get(k);
		    if(current.isChord()) {
		    	playChordBlock(current, tracknum, instrument);
		    }
		    else {
				playSimpleBlock(current, tracknum, instrument);
			}
		}
    	
    }
    /**
     * Call playPitches for a block list. This version handles a SimpleBlock read which is different
     * than a MusicBlock. When simple blocks are added to a list, they must be resolved for
     * key, picth and duration. In other words, there are no "levels" like when adding SuperBlocks
     * to a list.
     */
    private synchronized void playPitches(SimpleBlockList blist,int tracknum, int instrument) {
        // record the input stream events
        startedListRead(tracknum);
        playListPitches(blist, tracknum, instrument);
        pitchListenerOn=false;
        finishedRead();
    
    }

    private void playSimpleBlock(SimpleBlock sb, int tracknum, int instrument) {
		int[] pitches = sb.getPitchList();
		PitchDuration[] durations = sb.getDurationList();
		for(int repeatBlock=0;repeatBlock < sb.getRepeats();repeatBlock++) // block repeats
		{
		    // handle all the pitches for this simple block
		    for(int l=0;l < pitches.length;l++)
		    {
		        int note = pitches[l];
		        double nextduration = 0.0;
				// the PitchDuration object handles duration for all duration types.
				nextduration = durations[l].getDuration();
				int channel = tracknum;
		        // the block has additional rhythm logic, so the rhythm events can
		        // be handled differently
				if(sb.isRhythm() && ! MusicBlockMgr.isRest(note)) {
					note = getRhythmPitch(sb, instrument);
			    	channel = getRhythmChannel();
				    nextBlockRhythmEvent(note, nextduration, channel, tracknum, sb);
				} else {
				    nextBlockNoteEvent(note, nextduration, channel, tracknum, sb);
				}
	            }
       		}
    }
    private void playChordBlock(SimpleBlock sb, int tracknum, int instrument) {
		int[] pitches = sb.getPitchList();
		PitchDuration[] durations = sb.getDurationList();
		for(int repeatBlock=0;repeatBlock < sb.getRepeats();repeatBlock++) // block repeats
		{
		    // A chord sounds all its pitches together for the first duration only, once per
		    // repeat.
		    double nextduration = durations[0].getDuration(); // only one duration for a chord
			int channel = tracknum;
			nextBlockNoteEvent(pitches, nextduration, channel, tracknum, sb);
       	}
    }
    /**
     * Older version of playPitches(JListTrackGroup) with the note loops inlined.
     */
    private synchronized void oldPlayPitches(JListTrackGroup tracks) {
		pitchListenerOn = true;
		markBlocks = tracks;
		readTracks = tracks;
		
		int size = tracks.getNumTracks();
		for(int i=0;i < size;i++)
		{
		    MusicTrack track = tracks.getTrackAt(i);
		    track.setHighlitedBlock(null);
		    int repeat = track.getRepeat();
		    // reset the timer count
		    curnotetime = 0;
		    curStreamTrackNum = i;
		    // record the input stream events
		    startedRead(curStreamTrackNum);
		    
		    // from the current track, get the track pick up and add it as an initial rest
		    double wait = track.getTrackPickup();
		    int rest = MusicBlockMgr.getRestPitch();
		    // give time a head start
		    nextBlockNoteEvent(rest, wait, curStreamTrackNum, curStreamTrackNum, null);
	
		    for(int j=0;j < repeat;j++) // each track repeat
		    {
		        for(int tb=0;tb < track.getSize();tb++) // each "button / block"
		        {
		            MusicBlock trackblock = track.getBlockAt(tb);
		            // insert the block marks at the current tick of the track
		            insertTimedBlockMarks(curnotetime, curStreamTrackNum, tb);
					/* create a new SimpleBlockList each time incase the block gets modified */
			        SimpleBlockList blist = new SimpleBlockList(trackblock);
				    for(int k=0;k < blist.size();k++) // each block
				    {
				        SimpleBlock current = blist.get(k);
			        	int[] pitches = current.getPitchList();
				        PitchDuration[] durations = current.getDurationList();
			    		for(int repeatBlock=0;repeatBlock < current.getRepeats();repeatBlock++) // block repeats
						{
					        for(int l=0;l < pitches.length;l++)
					        {
							    int note = pitches[l];
						        double nextduration = durations[l].getDuration();
							    int channel = curStreamTrackNum;
						        // the track has additional rhythm logic, so the rhythm events can
						        // be handled differently
								if(track.isRhythm()) {
									if(! MusicBlockMgr.isRest(note)) {
										note = getRhythmPitch(track);
									}
							    	channel = getRhythmChannel();
								    nextBlockRhythmEvent(note, nextduration, channel, curStreamTrackNum, current);
								} else {
								    nextBlockNoteEvent(note, nextduration, channel, curStreamTrackNum, current);
								}
							  }
				        }
				    }
		       }
		    }
		}
		pitchListenerOn=false;
		finishedRead();

	}
	private synchronized void playPitches(JListTrackGroup tracks) {
		pitchListenerOn = true;
		markBlocks = tracks;
		// startedRead looks the track up in readTracks, so readTracks must be set before the loop
		// starts.
		readTracks = tracks;
		
		int size = tracks.getNumTracks();
		for(int i=0;i < size;i++)
		{
		    MusicTrack track = tracks.getTrackAt(i);
		    track.setHighlitedBlock(null);
		    int repeat = track.getRepeat();
		    // reset the timer count
		    curnotetime = 0;
		    curStreamTrackNum = i;
		    // record the input stream events
		    startedRead(curStreamTrackNum);
		    
		    // from the current track, get the track pick up and add it as an initial rest
		    double wait = track.getTrackPickup();
		    int rest = MusicBlockMgr.getRestPitch();
		    // give time a head start
		    nextBlockNoteEvent(rest, wait, curStreamTrackNum, curStreamTrackNum, null);
	
		    for(int j=0;j < repeat;j++) // each track repeat
		    {
		        for(int tb=0;tb < track.getSize();tb++) // each "button / block"
		        {
		            MusicBlock trackblock = track.getBlockAt(tb);
		            // insert the block marks at the current tick of the track
		            insertTimedBlockMarks(curnotetime, curStreamTrackNum, tb);
					/* create a new SimpleBlockList each time incase the block gets modified */
			        SimpleBlockList blist = new SimpleBlockList(trackblock);
				    playListPitches(blist, curStreamTrackNum, track.getInstrument());
			    }
           	}
		}
		pitchListenerOn=false;
		finishedRead();
    }

   /**
    * play the tracks without marking the current blocks.
    * The Musictrack can be rhythm track if it's set as such
    */
	private synchronized void playPitchesNoSynch(JListTrackGroup tracks) {
		pitchListenerOn = true;
		readTracks = tracks;
		
		int size = tracks.getNumTracks();
		for(int i=0;i < size;i++)
		{
		    MusicTrack track = tracks.getTrackAt(i);
		    int repeat = track.getRepeat();
		    // reset the timer count
		    curnotetime = 0;
		    curStreamTrackNum = i;
		    SimpleBlockList blist = tracks.getTrackSimpleBlocks(i);
		    // record the input stream events
		    startedRead(curStreamTrackNum);
		    
		    // from the current track, get the track pick up and add it as an initial rest
		    double wait = track.getTrackPickup();
		    int rest = MusicBlockMgr.getRestPitch();
		    // give time a head start
		    nextBlockNoteEvent(rest, wait, curStreamTrackNum, curStreamTrackNum, null);
		    for(int j=0;j < repeat;j++) // each track repeat
		    {
		    
			        for(int k=0;k < blist.size();k++) // each block
			        {
				        SimpleBlock current = blist.get(k);
			        	int[] pitches = current.getPitchList();
				        PitchDuration[] durations = current.getDurationList();
			    		for(int repeatBlock=0;repeatBlock < current.getRepeats();repeatBlock++) // block repeats
						{
					        for(int l=0;l < pitches.length;l++)
					        {
							    int note = pitches[l];
						        double nextduration = durations[l].getDuration();
							    int channel = curStreamTrackNum;
						        // the track has additional rhythm logic, so the rhythm events can
						        // be handled differently
								if(track.isRhythm()) {
									if(! MusicBlockMgr.isRest(note)) {
										note = getRhythmPitch(track);
									}
							    	channel = getRhythmChannel();
								    nextBlockRhythmEvent(note, nextduration, channel, curStreamTrackNum, current);
								} else {
								    nextBlockNoteEvent(note, nextduration, channel, curStreamTrackNum, current);
								}
							  }
				        }
				    }
		       }
		    
		}
		pitchListenerOn=false;
		finishedRead();
    }

    /**
     * This method allows a JListTrackGroup to be converted into a series of synth MIDI streams (among
     * other more practical uses). It calls back on startRead, nextNoteEvent and finishRead. This routine handles
     * the playing of the tracks. The "listener" is can be a calback listener. Using a callback prevents
     * dependencies on a listener for this routine.
     *
     */
    public synchronized void readPitches(JListTrackGroup tracks, PitchStreamListener listener) {
		curStreamListener = listener;
		pitchListenerOn = true;
		// When the listener is this object, startedRead needs readTracks, so readTracks is set
		// before any track is read.
		readTracks = tracks;
		int size = tracks.getNumTracks();
		for(int i=0;i < size;i++) // each Track in the JListTrackGroup. The tracks never need to be modified.
		{
		    MusicTrack track = tracks.getTrackAt(i);
		    int repeat = track.getRepeat();
		    // reset the timer count
		    curnotetime = 0;
		    curStreamTrackNum = i;
		    // record the input stream events
            curStreamListener.startedRead(curStreamTrackNum);

			// The MusicTrack may have repeats, super blocks and simple blocks.
		    for(int k=0;k < repeat;k++)
		     {
		   	    int blocks = track.getSize();
		        for(int j=0;j < blocks;j++)
		        {
			        MusicBlockButton button = track.getButtonAt(j);
	                MusicBlock block = button.getMusicBlock();
                    // so we can set the highlight for each check
                    curStreamButton = button;
	
		            MusicBlockReader mbr = new MusicBlockReader(block);
		            PlaySuperBlockVars sbv = new PlaySuperBlockVars(mbr, track);
		            SimpleBlock sb = mbr.getNextSimpleBlock();
		            PlayBlockVars pbv = new PlayBlockVars(sb);
		            sbv.setPlayBlockVars(pbv);
		            /**
		             * All we do here is call the extract method due to the
		             * complexity of 3 control structures and loops trying to precisely
		             * generate each note event. Allows this code to be changed externally, as
		             * other types of play logic are much different. But this allows reuse of the
		             * MusicBlockReader and the other input suppliers that support superblocks, etc...
		             */
		            setBlockToPlay(sb, pbv);
		            // If cancelRead has cleared pitchListenerOn, this returns at once. The
		            // remaining blocks then emit no notes, but the listener still gets startedRead
		            // and finishedRead.
		            extractblockpitches(sbv, PLAYSUPER_TASKID);
		       }
		    }
		}
		pitchListenerOn=false;
		curStreamListener.finishedRead();
	}
	public void cancelRead(PitchStreamListener listener) {
		// This only clears the gate checked by extractblockpitches. Reading stops at the next
		// note, whichever listener is passed.
		pitchListenerOn=false;
	}
	/** Initialize the MIDI tracks for play, one patch change per track.
	 */
    private void initPlayPatches(JListTrackGroup tracks){
	    long startmillisecs = 0;	       
		// now add the midi instrument patchs for all synth tracks (same as patch name)
		int size = tracks.getNumTracks();
		for(int i=0;i < size;i++)
		{
		    MusicTrack track = tracks.getTrackAt(i);
		    int midichan = i;
		    // create the synth instrument event
		    // For rythm tracks, set it to the default local rhythm instrument
		    int instrument = track.getInstrument();
		    if(track.isRhythm()) {
		        // Channel 9 is the General MIDI percussion channel, so rhythm tracks share it.
		        // Each synth track still gets its own patch event at tick 0.
		        midichan = 9;
	            instrument = 1;
		    }
		    midiSynth.createPatchChange(startmillisecs,i,instrument,midichan);
		}
    }
	/**
	 * Create a meta time event for each beat up to the given length, used to report the
	 * play position.
	 */
	private void insertTimedMetaStream(double length){
	    long counter=0;
	    initialtempo = tempo;
	    for(double i=0;i < length;i+=1.0)
	    {
			// Must compute a tick from a length. Since timing is really in beats, each beat is one length
			// as the "beat markers". The current tempo multiplies the length.
			long timestamp = (long)(i * tempo);
			midiSynth.createMetaTime(timestamp);
        }
    }

    /**
     * the meta data represents the last tick from the individual MUSIC TRACKS. This is committed
     * to the sequencer along with the id number of the block in the track. This id number represents
     * the position of the block within the current track.
     * <br> This method only mark the blocks of an individual track, and is needed since marking one
     * track into the Sequencer block track means marking them all to properly mark any track. The tick
     * position of each block is part of the marking data.
     *
     */
	private void insertTimedBlockMarks(long timestamp, int channel, int blocknum) {
		// message will be received asynchronously
		midiSynth.createMetaMark(timestamp, channel, blocknum);
        }

	/**
	 * The Sequencer is called with a callback (PlayEventListener) to specify the object that initiated the
	 * play
	 */
    public boolean play(JListTrackGroup tracks, PlayEventListener source) {
	    if(playing) return false;
	    	
	    long startmillisecs = 0;	       
	    midiSynth.clearBlockTrack();
	    curnotetime = 0;

		// initial value for the track durations to accumulate into
		for(int i=0;i < trackDurations.length;i++) trackDurations[i] = 0.0;
		initPlayPatches(tracks);
		playPitches(tracks);
		/* insert meta data stream for marking block boundaries and check timings */
        curPlayListener = source;
		double maxduration = 0.0;
		for(int i=0;i < trackDurations.length;i++) { 
			if(trackDurations[i] > maxduration) {
				maxduration = trackDurations[i];
			}
		}
		// There is one meta event per beat up to the longest track. Example: a longest track of
		// 8.5 beats at tempo 100 gives 9 events at ticks 0, 100, … 800. Each event that arrives
		// advances the play position by one.
		insertTimedMetaStream(maxduration);
		// startSynth restarts the count, so the position readers hear this play's 0.
		startSynth();
		firePositionReaders();
		return true;
    }
    private boolean oldplay(JListTrackGroup tracks, PlayEventListener source) {
	    if(playing) return false;
	    	
	    long startmillisecs = 0;	       
	    midiSynth.clearBlockTrack();
	    curnotetime = 0;

		// initial value for the track durations to accumulate into
		for(int i=0;i < trackDurations.length;i++) trackDurations[i] = 0.0;
		initPlayPatches(tracks);
		readPitches(tracks, this);
		/* insert meta data stream for marking block boundaries and check timings */
        curPlayListener = source;
		double maxduration = 0.0;
		for(int i=0;i < trackDurations.length;i++) { 
			if(trackDurations[i] > maxduration) {
				maxduration = trackDurations[i];
			}
		}
		insertTimedMetaStream(maxduration);
		// startSynth restarts the count, so the position readers hear this play's 0.
		startSynth();
		firePositionReaders();
		return true;
    }
    /** Initialize the MIDI patches of all tracks on one synth track. */
    private void initPlayPatch(JListTrackGroup tracks, int tracknum){
	    long startmillisecs = 0;	       
		// add the midi instrument patchs for all synth tracks (same as patch name)
		int size = tracks.getNumTracks();
		for(int i=0;i < size;i++)
		{
		    MusicTrack track = tracks.getTrackAt(i);
		    // create the synth instrument event
		    int instrument = track.getInstrument();
		    // For rythm tracks, select the rhythm channel and instrument
		    int midichan = i;  // i should be the same as the track num
		    if(track.isRhythm()) {
		        midichan = 9;
		        instrument = 1;
		    }
		    midiSynth.createPatchChange(startmillisecs,tracknum,instrument,midichan);
		}
    }
     /**
     * This implements the streamer by providing a callback to an
     * the inteface PitchStreamListener. Implements the logic to support reading a MusicBlock.
     * Allows reuse of this logic where by a reader is window into an object tree.
     */
    private void readPitches(MusicBlock block, PitchStreamListener listener) {
        // the play requires a block reader, plsy task and the current play data available to the play task
        MusicBlockReader mbr = new MusicBlockReader(block);
        PlaySuperBlockVars sbv = new PlaySuperBlockVars(mbr);
        SimpleBlock sb = mbr.getNextSimpleBlock();
        PlayBlockVars pbv = new PlayBlockVars(sb);
        sbv.setPlayBlockVars(pbv);
        setBlockToPlay(sb, pbv);
		pitchListenerOn = true;
		curStreamListener = this;
	    extractblockpitches(sbv, PLAYSUPER_TASKID);
		pitchListenerOn = false;
	}

	private void triggerRoundsBlock(MusicBlock block, JListTrackGroup tracks, int tracknum) {
	    /* Now set all the meta stream events and note events and turn off the loop */
	    /* The simple block play task will create all notes and play them from memory */
	    /* just like the superblock task */
	    midiSynth.clearBlockTrack();
	    curnotetime = 0;
	    // initial value for the track durations to accumulate into
	    for(int i=0;i < trackDurations.length;i++) trackDurations[i] = 0.0;
	    
	    // The block list is kept so that later overdubs replay the same notes.
	    roundsBlockList = new SimpleBlockList(block);
	    initPlayPatches(tracks);
		// The notes go into the synth's buffer track. The tracknum argument selects only the
		// instrument.
		curStreamTrackNum = midiSynth.getBufferTrackNum();
		pitchListenerOn = true;
		playPitches(roundsBlockList,tracknum,tracks.getTrackAt(tracknum).getInstrument());
		pitchListenerOn = false;
		isRoundsPlay = true;
		startSynth();
		// This time is taken after the synth starts, so overdub offsets are measured from the
		// start of play.
		startRoundmillisecs = System.currentTimeMillis();
   }
	private void overdubRoundsBlock(MusicBlock block, JListTrackGroup tracks, int tracknum) {
		
		long millis = System.currentTimeMillis() - startRoundmillisecs;
		long tick = midiSynth.getTickFromMillis(millis);
		// The elapsed wall time since the rounds started becomes the tick where the overdub
		// begins. Example: a tick of 1200 puts the first overdubbed note at 1250.
		curnotetime = (int)tick + 50; // this offset makes it more in sync with the current position
		Debug.logMsg("overdubRoundsBlock tick: "+tick);
		curStreamTrackNum = midiSynth.getBufferTrackNum();
		pitchListenerOn = true;
		playPitches(roundsBlockList,tracknum,tracks.getTrackAt(tracknum).getInstrument());
		pitchListenerOn = false;
   }

	/** the tracks currently being read */
	private JListTrackGroup readTracks;
	/** for rounds, the block list that is overdubbed while playing */
	private SimpleBlockList roundsBlockList;
	private long startRoundmillisecs;
    /**
     *  This method sets up to accept Rounds block input in real time.
     *  If a rounds play is already running, the block is overdubbed at the current position.
     *  The source is so we know where it came from for callback events
     */
    public boolean playRounds(MusicBlock block, JListTrackGroup tracks, int tracknum, PlayEventListener source) {
	
	// While a rounds play runs, a new block is layered onto it. During any other play the request
	// is refused with false.
	if(playing) {
		if(isRoundsPlay) {
			overdubRoundsBlock(block, tracks, tracknum);
			return true;
		}
		else {
			// don't do it
			return false;
		}
	}
		// If nothing is playing, this starts a fresh rounds play, clearing the block track and the
		// track durations.
		triggerRoundsBlock(block, tracks, tracknum);
		return true;
    }

    /**
     * play a song by playing its individual tracks
     *
     */
    private void oldplay(JListTrackGroup tracks) {
	    midiSynth.clearBlockTrack();
	    curnotetime = 0;

	    long startmillisecs = 0;	       

		// add the midi instrument patchs for all synth tracks (same as patch name)
		int size = tracks.getNumTracks();
		for(int i=0;i < size;i++)
		{
		    MusicTrack track = tracks.getTrackAt(i);
		    // create the synth instrument event
		    midiSynth.createPatchChange(startmillisecs,i,track.getInstrument(),i/*request new individual channel*/);
		    
		    int blocks = track.getSize();
		    for(int j=0;j < blocks;j++) // each "button / block"
		    {
		        MusicBlock block = track.getBlockAt(j);
			/* create a new MusicBlockReader each time incase there is any nesting */
			MusicBlockReader mbr = new MusicBlockReader(block);
			
			// the current object contains all the variables needed to exrtact pitches from blocks
			// wait until done
			PlaySuperBlockVars sbv = new PlaySuperBlockVars(mbr);
			SimpleBlock sb = mbr.getNextSimpleBlock();
			PlayBlockVars pbv = new PlayBlockVars(sb);
			sbv.setPlayBlockVars(pbv);
	        setBlockToPlay(sb, pbv);
		    extractblockpitches(sbv, PLAYSUPER_TASKID);
		   }
		}
        // This starts with the synth's own default tempo, not playTempo.
        midiSynth.start();
    }

    /**
     * This is the call back from the timer thread. It goes straight to the synth as a class. This version does all
     * the MIDI processing directly from the PlayManager. This version of play and playback iterates through
     * a MusicBlockReader in a real Tree Vist style.
     *
     * @return The next time delay period
     */
    public double playBack(PlayTask theTask, Object callback) {
        if(theTask.getTaskID() == PLAY_TASKID) {
            PlayBlockVars pbv = (PlayBlockVars)callback;
            turnOffPreviousSimpleBlockNotes(pbv);
            int[] pitches = pbv.playingblock.getPitchList();
            if(pbv.playblockindex >= pitches.length) {
                // playblockrepeat counts the passes still to play, and 1 means the last pass.
                // Example: with repeats 2, the first time the index runs past the end it restarts
                // with 1 pass left, and the second time it stops.
                if(pbv.playblockrepeat <= 1) {
                    // remove the flag and return 0 to the caller, indicating turn the timer off
                    pbv.isplayingblock = false;
		            midiSynth.stop();
                    // A return of 0 tells the timer task to turn itself off.
                    return 0;
                }
                else {
                    pbv.playblockindex = 0;
                    pbv.playblockrepeat = pbv.playblockrepeat - 1;
                }
            }
            int nextnote = pbv.playingblock.getPitchList()[pbv.playblockindex];
            // tempo multiplied by duration determines time delay
            double nextduration = pbv.playingblock.getDurationList()[pbv.playblockindex].getDuration();
            // In the timer version the delay is tempo times beats. Example: tempo 100 and 0.25
            // beats wait 25 before the next callback.
            pbv.playblocknextdelay = new Double(tempo * nextduration).longValue();
            playNextSimpleBlockNote(pbv, nextnote, true);
            pbv.playblockindex = pbv.playblockindex + 1;
            return pbv.playblocknextdelay;
        }
        else if(theTask.getTaskID() == PLAYSUPER_TASKID)  {
            PlaySuperBlockVars sbv = (PlaySuperBlockVars)callback;
            PlayBlockVars pbv = sbv.getPlayBlockVars();
            /**
             * this method may get reentrant!!  But the timer only works after a completed
             * delay period, which should never be less than 1 ms.
             */
            turnOffPreviousSimpleBlockNotes(pbv);
            int[] pitches = pbv.playingblock.getPitchList();
            if(pbv.playblockindex >= pitches.length) {
                if(pbv.playblockrepeat > 1) {
                    pbv.playblockindex = 0;
                    pbv.playblockrepeat = pbv.playblockrepeat - 1;
                }
                else {
                    // When the current block is done, the reader supplies the next simple block
                    // from the tree. null ends the whole play.
                    SimpleBlock sb = sbv.playingsuperblockreader.getNextSimpleBlock();
                    if(sb == null) {
                        // remove the flag and return 0 to the caller, indicating turn the timer off
                        pbv.isplayingblock = false;
			midiSynth.stop();
                        return 0;
                    }
                    else {
                        setBlockToPlay(sb, pbv);
                    }
                }
            }
            int nextnote = pbv.playingblock.getPitchList()[pbv.playblockindex];
            // tempo multiplied by duration determines time delay
            double nextduration = pbv.playingblock.getDurationList()[pbv.playblockindex].getDuration();
            pbv.playblocknextdelay = new Double(tempo * nextduration).longValue();
            System.out.println(pbv.playingblock.getName() +" play: "+nextnote);
			playNextSimpleBlockNote(pbv, nextnote, true);
            pbv.playblockindex = pbv.playblockindex + 1;
            return pbv.playblocknextdelay;
        }

        return 0.0;
    }


    /**
     * Turn on or off an actual note from the current playing SimpleBlock
     */
	private void playNextSimpleBlockNote(PlayBlockVars pbv, int pitchnote, boolean isNoteOn) {
        if(isNoteOn) {
	        midiSynth.getCurChan().noteOn(pitchnote + 60, 64);
	        // set the last played note for turn off when the next is sent
	        pbv.lastplayedblocknote = pitchnote;
	    }
        else {
	        midiSynth.getCurChan().noteOff(pitchnote + 60, 64);
	 }
    }

    /**
     * Turns off the last note played from the current SimpleBlock, if any, so the
     * next note starts with nothing sounding.
     */
	private void turnOffPreviousSimpleBlockNotes(PlayBlockVars pbv) {
        // -1 means no note is sounding, so nothing is turned off.
        if(pbv.lastplayedblocknote != -1) {
	    playNextSimpleBlockNote(pbv, pbv.lastplayedblocknote, false);
	}
	pbv.lastplayedblocknote = -1;
    }


    /** This method is used to initialize the timertask data object for the first play */
    public void setBlockToPlay(SimpleBlock block, PlayBlockVars pbv) {
        pbv.playingblock = block;
        pbv.isplayingblock = true;
        pbv.issuperblock = false;
        pbv.playblocknextdelay = 0;
        pbv.playblockindex = 0;
        pbv.lastplayedblocknote = -1;
        // This resets every per-block field. The constructor leaves isplayingblock false, so
        // without this call the extraction loop and the timer task stop before the first note.
        pbv.playblockrepeat = block.getRepeats();
    }

    /** Add a note on or note off event to the synth stream */
	private void addNextSimpleBlockNote(int track, long timestamp, int pitchnote, int channel, boolean isNoteOn) {
	    if(isNoteOn) {
	        midiSynth.createNoteOn(timestamp, track, pitchnote, channel, 64);
	    }
		else {
		        midiSynth.createNoteOff(timestamp, track, pitchnote, channel, 64);
		}
    }

    /** Add an instrument event for the synth from the data in the track */
    private void addTrackInstrument(MusicTrack track, int tracknum, long timestamp) {
        // create the synth instrument event
        int midichan = tracknum;
        int instrument = track.getInstrument();
        if(track.isRhythm()) {
            midichan = 9;
            instrument = 1;
        }
	    midiSynth.createPatchChange(timestamp,tracknum,instrument,midichan);
    }


    /** Add the next note and duration to the Sequencer stream using the music tick clock */
    private void addNoteOnOffPair(int nextnote, long duration, int channel, int track) {
        addNextSimpleBlockNote(track, curnotetime, nextnote, channel, true);
                                                             
        if(isRoundsPlay) {
        	Debug.logMsg("doPlayRealTimeRounds addNoteOnOffPair track: "+track+
	    			" chan: "+channel+" at: "+curnotetime+" duration: "+duration);
        }
        // The note-off goes at the advanced clock, so the next note's on event shares that tick.
        // Example: curnotetime 200 and duration 50 give on at 200, off at 250, and the next note
        // starts at 250.
        curnotetime = (int)(curnotetime + duration);
        addNextSimpleBlockNote(track, curnotetime, nextnote, channel, false);
    }
    /** Add all notes for a chord and wait for the time to resolve */
    private void addChordOnOffs(int[] nextnotes, long duration, int channel, int track) {
    	for(int i=0;i <nextnotes.length;i++) {
    		int nextnote = nextnotes[i];
	        addNextSimpleBlockNote(track, curnotetime, nextnote + 60, channel, true);
    	}
        curnotetime = (int)(curnotetime + duration);
     	for(int i=0;i <nextnotes.length;i++) {
    		int nextnote = nextnotes[i];
	        addNextSimpleBlockNote(track, curnotetime, nextnote + 60, channel, false);
    	}
        
    }
  /** Advance the music tick clock by a duration without adding a note */
    private void addDuration(long duration, int channel, int track) {
        // A rest adds no event; it only moves the clock forward.
        curnotetime = (int)(curnotetime + duration);
    }

    /**
     * This is a reuseable method.
     * Steps through the blocks until the reading is cancelled or the play data is done.
     */
    private synchronized void extractblockpitches(Object opaque, int theID) {
        // we now have what we need, so loop until the playing is done
        while(pitchListenerOn && isPlayBack(theID, opaque)) {
            playBack(theID, opaque);
        }
    }

    /** Checks, by task id, whether the play data still has notes to play.
     */
    private boolean isPlayBack(int theID, Object callback) {
        // This has the same dispatch as the PlayTask version, keyed by ID alone for the stream
        // extraction loop.
        if(theID == PLAY_TASKID) {
            PlayBlockVars pbv = (PlayBlockVars)callback;
            return pbv.isplayingblock;
        }
        else if (theID == PLAYSUPER_TASKID)  {
            PlaySuperBlockVars sbv = (PlaySuperBlockVars)callback;
            return sbv.getPlayBlockVars().isplayingblock;
        }
	    return false;
    }


    /**
     * Making the block ready to work with the same play task
     * as super blocks.
     */
    private void oldplay2(SimpleBlock block) {
        PlayBlockVars pbv = new PlayBlockVars(block);
        setBlockToPlay(block, pbv);
        // setup the timer data
        blockPlayTask = PlayTask.getNewPlayTask(this, PLAY_TASKID);
        midiSynth.start();
        // The timer task then calls playBack with pbv until it returns 0.
        blockPlayTask.startPlayTask(pbv);
    }
    /**
     * Reads the next note from the play data and sends it to the current stream listener.
     * @see nextNoteEvent, nextBlockNoteEvent
     *
     * @return The duration of the note sent
     */
    private double playBack(int theID, Object callback) {
        if(theID == PLAY_TASKID) {
            PlayBlockVars pbv = (PlayBlockVars)callback;
            int[] pitches = pbv.playingblock.getPitchList();
            if(pbv.playblockindex >= pitches.length) {
                if(pbv.playblockrepeat <= 1) {
                    // remove the flag and return 0 to the caller, indicating the end
                    pbv.isplayingblock = false;
                    return 0;
                }
                else {
                    pbv.playblockindex = 0;
                    pbv.playblockrepeat = pbv.playblockrepeat - 1;
                }
            }
			int nextnote = pbv.playingblock.getPitchList()[pbv.playblockindex] + 60;
            // use the PitchDuration abstraction. Allows duration to get more interesting.
            double nextduration = pbv.playingblock.getDurationList()[pbv.playblockindex].getDuration();
            // In this version the delay is in beats, not milliseconds, since no timer uses it.
            pbv.playblocknextdelay = nextduration;

            // The note already carries the +60 offset, so nextNoteEvent must add nothing more. The
            // duration is passed on in beats, and the listener turns it into ticks.
            curStreamListener.nextNoteEvent(nextnote, nextduration, curStreamTrackNum, curStreamTrackNum, pbv.playingblock);
            pbv.playblockindex = pbv.playblockindex + 1;
            return pbv.playblocknextdelay;
        }
        else if(theID == PLAYSUPER_TASKID)  {
            PlaySuperBlockVars sbv = (PlaySuperBlockVars)callback;
            PlayBlockVars pbv = sbv.getPlayBlockVars();
            // END the note
            turnOffPreviousSimpleBlockNotes(pbv);
            int[] pitches = pbv.playingblock.getPitchList();
            if(pbv.playblockindex >= pitches.length) {
                if(pbv.playblockrepeat > 1) {
                    pbv.playblockindex = 0;
                    pbv.playblockrepeat = pbv.playblockrepeat - 1;
                }
                else {
                    SimpleBlock sb = sbv.playingsuperblockreader.getNextSimpleBlock();
		    if(sb == null) {
                        // remove the flag and return 0 to the caller, indicating the end
                        pbv.isplayingblock = false;
                        return 0;	
		    }
                    else {
                        setBlockToPlay(sb, pbv);
                    }
                }
            }
            int channel = curStreamTrackNum;
			int nextnote = pbv.playingblock.getPitchList()[pbv.playblockindex] + 60;
			
		 	// A rhythm track replaces every pitch with the track's percussion pitch on channel 9.
		 	// The synth track number stays the track index.
		 	if(sbv.isPlayRhythm()) {
		 		nextnote = sbv.getRhythmPitch();
		 		channel = sbv.getRhythmChannel();
		 	}
            // use the PitchDuration abstraction. Allows duration to get more interesting.
            double nextduration = pbv.playingblock.getDurationList()[pbv.playblockindex].getDuration();
            pbv.playblocknextdelay = nextduration;

            curStreamListener.nextNoteEvent(nextnote, nextduration, channel, curStreamTrackNum, pbv.playingblock);
            pbv.playblockindex = pbv.playblockindex + 1;
            return pbv.playblocknextdelay;
        }
        return 0.0;
    }

    /**
     * Used during playback of a single simple object
     */
    private class PlayBlockVars {
        private boolean isplayingblock;
        /**
         * Timer callbacks keep this in milliseconds and stream reads keep it in beats.
         */
        private double playblocknextdelay;
        // tracks the current note from the block
        private int playblockindex;
        private SimpleBlock playingblock;
	    /**
	     * This holds the relative pitch of the sounding note, or -1 when none is sounding.
	     */
	    private int lastplayedblocknote;
        /**
         * This counts the passes of the block still to play, including the current one.
         */
        private int playblockrepeat;
	    private boolean issuperblock;
        
        PlayBlockVars(SimpleBlock theblock) {
            playingblock = theblock;
            isplayingblock = false;
            playblockrepeat = theblock.getRepeats();
        }
        
    }
    /**
     * used during playback of Superblocks, which are treetraversal's
     * This version meets the play task paradyme
     */
    private class PlaySuperBlockVars {
        /* embedded block playback variables */
        private PlayBlockVars playblockvars;
        private MusicBlockReader playingsuperblockreader;
        private MusicTrack track;
        /**
         * reader can be a MusiBlock Reader
         */
        PlaySuperBlockVars(MusicBlockReader reader) {
            playingsuperblockreader = reader;
            track = null;
        }
        PlaySuperBlockVars(MusicBlockReader reader, MusicTrack tr) {
            playingsuperblockreader = reader;
            track = tr;
        }
        protected boolean isPlayRhythm() {
	 		// A reader built without a track never plays rhythm. getRhythmPitch needs a track and
	 		// is called only after this returns true.
	 		if(track == null) return false;
        	return track.isRhythm();
        }
        protected int getRhythmChannel() {
        	return 9;
        }
 		protected int getRhythmPitch() {
	    		return midiSynth.getRhythmPitch(track.getInstrument());
 		}
        protected PlayBlockVars getPlayBlockVars() {
            return playblockvars;
        }
        protected void setPlayBlockVars(PlayBlockVars pbv) {
            playblockvars = pbv;
        }
    }
	protected int getLocalRhythmInstrument(int instrument) {
		return midiSynth.getLocalRhythmInstrument(instrument);
	}
	protected int getRhythmPitch(int instrument) {
   		 return midiSynth.getRhythmPitch(instrument);
    }

}
