package com.velvatix;

import java.awt.Frame;

import javax.swing.SwingUtilities;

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
