/*
 * Keeps one application-wide registry mapping Swing components to MusicBlockTransferIF handlers;
 * callers reach it through getManager, register each component, then look handlers up by
 * component.
 */
package com.velvatix;

import java.awt.Component;
import java.util.HashMap;

public class DragDropManager
{
  //~ Static variables/initializers ------------------------------------------

  private static final DragDropManager instance = new DragDropManager();

  //~ Instance variables -----------------------------------------------------

  private HashMap registry = new HashMap();

  //~ Constructors -----------------------------------------------------------

  private DragDropManager(  )
  {
  }

  //~ Methods ----------------------------------------------------------------

  public static DragDropManager getManager(  )
  {
    return instance;
  }

  public void registerComponentHandler( Component comp, MusicBlockTransferIF handler )
  {
    // Registering the same component again replaces its earlier handler.
    registry.put( comp, handler );
  }

  public MusicBlockTransferIF getComponentHandler( Component comp )
  {
    // Returns null for a component never registered.
    return (MusicBlockTransferIF)registry.get( comp );
  }
}
