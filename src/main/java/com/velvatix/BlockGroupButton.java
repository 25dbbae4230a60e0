package com.velvatix;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * BlockGroupButton shows an icon for a group of blocks, either empty or full.
 */
public abstract class BlockGroupButton extends JButton implements ChangeListener {

    /**
     * Is it empty?
     */
    private boolean groupEmpty    = true;
    /**
     * Together with groupEmpty this picks one of the four icons in update(): dark when the mouse
     * is over, plain otherwise.
     */
    private boolean mouseOver     = false;
    /**
     * Icon to show when there are no blocks
     */
    private ImageIcon emptyIcon     = null;
    private ImageIcon emptyDarkIcon = null;
    /**
     * Icon to show when the group has blocks
     */
    private ImageIcon fullIcon      = null;
    private ImageIcon fullDarkIcon  = null;

    /**
     * Constructor for BlockGroupButton.
     */
    public BlockGroupButton() {

        super();

        initialize();

    }

    /**
     * Constructor for BlockGroupButton.
     * @param text  The text of the button.
     */
    public BlockGroupButton(String text) {

        super(text);

        initialize();

    }

    /**
     * Constructor for BlockGroupButton.
     * @param action  The action (listener) for this button.
     */
    public BlockGroupButton(Action action) {

        super(action);

        initialize();

    }

    /**
     * Constructor for BlockGroupButton.
     * @param icon  The icon to show on the button.
     */
    public BlockGroupButton(Icon icon) {

        super(icon);

        initialize();

    }

    /**
     * Constructor for BlockGroupButton.
     * @param text  The text of the button.
     * @param icon  The icon to show on the button.
     */
    public BlockGroupButton(String text, Icon icon) {

        super(text, icon);

        initialize();

    }

    /**
     * Called from stateChanged with the event fired by the watched group; the result becomes
     * groupEmpty.
     */
    protected abstract boolean isEmpty(ChangeEvent event);

    protected abstract ImageIcon getEmptyIcon();

    protected abstract ImageIcon getEmptyDarkIcon();

    protected abstract ImageIcon getFullIcon();

    protected abstract ImageIcon getFullDarkIcon();

    /**
     * Does everything necessary that needs to happen in all constructors.
     */
    private void initialize() {

        // Zero insets on all sides, so nothing is drawn around the icon.
        setBorder(new EmptyBorder(0,0,0,0));

        // These getters run during the superclass constructor, before a subclass's own field
        // initializers, so they must not rely on the subclass's instance fields.
        emptyIcon = getEmptyIcon();
        emptyDarkIcon = getEmptyDarkIcon();
        fullIcon = getFullIcon();
        fullDarkIcon = getFullDarkIcon();

        setText("");
        setHorizontalAlignment(CENTER);
        setHorizontalTextPosition(CENTER);

        // groupEmpty starts true, so a new button shows the empty icon until the first
        // stateChanged.
        update();

    }

    /**
     * Makes sure that the appropriate icon is associated with the button based on the current empty or not empty status.
     */
    private void update() {

        if (groupEmpty) {
            if (mouseOver) {
                setIcon(emptyDarkIcon);
            } else {
                setIcon(emptyIcon);
            }
        } else {
            if (mouseOver) {
                setIcon(fullDarkIcon);
            } else {
                setIcon(fullIcon);
            }
        }
    }

    /**
     * Called when the watched group changes; refreshes the empty state and the icon.
     * @param event  The event.
     */
    public void stateChanged (ChangeEvent event) {
        groupEmpty = isEmpty(event);
        update();
    }

    /**
     * Indicate if the mouse is over the button or not.
     * @param state  The new state.  True means the mouse is over the button.
     */
    public void setMouseOver(boolean state) {
        // Only the dark or plain choice changes; the empty state stays as the last stateChanged
        // left it.
        mouseOver = state;
        update();
    }

}
