package com.dravovik.crashsight.proguard;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/***
 * This class parse 'Section Header Table'
 * 
 */
public final class ElfSectionParser {
    //The elf file path
    private String filePath = null;

    // Elf Class
    private long elfClass = 0;

    //The elf file endianness
    private long endianness = 0;

    // Elf file reader 
    private ElfReader reader = null;
    
    /**
     * Only an elfClass of 32 or 64 is handled. Any other value makes every header read return
     * null.
     */
    public ElfSectionParser(String elfPath, long aClass, long endian)
    {
        filePath = elfPath;
        elfClass = aClass;
        endianness = endian;
    }
    
    /**
     * Represents an ELF section header.
     * Field names in here do not necessarily match those in the ELF spec.
     */
    public static final class SectionHeader {
        /**
         * Offset to a string in .shstrtable that represents the name of this section. See {@link StringTableReader}.
         */
        private long nameOffset = -1;
        public final long getNameOffset() {
            return nameOffset;
        }
        public final void setNameOffset(long nameOffset) {
            this.nameOffset = nameOffset;
        }
        
        /**
         * The address of the section in memory.
         */
        private long address = -1;
        public final long getAddress() {
            return address;
        }
        public final void setAddress(long address) {
            this.address = address;
        }
        
        /**
         * The offset of the section in the file.
         */
        private long fileOffset = -1;
        public final long getFileOffset() {
            return fileOffset;
        }
        public final void setFileOffset(long fileOffset) {
            this.fileOffset = fileOffset;
        }
        
        /** The size of the section, in bytes. */
        private long size = 0;
        public final long getSize() {
            return size;
        }
        public final void setSize(long size) {
            this.size = size;
        }
        
        private long link = 0;
        public final long getLink() {
            return link;
        }
        public final void setLink(long link) {
            this.link = link;
        }
        
        private long info = 0;
        public final long getInfo() {
            return info;
        }
        public final void setInfo(long info) {
            this.info = info;
        }  
    }
    
    /**
     * Open file ,set reader
     * @return true for success, false for failed
     */
    private boolean openReader()
    {
        // A reader left from an earlier call is closed first. The field is cleared only when close
        // reports success.
        if ((reader != null) && (reader != null))
        {
            if (reader.close()) 
            {
                reader = null;
            }
        }
        
        boolean ret = true;
        
        try {
            reader = new ElfReader(filePath, endianness);
        } catch (Exception e) {
            ret = false;
            CrashLog.printException(e);
        }  
        
        return ret;
    }

    /**
     * read one Section Header
     * @return the header, or null for error
     */
    private SectionHeader readSectionHeader() {
        // Headers are read back to back with no seek between them, so each call must consume
        // exactly one entry: 40 bytes for 32-bit files, 64 for 64-bit. Changing any field width
        // shifts every later header.
        SectionHeader header = new SectionHeader();
    
        try {   
            header.setNameOffset(reader.readUInt32());
            // This is the section type, read only to advance past it.
            reader.readUInt32();
            
            if (32 == elfClass) {
                reader.readUInt32(); // flags
                header.setAddress(reader.readUInt32());
                header.setFileOffset(reader.readUInt32());
                header.setSize(reader.readUInt32());
            } else if (64 == elfClass) {
                reader.readUInt64(); // flags
                header.setAddress(reader.readUInt64());
                header.setFileOffset(reader.readUInt64());
                header.setSize(reader.readUInt64());
            } else {
                CrashLog.logError("File format error");
                return null;
            }                       
    
            // two 32-bit fields that are skipped
            reader.readUInt32();
            reader.readUInt32();
    
            if (32 == elfClass) {
                header.setLink(reader.readUInt32());
                header.setInfo(reader.readUInt32());
            } else if (64 == elfClass) {
                header.setLink(reader.readUInt64());
                header.setInfo(reader.readUInt64());
            } else {
                CrashLog.logError("File format error");
                return null;
            }
        } 
        catch (IOException e) {
            CrashLog.printException(e);
            return null;
        }
        
        return header;
    }  

    /**
     * Get all Sections
     * @param sectionTableOffset the address of SectionTable 
     * @param sectionCount how many section in the table
     * @param stringTableIndex the index of the string table
     * @return Section Hash Map. or null for error
     */

     public final HashMap<String, Section> parseSections(long sectionTableOffset, long sectionCount, long stringTableIndex) {
        // Every failure path below closes the reader before returning null.
        if (!openReader())
        {
            if ((reader != null) && (reader.close()))
            {
                reader = null;
            }
                        
            return null;
        }
        
        // The reader is freshly opened, so this skip is measured from the start of the file.
        if (!reader.skip(sectionTableOffset)) {
            if ((reader != null) && (reader.close()))
            {
                reader = null;
            }
            
            return null;
        }
               
        //read all session header
        Vector<SectionHeader> m_sectionHeaders = new Vector<SectionHeader>();
        
        // A count of 0 yields an empty list. stringTableIndex must be below sectionCount, or the
        // get below throws.
        for (int iSection =0;  iSection < sectionCount; ++iSection) {
            SectionHeader header = readSectionHeader();
            if (header == null) {
                if ((reader != null) && (reader.close()))
                {
                    reader = null;
                }

                return null;
            }

            m_sectionHeaders.add(header);
        }
    
        //read string table 
        SectionHeader stringTableHeader = (SectionHeader) m_sectionHeaders.get((int)stringTableIndex);
        // The header at stringTableIndex gives the file offset and size of the name table that
        // every name offset refers to.
        StringTableReader stringTableReader = new StringTableReader(filePath,stringTableHeader.getFileOffset(), stringTableHeader.getSize());

        //now convert result to HashMap format.
        HashMap<String, Section> sections = new HashMap<String, Section>();
        for(SectionHeader tempSectionHeader : m_sectionHeaders) { 
            // readString returns null for an out-of-range offset, and that section is stored under
            // a null key. Sections sharing a name overwrite each other, so the last one wins.
            String name = stringTableReader.readString(tempSectionHeader.getNameOffset());

            Section section = new Section();
            tempSectionHeader.getAddress();
            section.setOffset(tempSectionHeader.getFileOffset());
            section.setSize(tempSectionHeader.getSize());
            
            //here we donot used sectionHeader.getInfo() and sectionHeader.getLink()
            long infoOffset = tempSectionHeader.getInfo();
            long linkOffset = tempSectionHeader.getLink();
                  
            sections.put(name, section);
        }
        
        // Dropping the reference lets the mapped region be released once it is garbage collected.
        if (stringTableReader.buffer != null) {
            stringTableReader.buffer = null;
        }
        
        // The reader is also closed on success. The returned map holds plain offsets and sizes, so
        // it stays usable afterwards.
        if ((reader != null) && (reader.close())){
            reader = null;           
        }
        
        return sections;
    }
}
