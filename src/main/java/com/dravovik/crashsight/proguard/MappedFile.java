/*
 * Holds descriptive fields for a mapped file and provides a static helper that memory-maps a
 * read-only byte range of a file; StringTableReader uses it to load a section's string table.
 */
package com.dravovik.crashsight.proguard;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;

public class MappedFile
{	
	public String name = null;
		
	public Map<String, String> symbols = null;
		
	public long baseAddress = -1;
	
	public String buildId = null;	
	
	public String debugFile = null;
		
    public String debugId = null;
    
    public String arch = null;
    
    /**
     * Maps a read-only region of the file, or returns null on failure.
     */
    public static MappedByteBuffer mapRegion(String path, long offset, long size) {
        MappedByteBuffer buffer = null;        
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            FileChannel channel = file.getChannel();
            buffer = channel.map(FileChannel.MapMode.READ_ONLY, offset, size);
            // A mapping stays valid after its file and channel are closed, so closing here does
            // not invalidate the returned buffer.
            file.close();
        } catch (IOException e) {
            // On an I/O error the buffer stays null, which callers such as StringTableReader treat
            // as failure.
            CrashLog.printException(e);           
        }

        return buffer;
    }
}
