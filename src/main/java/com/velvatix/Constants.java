/*
 * Gathers the application's shared constants: data flavor names, help locations, operating system
 * names, file extensions, image resource paths, instrument names, file operation codes and colors.
 * Three helper methods return the runtime Class of the null, simple and super block types.
 * getIconURL turns any of the image paths below into a URL through the class loader captured when
 * this class initializes.
 */
package com.velvatix;

import java.awt.Color;
import java.net.URL;

// Constants

public final class Constants
{

  public static final String SIMPLE_BLOCK_DATA_FLAVOR_NAME = "SimpleBlockDataFlavor";
  public static final String SUPER_BLOCK_DATA_FLAVOR_NAME = "SuperBlockDataFlavor";
  public static final String NULL_BLOCK_DATA_FLAVOR_NAME = "NullBlockDataFlavor";

  public static final String MUSIC_BLOCK_OBJECT = "Music_Block_Object";
  public static final String HELP_DIRECTORY = "VelvatixHelp";
  public static final String HELP_CONTENTS_FILE = "CONTENTS.html";

  /**
   * The trailing space keeps anything appended to this string a separate word.
   */
  public static final String HELP_WINDOWS_VIEWER = "explorer ";
  public static final String HELP_MACINTOSH_VIEWER = "";

  public static final String OS_NAME_WINDOWS = "Windows";
  public static final String OS_NAME_MACINTOSH = "Mac OS X";

  //~ Static fields/initializers ---------------------------------------------

  // general velvatix purpose constants
  public static final String FILE_EXTENSION = ".xml";
  public static final String MIDIFILE_EXTENSION = ".mid";

  // Constants for music block icons
  public static final String DEFAULT_MUSIC_BLOCK_ICON = "images/defaulticon.gif";
  /**
   * Twenty-one resource paths, image7.gif through image27.gif under ImpPix, so a valid index runs
   * from 0 to 20.
   */
  public static final String[] DEFAULT_MUSIC_BLOCK_ICONS =
    {
    "ImpPix/image7.gif", "ImpPix/image8.gif", "ImpPix/image9.gif",
    "ImpPix/image10.gif", "ImpPix/image11.gif", "ImpPix/image12.gif",
    "ImpPix/image13.gif", "ImpPix/image14.gif", "ImpPix/image15.gif",
    "ImpPix/image16.gif", "ImpPix/image17.gif", "ImpPix/image18.gif",
    "ImpPix/image19.gif", "ImpPix/image20.gif", "ImpPix/image21.gif",
    "ImpPix/image22.gif", "ImpPix/image23.gif", "ImpPix/image24.gif",
    "ImpPix/image25.gif", "ImpPix/image26.gif", "ImpPix/image27.gif"
  };

  // Constants for images
  public static final String VIOLIN_ICON = "images/violincolor.gif";
  /**
   * Each image path is relative to the classpath root, which is the form getIconURL passes to
   * ClassLoader.getResource.
   */
  public static final String BLOCKPAD_EMPTY_ICON = "images/blockpad_empty.gif";
  public static final String BLOCKPAD_EMPTY_DARK_ICON = "images/blockpad_empty_dark.gif";
  public static final String BLOCKPAD_FULL_ICON = "images/blockpad_full.gif";
  public static final String BLOCKPAD_FULL_DARK_ICON = "images/blockpad_full_dark.gif";
  public static final String CATALOG_TITLE = "images/catalog_title.gif";
  public static final String CLIPBOARD_ICON = "images/clipboard.gif";
  public static final String CYCLE_ARROW_ICON = "images/cycle_arrow.gif";
  public static final String EAR_ICON = "images/ear.gif";
  public static final String EAR_ICONSELECT = "images/earselect.gif";
  public static final String EAR_CURSOR = "images/earcursor.gif";
  public static final String EAR_CURSOR16 = "images/earcursor16.gif";

  public static final String GREEN_RIGHT_ARROW = "images/green_right_arrow.gif";
  public static final String GRAY_RIGHT_ARROW = "images/gray_right_arrow.gif";
  public static final String GREEN_STOP = "images/green_stop.gif";
  public static final String HAND_ICON = "images/hand.gif";
  public static final String HAND_ICONSELECT = "images/handselect.gif";
  public static final String HAND_CURSOR = "images/handcursor.gif";
  public static final String HAND_CURSOR16 = "images/handcursor16.gif";
  public static final String MAGNIFIER_ICON = "images/magnifier.gif";
  public static final String MAGNIFIER_ICONSELECT = "images/magnifierselect.gif";
  public static final String MAGNIFIER_CURSOR = "images/magnifiercursor.gif";
  public static final String MAGNIFIER_CURSOR16 = "images/magnifiercursor16.gif";
  public static final String LARGE_PLAY_BUTTON = "images/large_play_button.gif";
  public static final String LOG_ICON = "images/log.gif";
  public static final String LOG_PRESSED_ICON = "images/logPressed.gif";
  public static final String LARGE_STOP_BUTTON = "images/large_stop_button.gif";
  public static final String BLOCKIT_ICON = "images/blockit.gif";
  public static final String TOOLS_TITLE = "images/tools_title.gif";
  public static final String TRASH_CAN_ICON = "images/trash_can.gif";
  public static final String TRASH_CAN_ICON_FULL = "images/trash_can_full.gif";
  public static final String WHITE_LEFT_ARROW = "images/white_left_arrow.gif";
  public static final String WHITE_RIGHT_ARROW = "images/white_right_arrow.gif";

  //constants for instruments
  public static final String PIANO = "Piano";
  public static final String HARPSICHORD = "Harpsichord";
  public static final String VIOLIN = "Violin";
  public static final String HARMONICA = "Harmonica";
  public static final String CLARINET = "Clarinet";
  public static final String TROMBONE = "Trombone";
  public static final String CELLO = "Cello";

  //consts
  public static final String RESOURCESEPARATOR = "/";
  public static final String EMPTYSTRING = "";

  // file operations
  public static final int OPEN_FILE = 10;
  public static final int SAVE_FILE = 20;
  public static final int SAVE_AS_FILE = 30;

  // Colors
  public static Color COLOR_WINDOWS_XP_BEIGE = new Color( 0xece9d8 );
  public static Color TRACK_BACKGROUND_COLOR = new Color( 255, 255, 255 );

  /**
   * Copies the beige Color reference at class initialization, which works because the beige field
   * is declared first; assigning a new color to COLOR_WINDOWS_XP_BEIGE later does not change this
   * field.
   */
  public static Color COLOR_BLOCK_UNSELECTED_BORDER = COLOR_WINDOWS_XP_BEIGE;
  public static Color COLOR_SUPER_BLOCK_BORDER = new Color( 255, 153, 0 );
  public static Color COLOR_BLOCK_HIGHLIGHTED_BORDER = Color.BLUE;
  public static Color COLOR_BLOCK_SELECTED_BORDER = Color.BLACK;

  public static String APPLICATION_VERSION = "2.2.0";

  /**
   * Captured once during class initialization by building a throwaway Constants instance; every
   * getIconURL call resolves names against this loader.
   */
  private static final ClassLoader cl = new Constants(  ).getClass(  ).getClassLoader(  );

  //~ Methods ----------------------------------------------------------------

  /**
   * Get the URL for the icon image file.
   */
  public static final URL getIconURL( String iconName )
  {
    // ClassLoader.getResource gives null when no resource has that name, so callers must handle a
    // missing icon.
    return cl.getResource( iconName );
  }

  /**
   * Get the NullMusicBlock class.
   */
  public static final Class getNullMusicBlockClass()
  {
    // Returns the class of the object getInstance hands back rather than naming the class
    // literally.
    return NullMusicBlock.getInstance().getClass();
  }

  /**
   * Get the SimpleBlock class.
   */
  public static final Class getSimpleBlockClass()
  {
    // Builds a SimpleBlock with both constructor arguments null only to read its class, so every
    // call runs that constructor.
    return new SimpleBlock(null,null).getClass();
  }

  /**
   * Get the SuperBlock class.
   */
  public static final Class getSuperBlockClass()
  {
    // Likewise builds a new SuperBlock through its no-argument constructor on each call just to
    // obtain its class.
    return new SuperBlock().getClass();
  }
}
