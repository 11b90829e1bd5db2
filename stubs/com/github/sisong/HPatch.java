package com.github.sisong;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for HDiffPatch's patch call (com.github.sisong.HPatch over the native libhpatchz.so, which no
 * registry serves). Instead of HDiffPatch's diff format it applies a plain gzip-compressed diff: the old
 * file's length and the new file's length (8 bytes each, big-endian), then one byte per byte of the new file,
 * the XOR of the new byte and the old byte at the same offset (0 past the old file's end).
 * Returns 0 on success, 24 when the new file cannot be written for lack of space, 1 on any other failure
 * (unreadable files, an old file of another length, a short diff).
 */
public class HPatch {
    public static final int HPATCH_SUCCESS = 0;
    public static final int HPATCH_FAILED = 1;
    public static final int HPATCH_FILEWRITE_NO_SPACE_ERROR = 24;

    public static int patch(String oldFileName, String diffFileName, String outNewFileName, long cacheMemory) {
        File oldFile = new File(oldFileName);
        try (DataInputStream diff = new DataInputStream(new GZIPInputStream(new FileInputStream(diffFileName)));
             InputStream old = new BufferedInputStream(new FileInputStream(oldFile));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(outNewFileName))) {
            long oldLength = diff.readLong();
            long newLength = diff.readLong();
            if (oldLength != oldFile.length()) {
                return HPATCH_FAILED;
            }
            for (long i = 0; i < newLength; i++) {
                int o = i < oldLength ? old.read() : 0;
                out.write(diff.readUnsignedByte() ^ o);
            }
            out.flush();
            return HPATCH_SUCCESS;
        } catch (IOException e) {
            String msg = String.valueOf(e.getMessage());
            return msg.contains("No space left") ? HPATCH_FILEWRITE_NO_SPACE_ERROR : HPATCH_FAILED;
        }
    }
}
