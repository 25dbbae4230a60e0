package com.velvatix;

/** The PitchStreamListener is the consumer of pitches created by an
 * algorithm. The listener is handed to the PitchStreamReader, which
 * calls it back while reading.
 * Components that wish to play algorithms would implement this class.
 */
public interface PitchStreamListener
{
	// called when the reading of the pitches begins.
	// Clients can implement this method if they would like to
	// highlight their UI during the play.
	public void startedRead(int numPitches);

	/** Called for every note event while reading, with the pitch,
		duration, channel and track of the note and the music block
		it belongs to.
	*/
	public void nextNoteEvent(int pitch, double duration, int channel,
															int track, MusicBlock source);

	// the reverse of startedRead, called when the reading
	// of the pitches is done.
	// clients can reset their UI here.
	public void finishedRead();


} // PitchStreamListener
