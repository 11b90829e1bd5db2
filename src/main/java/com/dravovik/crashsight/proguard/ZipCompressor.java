/*
 * Implements Compressor with an in-memory ZIP archive: compress stores the input as one entry
 * named "zip", and decompress reads the entries back and returns their bytes.
 */
package com.dravovik.crashsight.proguard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCompressor implements Compressor {
    @Override
    public byte[] compress(byte[] data) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);
        ZipEntry ze = new ZipEntry("zip");
        ze.setSize((long) data.length);
        zos.putNextEntry(ze);
        zos.write(data);
        zos.closeEntry();
        // Closing the ZIP stream writes the archive's central directory, so the bytes must be
        // taken only after this call.
        zos.close();
        byte[] output = bos.toByteArray();
        bos.close();
        return output;
    }

    @Override
    public byte[] decompress(byte[] data) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ZipInputStream zis = new ZipInputStream(bais);
        byte[] buf = null;
        // Each entry replaces buf, so only the last entry's bytes are returned, and input with no
        // entries gives null.
        while (zis.getNextEntry() != null) {
            byte[] temp = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int byteNum;
            while ((byteNum = zis.read(temp, 0, 1024)) != -1) {
                baos.write(temp, 0, byteNum);
            }
            buf = baos.toByteArray();
            baos.flush();
            baos.close();
        }
        zis.close();
        bais.close();
        return buf;
    }
}
