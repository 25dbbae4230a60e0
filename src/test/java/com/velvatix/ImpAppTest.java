/*
 * Runs the whole application window and checks its menus, playrooms, tune catalogs, loading and
 * saving of tunes, block ids and graph sizing through ImpAppMgr. Most steps run on the event
 * thread through TestApp.onEdt. Because one manager is shared by every test, several tests first
 * set the playroom and catalog they need, and those that switch catalogs switch back in finally
 * blocks.
 */
package com.velvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdom.Element;
import org.junit.Test;

public class ImpAppTest {

    private ImpAppMgr mgr = ImpAppMgr.getImpAppMgr();

    /**
     * Finds an item by its menu's text and its own text. Null entries, which JMenu.getItem returns
     * for separators, are skipped, and a missing item fails the test with its path.
     */
    private static JMenuItem menuItem(ImpApp app, String menu, String item) {
        for (int i = 0; i < app.getJMenuBar().getMenuCount(); i++) {
            JMenu m = app.getJMenuBar().getMenu(i);
            if (!m.getText().equals(menu)) continue;
            for (int j = 0; j < m.getItemCount(); j++) {
                if (m.getItem(j) != null && m.getItem(j).getText().equals(item)) return m.getItem(j);
            }
        }
        throw new AssertionError(menu + " > " + item);
    }

    @Test
    public void startShowsTheWindowWithItsPartsAndTheGraphPaints() throws Exception {
        final ImpApp app = TestApp.get();
        assertTrue(app.isShowing());
        assertTrue(SwingUtilities.isDescendingFrom(mgr.getBlockView(), app));
        assertTrue(SwingUtilities.isDescendingFrom(mgr.getTrackView(), app));
        assertTrue(SwingUtilities.isDescendingFrom(mgr.getGraphicsView(), app));
        // Called only for its check: it throws when Tools has no Set Key... item.
        menuItem(app, "Tools", "Set Key...");
        TestApp.onEdt(() -> {
            BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
            // Paints the graph into a 400 by 300 off-screen image; the test only needs this not to
            // throw.
            mgr.getGraphicsView().paint(image.getGraphics());
            mgr.setCurrentTempo(120);
            // The first text field found in the window is taken as the tempo field.
            JTextField tempoField = (JTextField)MusicBlockButtonTest.find(app.getContentPane(), JTextField.class, null);
            tempoField.setText("999");
            tempoField.postActionEvent();
            // 999 is refused: the tempo stays 120 and the field is reset to show 120.
            assertEquals(120, mgr.getCurrentTempo());
            assertEquals("120", tempoField.getText());
        });
    }

    @Test
    public void choosingAPlayroomChangesTheTracks() throws Exception {
        final ImpApp app = TestApp.get();
        TestApp.onEdt(() -> menuItem(app, "Playroom", "Drummer").doClick());
        assertEquals("Drummer", mgr.getCurrentPlayroom());
        // Drummer has four tracks, the last of them a rhythm track; Rounds has three.
        assertEquals(4, mgr.getTrackGroup().getNumTracks());
        assertTrue(mgr.getTrackGroup().getTrackAt(3).isRhythm());
        TestApp.onEdt(() -> menuItem(app, "Playroom", "Rounds").doClick());
        assertEquals(3, mgr.getTrackGroup().getNumTracks());
        assertTrue(mgr.isRounds());
    }

    @Test
    public void catalogTuneOpensInItsPlayroom() throws Exception {
        TestApp.get();
        TestApp.onEdt(() -> {
            mgr.setCurrentPlayroom("Drummer");
            assertEquals("Beats", mgr.getPlayroomTunes()[0]);
            assertTrue(mgr.loadTune("Beats"));
        });
        assertEquals("Drummer", mgr.getCurrentPlayroom());
        assertEquals(2, mgr.getTrackGroup().getTrackAt(0).getSize());
        assertEquals("Drum1", mgr.getTrackGroup().getTrackAt(0).getBlockAt(0).getName());
        // Only the full playroom name lists tunes: Drum, a prefix of Drummer, gives none.
        assertEquals(0, new TuneMgr().getTuneNames("Velvatix", "Drum").length);
    }

    @Test
    public void velvatixPlusUserOpensTheTuneOfTheListedName() throws Exception {
        TestApp.get();
        TestApp.onEdt(() -> {
            mgr.setCurrentPlayroom("Rounds");
            // The combined catalog lists the catalog's tunes together with the user's own, and the
            // user's are marked with a U: prefix, as the list check below shows.
            mgr.changeCatalog("Velvatix+User", null);
            final File mine = new File(mgr.getDefaultSaveUserTunesDirectory(), "Row.xml");
            try {
                assertTrue(mgr.loadTune("Row"));
                mgr.setCurrentTempo(150);
                // Saved into the user tunes folder under the same name Row with tempo 150, so Row
                // and U:Row can be told apart by tempo: 100 for the catalog tune and 150 for the
                // user's.
                mgr.saveCurrentTuneFile(mine);
                List<String> names = Arrays.asList(mgr.getPlayroomTunes());
                assertTrue(names.contains("Row") && names.contains("U:Row"));
                assertTrue(mgr.loadTune("Row"));
                assertEquals(100, mgr.getCurrentTempo());
                assertTrue(mgr.loadTune("U:Row"));
                assertEquals(150, mgr.getCurrentTempo());
            } finally {
                mine.delete();
                mgr.changeCatalog("Velvatix", null);
            }
        });
    }

    @Test
    public void velvatixPlusUserListsTheVelvatixTunesOfAPlayroomWithNoUserFolder() throws Exception {
        TestApp.get();
        TestApp.onEdt(() -> {
            mgr.setCurrentPlayroom("Drummer");
            File folder = mgr.getDefaultSaveUserTunesDirectory();
            File aside = new File(folder.getPath() + ".aside");
            // Renaming the folder aside leaves the playroom with no user folder. If the rename
            // fails, moved is false and finally does not rename anything back.
            boolean moved = folder.renameTo(aside);
            mgr.changeCatalog("Velvatix+User", null);
            try {
                assertEquals("Beats", mgr.getPlayroomTunes()[0]);
            } finally {
                if (moved) aside.renameTo(folder);
                mgr.changeCatalog("Velvatix", null);
            }
        });
    }

    @Test
    public void openingAFileThatIsNotATuneLeavesTheTuneAsItWas() throws Exception {
        TestApp.get();
        final File file = File.createTempFile("playlist", ".xml");
        file.deleteOnExit();
        // A well-formed XML file whose root is PLAYLIST, not a tune.
        Files.write(file.toPath(), "<PLAYLIST/>".getBytes());
        TestApp.onEdt(() -> {
            mgr.setCurrentPlayroom("Tuneblocks");
            assertTrue(mgr.loadTune("Twinkle"));
            assertFalse(mgr.loadTune(file));
            // The failed load leaves Twinkle's blocks in place: the first block of track 0 is
            // still held by the block manager.
            assertTrue(mgr.getMusicBlockManager().hasBlock(mgr.getTrackGroup().getTrackAt(0).getBlockAt(0)));
            assertTrue(mgr.reloadLastTune());
        });
        assertEquals("Twinkle", mgr.getCurrentTuneName());
        assertEquals("Line2", mgr.getTrackGroup().getTrackAt(1).getBlockAt(1).getName());
    }

    @Test
    public void saveThenOpenGivesBackTheSameTune() throws Exception {
        TestApp.get();
        final File file = File.createTempFile("tune", ".xml");
        file.deleteOnExit();
        TestApp.onEdt(() -> {
            mgr.setCurrentPlayroom("Tuneblocks");
            assertTrue(mgr.loadTune("Twinkle"));
            mgr.setCurrentKey(2);
            mgr.setCurrentTempo(120);
            mgr.getTrackGroup().getTrackAt(1).setRepeat(3);
            // A name with &, quotes and angle brackets checks that the file escapes these
            // characters and that loading restores them.
            mgr.getTrackGroup().getTrackAt(0).getBlockAt(0).setName("Star & \"Moon\" <1>");
            mgr.saveCurrentTuneFile(file);
            // Switching to Rounds before loading shows that the file itself restores the
            // Tuneblocks playroom.
            mgr.setCurrentPlayroom("Rounds");
            assertTrue(mgr.loadTune(file));
        });
        assertEquals("Tuneblocks", mgr.getCurrentPlayroom());
        assertEquals(2, mgr.getCurrentKey());
        assertEquals(120, mgr.getCurrentTempo());
        JListTrackGroup tracks = mgr.getTrackGroup();
        assertEquals(3, tracks.getNumTracks());
        assertEquals(3, tracks.getTrackAt(1).getRepeat());
        assertEquals("Line2", tracks.getTrackAt(1).getBlockAt(1).getName());
        assertEquals("Drum3", tracks.getTrackAt(2).getBlockAt(0).getName());
        assertEquals("Star & \"Moon\" <1>", tracks.getTrackAt(0).getBlockAt(0).getName());
        // Reads the file's TUNE/PLAYROOM element directly and builds tracks from it, to check that
        // the playroom is stored with three tracks, the third of them a rhythm track.
        Element room = XMLFileHandler.getDocument(file, false).getRootElement().getChild("TUNE").getChild("PLAYROOM");
        MusicTrack[] saved = Playroom.getNewPlayroom(room).createTracks();
        assertEquals(3, saved.length);
        assertTrue(saved[2].isRhythm());
    }

    @Test
    public void blocksMadeAfterOpeningATuneTakeIdsThatItsBlocksDoNotHave() throws Exception {
        TestApp.get();
        final File file = File.createTempFile("ids", ".xml");
        file.deleteOnExit();
        TestApp.onEdt(() -> {
            mgr.setCurrentPlayroom("Tuneblocks");
            assertTrue(mgr.loadTune("Twinkle"));
            mgr.saveCurrentTuneFile(file);
            // ids 0, 1 and 2 become 10, 11 and 12
            String text = new String(Files.readAllBytes(file.toPath())).replace("id=\"", "id=\"1");
            Files.write(file.toPath(), text.getBytes());
            assertTrue(mgr.loadTune(file));
        });
        // The blocks still resolve after the renumbering, so the tracks refer to blocks by the ids
        // written in the file.
        assertEquals("Line2", mgr.getTrackGroup().getTrackAt(1).getBlockAt(1).getName());
        // A block made afterwards takes an id above the highest loaded one, 12, so it cannot
        // collide with the tune's blocks.
        assertTrue(new MelodyBlock().getID() > 12);
    }

    @Test
    public void aTuneTallerThanTheGraphIsDrawnFromItsTopNote() throws Exception {
        TestApp.get();
        TestApp.onEdt(() -> {
            mgr.setCurrentPlayroom("Tuneblocks");
            assertTrue(mgr.loadTune("Twinkle"));
            MelodyBlock tall = new MelodyBlock(new int[] {0, 200}, PitchsetMgr.numText2Durlist("4 4"));
            tall.assignRandomIconAndColor();
            // Inserts at the start of track 0 a block whose pitches span 0 to 200.
            mgr.getTrackGroup().getTrackAt(0).addTrackBlockAt(tall, 0);
            BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
            mgr.getGraphicsView().paint(image.getGraphics());
            ImpGraphPanel graph = (ImpGraphPanel)MusicBlockButtonTest.find(mgr.getGraphicsView(), ImpGraphPanel.class, null);
            // the 200 semitones between the notes take 600 px at the vertical zoom of 3
            assertTrue(graph.getPreferredSize().height >= 600);
        });
    }

    @Test(expected = IOException.class)
    public void aTuneThatCannotBeWrittenIsASaveError() throws Exception {
        TestApp.get();
        // On Linux, writing to /dev/full fails with no space left, so the save must raise an
        // IOException.
        mgr.saveCurrentTuneFile(new File("/dev/full"));
    }

    @Test
    public void yesToSaveThenCancellingTheFileChooserKeepsTheUnsavedTune() throws Exception {
        TestApp.get();
        // Answers the ask-to-save dialog with Yes and then the file chooser with Cancel.
        Timer answer = TestApp.answerDialogs("Yes", "Cancel");
        try {
            TestApp.onEdt(() -> {
                mgr.setCurrentPlayroom("Tuneblocks");
                assertTrue(mgr.loadTune("Twinkle"));
                mgr.doNewTune();
                // Cancelling the save also cancels the catalog load, so selectCatalogTune returns
                // false.
                assertFalse(mgr.selectCatalogTune("Twinkle"));
            });
        } finally {
            answer.stop();
        }
        // Track 0 is still empty, which shows that the new tune from doNewTune was kept and
        // Twinkle was not loaded.
        assertEquals(0, mgr.getTrackGroup().getTrackAt(0).getSize());
    }
}
