package com.velvatix;

import java.awt.Color;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;

/**
 * This is the icon list for a given color index.
 */
public class BlockIconList extends DefaultComboBoxModel {

    //  Component values that random colors are built from.
    static int colorComponents[] = {33, 55, 77, 99, 111, 222};

    /**
     * Colors and icon picks draw from separate generators.
     */
    static Random colorGenerator = new Random();
    static Random iconGenerator = new Random();

    public static final int blockIconHeight = 32;
    public static final int blockIconWidth = 32;

    /**
     * Serves both as the jar name ("BlockIcons.jar") and as the directory prefix of the entries
     * inside it.
     */
    private static final String ICONDIRECTORYNAME = "BlockIcons";
    private static final String ICONFILEEXTENSION = "gif";

    /**
     * Number of filled slots at the front of sharedIconList. After refreshList it equals the array
     * length; after oldrefreshList it can be smaller.
     */
    private static int    sharedIconCount = 0;
    private static ImageIcon sharedIconList[] = null;

    private static JarFile iconsJarFile = null;

    private static JarResource iconsJar = null;
    
    /**
     * -1 means nothing is selected.
     */
    private int m_selectedIndex = -1;
    private Vector m_listeners = new Vector();

    /**
     * Construct a list of the shared icons.
     */
    BlockIconList() {

        initialize();

    }

    /**
     * Construct a list of the shared icons in a given color.
     * @param color  The color of icons in the list.
     */
    BlockIconList(Color color) {

        initialize();

        setColor(color);

    }

    /**
     * Get a list in a random color.
     * @return  The result of create(Color).
     */
     public static BlockIconList create() {

        return create(pickRandomColor());

    }

    /**
     * Create a set of icons in a given color.
     * @param color  Color of the icons.
     * @return  Always null; no list is created.
     */
    public static BlockIconList create(Color color) {

        return null;

    }

    /**
     * Get a random color to create icons from.
     * @return  The color.
     */
    public static Color pickRandomColor() {

        // Each channel is drawn independently from colorComponents, giving 6*6*6 = 216 possible
        // colors.
        int r = colorComponents[ colorGenerator.nextInt(colorComponents.length)];
        int g = colorComponents[ colorGenerator.nextInt(colorComponents.length)];
        int b = colorComponents[ colorGenerator.nextInt(colorComponents.length)];

        return new Color(r,g,b);

    }

    /**
     * Pick an Icon at random.
     * @return  The icon.
     */
    public static ImageIcon pickRandomIcon() {

        // The shared list is loaded lazily on first use.
        if (!isListLoaded()) {
            refreshList();
        }

        // If no 32x32 icon was found the bound is 0, and nextInt throws IllegalArgumentException.
        return sharedIconList[iconGenerator.nextInt(sharedIconList.length)];

    }

    /**
     * Take an icon and color it with the given color.
     * @param icon  The icon.
     * @param color  The color for the icon.
     * @return The colorized icon.
     */
    public static ImageIcon setIconColor(ImageIcon icon, Color color) {
        
        return MusicBlockButton.replaceAllImageIconColor(icon, color);

    }

    /**
     * Check to see if the image list has been created yet.
     * @return  true if the image list is created.
     */
    public static boolean isListLoaded() {
        if (sharedIconList != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Put all of the icons in the icons jar into memory.
     */
    public static void refreshList() {

        String result[] = null;

        // The trailing slash limits matches to entries inside the directory, not names that merely
        // begin with the same text.
        final String directoryMatch = ICONDIRECTORYNAME+"/";

        Enumeration jarfentries = getIconsJar().entries();

        Vector names = new Vector();

        while (jarfentries.hasMoreElements()) {
            JarEntry temp = (JarEntry)jarfentries.nextElement();
            String entryName = temp.getName();

            if (entryName.startsWith(directoryMatch)) {
                names.add(entryName);
            }

        }

        int size = names.size();

        // Reset first, so the count never covers a half-built list.
        sharedIconCount = 0;

        ArrayList temp = new ArrayList();

        for (int i=0; i<size; i++) {

            ImageIcon icon = iconsJar.getJarResourceImageIcon((String)names.get(i));
            
            // Only images of exactly 32x32 are kept; others are skipped without notice.
            if (icon.getIconHeight() == blockIconHeight && icon.getIconWidth() == blockIconWidth) {
                temp.add(icon);
            }

        }
        
        size = temp.size();

        // A new array replaces the shared one instead of being filled in place.
        sharedIconList = new ImageIcon[size];

        for (int i=0; i<size; i++) {
            sharedIconList[i] = (ImageIcon)temp.get(i);
        }

        // Set last, so the count matches the finished array.
        sharedIconCount = size;
                
    }

    /**
     * Put all of the icons in the file directory into memory.
     */
    public static void oldrefreshList() {

        // Resolves to ./BlockIcons/ relative to the working directory.
        File f = new File(getBlockIconPathString());

        class IconFilenameFilter implements FilenameFilter {
            public boolean accept(File dir, String name) {
                String ending = name.substring(name.length() - ICONFILEEXTENSION.length());
                if (ending.equalsIgnoreCase(ICONFILEEXTENSION)) return true;
                else return false;
            }
        }

        File[] files = f.listFiles(new IconFilenameFilter());
        if (files == null) { // no icon directory: no icons
            files = new File[0];
        }

        sharedIconCount = 0;

        // Sized for every matching file; only the first sharedIconCount slots are filled and the
        // rest stay null.
        sharedIconList = new ImageIcon[files.length];

        for (int i=0; i<files.length; i++) {

            ImageIcon icon = new ImageIcon(files[i].getPath());

            if (icon.getIconHeight() == blockIconHeight && icon.getIconWidth() == blockIconWidth) {
                sharedIconList[sharedIconCount++] = icon;
            }

        }

    }

    /**
     * The path is relative to the working directory, not to where the class is located.
     * @return  The block icon directory path.
     */
    private static String getBlockIconPathString() {

        String result = ".";

        result += File.separator+ICONDIRECTORYNAME;

        result += File.separator;

        return result;

    }

    private static JarFile getIconsJar() {

        if (iconsJar == null) {
            // Opened once; later calls reuse the cached jar.
            iconsJar = new JarResource(ICONDIRECTORYNAME+".jar");

            iconsJarFile = iconsJar.getJar();
        }

        return iconsJarFile;

    }

    /**
     * Set up the list of icons.
     */

    private void initialize() {

        getIconsJar();
        
        // Loaded once per JVM; every later list copies from the shared array.
        if (sharedIconList == null) refreshList();

        removeAllElements();

        for (int i=0; i<sharedIconCount; i++) {

            // Each list gets its own ImageIcon objects around the shared images, distinct from the
            // entries of sharedIconList.
            addElement(new ImageIcon(sharedIconList[i].getImage()));

        }

    }

    /**
     * Set the color for the list.
     * @param color  The new color for the icon list.
     */
    public void setColor(Color color) {

        // Recolored icons are collected first and swapped in afterwards, because removing elements
        // while looping over getSize() would shift the indices.
        ImageIcon recoloredIcons[] = new ImageIcon[this.getSize()];

        for (int i=0; i<this.getSize(); i++) {
            ImageIcon icon = (ImageIcon)this.getElementAt(i);

            recoloredIcons[i] = setIconColor(icon, color);

        }

        removeAllElements();

        for (int i=0; i<recoloredIcons.length; i++) {
            addElement(recoloredIcons[i]);
        }

    }

    /**
     * Get the selected item of the list.
     * @return  The selected item.
     */
    public Object getSelectedItem()
    {
        if ( m_selectedIndex >= 0 ) {
            return getElementAt( m_selectedIndex );
        }
        else {
            return null;
        }
    }

    /**
     * Set the selected item in the list.
     * @param target  The new selected item.
     */
    public void setSelectedItem(Object target) {
        if ( target != null ) {
            for (int i=0;i<getSize();i++){
                // Identity match: only an element object of this list selects, not an equal copy.
                if ( getElementAt(i) == target ) {
                    m_selectedIndex = i;
                    fireContentsChanged(this, i, i);
                    return;
                }
            }
        }
        // A null or unknown target clears the selection.
        m_selectedIndex = -1;
        fireContentsChanged(this, 0, 0);
    }

}
