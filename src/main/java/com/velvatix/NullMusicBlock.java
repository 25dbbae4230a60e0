/*
 * Stands in as a shared do-nothing music block where a non-null MusicBlock is needed. A single
 * eagerly built instance is handed out by getInstance, and clone returns that same object, so
 * callers all hold one reference. Drawing, playing and every setter do nothing, kind checks report
 * false, duration is 0.0, and block navigation and listing return null. As a Transferable it
 * yields the same instance for any flavor it reports as supported.
 */
package com.velvatix;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.PrintWriter;
import java.util.ListIterator;

import javax.swing.ImageIcon;

import org.jdom.Element;

/**
 * NullMusicBlocks are used when creating a default non-null value
 */
public class NullMusicBlock extends MusicBlock implements Transferable {
    
    /**
     * Created at class load; with the constructor private, this is the only instance this class
     * makes.
     */
    private static NullMusicBlock instance = new NullMusicBlock();
    private NullMusicBlock() {}
    
    /**
     * Returning the shared instance instead of a copy keeps cloning from creating a second null
     * block.
     */
    public Object clone() {
        return getInstance();
    }

    public void draw() {
        // default drawing functionality needs to do nothing
    }
    
    public void drawIcon() {
        // default drawing functionality needs to do nothing
    }
    
    public static NullMusicBlock getInstance() {
        return instance;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Any exception from the flavor check, and the UnsupportedFlavorException thrown here,
        // ends in a new UnsupportedFlavorException for the same flavor, so callers see only the
        // declared exception type.
        try {
            if (isDataFlavorSupported(flavor)) return getInstance();
            else throw new UnsupportedFlavorException(flavor);
        }
        catch(Exception e) {
            throw new UnsupportedFlavorException(flavor);            
        }

    }
    
    public boolean isSimple() {
        return false;
    }
    
    public boolean isMelody() {
        return false;
    }
    
    public boolean isRhythm() {
        return false;
    }
    
    public boolean isChord() {
        return false;
    }
    
    protected double getBlockDuration() {
        return 0.0;
    }
    protected ListIterator listBlocks() {
        return null;
    }

    
    /**
     * Yields null rather than an empty iterator, so a caller must check for null before iterating.
     */
    public ListIterator getSimpleBlocks() {
        return listBlocks();
    }
    
    protected MusicBlock[] nextBlock() {
        return null;
    }
    
    protected MusicBlock[] nextBlock(MusicBlock childBlock) {
        return null;
    }
    
    public void play() {}
    
    protected MusicBlock[] previousBlock() {
        return null;
    }
    
    protected MusicBlock[] previousBlock(MusicBlock childBlock) {
        return null;
    }
    
    /**
     * Each setter discards its argument, so no caller can change the state of the shared instance.
     */
    public void setBlockType(int newBlockType) {    }
    
    public void setDefproc(String newDefproc) {    }
    
    public void setInstrument(int newInstrument) { }
    
    public void setInTrash(boolean newInTrash) {    }
    
    public void setInUse(boolean newInUse) {   }

    public void setInvisible(boolean newInvisible) {    }
    
    public void setKey(int newKey) {   }
    
    public void setKeyChanged(boolean newKeyChanged) {    }
    
    public void setKeyEquivalent(char newKeyEquivalent) {}
    
    public void setKeyLock(boolean newKeyLock) {    }
    
    public void setObjColor(Color newObjColor) {    }
    
    public void setObjIcon(ImageIcon newObjIcon) {        }
    
    public void setObjRepeat(int newObjRepeat) {    }
    
    public void setPitchset(int newPitchset) {    }
    
    public void setPurgeable(boolean newPurgeable) {    }
    
    public void setRhythmicalObj(boolean newRhythmicalObj) {    }
    
    protected void saveBlockSpecifics(PrintWriter pw) {   }

    protected void loadBlockSpecifics(Element elem) {    }
}
