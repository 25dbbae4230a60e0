/*
 * Builds a playroom from an XML element and produces its music tracks. fromXML reads the name, the
 * BLOCKSPACE type and one TrackType for each TRACKSPEC child, in document order. createTracks
 * turns each TrackType into a MusicTrack and caches the array and its count. toXML writes the
 * name, the track count, the block space, the specs and the cached tracks back out, so
 * createTracks has to run first. setPlayRoomGraphics copies colors onto a group's tracks and
 * records them in the TrackType at the same index, and drop accepts MusicBlock transfers.
 */
package com.velvatix;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * A Playroom describes a block space and a list of track types, read from XML,
 * and builds the music tracks that belong to it.
 */
public class Playroom extends ImpObjectAdapter implements Serializable, DropTargetListener{
	
	//Tracks related constants
	public static final int MELODY_TRACK = 1;
	public static final int RHYTHM_TRACK = 2;
	public static final int CANON_TRACK = 3;
	
	//Fields constants
	private static final String MANAGER = "manager";
	private static final String MELODY = "MELODY";
	private static final String RHYTHM = "RHYTHM";
	private static final String SMALLSIZE = "SMALL";
	private static final String MEDIUMSIZE = "MEDIUM";
	
	//Static track block size values
	public static final int SMALL = 16;
	public static final int MEDIUM = 32;
	
	/**
	 * drop and isDragOk accept a source only if its allowed actions share a bit with copy-or-move.
	 */
	private int acceptableActions = DnDConstants.ACTION_COPY_OR_MOVE;
	
	private String managerClassName;
	private int numTracks;
	private int roomType;
	private String blockSpaceType;
	/**
	 * Assigned only by createTracks; toXML loops over it, so it stays null until createTracks has
	 * run.
	 */
	private MusicTrack[] tracks;
	
	/**
	 * Holds TrackType entries in TRACKSPEC order; createTracks and setPlayRoomGraphics index it in
	 * step with track positions.
	 */
	private ArrayList trackTypes = new ArrayList();
	
	/**
	 * Private, so instances come only from getNewPlayroom, which fills them from XML.
	 */
	private Playroom(){
	
	}
	
	/*Creates a Playroom from its XML description, so that each Playroom
	*is properly formed internally in relation to its own characteristics.
	*/
	public static Playroom getNewPlayroom(Element elem){
		Playroom result = new Playroom();
		result.fromXML(elem);
		return result;
	}
	
	//InsertTracks factory method
	public MusicTrack[] createTracks(){
		// One track for each TrackType, so a playroom with no TRACKSPEC children yields a
		// zero-length array.
		MusicTrack[] result = new MusicTrack[trackTypes.size()];
		for(int i = 0; i < result.length; i++){
			TrackType current = (TrackType) trackTypes.get(i);
			// The TrackType flag means "draw per-block colors" and the MusicTrack flag means "use
			// the track color", so the value is negated: color="block" gives drawblockcolors true
			// and useTrackColor false.
			result[i] = new MusicTrack(current.getTrackblocktype(), current.getTrackblocksize(), current.getTrackblockrows());
			
			//Must reverse the sense.
			result[i].setUseTrackColor(!current.getTrackDrawBlockColors());
		}
		// Cached so that toXML can write the tracks and their count later.
		tracks = result;
		numTracks = result.length;
		return result;
	}
	
	public void setPlayRoomGraphics(JListTrackGroup group, Color[] colors, boolean[] useTrackColors){
		// The loop is bounded by the group, so colors, useTrackColors and trackTypes each need at
		// least that many entries or an index exception is thrown.
		for(int i = 0; i < group.getNumTracks(); i++){
			MusicTrack curTrack = group.getTrackAt(i);
			curTrack.setTrackColor(colors[i]);
			curTrack.setUseTrackColor(useTrackColors[i]);
			
			TrackType current = (TrackType) trackTypes.get(i);
			current.trackcolor = colors[i];
			// Stored inverted again, so saveXMLTrackType writes "track" when useTrackColors[i] is
			// true.
			current.drawtrackblockcolors = !useTrackColors[i];
		}
	}
	
		
	/**
	 * Only "SMALL" maps to 16; "MEDIUM" and any other text map to 32, and a missing attribute
	 * (null) throws NullPointerException at equals.
	 */
	private int getIntSize(String sizevalue){
		
		if(sizevalue.equals(SMALLSIZE)){
			return SMALL;
		}else if(sizevalue.equals(MEDIUMSIZE)){
			return MEDIUM;
		}else{
			return MEDIUM;
		}
	}
	
	/**
	 * "RHYTHM" maps to RHYTHM_TRACK, and "MELODY" or any other text maps to MELODY_TRACK, so
	 * CANON_TRACK is never produced here.
	 */
	private int getIntType(String typevalue){
		
		if(typevalue.equals(MELODY)){
			return MELODY_TRACK; 
		}else if(typevalue.equals(RHYTHM)){
			return RHYTHM_TRACK;
		}else{
			return MELODY_TRACK;
		}
	}
	
	private int getRowNum(String rowvalue){
		// A missing or non-numeric rows attribute throws NumberFormatException.
		return Integer.parseInt(rowvalue); 
	}
	
	private void setManagerClassName(String name){
		this.managerClassName = name;
	}	
	
	/**
	 * Holds the parsed settings of one TRACKSPEC; the two color fields are package-visible so
	 * setPlayRoomGraphics can update them in place.
	 */
	class TrackType{
	
		private int trackblocktype;
		private int trackblocksize;
		private int trackblockrows;
		boolean drawtrackblockcolors;
		Color trackcolor;
		
		protected TrackType(int type, int size, int rows, boolean drawblockcolors){
			this.trackblocktype = type;
			this.trackblocksize = size;
			this.trackblockrows = rows;
			this.drawtrackblockcolors = drawblockcolors;
		}

		public int getTrackblockrows() {
			return trackblockrows;
		}

		public int getTrackblocksize() {
			return trackblocksize;
		}

		public int getTrackblocktype() {
			return trackblocktype;
		}

		public boolean getTrackDrawBlockColors() {
			return drawtrackblockcolors;
		}
		

	}
	
	/**
	 * Appends to trackTypes without clearing it, so a second call on the same instance doubles the
	 * specs; a missing BLOCKSPACE child or color attribute ends in NullPointerException.
	 */
	public void fromXML(Element elem){
		
		this.setName(elem.getAttributeValue("name"));
		
		Element blockspec = elem.getChild("BLOCKSPACE");
		this.blockSpaceType = blockspec.getAttributeValue("type");
		
		List children = elem.getChildren("TRACKSPEC");
		Iterator j = children.iterator();
		
		while(j.hasNext()){
			Element currentElement = (Element) j.next();
			
			int type = getIntType(currentElement.getAttributeValue("type"));
			int size = getIntSize(currentElement.getAttributeValue("size"));
			int rows = getRowNum(currentElement.getAttributeValue("rows"));
			
			String colorstrategy = currentElement.getAttributeValue("color");
			
			boolean drawblockcolors = false;
			// The match ignores case, so "Block" also turns on block colors, and any other value
			// leaves them off.
			if(colorstrategy.equalsIgnoreCase("block")){
				drawblockcolors = true;
			}
			
			TrackType temp = this.new TrackType(type, size, rows, drawblockcolors);
			trackTypes.add(temp);
		}	
	}

	protected Object clone() {
		return new Object();
	}
	
	private void saveXMLBlockspace(PrintWriter pw){
		
		printOpenStartXMLTag(pw, "BLOCKSPACE");
		printXMLAttribute(pw, "type", blockSpaceType);
		printShortEndXMLTag(pw);
	}
	
	private void saveXMLTrackType(PrintWriter pw, TrackType tt){
		printOpenStartXMLTag(pw, "TRACKSPEC");
		// Written as fromXML reads them.
		printXMLAttribute(pw, "type", tt.getTrackblocktype() == RHYTHM_TRACK ? RHYTHM : MELODY);
		// Any size other than 16 is written as MEDIUM, which getIntSize reads back as 32.
		printXMLAttribute(pw, "size", tt.getTrackblocksize() == SMALL ? SMALLSIZE : MEDIUMSIZE);
		printXMLAttribute(pw, "rows", tt.getTrackblockrows());
		printXMLAttribute(pw, "color", tt.getTrackDrawBlockColors() ? "block" : "track");
		printShortEndXMLTag(pw);
	}
	
	public void toXML(PrintWriter pw) {
		printXMLName(pw);
		// numTracks stays 0 until createTracks has run, even if TRACKSPEC entries were read.
		printXMLAttribute(pw, "tracks", numTracks);
		printEndXML(pw);
		saveXMLBlockspace(pw);
		for(int i = 0; i < trackTypes.size(); i++){
			saveXMLTrackType(pw, (TrackType) trackTypes.get(i));
		}
		// Throws NullPointerException if createTracks has not been called, since tracks is
		// assigned nowhere else.
		for(int i = 0; i < tracks.length; i++){
			tracks[i].toXML(pw);
		}
	}

	/* Drag and Drop implementations */
	/** Unsupported */
	public void dragEnter( DropTargetDragEvent e ){};

	/** Unsupported */
	public void dragExit( DropTargetEvent e ){};
	
	public void dragOver( DropTargetDragEvent e ){
	};

	/** Ignored */
	public void dropActionChanged( DropTargetDragEvent e ){};

	/**
	 * Takes the first flavor in MusicBlock.flavors order that the event supports, then checks the
	 * source actions before accepting; the payload is not stored anywhere, and only a MusicBlock
	 * completes the drop successfully.
	 */
	public void drop( DropTargetDropEvent e ){
		// Choose the best flavor for dropping
		DataFlavor[] flavors = MusicBlock.flavors;
		DataFlavor chosen = null;
		for ( int i=0; i < flavors.length; i++ ) {
			if ( e.isDataFlavorSupported( flavors[i] ) ) {
				chosen = flavors[i];
				break;
			}
		}//close for

		// Reject an unsupported flavor
		if ( chosen == null ) {
			e.rejectDrop();
			return;
		}//close if

		// Reject an unsupported action
		int sa = e.getSourceActions();
		if ( ( sa & acceptableActions ) == 0 ) {
			e.rejectDrop();
			return;
		}//close if

		// Accept the drop and get the transfer data
		Object data = null;
		try {
			// The drop has to be accepted before getTransferData is called; any failure after
			// that, including null data, ends the drop as unsuccessful.
			e.acceptDrop( acceptableActions );
			data = e.getTransferable().getTransferData( chosen );
			if ( data == null )
				throw new NullPointerException();
		} catch ( Throwable t ) {
			t.printStackTrace();
			e.dropComplete( false );
			return;
		}//close catch

		if( data instanceof MusicBlock ) {
			MusicBlock mb = (MusicBlock) data;
			if ( data == null )
				throw new NullPointerException();
			System.out.println("Drop Successful.");
			// Inform that the drop is complete
			e.dropComplete( true );
			
			return;
		} else {
			// This shouldn't happen
			e.dropComplete( false );
		}
	}
	/**
	 * Applies the same flavor and action checks as drop, but returns the verdict without accepting
	 * or rejecting anything.
	 */
	private boolean isDragOk( DropTargetDragEvent e ) {
		// Choose the best flavor for dropping

		DataFlavor[] flavors = MusicBlock.flavors;
		DataFlavor chosen = null;

		for ( int i=0; i < flavors.length; i++ ) {
			if ( e.isDataFlavorSupported( flavors[i] ) ) {
				chosen = flavors[i];
				break;
			}//close if
		}//close for

		// Reject an unsupported flavor
		if ( chosen == null )
			return false;

		// Reject an unsupported action
		int sa = e.getSourceActions();
		return ( sa & acceptableActions ) != 0;
	}//close isDragOk
	
	public void configureViews(){
		
	}

}
