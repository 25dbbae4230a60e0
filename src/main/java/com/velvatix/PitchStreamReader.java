package com.velvatix;

/** The PitchStreamReader is the provider of pitches previously created
 * by an algorithm.
 * The reader events sent to the listener are as follows:
 * -startedRead---called when reading begins,
 * -nextNoteEvent---called for every note in the track
 * -finishedRead---called when reading is done.
 *
 */
public interface PitchStreamReader
{

	// The actual end of the track is signalled to the listener by the method
	// call finishedRead()

	// begin reading the pitches from the passed in tracks, 
	// calling back the method nextNoteEvent in the passed in interface.
	public void readPitches(JListTrackGroup tracks, PitchStreamListener theListener);

	// interrupt the reading of the algorithm, or as in the case of a looping
	// algorithm, halt the play.
	public void cancelRead(PitchStreamListener theListener);

} // PitchStreamReader
