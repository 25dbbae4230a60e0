/*
 * Builds a flat list of the simple blocks reached from one track or one block. Each SuperBlock is
 * expanded through getSimpleBlocks, which already flattens nested blocks and applies repeats; any
 * other block is added as it is. get casts entries to SimpleBlock.
 */
package com.velvatix;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * These lists must be flat, containing SimpleBlocks at only 1 level.
*/
public class SimpleBlockList 
{
	private ArrayList blockList = new ArrayList();

/**
 * SimpleBlockList constructor comment.
 */
protected SimpleBlockList(MusicTrack track) 
	{
	super();
	init(track);
	}
protected SimpleBlockList(MusicBlock sb) 
	{
	super();
	init(sb);
	}
private void init(MusicTrack track) 
	{
	// Blocks keep track order, and a SuperBlock's simple blocks take its place in that sequence.
	for(int j=0; j < track.getSize(); ++j)
		{
		MusicBlock currentBlock = track.getBlockAt(j);
		if (currentBlock instanceof SuperBlock)
			{
			ListIterator iterator = ((SuperBlock)currentBlock).getSimpleBlocks();
			while(iterator.hasNext())
				blockList.add(iterator.next());
				}
		else
			blockList.add(currentBlock);
		}
	}
private void init(MusicBlock currentBlock) 
	{
	if (currentBlock instanceof SuperBlock)
		{
		ListIterator iterator = ((SuperBlock)currentBlock).getSimpleBlocks();
		while(iterator.hasNext())
			blockList.add(iterator.next());
			}
	else
		blockList.add(currentBlock);
	}
protected SimpleBlock get(int index) 
	{
	return(SimpleBlock)blockList.get(index);
	}
protected void clearAll() 
	{
	int size = blockList.size();
	// Removing from the end means no remaining element has to shift down.
	for(int i=size-1; i>=0; --i)
		blockList.remove(i);
	}
protected int size() 
	{
	return blockList.size();
	}
}
