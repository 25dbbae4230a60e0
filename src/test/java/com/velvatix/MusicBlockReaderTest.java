/*
 * Reads a tree of nested super blocks one simple block at a time and checks the order, including
 * the repeats of an inner block, and that null follows the end.
 */
package com.velvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MusicBlockReaderTest {

    @Test
    public void readsNestedSuperBlocksInPlayOrderThenNull() throws Exception {
        MelodyBlock a = TestApp.melody("A", "1 2", "4 4");
        MelodyBlock b = TestApp.melody("B", "3", "4");
        MelodyBlock c = TestApp.melody("C", "5", "4");
        SuperBlock inner = new SuperBlock();
        inner.add(a);
        inner.add(b);
        inner.setRepeats(2);
        SuperBlock outer = new SuperBlock();
        outer.add(c);
        outer.add(inner);
        outer.add(a);

        MusicBlockReader reader = new MusicBlockReader(outer);
        StringBuffer names = new StringBuffer();
        SimpleBlock sb;
        while ((sb = reader.getNextSimpleBlock()) != null) names.append(sb.getName());
        // Outer plays C, then inner twice as A B A B, then A again, giving CABABA. A has two notes
        // but is returned once, as one block.
        assertEquals("CABABA", names.toString());
        assertNull(reader.getNextSimpleBlock());

        // A simple block read on its own comes back once, then null.
        MusicBlockReader single = new MusicBlockReader(c);
        assertEquals(c, single.getNextSimpleBlock());
        assertNull(single.getNextSimpleBlock());
    }
}
