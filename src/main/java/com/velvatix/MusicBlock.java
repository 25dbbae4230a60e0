package com.velvatix;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.jdom.Element;

/**
 * Infrastructure class for melodic building blocks.
 *
 * @see SuperBlock
 */
public abstract class MusicBlock
    extends ImpObjectAdapter
    implements Serializable, Transferable {
  // DataFlavors for Music Blocks
  public static final DataFlavor simpleBlockDataFlavor;
  public static final DataFlavor superBlockDataFlavor;
  public static final DataFlavor nullBlockDataFlavor;
  public static final DataFlavor flavors[];
  private static List flavorList;
  // end static
  private static final int OBJTITLELEN = 32; // length of object title (in bytes)

  // Indicates the type of MusicBlock
  private static final int BLOCK_MONO = 1;
  private static final int BLOCK_CHORD = 2;
  private static final int BLOCK_RHYTHM = 3;

  // used to uniquely identify each instance of MusicBlock
  private static int uniqueID = 0;

  /**
   * Resets unique ID counter to zero.  To be used
   * sparingly.
   */
  public static synchronized void resetTune() {
    uniqueID = 0;
  }

  /**
   * Returns the unique ID and increments uniqueID
   *
   * @return an id that is guaranteed to be unique
   */
  private static synchronized int getUniqueID() {
    return uniqueID++;
  }

  static {
    // a TransferMusicBlock instance supplies the class for the local-object flavors
    TransferMusicBlock nullxfer = new TransferMusicBlock(null, null, false);
    Class xfer = nullxfer.getClass();

    simpleBlockDataFlavor = new DataFlavor(xfer,
                                           "application/x-java-jvm-local-objectref");
    superBlockDataFlavor = new DataFlavor(xfer,
                                          "application/x-java-jvm-local-objectref");

    nullBlockDataFlavor =
        new DataFlavor(Constants.getNullMusicBlockClass(),
                       "NullBlockDataFlavor");

    DataFlavor[] tempflavors = {
        superBlockDataFlavor,
        simpleBlockDataFlavor,
        nullBlockDataFlavor
    };
    flavors = tempflavors;
    flavorList =
        Arrays.asList(flavors);
  }

  private int blockID; // identifies instance
  private int blockType; // identifies this an an instance of monophonic block or chord

  private String pitchset; // so it can be accessed by type alone
  private int key; // the key of this block.
  private int instrument = 0; // instrument

  // related to reference tracking and editing
  private boolean keyLock; // is this key locked?
  private boolean keyChanged; // a parent modifies this block's "keyness"
  private boolean rhythmicalObj; // editable for rhythmicalness

  private String defproc; // default process that object should use in Inspector

  private ImageIcon objIcon; // Icon associated with this object
  private Color objColor = Color.RED; // Color associated with this object
  private char keyEquivalent; // A key that will directly summon this object.
  private boolean inUse; // being referred to by another object
  private boolean inTrash; // in trash registry so it won't be used by user
  private boolean purgeable; // under minimum amount of reference

  private boolean invisible; // do not allow this object to show up in the
  // Music Palette (e.g., it can stay in the trash until purged)
  private int repeats = 1; // number of times this block is meant to be repeated

  private transient boolean beingDragged = false; // BlockButtons set this
  // to true if being dragged
  private transient Object blockDragParent = null;
  // BlockButtons use to remember who dragged them
  // for this drag/drop apposition.

  public abstract void draw();

  public abstract void drawIcon();

  public MusicBlock() {
    blockID = getUniqueID();
  }

  public MusicBlock(MusicBlock source) {
    blockID = getUniqueID();
    setObjIcon(source.getObjIcon());
    setPitchset(source.getPitchset());
    setRepeats(source.getRepeats());
    setName(source.getName());
    setInstrument(source.getInstrument());
    setObjColor(source.getObjColor());
    setKeyEquivalent(source.getKeyEquivalent());
  }

  /* gives the block a fresh unique ID */
  protected void reIndex() {
    blockID = getUniqueID();
  }

  /**
   * Every inheriting class provides its own copy.
   */
  public abstract Object clone();

  // Properties

  /**
   * @return the ID of this particular instance of MusicBlock.  Note this
   * is distinctly different from the name of the block, which
   * is user-defined.
   */
  protected int getID() {
    return blockID;
  }

  private void setID(int theID) {
    blockID = theID;
    // New blocks must not take an id that a block read from a file already has.
    synchronized (MusicBlock.class) {
      if (uniqueID <= theID) uniqueID = theID + 1;
    }
  }

  protected abstract ListIterator getSimpleBlocks();

  protected abstract ListIterator listBlocks();

  protected abstract MusicBlock[] nextBlock();

  protected abstract MusicBlock[] nextBlock(MusicBlock startingBlock);

  protected abstract MusicBlock[] previousBlock();

  protected abstract MusicBlock[] previousBlock(MusicBlock startingBlock);

  public int getBlockType() {
    return blockType;
  }

  protected MusicBlock get(int i) {
    return this;
  }

  /**
   * returns the size of the block; for SuperMusicBlocks, this quantity
   * is equal to the number of MusicBlocks within
   *
   * @return 1 for MelodyBlock
   */
  protected int size() {
    return 1;
  }

  public String getDefproc() {
    return defproc;
  }

  public int getInstrument() {
    return instrument;
  }

  public int getKey() {
    return key;
  }

  public char getKeyEquivalent() {
    return keyEquivalent;
  }

  public Color getObjColor() {
    return objColor;
  }

  public ImageIcon getObjIcon() {
    return objIcon;
  }

  public String getPitchset() {
    return pitchset;
  }

  public boolean isInTrash() {
    return inTrash;
  }

  public boolean isInUse() {
    return inUse;
  }

  public boolean isInvisible() {
    return invisible;
  }

  private boolean isKeyChanged() {
    return keyChanged;
  }

  public boolean isKeyLock() {
    return keyLock;
  }

  public boolean isPurgeable() {
    return purgeable;
  }

  public boolean isRhythmicalObj() {
    return rhythmicalObj;
  }

  public void setBeingDragged(boolean b) {
    beingDragged = b;
  }

  public void setBlockType(int newBlockType) {
    blockType = newBlockType;
  }

  public void setDefproc(String newDefproc) {
    defproc = newDefproc;
  }

  public void setInstrument(int newInstrument) {
    instrument = newInstrument;
  }

  public void setInTrash(boolean newInTrash) {
    inTrash = newInTrash;
  }

  public void setInUse(boolean newInUse) {
    inUse = newInUse;
  }

  public void setInvisible(boolean newInvisible) {
    invisible = newInvisible;
  }

  public void setKey(int newKey) {
    key = newKey;
  }

  private void setKeyChanged(boolean newKeyChanged) {
    keyChanged = newKeyChanged;
  }

  protected void setKeyEquivalent(char newKeyEquivalent) {
    keyEquivalent = newKeyEquivalent;
  }

  public void setKeyLock(boolean newKeyLock) {
    keyLock = newKeyLock;
  }

  public void setObjColor(Color newObjColor) {
    objColor = newObjColor;
    fireChangeEvent();
  }

  public void setObjIcon(ImageIcon newObjIcon) {
    objIcon = newObjIcon;
    fireChangeEvent();
  }

  /* forces a new random ImageIcon and Color */
  public void assignRandomIconAndColor() {
    Color color;
    color = BlockIconList.pickRandomColor();
    setObjColor(color);
    ImageIcon icon;
    icon = BlockIconList.pickRandomIcon();
    icon = MusicBlockButton.replaceAllImageIconColor(icon, color);
    setObjIcon(icon);
  }

  public void setPitchset(String newPitchset) {
    pitchset = newPitchset;
  }

  public void setPurgeable(boolean newPurgeable) {
    purgeable = newPurgeable;
  }

  public void setRhythmicalObj(boolean newRhythmicalObj) {
    rhythmicalObj = newRhythmicalObj;
  }

  /**
   * plays the block
   */
  public void play() {
    PlayManager.getPlayManager().play(this);
  }

  /**
   * plays the block, and notifies another object
   * when done.
   */
  public void play(PlayEventListener source) {
    PlayManager.getPlayManager().play(this, source);
  }

  protected int getRepeats() {
    return repeats;
  }

  public abstract boolean isSimple();

  public abstract boolean isMelody();

  public abstract boolean isRhythm();

  public abstract boolean isChord();

  protected abstract double getBlockDuration();

  /**
   * @return the total duration of the block in beats
   */
  public double getTotalDuration() {
    return (getRepeats() * getBlockDuration());
  }

  protected void setRepeats(int newRepeats) {
    repeats = newRepeats;
  }

  // for Transferable
  // from interface java.awt.datatransfers.Transferable
  public abstract Object getTransferData(DataFlavor flavor) throws
      UnsupportedFlavorException;

  // from interface java.awt.datatransfers.Transferable
  public synchronized DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }

  public boolean isBeingDragged() {
    return beingDragged;
  }

  // from interface java.awt.datatransfers.Transferable
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return flavorList.contains(flavor);
  }

  public Object getBlockDragParent() {
    return blockDragParent;
  }

  public void setBlockDragParent(Object dragParent) {
    blockDragParent = dragParent;
  }

  // Methods to save and load icon pixels in XML format.
  private void saveXMLIcon(PrintWriter pw) throws IOException {
    XMLConstants.printOpenStartXMLTag(pw, XMLICON);
    int w = objIcon.getIconWidth();
    int h = objIcon.getIconHeight();
    Image image = objIcon.getImage();

    int pixelBuffer[] = null;
    int pixsize = (w * h);
    pixelBuffer = (image != null) ? new int[pixsize] : null;

    if (image != null) {
      try {
        PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pixelBuffer, 0,
                                           w);
        pg.grabPixels();
        if ( (pg.getStatus() & ImageObserver.ABORT) != 0) {
          throw new IOException("failed to load image contents");
        }
      }
      catch (InterruptedException e) {
        throw new IOException("image write interrupted");
      }
    }
    printXMLAttribute(pw, XMLICONWIDTH, w);
    printXMLAttribute(pw, XMLICONHEIGHT, h);
    XMLConstants.printEndXML(pw);

    int index = 0;
    for (int i = 0; i < h; i++) {
      for (int j = 0; j < w; j++) {
        pw.print(
            new StringBuffer(String.valueOf(pixelBuffer[index++])).append(" ").
            toString());
      }
      // newline for the sake of human readability
      pw.println("");
    }
    XMLConstants.printEndXMLTag(pw, XMLICON);
  }

  private void loadXMLIcon(Element elem) {
    Element appElems = elem.getChild(XMLICON);
    int w = Integer.parseInt(appElems.getAttributeValue(XMLICONWIDTH));
    int h = Integer.parseInt(appElems.getAttributeValue(XMLICONHEIGHT));
    int pixsize = (w * h);
    int pixelBuffer[] = new int[pixsize];

    String values = appElems.getText();
    String nextval;
    int index = 0;
    StringTokenizer st = new StringTokenizer(values);
    for (int i = 0; i < h; i++) {
      for (int j = 0; j < w; j++) {
        nextval = st.nextToken();
        pixelBuffer[index++] = Integer.parseInt(nextval);
      }
    }

    Image image = null;
    if (pixelBuffer != null) {
      Toolkit tk = Toolkit.getDefaultToolkit();
      ColorModel cm = ColorModel.getRGBdefault();
      image = tk.createImage(new MemoryImageSource(w, h, cm, pixelBuffer, 0, w));
    }

    objIcon = new ImageIcon(image);
  }

  // Loads color parameters in XML format.
  private void loadXMLColor(Element elem) {
    Element appElems = elem.getChild("COLOR");
    int red = Integer.parseInt(appElems.getAttributeValue("red"));
    int green = Integer.parseInt(appElems.getAttributeValue("green"));
    int blue = Integer.parseInt(appElems.getAttributeValue("blue"));
    int alpha = Integer.parseInt(appElems.getAttributeValue("alpha"));
    objColor = new Color(red, green, blue, alpha);
  }

  private void saveXMLRepeat(PrintWriter pw) {
    printXMLAttribute(pw, XMLREPEAT, getRepeats());
  }

  private void saveXMLID(PrintWriter pw) {
    printXMLAttribute(pw, "id", getID());
  }

  private void saveXMLPitchset(PrintWriter pw) {
    printOpenStartXMLTag(pw, XMLPITCHSET);
    printXMLAttribute(pw, XMLREF, getPitchset());
    printShortEndXMLTag(pw);
  }

  private void loadXMLPitchset(Element elem) {
    Element appElems = elem.getChild(XMLPITCHSET);
    setPitchset(appElems.getAttributeValue(XMLREF));
  }

  private void loadTypeItShortcut(Element elem) {
    Element appElems = elem.getChild(XMLSHORTCUT);
    if (appElems != null) {
      String shortcut = appElems.getAttributeValue(XMLVAL);
      if (shortcut.length() > 0) {
        setKeyEquivalent(shortcut.charAt(0));
      }
    }
  }

  private void saveTypeItShortcut(PrintWriter pw) {
    // no shortcut is written when none is assigned
    String result;

    if (getKeyEquivalent() == '\u0000') {
      return;
    }

    result = String.valueOf(getKeyEquivalent());
    if (result != null && result.length() > 0) {
      printOpenStartXMLTag(pw, XMLSHORTCUT);
      printXMLAttribute(pw, XMLVAL, String.valueOf(getKeyEquivalent()));
      printShortEndXMLTag(pw);
    }
  }

  protected final static String XMLSIMPLETYPE = "SIMPLE";
  protected final static String XMLCHORDTYPE = "CHORD";
  protected final static String XMLRHYTHMTYPE = "RHYTHM";
  protected final static String XMLSUPERTYPE = "SUPER";
  private final static String XMLPITCHSET = "PITCHSET";
  private final static String XMLICON = "ICON";
  private final static String XMLSHORTCUT = "SHORTCUT";
  private final static String XMLICONWIDTH = "width";
  private final static String XMLICONHEIGHT = "height";
  private final static String XMLREPEAT = "repeat";
  private final static String XMLREF = "ref";
  private final static String XMLVAL = "value";
  private void saveXMLType(PrintWriter pw) {
    String type;
    if (isSimple()) {
      type = XMLSIMPLETYPE;
      if (isRhythm()) {
        type = XMLRHYTHMTYPE;
      }
      else if (isChord()) {
        type = XMLCHORDTYPE;
      }
    }
    else {
      type = XMLSUPERTYPE;
    }
    pw.print(new StringBuffer(" type=\"").
             append(type).
             append("\"").toString());
  }

  /**
   * saves a reference to this block (by id only)
   */
  protected void saveExternalXMLReference(PrintWriter pw) {
    printOpenStartXMLTag(pw, "BLOCKREF");
    saveXMLID(pw);
    printShortEndXMLTag(pw);
  }

  /**
   * loads all references on this element
   * @return an arraylist of references to load
   */
  protected ArrayList loadExternalXMLReferences(Element elem) {
    List children = elem.getChildren("BLOCKREF");
    ArrayList result = new ArrayList(children.size());
    Iterator j = children.iterator();
    Element currentElement;
    Integer id;
    while (j.hasNext()) {
      currentElement = (Element) j.next();
      id = Integer.valueOf(currentElement.getAttributeValue("id"));
      result.add(id);
    }
    return result;
  }

  protected abstract void saveBlockSpecifics(PrintWriter pw);

  // this might not return anything,
  // but it should be overridden in subclasses
  protected abstract void loadBlockSpecifics(Element elem);

  public void toXML(PrintWriter pw) {
    try {
      XMLConstants.printOpenStartXMLTag(pw, "BLOCK");
      printXMLName(pw);
      saveXMLRepeat(pw);
      saveXMLID(pw);
      saveXMLType(pw);
      XMLConstants.printEndXML(pw);
      saveXMLPitchset(pw);
      saveTypeItShortcut(pw);
      saveBlockSpecifics(pw);
      saveXMLColor(pw, getObjColor());
      saveXMLIcon(pw);
      XMLConstants.printEndXMLTag(pw, "BLOCK");
    }
    catch (IOException ioe) {
      Debug.
          logError(new StringBuffer("Saving MusicBlock file failure: ").
                   append(getName()).
                   toString());
    }
  }

  public void fromXML(Element elem) {
    setName(elem.getAttributeValue("name"));
    setID(Integer.parseInt(elem.getAttributeValue("id")));
    setRepeats(Integer.parseInt(elem.getAttributeValue(XMLREPEAT)));
    loadXMLPitchset(elem);
    loadTypeItShortcut(elem);
    loadBlockSpecifics(elem);
    loadXMLIcon(elem);
    loadXMLColor(elem);
  }

  public static MusicBlock getBlock(Element elem) {
    String type = elem.getAttributeValue("type");
    MusicBlock result;
    // insert more types here as they arise
    if (type.equalsIgnoreCase(XMLSIMPLETYPE)) {
      result = new MelodyBlock(elem, type);
    }
    // gets passed a different typestring
    else
      if (type.equalsIgnoreCase(XMLCHORDTYPE)) {
      result = new MelodyBlock(elem, type);
    }
    else
      if (type.equalsIgnoreCase(XMLRHYTHMTYPE)) {
      result = new RhythmBlock(elem);
    }
    else {
      result = new SuperBlock(elem);
    }
    return result;
  }

  ////////////////////////
  // CHANGE EVENTS
  // Use this to notify, say a folder in a MusicPaletteJPanel tree,
  // any changes in color or icon.
  ////////////////////////
  private EventListenerList listenerList = new EventListenerList();
  ChangeEvent changeEvent = null;

  public void addChangeListener(ChangeListener listener) {
    listenerList.add(ChangeListener.class, listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    listenerList.remove(ChangeListener.class, listener);
  }

  protected void fireChangeEvent() {
    // the listener list holds (class, listener) pairs
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ChangeListener.class) {
        if (changeEvent == null) {
          changeEvent = new ChangeEvent(this);
        }
        ( (ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
      }
    }
  }
}
