/*
 * A spinner for a repeat count from 1 to 999 in steps of 1, starting at 1; the constructor is
 * private, so instances come only from getRepeatBox.
 */
package com.velvatix;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class RepeatBox extends JSpinner {

	private static final int min = 1;
	private static final int max = 999;
	private static final int step = 1;
	private static final int initValue = 1;
		
	private RepeatBox(SpinnerModel model){
		super(model);
	}
	
	public int getRepeat(){
		// The cast relies on the model holding Integer values, which a SpinnerNumberModel built
		// from int arguments does.
		Integer val = (Integer)getValue();
		return val.intValue();
	}
	
	public void setRepeat(int value){
		setValue(new Integer(value));
	}
	
	public static RepeatBox getRepeatBox(){
		
		SpinnerModel model =
	      new SpinnerNumberModel(initValue, min, max, step);
		
		return new RepeatBox(model);
	}
}
