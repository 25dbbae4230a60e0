package com.velvatix;

/**
 * Reads the simple blocks of a block tree one at a time, in play order.
 * Super blocks are expanded with their repeats, as SimpleBlockList does.
 */
public class MusicBlockReader {

    private SimpleBlockList blocks;
    private int next = 0;

    public MusicBlockReader(MusicBlock block) {
        blocks = new SimpleBlockList(block);
    }

    /**
     * @return the next simple block, or null when none is left
     */
    public SimpleBlock getNextSimpleBlock() {
        if (next >= blocks.size()) return null;
        return blocks.get(next++);
    }
}
