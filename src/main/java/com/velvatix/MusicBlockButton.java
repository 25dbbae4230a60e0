package com.velvatix;

import java.awt.Color;
import java.awt.Image;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.Popup;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A button that shows one MusicBlock by its icon.
 * In the block area a click plays the block and a double click opens it in the block editor;
 * in a track a click selects or deselects it. From any place it can be dragged, carrying a
 * TransferMusicBlock whose source is the component the button sits in.
 */
public class MusicBlockButton extends JToggleButton
        implements ActionListener, ChangeListener, DragGestureListener {

    private static final int BUTTON_WIDTH = 40;
    private static final int BUTTON_HEIGHT = 40;
    private static final int BORDER_WIDTH = 3;

    private final MusicBlock block;
    private final MusicBlockTransferIF dragHandler;
    private final boolean inTrack;
    private boolean highlighted = false;
    private Popup superBlockPopup;

    public static MusicBlockButton getMusicBlockButton(MusicBlock block, BlockGroupView view) {
        return new MusicBlockButton(block, view, false);
    }

    public static MusicBlockButton getMusicBlockButton(MusicBlock block, MusicBlockMgr mgr) {
        return new MusicBlockButton(block, mgr, false);
    }

    /**
     * @param trackPanel the track's panel, which is also the drag handler of its buttons
     */
    public static MusicBlockButton getMusicTrackButton(MusicBlock block, JPanel trackPanel) {
        return new MusicBlockButton(block, (MusicBlockTransferIF)trackPanel, true);
    }

    private MusicBlockButton(MusicBlock block, MusicBlockTransferIF handler, boolean inTrack) {
        super();
        this.block = block;
        this.dragHandler = handler;
        this.inTrack = inTrack;
        // a block made by BlockIt has no icon yet
        if (block.getObjIcon() == null) block.assignRandomIconAndColor();
        setIconVariables(block.getObjIcon());
        setToolTipText(block.getName());
        setFocusPainted(false);
        setContentAreaFilled(false);
        updateBorder();
        addActionListener(this);
        addChangeListener(this);
        block.addChangeListener(this);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && !MusicBlockButton.this.inTrack) {
                    ImpAppMgr.getImpAppMgr().showEditBlock(MusicBlockButton.this.block);
                }
            }
            public void mouseEntered(MouseEvent e) {
                if (!MusicBlockButton.this.block.isSimple() && isShowing()) {
                    superBlockPopup = SuperBlockPanel.createPopup(MusicBlockButton.this,
                            (SuperBlock)MusicBlockButton.this.block);
                }
            }
            public void mouseExited(MouseEvent e) {
                if (superBlockPopup != null) superBlockPopup.hide();
                superBlockPopup = null;
            }
        });
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this,
                DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    public MusicBlock getMusicBlock() {
        return block;
    }

    public MusicBlockTransferIF getDragHandler() {
        return dragHandler;
    }

    public int getPreferredWidth() {
        return BUTTON_WIDTH;
    }

    public int getPreferredHeight() {
        return BUTTON_HEIGHT;
    }

    /**
     * Marks the block as the one now playing in its track.
     */
    public void highlight(boolean on) {
        highlighted = on;
        updateBorder();
    }

    public void setIconVariables(ImageIcon icon) {
        setIcon(icon);
        setSelectedIcon(icon);
        repaint();
    }

    private void updateBorder() {
        Color color = Constants.COLOR_BLOCK_UNSELECTED_BORDER;
        if (highlighted) {
            color = Constants.COLOR_BLOCK_HIGHLIGHTED_BORDER;
        } else if (isSelected()) {
            color = Constants.COLOR_BLOCK_SELECTED_BORDER;
        } else if (!block.isSimple()) {
            color = Constants.COLOR_SUPER_BLOCK_BORDER;
        }
        setBorder(BorderFactory.createLineBorder(color, BORDER_WIDTH));
    }

    /**
     * A click in a track selects the block; anywhere else it plays the block.
     */
    public void actionPerformed(ActionEvent e) {
        if (inTrack) {
            ImpAppMgr.getImpAppMgr().checkSelectionsForBlockIt();
        } else {
            setSelected(false);
            PlayManager.getPlayManager().play(this);
        }
    }

    /**
     * The button's own state changed, or the block's icon or colour did.
     */
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == block) {
            setIconVariables(block.getObjIcon());
        } else {
            updateBorder();
        }
    }

    public void dragGestureRecognized(DragGestureEvent dge) {
        if (superBlockPopup != null) superBlockPopup.hide();
        superBlockPopup = null;
        boolean copy = dge.getDragAction() == DnDConstants.ACTION_COPY;
        dge.startDrag(copy ? DragSource.DefaultCopyDrop : DragSource.DefaultMoveDrop, new TransferMusicBlock(this, getParent(), copy));
    }

    /**
     * A new icon like the given one, with every pixel that is not transparent in the given
     * colour. The given icon is left as it is.
     */
    public static ImageIcon replaceAllImageIconColor(ImageIcon icon, Color color) {
        int w = icon.getIconWidth();
        int h = icon.getIconHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.getGraphics().drawImage(icon.getImage(), 0, 0, null);
        int rgb = color.getRGB() & 0xFFFFFF;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int alpha = image.getRGB(x, y) & 0xFF000000;
                if (alpha != 0) image.setRGB(x, y, alpha | rgb);
            }
        }
        return new ImageIcon((Image)image);
    }
}
