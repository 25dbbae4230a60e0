/*
 * Builds one shared pair of popup menus for choosing a melody or a rhythm instrument, and reports
 * each choice to whichever caller opened a popup last. The constructor creates one submenu per
 * category, then fills them in runs of eight with names supplied by PlayManager. A caller passes
 * its current instrument, a listener and an opaque reference to getInstrument, which stores them
 * and shows the matching popup at the mouse position. When an item is chosen, actionPerformed maps
 * its text back to an index and sends an InstrumentSelectEvent to the stored listener. The popup
 * kind, listener and reference are shared fields, so only the most recent caller receives the next
 * choice.
 */
package com.velvatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdom.Element;

public class Instruments extends ImpObject implements ItemListener, ActionListener {
    private static final int GM_CATEGORIES = 16;
    private static final int GM_RHYTHMCATEGORIES = 12;
    private static final int GM_SOUNDSPERCATEGORY = 8;

    /**
     * Created eagerly when the class loads, and the constructor is private, so this is the only
     * instance; PlayManager must already be able to supply instrument names at that point, because
     * the constructor asks it for them.
     */
    private static Instruments theInstruments = new Instruments();

    private final JPopupMenu popupRhythmMenu;
    private final JPopupMenu popupMelodyMenu;
    private String[] melodyNames;
    private String[] rhythmNames;
    private int melodySelection = 0;
    private int rhythmSelection = 0;
    /**
     * Holds the instrument passed in by the latest getInstrument call; every event sends it back
     * as the previous selection.
     */
    private int previousSelection = 0;
    /**
     * Listener, opaque reference and popup kind from the latest getInstrument call. Both popups
     * share one set, so a later call replaces them before an earlier popup's choice arrives.
     */
    private InstrumentSelectListener popupListener;
    private Object listenerOpaque;
    private boolean isMelodyPop;
 
    private String[] melodycategories = new String[] {
        "Piano",
        "Chromatic Perc.",
        "Organ",
        "Guitar",
        "Bass",
        "Strings",
        "Ensemble",
        "Brass",
        "Reed",
        "Pipe",
        "Synth Lead",
        "Synth Pad",
        "Synth Effects",
        "Ethnic",
        "Percussive",
        "Sound Effects"
    };
    
    private ArrayList melodysubmenus;

    private String[] oldrhythmcategories = new String[] {
	    "Percussion1",
	    "Percussion2",
	    "Percussion3", 
	    "Percussion4",
	    "Percussion5",
	    "Percussion6",
	    "Percussion7",
	    "Percussion8",
	    "Percussion9",
	    "Percussion10",
	    "Percussion11",
	    "Percussion12"
    };

    private String[] rhythmcategories = new String[] {
	    "Percussion1",
	    "Percussion2",
	    "Percussion3", 
	    "Percussion4",
	    "Percussion5",
	    "Percussion6",
    };
    
    private ArrayList rhythmsubmenus;
    
    private Instruments() {
        popupRhythmMenu = new JPopupMenu();
        popupMelodyMenu = new JPopupMenu();

        melodysubmenus = new ArrayList();
        rhythmsubmenus = new ArrayList();
        
        // One submenu is made per category and kept in melodysubmenus in the same order, so
        // fillInstruments can find each submenu by its position.
        for (int i = 0; i < melodycategories.length; i++) {
            JMenu temp = new JMenu(melodycategories[i]);
            melodysubmenus.add(temp);
            popupMelodyMenu.add(temp);
        }

        for (int i = 0; i < rhythmcategories.length; i++) {
            JMenu temp = new JMenu(rhythmcategories[i]);
            rhythmsubmenus.add(temp);
            popupRhythmMenu.add(temp);
        }
 
        fillInstruments();
    }

    /**
     * Fills the submenus with names in runs of eight, so submenu i gets names i*8 through i*8+7.
     * Each item sends its action to this object, and the item's text is later looked up again to
     * recover its index.
     */
    private void fillInstruments() {
        PlayManager mgr = PlayManager.getPlayManager();
        melodyNames = mgr.getMelodyInstrumentNames();
        rhythmNames = mgr.getRhythmInstrumentNames();
        int categorybase = 0;
        int size = melodysubmenus.size();

        // All 16 melody submenus are filled, so melodyNames needs at least 16 * 8 = 128 entries.
        // For example, the Guitar submenu at position 3 gets names 24 to 31.
        for (int i = 0; i < size; i++) {
            JMenu temp = (JMenu)melodysubmenus.get(i);
            
            for (int j = 0; j < GM_SOUNDSPERCATEGORY; j++) {
                JMenuItem item = new JMenuItem(melodyNames[j + categorybase]);
                item.addItemListener(this);
                item.addActionListener(this);
                temp.add(item);
            }
            
            categorybase += GM_SOUNDSPERCATEGORY;
            
        }

        size = rhythmsubmenus.size();
        // The number of rhythm submenus filled comes from the name count, not from rhythmsubmenus.
        // With 45 names, 45 / 8 + 1 = 6 submenus, and the last one holds names 40 to 44.
        size = (rhythmNames.length / GM_SOUNDSPERCATEGORY) + 1;
        int count = 0;
        categorybase = 0;

        for (int i = 0; i < size; i++) {
            JMenu temp = (JMenu)rhythmsubmenus.get(i);

            for (int j = 0; j < GM_SOUNDSPERCATEGORY; j++) {
		// count tracks the overall position across submenus, so slots past the last name are
		// skipped and the final submenu may hold fewer than eight items.
		if (count < rhythmNames.length) {
		    JMenuItem item = new JMenuItem(rhythmNames[j + categorybase]);
		    item.addItemListener(this);
		    item.addActionListener(this);
		    temp.add(item);
		}
                count++;
            }
            
            categorybase += GM_SOUNDSPERCATEGORY;
            
        }
        
    }

    public static Instruments getInstance() {
        return theInstruments;
    }

    public JPopupMenu getMelodyInstrumentPopup() {
        return popupMelodyMenu;
    }

    public JPopupMenu getRhythmInstrumentPopup() {
        return popupRhythmMenu;
    }

    public String getMelodyInstrumentName(int index) {
        return melodyNames[index];
    }

    public String getRhythmInstrumentName(int index) {
        return rhythmNames[index];
    }

    /**
     * Returns the first index whose name equals the item's text. Duplicate names resolve to the
     * lowest index, and an unknown name yields 0.
     */
    private int getMelodySelection(String selected) {
        int size = melodyNames.length;
        
        for (int i = 0; i < size; i++) {
            if (melodyNames[i].equals(selected)) {
                return i;
            }
        }
        
        return 0;
    }

    private int getRhythmSelection(String selected) {
        int size = rhythmNames.length;
        
        for (int i = 0; i < size; i++) {
            if (rhythmNames[i].equals(selected)) {
                return i;
            }
        }
        
        return 0;

    }

    /**
     * Handles a click on any item in either popup. The action command is the item's text, which is
     * mapped back to an index by name. isMelodyPop, popupListener and listenerOpaque all come from
     * the latest getInstrument call, so getInstrument must have run before any item can be chosen.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        InstrumentSelectEvent event = new InstrumentSelectEvent();
        JMenuItem src = (JMenuItem)e.getSource();
        src.getRootPane();

        if (isMelodyPop) {
                    melodySelection = getMelodySelection(command);
                    Debug.logError("JMenu melody instrument selected: " + command + " num: " + melodySelection);
                    event.setInstrumentSelection(melodySelection);
                    event.setPreviousSelection(previousSelection);
                    event.setIsMelody(true);
                    event.setOpaque(listenerOpaque);
                    popupListener.instrumentSelected(event);
        }
        else {
                    rhythmSelection = getRhythmSelection(command);
                    Debug.logError("JMenu rhythm instrument selected: " + command + " num: " + rhythmSelection);
                    event.setInstrumentSelection(rhythmSelection);
                    event.setPreviousSelection(previousSelection);
                    event.setIsMelody(false);
                    event.setOpaque(listenerOpaque);
                    popupListener.instrumentSelected(event);
        }
    }

    /**
     * Only logs the item's text and whether it became selected or unselected; the selection itself
     * is handled in actionPerformed.
     */
    public void itemStateChanged(ItemEvent e) {
        String newline = "\n";

        JMenuItem source = (JMenuItem)e.getSource();

        String s = "Item event detected."
        + newline
        + "    Event source: " + source.getText()
        + newline
        + "    New state: "
        + ((e.getStateChange() == ItemEvent.SELECTED) ?
          "selected":"unselected");
        Debug.logError(s + newline);
    }

    /**
     * Stores the caller's current instrument as both the selection and the previous selection, so
     * the event later reports it as the value being replaced.
     */
    private void setMelodySelection(int selection) {
	melodySelection = selection;
        previousSelection = selection;
    }

    private void setRhythmSelection(int selection) {
	rhythmSelection = selection;
        previousSelection = selection;
    }

    /**
     * Opens the melody or rhythm popup at the position of e, over the component that received e.
     * The chosen index later reaches listener together with ref, and currentInstrument is reported
     * as the previous selection.
     */
    public void getInstrument(MouseEvent e, 
    		                  int currentInstrument, 
			          InstrumentSelectListener listener, 
			          Object ref, 
			          boolean isMelody) {

        popupListener = listener;

        if (isMelody) {
            isMelodyPop = true;
			setMelodySelection(currentInstrument);
			popupMelodyMenu.show(e.getComponent(), 
			                     e.getX(), e.getY());
        }
        else {
            isMelodyPop = false;
			setRhythmSelection(currentInstrument);
			popupRhythmMenu.show(e.getComponent(), 
				                 e.getX(), e.getY());

        }

        listenerOpaque = ref;
    }

    public void  toXML(PrintWriter pw) {
    }

    public void fromXML(Element elem) {
    }
}
