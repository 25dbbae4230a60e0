package com.velvatix;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Test helper: starts the program once, as a user does (ImpApp.main), and gives its window.
 */
class TestApp {

    private static ImpApp app;

    static synchronized ImpApp get() throws Exception {
        if (app == null) {
            ImpApp.main(new String[0]);
            SwingUtilities.invokeAndWait(() -> { });
            Frame[] frames = Frame.getFrames();
            for (int i = 0; i < frames.length; i++) {
                if (frames[i] instanceof ImpApp) app = (ImpApp)frames[i];
            }
        }
        return app;
    }

    /** A block of number-notation pitches and durations in the Major pitchset, key C, as the program makes them. */
    static MelodyBlock melody(String name, String pitches, String durations) throws Exception {
        MelodyBlock block = new MelodyBlock(PitchsetMgr.numText2Pitlist(pitches, "Major", 0, 0),
                PitchsetMgr.numText2Durlist(durations));
        block.setName(name);
        block.setPitchset("Major");
        block.assignRandomIconAndColor();
        return block;
    }

    /**
     * Answers each modal dialog that shows while the timer runs, by clicking the first button it
     * has of the given texts. Stop the timer when done.
     */
    static Timer answerDialogs(final String... buttons) {
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (!(w instanceof JDialog) || !w.isShowing()) continue;
                for (String text : buttons) {
                    AbstractButton b = (AbstractButton)MusicBlockButtonTest.find((Container)w, AbstractButton.class, text);
                    if (b != null) {
                        b.doClick();
                        break;
                    }
                }
            }
        });
        timer.start();
        return timer;
    }

    /** Work for the event thread that may throw a checked exception. */
    interface EdtTask {
        void run() throws Exception;
    }

    /** Runs on the event thread and waits for it; a checked exception fails the test. */
    static void onEdt(final EdtTask task) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
