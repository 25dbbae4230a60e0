package com.velvatix;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDropEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RepaintManager;

import org.jdom.Element;

public class MusicBlockMgr extends ImpObjectAdapter implements MusicBlockTransferIF  {

	public static final int NEW_MUSIC_BLOCK = 1;
	public static final int PLAY_MUSIC_BLOCK = 2;
	public static final int SAVE_MUSIC_BLOCK = 3;
	public static final int SING_MUSIC_BLOCK = 4;

	/**
	 * Holds MusicBlockButton objects, not blocks. getMusicBlock(i) unwraps them, and every
	 * index-based lookup here depends on that.
	 */
	private ArrayList mainBlocks = new ArrayList(); //list of music block buttons
	private ArrayList clipboardBlocks = new ArrayList();
	private static final int BLOCK_MARGIN = 8;
	
	private JPanel blocksPanel = new JPanel(null);
	private JScrollPane mainBlockView = new JScrollPane(blocksPanel);
	
	private static MusicBlockMgr instance;
	
	private final static String MAINBLOCKS = "MAINBLOCKS";
	private final static String CLIPBLOCKS = "CLIPBLOCKS";
	
	protected MusicBlockMgr(){
		// The scroll pane, not the inner panel, is what receives drops.
		DragDropManager.getManager().registerComponentHandler(mainBlockView, this);
		new DropTarget(mainBlockView, DnDConstants.ACTION_COPY_OR_MOVE, MusicTrack.createDropListener());
	}
	
	
	//both values mark a rest
	protected static boolean isRest(int pitch){
		if ((pitch == SimpleBlock.RESTPITCH) || 
				 (pitch == SimpleBlock.MACRESTPITCH))
			return true;
		else return false;
	}
	
	protected static int getRestPitch() {
		return SimpleBlock.RESTPITCH;
	}
	
	public JScrollPane getComponent(){
		return mainBlockView;		
	}
	
	
	/* (non-Javadoc)
	 * @see com.velvatix.MusicBlockTransferIF#isMusicBlockSource(javax.swing.JComponent)
	 */
	public boolean isMusicBlockSource(JComponent panel){				
		// Compares by identity with the inner panel, not with the scroll pane registered for
		// drops.
		if (panel==blocksPanel){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * ask the application manager if this is okay for drag and drop
	 * transferrals (certain areas of the canvas don't allow d&d transferrals)
	 * @param panel the component to check against for validity
	 */
	private boolean isValidSource(JComponent panel){
		return ImpAppMgr.getImpAppMgr().isValidBlockAreaTransferSource(panel);
	}
	
	/**
	 * removes all visual buttons from the MusicBlockMgr display.  This happens
	 * before re-drawing everything with the coordinate process method
	 * @see MusicBlockMgr#coordinateBlocks()
	 */
	public void removeButtons(){
		blocksPanel.removeAll();
		blocksPanel.repaint();
	}
	
	/**
	 * indicates if we are dealing with a child block or not
	 */
	private boolean isChildBlock(MusicBlock m){
		for (int i = mainBlocks.size()-1; i>=0; i--){
			MusicBlock block = getMusicBlock(i);
			if (!block.isSimple()){
				SuperBlock sb = (SuperBlock)block;
				ListIterator li = sb.getSimpleBlocks();
				while (li.hasNext()){
					MusicBlock temp = (MusicBlock)li.next();
					if (temp == m){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public boolean hasBlock(MusicBlock m){
		for (int i = mainBlocks.size()-1; i>=0; i--){
			MusicBlock temp = getMusicBlock(i);
			if (temp == m) return true;
		}
		return false;
	}
	
	private int reallyTrashBlock(JComponent component){
		return JOptionPane.showConfirmDialog(component, LocalizableText.REALLYTRASH_ENGLISH);
	}
	
	/**
	 * indicate if this operation is allowed or not yet
	 */
	public boolean transferTo(TransferMusicBlock block, MusicBlockTransferIF target,
			DropTargetDropEvent de) {
		JComponent parent = null;
		MusicBlock mb = null;
		parent = (JComponent)(block.getTransferSource());			
		DropTargetContext dtc = de.getDropTargetContext();
		Component targetComponent  = dtc.getComponent();
		mb = block.getBlock();				
		if (targetComponent instanceof TrashButton){
			//now we have to see if it's a main music block we're about to transfer out
			if(isMusicBlockSource(parent)){
				if (!isChildBlock(mb)) return true;
				int ans = reallyTrashBlock(parent);
				if (ans == JOptionPane.OK_OPTION) return true;
			}
			return false;
		}
		else
			return true;
	}	
	/**
	 * 
	 * if copying from the main blocks, make an identical copy for the destination, 
	 * and *leave* the source as is, since this is a copy
	 * if it's a cut & paste, just move the block from the source to the destination
	 * @see com.velvatix.MusicBlockTransferIF#transfer(com.velvatix.TransferMusicBlock, java.awt.dnd.DropTargetDropEvent)
	 */
	public boolean transfer(TransferMusicBlock block, DropTargetDropEvent de) {
		JComponent parent = null;
		MusicBlock mb = null;
		parent = (JComponent)(block.getTransferSource());	
		DropTargetContext dtc = de.getDropTargetContext();
		Component targetComponent  = dtc.getComponent();
		if(isMusicBlockSource(parent)){
			if (block.isCopyOperation()){  
				mb = block.getBlock();
				addBlockAndSubblocks(mb);
			}				
		} else if (isValidSource(parent)){
			mb = block.getBlock();
			addBlockAndSubblocks(mb); 
		}
		return true;
	}
	/**
	 * 
	 * the "MusicBlockMgr" is almost always the source, so were not 
	 * going to do anything here for Music Block Mgr
	 * 
	 */
	public void transferred(TransferMusicBlock block) {
	}
	
	
	public void transfer(MusicBlock block){		
	}
	
	/**
	 * adds the input block to the list and updates the display.
	 * takes advantage of the new drag and drop mechanism
	 * @param m block to append and update
	 */
	public void addBlock(MusicBlock m){
		addNewBlockButton(m);
		updateBlockAddition();
	}
	
	private void addNewBlockButton(MusicBlock mb){
		MusicBlockButton newblock = null;					
		newblock = MusicBlockButton.getMusicBlockButton(mb, this);		
		mainBlocks.add(newblock); 
	}  
	
	/**
	 * re-lays out the buttons and repaints the panel
	 * FIXME shouldn't be doing all these adjustments; this component should be
	 * controlling the display of its own blocks?
	 */
	private void updateBlockAddition(){
		coordinateBlocks();		
		blocksPanel.repaint();
	}
	
	/**
	 * 
	 * take apart this block in its current state, and add all of its subblocks
	 * subblocks, etc all into the main tune.  it sets the inTrash variable to false
	 * 
	 * @param m
	 */
	public void addBlockAndSubblocks(MusicBlock m){
					
		addNewBlockButton(m);
		m.setInTrash(false);
		//now take apart the block in its current state and add all of its subblocks to the tune
		if (!m.isSimple()){
			SuperBlock sb = (SuperBlock)m;
			ListIterator i = sb.getSimpleBlocks();
			while(i.hasNext()){
				MusicBlock temp = (MusicBlock)i.next();
				if (!hasBlock(temp)){
					temp.setInTrash(false);
					addNewBlockButton(temp); 
				}
			}
		}
		updateBlockAddition();
	}
	
	/**
	 * 
	 * remove all occurrences of this block or block it's enclosed in
	 * 
	 * @param m
	 * @return the removed blocks
	 */
	public ArrayList remove(MusicBlock m){
		JComponent c = blocksPanel;	
		ArrayList result = new ArrayList();
		ArrayList blocks = new ArrayList();
		
		int index = -1;
		for (int i = 0; i<mainBlocks.size(); i++){
			MusicBlock temp = getMusicBlock(i);			
			if (m.equals(temp)){  //run across and see if this block is a top-level member
				result.add(m);
			}
			// A superblock is not searched for itself, and the break adds each enclosing
			// superblock at most once.
			if (!temp.isSimple() && !(temp == m)){  //if it's a superblock
				ListIterator li = temp.getSimpleBlocks();
				while (li.hasNext()){
					SimpleBlock sb = (SimpleBlock)li.next();
					if (m.equals(sb)){ //check the superblock for this block, and save it instead
						result.add(temp);
						break;
					}
				}				
			}
		}
		//we replaced the block at the top-level with its parent superblock
		for (int j=0; j<result.size(); j++){
			MusicBlock temp = (MusicBlock)result.get(j);
			removeButtonFromBlock(temp);	
			temp.setInTrash(true);
		}
		
		//redraw our list of buttons now
		removeButtons();
		coordinateBlocks();			
		c.repaint(c.getBounds());
		// Forces the dirty regions to paint now instead of waiting for the repaint queue.
		RepaintManager.currentManager(c).paintDirtyRegions();
		return result;
	}
	
	/**
	 * removes the visual button for the music block 
	 * from the music block manager
	 * @param mb
	 */
	private void removeButtonFromBlock(MusicBlock mb){
		// Only the first button whose block equals mb is removed, so each entry in remove's result
		// drops one button.
		for (int i = 0; i<mainBlocks.size(); i++){
			MusicBlockButton bb = (MusicBlockButton)(mainBlocks.get(i));
			if (bb.getMusicBlock().equals(mb)){
				mainBlocks.remove(i);
				break;
			}
		}
	}
		
	private ArrayList getClipboardBlocks(){
		return clipboardBlocks;
	}
	
	private ArrayList getMainBlocks(){
		return mainBlocks;
	}
	
	private void setClipboardBlocks(ArrayList newClipboardBlocks){
		clipboardBlocks = newClipboardBlocks;
	}
	
	/**
	 * sets the main blocks of this music block manager
	 * to a new set by clearing the list and drawing the new list on the
	 * music block manager canvas.  each block passed in is added to the 
	 * background frame via the idea of the block button.
	 * @param newMainBlocks is the list of blocks to set as 'main' blocks
	 */
	private void setMainBlocks(ArrayList newMainBlocks){
		mainBlocks.clear();
		removeButtons();
		int size = newMainBlocks.size();
		for (int i=0; i<size; i++){
			addUncoordinatedBlock((MusicBlock)(newMainBlocks.get(i)));
		}
		coordinateBlocks();
	}
	
	/**
	 * provides the functionality of keyboard shortcuts for playing
	 * a specific block.
	 * @param key is the character shortcut for the block
	 * @return MusicBlock if it is found, otherwise null.
	 */
	protected MusicBlock getMainBlockFromShortCut(char key){
		int size = mainBlocks.size();
		for (int i = 0; i<size; i++){
			MusicBlock temp = getMusicBlock(i);
			if (temp.getKeyEquivalent() == key)
				return temp;
		}
		return null;
	}
	
	/**
	 * returns a block from main blocks with the matching id
	 * @param id
	 * @return the block, or null if none matches
	 */
	protected MusicBlock getMainBlockFromID(int id){
		int size = mainBlocks.size();
		for (int i = 0; i<size; i++){
			MusicBlock temp = getMusicBlock(i);
			if (temp.getID() == id){
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * return a MusicBlock which has the matching id, searchable
	 * by the main application coordinator class.
	 * @param id
	 * @return the block, or null if none matches
	 */
	protected static MusicBlock getMainBlockFromIDRef(int id){
		MusicBlockMgr mgr= ImpAppMgr.getImpAppMgr().getMusicBlockManager();
		int size = mgr.mainBlocks.size();
		for (int i = 0; i<size; i++){
			MusicBlock temp = mgr.getMusicBlock(i);
			if (temp.getID() == id){
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * adds a single block wrapped in a button to the 
	 * current list.  Doesn't add the button to the aesthetic layout
	 * or the current components (ie. it doesn't layout the current
	 * screen).
	 * Used when a list of blocks is set for this music block manager.
	 * @param mb
	 */
	private void addUncoordinatedBlock(MusicBlock mb){
		MusicBlockButton newblock = MusicBlockButton.getMusicBlockButton(mb, this);
		mainBlocks.add(newblock);
	}
	
	/**
	 * Lays buttons out in columns on the null-layout panel, groups in the fixed order melody,
	 * chord, super, rhythm. A group starts a new column only if the previous column got a button.
	 * A button whose bottom would reach the panel height starts a new column. With a margin of 8,
	 * buttons 40 high and a panel 100 high, buttons go at y=8 and y=56 (56+40=96), and the third
	 * wraps. If the panel height is still 0, every button gets its own column.
	 */
	private void coordinateBlocks(){
		JComponent c = blocksPanel;
		c.removeAll();
		
		//coordinate these by melody event blocks...rhythm blocks....and super blocks
		// up to the height of the frame we're putting them on...
		ListIterator simpleE = this.getMelodyButtons();		  		
 
		int y_num=0;
		int x_num=0;		
		int y_pos = BLOCK_MARGIN;
		int x_pos = BLOCK_MARGIN;
		int lastX = c.getWidth();
		int lastwidth=0;
				
		//do the melody blocks first
		while(simpleE.hasNext()){
			MusicBlockButton mb = (MusicBlockButton)simpleE.next();
			if (y_pos + (mb.getPreferredHeight()) >= c.getHeight()) {
				y_num = 0;
				x_num++;
				y_pos = BLOCK_MARGIN;
				// The new column is offset by the width of the button above it, in the column
				// before.
				x_pos = x_pos + lastwidth + BLOCK_MARGIN;
			}
			mb.setBounds(x_pos, y_pos, mb.getPreferredWidth(), mb.getPreferredHeight()); 
			lastwidth = mb.getPreferredWidth();
			
			c.add(mb);
			y_pos = y_pos + mb.getPreferredHeight() + BLOCK_MARGIN;
			y_num++; 
			if (x_pos + mb.getPreferredWidth() > lastX) lastX = x_pos + mb.getPreferredWidth();	
		
		} 
		//do chord blocks next
		if (y_num >0){
			x_num++;
			x_pos = x_pos + lastwidth + BLOCK_MARGIN;
			y_num = 0;
			y_pos = BLOCK_MARGIN;
		}
		ListIterator chords = getChordButtons();
		while(chords.hasNext()){
			MusicBlockButton mb = (MusicBlockButton)chords.next();			
			if (y_pos + (mb.getPreferredHeight()) >= c.getHeight()) {
				y_num = 0;
				x_num++;
				y_pos = BLOCK_MARGIN;
				x_pos = x_pos + lastwidth + BLOCK_MARGIN;
			}
			mb.setBounds(x_pos, y_pos, mb.getPreferredWidth(), mb.getPreferredHeight()); 
			lastwidth = mb.getPreferredWidth();
			
			c.add(mb);
			y_pos = y_pos + mb.getPreferredHeight() + BLOCK_MARGIN;
			y_num++; 
			if (x_pos + mb.getPreferredWidth() > lastX) lastX = x_pos + mb.getPreferredWidth();	
		
		} 
		// now superTuneBlocks
		if (y_num >0){
			x_num++;
			x_pos = x_pos + lastwidth + BLOCK_MARGIN;
			y_num = 0;
			y_pos = BLOCK_MARGIN;
		}
		ListIterator superE = getSuperButtons();
		while(superE.hasNext()){
			MusicBlockButton mb = (MusicBlockButton)superE.next();
			if (y_pos + (mb.getPreferredHeight()) >= c.getHeight()) {
				y_num = 0;
				x_num++;
				y_pos = BLOCK_MARGIN;
				x_pos = x_pos + lastwidth + BLOCK_MARGIN;
			}
			mb.setBounds(x_pos, y_pos, mb.getPreferredWidth(), mb.getPreferredHeight()); 
			lastwidth = mb.getPreferredWidth();
			
			c.add(mb);
			y_pos = y_pos + mb.getPreferredHeight() + BLOCK_MARGIN;
			y_num++; 
			if (x_pos + mb.getPreferredWidth() > lastX) lastX = x_pos + mb.getPreferredWidth();
		
		}
		// rhythm blocks last
		if (y_num >0){
			x_num++;
			x_pos = x_pos + lastwidth + BLOCK_MARGIN;
			y_num = 0;
			y_pos = BLOCK_MARGIN;
		}
		ListIterator rhythmE = getRhythmButtons();
		while(rhythmE.hasNext()){
			MusicBlockButton mb = (MusicBlockButton)rhythmE.next();
			if (y_pos + (mb.getPreferredHeight()) >= c.getHeight()) {
				y_num = 0;
				x_num++;
				y_pos = BLOCK_MARGIN;
				x_pos = x_pos + lastwidth + BLOCK_MARGIN;
			}
			mb.setBounds(x_pos, y_pos, mb.getPreferredWidth(), mb.getPreferredHeight()); 
			lastwidth = mb.getPreferredWidth();
			
			c.add(mb);
			y_pos = y_pos + mb.getPreferredHeight() + BLOCK_MARGIN;
			y_num++; 
			if (x_pos + mb.getPreferredWidth() > lastX) lastX = x_pos + mb.getPreferredWidth();				
		}
		
		// Only the width grows. The preferred height is copied from the scroll pane so the panel
		// scrolls sideways, never down.
		if (lastX > mainBlockView.getWidth()){
			Dimension newPref = new Dimension(lastX, mainBlockView.getHeight()); //jsp height gets modified, not the drawing panel
			c.setPreferredSize(newPref);
			c.revalidate();
		}
		RepaintManager.currentManager(c).markCompletelyDirty(c);
		c.validate();
		c.repaint();
	} 
	
	private void showMusicBlockButtons(){
		JComponent c = blocksPanel;
		
		//coordinate these by melody event blocks...rhythm blocks....and super blocks
		// up to the height of the frame we're putting them on...
		ListIterator simpleE = this.getSimpleBlocks();
		int y_num=0;
		int x_num=0;
		while(simpleE.hasNext()){
			MusicBlock m = (MusicBlock)simpleE.next();
			MusicBlockButton mButton = MusicBlockButton.getMusicBlockButton(m, this);
			if ((BLOCK_MARGIN + y_num * mButton.getPreferredHeight()) >= c.getHeight()) {
				y_num = 0;
				x_num++;
			}
			// Column x is 8 + x_num*(8+width). With width 60, the second column starts at x=76.
			mButton.setBounds(BLOCK_MARGIN+ (x_num * BLOCK_MARGIN) + (x_num * mButton.getPreferredWidth()), BLOCK_MARGIN + (y_num * mButton.getPreferredHeight()), mButton.getPreferredWidth(), mButton.getPreferredHeight()); 
			
			c.add(mButton);
			y_num++; 
		}
		if (y_num >0){
			x_num++;
			y_num = 0;
		}
		ListIterator superE = getSuperBlocks();
		while(superE.hasNext()){
			MusicBlock m = (MusicBlock)superE.next();
			MusicBlockButton mButton = MusicBlockButton.getMusicBlockButton(m, this);
			if ((y_num * mButton.getPreferredHeight()) >= c.getHeight()) {
				y_num = 0;
				x_num++;
			}
			mButton.setBounds(BLOCK_MARGIN+ (x_num * BLOCK_MARGIN) + (x_num * mButton.getPreferredWidth()), BLOCK_MARGIN + (y_num * mButton.getPreferredHeight()), mButton.getPreferredWidth(), mButton.getPreferredHeight()); 
			
			c.add(mButton);
			y_num++; 
		}
		c.repaint(c.getBounds());
	}
	
	
	
	private MusicBlock getMusicBlock(int index) {
		MusicBlockButton temp = (MusicBlockButton)(mainBlocks.get(index));
		return temp.getMusicBlock();
	}
	
	private MusicBlock getClipBlock(int index) {
		return (MusicBlock)(clipboardBlocks.get(index));		
	}
	
	public Iterator getClipBlocks() {
		return clipboardBlocks.iterator();		
	}
	
	public int getClipBlockCount() {
		return clipboardBlocks.size();		
	}
	
	public void removeAllClipBlocks() {
		clipboardBlocks.clear();		
	}
	public boolean removeClipBlock(MusicBlock block) {
		return clipboardBlocks.remove(block);		
	}
	
	private void addClipBlock(MusicBlock block) {
		clipboardBlocks.add(block);		
	}
	
	/**
	 * add the block to the clip board blocks.  if this block is already there, no
	 * additions occur
	 * @param m music block to add
	 * @return boolean if it was successfully added, false otherwise
	 */
	public boolean addClipboardBlock(MusicBlock m){
		boolean added = false;
		if (!clipboardBlocks.contains(m)){  //check to see if this block already exists on the clipboard
			clipboardBlocks.add(m);
			added = true;
		}
		return added;
	}
	
	private boolean containsClipBlock(MusicBlock block) {
		return clipboardBlocks.contains(block);		
	}
	
	//creates filtered lists over the data
	private ListIterator getSimpleBlocks(){
		ArrayList l = new ArrayList();
		if (mainBlocks==null){
		}else{
			int size = mainBlocks.size();
			for(int i=0; i<size; i++){
				MusicBlock m = this.getMusicBlock(i);
				if (m.isSimple()){
					l.add(m);
				}
			}
		}
		return l.listIterator();
	}
	private ListIterator getSimpleButtons(){
		ArrayList l = new ArrayList();
		if (mainBlocks==null){
			
		}else{
			int size = mainBlocks.size();
			for(int i=0; i<size; i++){
				MusicBlock m = this.getMusicBlock(i);
				if (m.isSimple()){
					l.add(mainBlocks.get(i));
				}
			}
		}
		return l.listIterator();
	}
	
	/**
	 * gets melody blocks only.  doesn't capture
	 * chords as melodies
	 * @return ListIterator of melody blocks
	 */
	private ListIterator getMelodyBlocks(){
		ArrayList l = new ArrayList();
		if (mainBlocks==null){
			
		}else{
			int size = mainBlocks.size();
			for(int i=0; i<size; i++){
				MusicBlock m = this.getMusicBlock(i);
				if (m.isMelody() && !m.isChord()){
					l.add(m);
				}
			}
		}
		return l.listIterator();
	}
	/**
	 * returns melody buttons only.  doesn't capture
	 * chord blocks as melodies
	 * @return ListIterator of melody buttons
	 */
	private ListIterator getMelodyButtons(){
		ArrayList l = new ArrayList();
		if (mainBlocks==null){
			
		}else{
			int size = mainBlocks.size();
			for(int i=0; i<size; i++){
				MusicBlock m = this.getMusicBlock(i);
				if (m.isMelody() && m.isSimple() && !m.isChord()){
					l.add(mainBlocks.get(i));
				}
			}
		}
		return l.listIterator();
	}
	
	/**
	 * FIXME: should allow jazzy chords
	 * @return iterator of chord blocks
	 */
	private ListIterator getChordBlocks(){
		ArrayList l = new ArrayList();
		if (mainBlocks==null){
			
		}else{
			int size = mainBlocks.size();
			for(int i=0; i<size; i++){
				MusicBlock m = this.getMusicBlock(i);
				if (m.isChord()&& m.isSimple()){
					l.add(m);
				}
			}
		}
		return l.listIterator();
	}
	/**
	 * FIXME: only chords, should allow jazzy chords, but that's
	 * a different set of buttons for harmonymgr
	 * @return iterator of chord buttons 
	 */
	private ListIterator getChordButtons(){
		ArrayList l = new ArrayList();
		if (mainBlocks==null){		
		}else{
			int size = mainBlocks.size();
			for(int i=0; i<size; i++){
				MusicBlock m = this.getMusicBlock(i);
				if (m.isChord() && m.isSimple()){
					l.add(mainBlocks.get(i));
				}
			}
		}
		return l.listIterator();
	}
	
	private ListIterator getRhythmBlocks(){
		ArrayList l = new ArrayList();
		if (mainBlocks==null){
			
		}else{
			int size = mainBlocks.size();
			for(int i=0; i<size; i++){
				MusicBlock m = this.getMusicBlock(i);
				if (m.isRhythm()){
					l.add(m);
				}
			}
		}
		return l.listIterator();
	}
	/**
	 * Rhythm blocks are picked by isRhythm alone, whether simple or not.
	 */
	private ListIterator getRhythmButtons(){
		ArrayList l = new ArrayList();
		if (mainBlocks==null){		
		}else{
			int size = mainBlocks.size();
			for(int i=0; i<size; i++){
				MusicBlock m = this.getMusicBlock(i);
				if (m.isRhythm()){
					l.add(mainBlocks.get(i));
				}
			}
		}
		return l.listIterator();
	}
	
	private ListIterator getSuperBlocks(){
		ArrayList l = new ArrayList();  
		if (mainBlocks==null){			
		}else{
			int size = mainBlocks.size();
			for(int i=0; i<size; i++){
				MusicBlock m = this.getMusicBlock(i);
				if (!m.isSimple()){
					l.add(m);
				}
			}
		}
		return l.listIterator();
	}
	private ListIterator getSuperButtons(){
		ArrayList l = new ArrayList();
		if (mainBlocks==null){		
		}else{
			int size = mainBlocks.size();
			for(int i=0; i<size; i++){
				MusicBlock m = this.getMusicBlock(i);
				if (!m.isSimple()){
					l.add(mainBlocks.get(i));
				}
			}
		}
		return l.listIterator();
	}
		
	/**
	 * used for xml decoding which gets messed up order-wise when 
	 * single blocks referenced by superblocks are brought into
	 * the main tune.  the simple blocks have to come before 
	 * the superblocks because the linking has to occur as there
	 * is a reference to the main tune object in the superblock.
	 * @param musicBlocks to sort
	 * @return the same list, simple blocks first
	 */
	private ArrayList sortMusicBlocks(ArrayList musicBlocks){
		ArrayList simpleBlocks = new ArrayList();
		ArrayList superBlocks = new ArrayList();
		for (int i=0; i<musicBlocks.size(); i++){
			MusicBlock m = (MusicBlock)musicBlocks.get(i);
			if (m.isSimple()){
				simpleBlocks.add(m);
			}else{
				superBlocks.add(m);
			}
		}
		musicBlocks.clear();
		while (simpleBlocks.size() != 0){
			musicBlocks.add(simpleBlocks.remove(0)); 
		}
		while (superBlocks.size() != 0){
			musicBlocks.add(superBlocks.remove(0));
		}
		return musicBlocks;
	}
	
	/**
	 * index counts all main blocks, not only simple ones. An index at or past the size gives null,
	 * and a negative one reaches ArrayList.get.
	 */
	public MusicBlock getSimpleBlockAt(int index){	
		if ((mainBlocks==null) || (index >= mainBlocks.size())) return null;
		else return getMusicBlock(index);
	}
	
	/**
	 * FIXME: does not propagate from superblocks...both methods
	 * Method to set pitches properly based on the input key
	 * assumes the tune is in the key of 'oldkey'
	 * @param oldkey
	 * @param newkey
	 */
	private void oldsetBlockPitchesToKey(int oldkey, int newkey){
		ListIterator li = getMelodyBlocks();
		StringBuffer temp = new StringBuffer();
		while (li.hasNext()){
			SimpleBlock sb = (SimpleBlock)li.next();
			int[] pitchlist= sb.getPitchList();
			String pitchset = sb.getPitchset();
			temp.setLength(0);
			PitchsetMgr.pitlist2NumText2(temp, pitchlist, pitchset, oldkey, false);
			pitchlist = PitchsetMgr.numText2Pitlist(temp.toString(), pitchset, newkey, 0);
			sb.setPitchList(pitchlist);
		}
	}
	
	/**
	 * method to set the blocks in the tune to a new key.
	 * @param oldkey
	 * @param newkey
	 */
	   public void setBlockPitchesToKey(int oldkey, int newkey){
	   	ListIterator li = getSimpleBlocks();
	   	int diff = newkey - oldkey;
	   	while (li.hasNext()){
	   		SimpleBlock sb = (SimpleBlock)li.next();
	   		if (!sb.isRhythm()) sb.offsetPitchList(diff);
	   	}
	   }

	 /**
	  * appends the main tune blocks to this particular PrintWriter starting with
	  * a tag name of MAINBLOCKS until all of these have been written.  if
	  * there are no main blocks, an empty MAINBLOCKS element is written.
		 * @param pw where to print the xml
		 */
		public void toXML(PrintWriter pw){         
		   int size = mainBlocks.size();
           //make sure you put something here if there aren't any main blocks
		   if (size != 0){
			  printFullStartXMLTag(pw, MAINBLOCKS);
			  for (int i=0; i<size; i++){
			  	MusicBlock temp = getMusicBlock(i);
			  	temp.toXML(pw);
			  }
			  printEndXMLTag(pw, MAINBLOCKS);
		   }else{
		   	printEmptyXmlElement(pw, MAINBLOCKS);
		   }		
		}
	   
	   private void resetSuperLinks(){
           int size = mainBlocks.size();
           for (int i=0; i<size; i++){
              MusicBlock temp = getMusicBlock(i);
              if (!temp.isSimple()) ((SuperBlock)temp).linkReferences(this);
           }
	   }
	   
	   /**
	    * rebuilds the main blocks from the MAINBLOCKS child
	    * of this element
	    * @param elem the element holding the main blocks
	    */
	   public void fromXML(Element elem){
		  	    	  
		  	ArrayList allTheBlocks = new ArrayList();	 	
		  	MusicBlock.resetTune(); 		   	   	
		  	mainBlocks.clear();  	    	   
		  	//create new main blocks all at once
		  	Element blockElems = elem.getChild(MAINBLOCKS);
		  	   	
		  	List children = blockElems.getChildren("BLOCK"); 
		
		  	Iterator j = children.iterator();
		  	while (j.hasNext()){
		  		Element currentElement = (Element)j.next();
		  		
		  		MusicBlock block = MusicBlock.getBlock(currentElement);
		  		allTheBlocks.add(block);
		  	}
		  	allTheBlocks = sortMusicBlocks(allTheBlocks);
		  	setMainBlocks(allTheBlocks);
		  	resetSuperLinks();
	   }	  	
		  	
	   /**
	    * sets the manager back to the starting state...no
	    * music blocks; for new files
	    */
	   public void clear(){
		   ArrayList allTheBlocks = new ArrayList();
		  	MusicBlock.resetTune(); 		   	   	
		  	mainBlocks.clear();  	    	
		  	resetSuperLinks();
		  	removeButtons();
	   }
	   
	public void newTuneStart() {
		clear();
	}
	public void newTuneEnd() {
		reIndexClipboard();		
	}
	/**
	 * re-indexes the clipboard blocks once a new tune has been set up
	 */
	private void reIndexClipboard(){
		int size = clipboardBlocks.size();
		for (int i=0; i<size; i++){
			MusicBlock temp = getClipBlock(i);
			temp.reIndex();
		}	
	}
	
	
	/**
	 * Only buttons currently on the panel are updated, matched by identity with the block.
	 */
	public void blockChanged(MusicBlock block) {
		//update the icon of every button showing this block
		Component [] components = blocksPanel.getComponents();
		for (int i=0;i<components.length;i++){
			Component c = components[i];
			if (c instanceof MusicBlockButton){
				MusicBlockButton b = (MusicBlockButton) c;
				if (b.getMusicBlock()==block){
					b.setIconVariables(block.getObjIcon());
				}
			}
			
		}		
	}
	
	
	class TestMusicBlockMgr{

		ImageIcon s1 = new ImageIcon(Constants.getIconURL("images/icon_S1.gif"));
		ImageIcon s2 = new ImageIcon(Constants.getIconURL("images/icon_S2.gif"));
		ImageIcon s3 = new ImageIcon(Constants.getIconURL("images/icon_S3.gif"));
		ImageIcon sp1 = new ImageIcon(Constants.getIconURL("images/icon_SP1.gif"));
		ImageIcon sp2 = new ImageIcon(Constants.getIconURL("images/icon_SP2.gif"));
		ImageIcon sp3 = new ImageIcon(Constants.getIconURL("images/icon_SP3.gif"));
		
		int [] pitches = null;  
		PitchDuration [] durs = null;
		
		String testnotes1 = "1 2 3 4 5";
		String testnotes2 = "8 7 6 5";
		String testnotes3 = "1 3 5 8 5 8";
		
		String testdurs1 = "4 4 4 4 4";
		String testdurs2 = "4 4 2 2";
		String testdurs3 = "4 4 4 8 2 8";
				
		SimpleBlock simpleBlock1;
		SimpleBlock simpleBlock2;
		SimpleBlock simpleBlock3; 
		 
		SuperBlock superBlock1;
		SuperBlock superBlock2;
		SuperBlock superBlock3;  
		
	ArrayList allTheBlocks = new ArrayList();  
	  
	void testMusicBlocks(){
		try{
		
			//test the superblock being reinstantiated here after the
			//simple blocks have been instantiated
		
		pitches = PitchsetMgr.numText2Pitlist(testnotes1, "Major", 0, 0);
		durs = PitchsetMgr.numText2Durlist(testdurs1);
		simpleBlock1 = new SimpleBlock(pitches, durs);
		simpleBlock1.setRepeats(1);
		simpleBlock1.setName("Simple1");
		simpleBlock1.setObjIcon(s1);
		simpleBlock1.setPitchset("Major");
		allTheBlocks.add(simpleBlock1);
		
		pitches = PitchsetMgr.numText2Pitlist(testnotes2, "Major", 0, 0);
		durs = PitchsetMgr.numText2Durlist(testdurs2);
		simpleBlock2 = new SimpleBlock(pitches, durs);
		simpleBlock2.setRepeats(2);
		simpleBlock2.setName("Simple2"); 
		simpleBlock2.setObjIcon(s2);
		simpleBlock2.setPitchset("Major");
		allTheBlocks.add(simpleBlock2);

		pitches = PitchsetMgr.numText2Pitlist(testnotes3, "Major", 0, 0);		
		durs = PitchsetMgr.numText2Durlist(testdurs3);
		simpleBlock3 = new SimpleBlock(pitches, durs);
		simpleBlock3.setRepeats(1);
		simpleBlock3.setName("Simple3");
		simpleBlock3.setObjIcon(s3);
		simpleBlock3.setPitchset("Major");
		allTheBlocks.add(simpleBlock3);
		
		superBlock1 = new SuperBlock();
		superBlock1.add(simpleBlock1);
		superBlock1.add(simpleBlock2);
		superBlock1.setRepeats(1);
		superBlock1.setName("Super1");
		superBlock1.setObjIcon(sp1);
		allTheBlocks.add(superBlock1);
		
		superBlock2 = new SuperBlock();	
		superBlock2.add(simpleBlock3);
		superBlock2.add(simpleBlock1);		
		superBlock2.setRepeats(2);
		superBlock2.setName("Super2");
		superBlock2.setObjIcon(sp2);
		allTheBlocks.add(superBlock2);
				
		superBlock3 = new SuperBlock();
		superBlock3.add(superBlock2);
		superBlock3.add(simpleBlock2);
		superBlock3.add(superBlock1);
		superBlock3.setRepeats(1);
		superBlock3.setName("Super3");
		superBlock3.setObjIcon(sp3);
		allTheBlocks.add(superBlock3);
		
		//test sorting
		allTheBlocks = sortMusicBlocks(allTheBlocks);
		setMainBlocks(allTheBlocks);
		ListIterator simpleE = getSimpleBlocks();
		ListIterator superE = getSuperBlocks();
		
		while (simpleE.hasNext()){
			MusicBlock block = (MusicBlock)simpleE.next();
		}
		while (superE.hasNext()){
			MusicBlock block = (MusicBlock)superE.next();
		}
				
		}catch (Exception e){
			Debug.logException(e);
		}
	}
	
	}//end test block mgr
	
}
