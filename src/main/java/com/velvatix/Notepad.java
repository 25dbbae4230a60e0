/*
 * A text editor panel whose toolbar button opens a separate frame showing the tree of the editor
 * document's elements. The action keeps that frame and tree in the Notepad's fields. The first
 * click builds them, and later clicks only swap in a new model from the current root element.
 * Every row is then expanded and the frame shown. Closing the frame only hides it, so the same
 * frame comes back on the next click.
 */
package com.velvatix;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.text.Document;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A plain text editor with a toolbar. The toolbar's Elements button shows the tree of the
 * document's elements in a frame of its own; closing that frame hides it.
 */
public class Notepad extends JPanel {

    JTextArea editor;
    JFrame elementTreeFrame;
    JTree elementTree;

    public Notepad() {
        super(new BorderLayout());
        editor = new JTextArea();
        JToolBar toolbar = new JToolBar();
        toolbar.add(createToolbarButton("Elements", new ShowElementTreeAction(this)));
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(editor), BorderLayout.CENTER);
    }

    protected Document getDocument() {
        return editor.getDocument();
    }

    private JButton createToolbarButton(String text, AbstractAction action) {
        // An alignment Y of 0.5 centres the button vertically within the toolbar's horizontal row.
        JButton button = new JButton() {
            public float getAlignmentY() {
                return 0.5f;
            }
        };
        button.setText(text);
        button.addActionListener(action);
        return button;
    }

    /**
     * Shows the frame with the tree of the document's elements, made anew from the text as it is.
     */
    static class ShowElementTreeAction extends AbstractAction {
        final Notepad notepad;

        ShowElementTreeAction(Notepad notepad) {
            super("Show Elements");
            this.notepad = notepad;
        }

        public void actionPerformed(ActionEvent e) {
            // The cast holds for the document's default root element, which in a Swing text
            // document is also a TreeNode.
            TreeNode root = (TreeNode)notepad.getDocument().getDefaultRootElement();
            if (notepad.elementTreeFrame == null) {
                notepad.elementTree = new JTree(root);
                notepad.elementTreeFrame = new JFrame("Elements");
                notepad.elementTreeFrame.getContentPane().add(new JScrollPane(notepad.elementTree));
                // Closing only hides the frame through the listener below, so elementTreeFrame
                // stays non-null and is reused.
                notepad.elementTreeFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                notepad.elementTreeFrame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        notepad.elementTreeFrame.setVisible(false);
                    }
                });
                notepad.elementTreeFrame.setSize(400, 300);
            } else {
                // A new model makes the existing tree read the root's current children, so edits
                // made since the last click appear.
                notepad.elementTree.setModel(new DefaultTreeModel(root));
            }
            // getRowCount grows as rows expand, so the loop also reaches the rows each expansion
            // adds and opens the whole tree.
            for (int i = 0; i < notepad.elementTree.getRowCount(); i++) {
                notepad.elementTree.expandRow(i);
            }
            notepad.elementTreeFrame.setVisible(true);
        }
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame("Notepad");
        frame.getContentPane().add(new Notepad());
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setSize(500, 400);
        frame.setVisible(true);
    }
}
