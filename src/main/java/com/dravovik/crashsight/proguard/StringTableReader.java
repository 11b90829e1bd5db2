package com.dravovik.crashsight.proguard;

import java.nio.MappedByteBuffer;

/**
 * This class is responsible for extracting strings from the 'string table' segment of an ELF file.
 * 
 */
public final class StringTableReader {  
    //The elf file path
    private String filePath = null;

    // start offset  
    private long offset = 0;

    private long size = 0;

    // map buffer
    MappedByteBuffer buffer = null;

    /**
     * Create a new string reader using the given file, file offset and length.
     */
    public StringTableReader(String filePath, long offset, long size) {
        this.filePath = filePath;
        this.offset = offset;
        this.size = size;
    }
    
    /**
     * Reads a string from this string reader using the given name offset. It reads one character at a
     * time until a 0 is found.
     * 
     * @param nameOffset
     *            the offset into the string table from which the first character is extracted.
     * 
     * @return The resolved string, or null if it cannot be read.
     */
    public final String readString(long nameOffset) {
        // Valid offsets run from 0 to size-1, so an offset equal to size is rejected.
        if (nameOffset < 0 || nameOffset >= size) {
            return null;
        }
 
        if (buffer == null) {
            // A zero offset or size counts as unreadable. Nothing is mapped then, so every later
            // call returns null too.
            boolean retRegion = ((0 != offset) && (0 != size));
                  
            if (retRegion) {
                if (buffer == null) {
                    // The region is mapped once on first use and reused for later names.
                    buffer = MappedFile.mapRegion(filePath, offset, size);
                    retRegion = (buffer != null);
                } else {
                    retRegion = true;
                }        
            }
                          
            if (!retRegion) {
                return null;
            }
        }
        
        StringBuffer stringBuffer  = new StringBuffer();              
        long readOffset = 0;
        
        while (true) {
            // Reading stops at the first zero byte. ELF string tables start with a zero byte, so
            // offset 0 gives an empty string.
            byte b = buffer.get((int)(nameOffset + readOffset));          
            if( b == 0 )
                break;        
            
            stringBuffer.append((char)b);
            ++readOffset;               
        }
        
        return stringBuffer.toString();
    }
}
