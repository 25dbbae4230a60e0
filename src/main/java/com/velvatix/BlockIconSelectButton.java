package com.velvatix;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A button that shows the selected block icon and pops up a menu to choose another.
 */
public class BlockIconSelectButton extends JButton implements ActionListener, MouseListener  {
    
    BlockIconList m_iconList     = null;
    JPopupMenu    m_menu     = null;
    Vector        m_items    = new Vector();
    /**
     * Indexes both m_items and m_iconList; -1 means nothing is selected.
     */
    int           m_selectedIndex = -1;

    /**
     * Constructor for BlockIconSelectButton.
     */
    BlockIconSelectButton() {
        
        super();
        
        addMouseListener(this);
        
    }

    /**
     * Set the list of icons that this button will display.
     * @param list  The list of icons.
     */
    public void setIconList(BlockIconList list) {
        
        m_iconList = list;
        
        createMenu();
        
    }

    /**
     * Create the popup menu of icons.
     */
    public void createMenu() {
        
        m_menu = new JPopupMenu();
        
        m_menu.setBackground(Color.gray);
        
        // Cleared so that positions in m_items keep matching m_iconList after the list is
        // replaced; an index into the old list selects nothing in the new one.
        m_items.removeAllElements();
        m_selectedIndex = -1;
        
        // Items are added in list order, so an item's position in m_items is its icon's index in
        // m_iconList.
        for ( int i=0; i<m_iconList.getSize(); i++ ) {
            JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
            menuItem.setIcon((ImageIcon)m_iconList.getElementAt(i));
            menuItem.setEnabled(true);
            menuItem.addActionListener(this);
            menuItem.setBackground(new Color(15526360));
            m_menu.add (menuItem);
            m_items.add (menuItem);
            
        }
        
    }

    /**
     * Update the button with the currently selected icon.
     */
    public void updateButton() {
        
        if ( m_selectedIndex >= 0 ) {
            setIcon ((ImageIcon)m_iconList.getElementAt(m_selectedIndex));
            // Listeners hear of a change only when something is selected; clearing the selection
            // fires nothing.
            fireStateChanged ();
        }
    }

    /**
     * Handle an icon being selected in the menu.
     */
    public void actionPerformed( ActionEvent actionEvent ) {
        JMenuItem menuItem = (JMenuItem)actionEvent.getSource();
        // indexOf returns -1 for an item not in m_items, which clears the selection.
        setSelectedIndex ( m_items.indexOf( menuItem ) );
    }

    /**
     * Select the item at the given index.
     * @param index  The new selected item.
     */
    public void setSelectedIndex(int index) {
        
        // The previous item is unchecked first, so at most one menu item is ever checked.
        if ( m_selectedIndex >= 0 ) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem)m_items.elementAt (m_selectedIndex);
            item.setSelected(false);
        }
        
        m_selectedIndex = index;
        
        if ( m_selectedIndex >= 0 ) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem)m_items.elementAt (m_selectedIndex);
            item.setSelected(true);
        }
        
        updateButton();
        
    }

    /**
     * Get the index of the currently selected item.
     * @return  The index.
     */
    public int getSelectedIndex() {
        return m_selectedIndex;
    }

    /**
     * Get the icon at the given index.
     * @param index  The index to the requested icon in the list.
     * @return  The icon.
     */
    public Object getItemAt(int index) {
        return m_iconList.getElementAt(index);
    }

    /**
     * Get the selected icon.
     * @return  The icon.
     */
    public Object getSelectedItem() {
        // With no selection the index is -1, for which DefaultComboBoxModel.getElementAt returns
        // null.
        return getItemAt(m_selectedIndex);
    }

    /**
     * Display the popup menu of icons.
     * @param e  The mouse as it was clicked.
     */
    private void showPopup( MouseEvent e ) {
        // The menu opens at the button's own top left corner, in the button's coordinates.
        m_menu.show( this, 0, 0 );
    }

    /**
     * Take no action on a click.
     * @param e  Mouse Event.
     */
    public void mouseClicked( MouseEvent e ) {}
    
    /**
     * Not provided.
     * @param event  Mouse Event.
     */
    public void mouseEntered( MouseEvent event ) {}
    
    /**
     * Not provided.
     * @param event  Mouse Event.
     */
    public void mouseExited( MouseEvent event ) {}
    
    /**
     * Show the icon menu when the mouse is pressed.
     * @param e  Mouse Event.
     */
    public void mousePressed( MouseEvent e ) {
        // The menu opens on the press itself; mouseClicked deliberately does nothing.
        showPopup( e );   
    }
    
    /**
     * Not provided.
     * @param e  Mouse Event.
     */
    public void mouseReleased( MouseEvent e ) {}

}
