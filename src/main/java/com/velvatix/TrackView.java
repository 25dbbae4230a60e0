/*
 * Plain holder for a row count and a view width, with no checks on the values set.
 */
package com.velvatix;

public class TrackView
{
	private int numRows, viewWidth;

	public int getNumRows()
	{
		return this.numRows;
	}

	public int getViewWidth()
	{
		return this.viewWidth;
	}

	public void setNumRows(int newNumRows)
	{
		numRows = newNumRows;
	}

	public void setViewWidth(int newViewWidth)
	{
		viewWidth = newViewWidth;
	}
}
