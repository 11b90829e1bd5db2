package com.dravovik.crashsight.proguard;

import java.util.HashMap;

/**
 * This class is capable of extracting the build ID of an ELF file.
 * 
 */
public final class ElfBuildId
{
    /**
     * The elf file path
     */
    private String filePath = null;
    
    private ElfBuildId(String path)
    {
    	filePath = path;
    }

    
    private long elfClass = 0;
    
    private long endianness = 0;
    
    /**
     * Reads the build ID of the ELF file at the given path.
     * 
     * @return A string representation of the build ID or null if the build ID
     *           cannot be determined.
     */
    public static String readBuildId(String path) 
    { 	
		// The header supplies the class and endianness the section parser needs, so it must be
		// parsed before the section table.
		ElfBuildId elfBuildId= new ElfBuildId(path);
		ElfHeader elfHeader = ElfHeader.parse(elfBuildId.filePath);

		if (elfHeader == null) {
			elfHeader = null;
			
		} else {
			elfBuildId.elfClass = elfHeader.getElfClass();
			elfBuildId.endianness = elfHeader.getEndianness();			
		}

		boolean ret = elfHeader != null;
		
		if (!ret) {
			CrashLog.logError("Failed to parse elf header");
			return null;
		} else { 
			//check the section table
			elfBuildId.sections = new ElfSectionParser(elfBuildId.filePath, elfBuildId.elfClass, elfBuildId.endianness).parseSections(elfHeader.getSectionHeaderOffset() , elfHeader.getSectionHeaderCount() , (elfHeader.getStringTableIndex()));
			
			ret = (elfBuildId.sections != null);
			if (!ret) {
				
				CrashLog.logError("Failed to parse section table");	
			} else {
				
				//read the uuid
				boolean retExtractBuildId = elfBuildId.extractBuildId();
				if (!retExtractBuildId) {
					CrashLog.logError("Failed to parse UUID of ELF file");	
				}	
				// buildId stays null when extraction fails, so callers get null here as well as on
				// header or section errors.
				return elfBuildId.buildId;
			}
		}
		return null;
	}
    
    /**
     * Section table, keyed by section name.
     */
    private HashMap<String, Section> sections = null; 
    
    private String buildId = null;
       
    /**
     * Extract the build ID.
     * 
     * @return True if the build ID could be extracted, false otherwise.
     */
    private boolean extractBuildId() {
        if (null == sections) {
            return false;
        }

        ElfReader reader = null;
        try {
            reader = new ElfReader(filePath);
            boolean ercode = false;
            // Only 16 bytes are kept. A longer note description contributes its last 16 bytes, and
            // the .text fallback is folded into 16.
            final int BUILD_ID_LENGTH = 16;
            final long BUILD_ID_CHUNK_SIZE = 4096;
            byte[] uuid = new byte[BUILD_ID_LENGTH];
            
            Section buildIdSection = sections.get(".note.gnu.build-id");
            if (buildIdSection == null) {
                // if we couldn't find the build ID section, XOR up to the first 4k of the .text section
                // into the 16 bytes of the build ID
                int uuidIndex = 0;
                int textSectionIndex = 0;
                Section textSection = sections.get(".text");
                if (textSection == null) {
                    return false;
                }

                long bytesToRead = textSection.getSize();
                // The fallback is capped at the first 4096 bytes of .text. Each uuid byte is then
                // XORed with 256 bytes, one from every 16-byte round.
                if (bytesToRead > BUILD_ID_CHUNK_SIZE) {
                    bytesToRead = BUILD_ID_CHUNK_SIZE;
                }

                // The reader was just opened at the start of the file, so skipping the offset
                // lands on the section itself.
                reader.skip(textSection.getOffset());
                while (textSectionIndex < bytesToRead) {
                    while (uuidIndex < BUILD_ID_LENGTH) {
                        uuid[uuidIndex] ^= reader.readByte();
                        uuidIndex++;
                    }

                    uuidIndex = 0;
                    textSectionIndex += BUILD_ID_LENGTH;
                }

                ercode = true;
            } else {
                // if we found the build ID section, extract the UUID
                // step 1: seek to the .note.gnu.build-id section
                // step 2: read the sizes of the name and description fields
                // step 3: verify that the type is 3 (NT_GNU_BUILD_ID)
                // step 4: read the last 16 bytes of the description (the UUID)
                reader.skip(buildIdSection.getOffset());

                // The note header is three 32-bit words: name size, description size, type.
                long nameSize = reader.readUInt32();
                long descriptionSize =reader.readUInt32();

                long elfNoteType = reader.readUInt32();
                if (3 != elfNoteType) {
                    CrashLog.warn("GNU note type is not GNU_NOTE_TYPE_BUILD_ID(3).");
                    return false;
                }

                // Name and description length must be aligned on 4 bytes
                long nameSizeAligned = ((nameSize + 3) & ~3);

                // Skip the nameSize bytes of the name string
                reader.skip(nameSizeAligned);

                // The name is skipped rounded up to 4 bytes, so 5 becomes 8. A 20-byte description
                // skips 4 bytes and reads the final 16.
                if (descriptionSize > BUILD_ID_LENGTH) {
                    // skip the leading bytes so that only the last 16 bytes of the description are read
                    reader.skip(descriptionSize - BUILD_ID_LENGTH);
                }

                ercode = reader.readBytes(uuid);
            }

            if (ercode) {
                StringBuilder isb = new StringBuilder();

                int uuidIndex = 0;
                while(uuidIndex < BUILD_ID_LENGTH) {
                    // Masking turns the signed byte into 0-255, and the zero pad keeps two digits.
                    // So 0x0a gives "0a", and the id is 32 lowercase hex characters.
                    int temp = (uuid[uuidIndex] & 0xff);
                    if (temp < 0x10) {
                        isb.append('0');
                    }
                    isb.append(Integer.toHexString(temp));

                    uuidIndex++;
                }

                buildId = isb.toString();

                return true;
            }
        }
        catch(Exception e)
        {
            CrashLog.logError(e.getMessage());
            return false;
        }
        finally
        {
            if (reader != null) 
            {
                // This runs on every exit, including the early returns inside the try.
                reader.close();
            }
        }
        
        return false;
    }
}
