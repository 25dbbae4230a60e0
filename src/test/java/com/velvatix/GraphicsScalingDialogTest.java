/*
 * Checks that the graphics scaling dialog, opened from the Graphics menu, passes its three slider
 * values and its grid choice to the graph panel and the vertical zoom control on OK. It also
 * checks that the dialog shows those values when opened again, and that Cancel changes nothing.
 * The dialog is found by polling the open windows, and each slider is picked by its order among
 * the content pane's direct children.
 */
package com.velvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GraphicsScalingDialogTest {

    private static GraphicsScalingDialog openFromMenu() throws Exception {
        final JMenu graphics = ImpAppMgr.getImpAppMgr().getGraphicsMenu();
        // The click is queued on the event thread without waiting, so this thread stays free to
        // poll for the dialog. The scale item is taken to be the second-to-last entry of the menu.
        SwingUtilities.invokeLater(() -> graphics.getItem(graphics.getItemCount() - 2).doClick());
        // Polls up to 100 times at 50 ms each, about five seconds, before failing.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof GraphicsScalingDialog && w.isShowing()) return (GraphicsScalingDialog)w;
            }
        }
        throw new AssertionError("Scale... opened no dialog");
    }

    private static JSlider slider(GraphicsScalingDialog d, int index) {
        int n = 0;
        for (Component c : d.getContentPane().getComponents()) {
            // n is compared before it is raised, so index 0 gives the first slider; components
            // that are not sliders are not counted.
            if (c instanceof JSlider && n++ == index) return (JSlider)c;
        }
        throw new AssertionError();
    }

    private static void press(GraphicsScalingDialog d, String text) throws Exception {
        TestApp.onEdt(() -> ((JButton)MusicBlockButtonTest.find(d.getContentPane(), JButton.class, text)).doClick());
    }

    @Test
    public void okReachesTheGraphAndTheZoomSlidersAndCancelChangesNothing() throws Exception {
        ImpApp app = TestApp.get();
        final GraphicsScalingDialog d = openFromMenu();
        TestApp.onEdt(() -> {
            slider(d, 0).setValue(7);
            slider(d, 1).setValue(2);
            slider(d, 2).setValue(35);
            ((JRadioButton)MusicBlockButtonTest.find(d.getContentPane(), JRadioButton.class, "Tonic and Dominant")).setSelected(true);
        });
        press(d, "OK");
        ImpGraphPanel graph = (ImpGraphPanel)ImpAppMgr.getImpAppMgr().getGraphicsView().getViewport().getView();
        assertEquals(7, graph.zoomwidthvar);
        assertEquals(2, graph.yzoomwidthvar);
        assertEquals(35, graph.RHYTHMBARHEIGHT);
        assertEquals(GraphicsManager.GRAPHTDGRID, graph.showGraphicGrid);
        // the vertical zoom slider comes first in the window
        ZoomControl v = (ZoomControl)MusicBlockButtonTest.find(app.getContentPane(), ZoomControl.class, null);
        assertEquals(2, v.getValue());

        final GraphicsScalingDialog again = openFromMenu();
        assertEquals(7, slider(again, 0).getValue());
        assertEquals(35, slider(again, 2).getValue());
        TestApp.onEdt(() -> slider(again, 0).setValue(3));
        press(again, "Cancel");
        assertEquals(7, graph.zoomwidthvar);
        assertTrue(!again.isShowing());
    }
}
