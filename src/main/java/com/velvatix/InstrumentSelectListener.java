/*
 * Callback notified with an InstrumentSelectEvent when an instrument is chosen.
 */
package com.velvatix;

public interface InstrumentSelectListener
{
	void instrumentSelected(InstrumentSelectEvent e);
}
