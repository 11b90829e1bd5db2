package com.dravovik.crashsight.proguard;

/**
 * This class represents an ELF file section. It is used to hold the offset and length info for
 * a particular section in the ELF file.
 * 
 */
public final class Section {
    /**
     * The start index of the section within the ELF file.
     */
    private long offset = -1;

    /**
     * Offset -1 and size 0 mean the values were never set. Both are byte counts within the file.
     */
    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * The number of bytes that the section spans.
     */
    private long size = 0;

    public final long getSize() {
        return size;
    }

    public final void setSize(long size) {
        this.size = size;
    }
}
