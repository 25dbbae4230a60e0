/*
 * Holds the playrooms read from a PLAYROOMS element and one current selection, and forwards track
 * creation, graphics settings and XML output to that selection. currentPlayroom starts null, so
 * selectPlayroom has to succeed before any method that uses it. toXML writes every playroom, while
 * tuneToXML writes only the selected one.
 */
package com.velvatix;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class PlayroomMgr {
	
	/**
	 * Returned by getTrackStartFactor only while the selected playroom is the Rounds one.
	 */
	private int roundsUnit = 4; //Approximate start factor for rounds tracks.
	
	//The currently selected playroom
	private Playroom currentPlayroom; 
	
	//List of available Playrooms
	private ArrayList playrooms;
	
	//constants 
	private static final String PROOMS = "PLAYROOMS";
	private static final String PROOM = "PLAYROOM";
	private static final String TUNEBLOCKS_NAME = "Tuneblocks";
	protected static final String DRUMMER_NAME = "Drummer";
	private static final String ROUNDS_NAME = "Rounds";
	private static final String HARMONIZATION_NAME = "Harmonization";
	private static final String FOUR_VOICES_NAME = "4-Voices";
	
	public PlayroomMgr(){
		playrooms = new ArrayList();
	}
	
	private PlayroomMgr(Element elem){
		playrooms = new ArrayList();
		fromXML(elem);
	}
	
	public boolean isProjectCanon(){
		// The name comparison ignores case, so a playroom named "rounds" also counts as canon.
		return getCurrentPlayroomName().equalsIgnoreCase(ROUNDS_NAME);
	}
	
	public int getNumberPlayrooms(){
		return playrooms.size();
	}
	
	public MusicTrack[] createPlayroomTracks(){
		return currentPlayroom.createTracks();
	}

	private Playroom getPlayroom(int index){
		return (Playroom) playrooms.get(index);
	}
	
	public void setPlayRoomGraphics(JListTrackGroup group, Color[] colors, boolean[] useTrackColors){
		currentPlayroom.setPlayRoomGraphics(group ,colors, useTrackColors);
	}

	public String[] getPlayroomNames(){
		int total = getNumberPlayrooms();
		String[] result = new String[total];
		for(int i = 0; i < total; i++){
			result[i] = getPlayroom(i).getName();
		}
		return result;
	}
	
	private void configure(Playroom proom){
		this.currentPlayroom = proom;
	}
	
	public String getCurrentPlayroomName(){
		return currentPlayroom.getName();
	}	
	
	//Calling class obliged to perform a check
	public void selectPlayroom(String roomName) throws ValidationException{
		if(roomName == null){
			throw new ValidationException("Null playroom name");
		}
		int total = getNumberPlayrooms();
		// Names must match exactly and the first match wins; an unknown name throws without
		// changing the current selection.
		for(int i = 0; i < total; i++){
			Playroom temp = getPlayroom(i); 
			if(roomName.equals(temp.getName())){
				configure(temp);
				return;
			}
		}
		throw new ValidationException("Invalid playroom name");	
	}
	
	public int getTrackStartFactor(){
		int dfactor;
		// Example: with "Rounds" selected the factor is 4; with any other playroom it is 1.
		if( isProjectCanon() ){
			dfactor = roundsUnit;
		}else{
			dfactor = 1;
		}	
		return dfactor;
	}
	
	public void fromXML(Element elem){
		// Needs a PLAYROOMS child or a NullPointerException follows; new playrooms are appended
		// after any loaded before, and duplicate names are kept.
		Element prElems = elem.getChild(PROOMS);
		List children = prElems.getChildren(PROOM);
		Iterator j = children.iterator();
		while(j.hasNext()){
			Element currentElement = (Element) j.next();
			Playroom proom = Playroom.getNewPlayroom(currentElement);
			playrooms.add(proom);
		}
	}
	public void toXML(PrintWriter pw){
		XMLConstants.printFullStartXMLTag(pw, PROOMS);
		int total = getNumberPlayrooms();
		for(int i = 0; i < total; i++){
			Playroom temp = getPlayroom(i);
			// Each playroom's attributes and body are wrapped in a PLAYROOM element, the same
			// element that fromXML reads.
			XMLConstants.printOpenStartXMLTag(pw, PROOM);
			temp.toXML(pw);
			XMLConstants.printEndXMLTag(pw, PROOM);
		}
		XMLConstants.printEndXMLTag(pw, PROOMS);
	}

	public void tuneToXML(PrintWriter pw) {
		XMLConstants.printOpenStartXMLTag(pw, PROOM);
		currentPlayroom.toXML(pw);
		XMLConstants.printEndXMLTag(pw, PROOM);
	}
}
