/*
 * Builds a version resource body as nested blocks, each starting with a length, a value length and
 * a type short, then a UTF-16LE key with a two-byte terminator and zero padding to a four-byte
 * boundary. The fixed block holds numeric version parts, the string block one key and value per
 * VersionInfo text field, and the var block one translation value. The constructor adds up all
 * block sizes for ResourceStruct and sets code page 1200, and writeBody writes the blocks in that
 * order. Strings are captured when the resource is built, while version parts are read from
 * VersionInfo at write time.
 */
package com.melmedor.compiler.resource;

import com.welneria.framework.io.IntelInputStream;
import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VersionResource extends ResourceStruct {
  private FixedFileInfo fixedInfo;
  private StringFileInfo stringInfo;
  private VarFileInfo varInfo;
  
  public VersionResource(VersionInfo info) {
    super();
    this.fixedInfo = new FixedFileInfo(info);
    this.stringInfo = new StringFileInfo(info);
    this.varInfo = new VarFileInfo();
    this.setSize(HEADER_LENGTH + fixedInfo.structSize() + stringInfo.computeSize() + varInfo.totalSize());
    this.setCodePage(ResourceStruct.UNICODE_CODE_PAGE);
  }

  private static final String VERSION_KEY = "VS_VERSION_INFO";
  /**
   * Three shorts take 6 bytes, the 15 key chars 30, then 2 terminator and 2 padding bytes: 40,
   * which keeps the fixed block four-byte aligned.
   */
  private static final int HEADER_LENGTH = 6 + VERSION_KEY.length() * 2 + 4;
  private static final int DWORD_ALIGN = 4;
  
  /**
   * Bytes needed to reach the next multiple of 4, e.g. padding(30) is 2, padding(32) is 0 and
   * padding(33) is 3.
   */
  private static int padding(int byc) {
    return (DWORD_ALIGN - (byc % DWORD_ALIGN)) % DWORD_ALIGN;
  }
  
  protected void readBody(IntelInputStream stream) throws IOException {
    throw new UnsupportedOperationException();
    
  }

  protected void writeBody(IntelOutputStream stream) throws IOException {
    // The length covers the whole resource as sized in the constructor, and the value length is
    // the 52-byte fixed block.
    stream.writeShort(getSize());
    stream.writeShort(FixedFileInfo.STRUCT_SIZE);
    stream.writeShort(0);
    stream.write(VERSION_KEY.getBytes("UTF-16LE"));
    // terminator and padding (2 shorts):
    stream.write(new byte[4]);
    fixedInfo.write(stream);
    stringInfo.write(stream);
    varInfo.write(stream);
  }

  private static class FixedFileInfo implements IntelSerializableStruct {
    private VersionInfo source;
    public FixedFileInfo(VersionInfo source) {
      this.source = source;
    }
    
    /**
     * A 4-byte signature, two shorts, eight version shorts and seven ints add up to 52 bytes.
     */
    private static final int STRUCT_SIZE = 52;
    
    public int structSize() {
      return STRUCT_SIZE;
    }

    public void write(IntelOutputStream stream) throws IOException {
      stream.writeInt(0xFEEF04BD); // signature
      stream.writeShort(0x0000); // struct version low
      stream.writeShort(0x0001); // struct version high
      stream.writeShort(source.getFileVersionPart(2));
      stream.writeShort(source.getFileVersionPart(1));
      stream.writeShort(source.getFileVersionPart(4));
      stream.writeShort(source.getFileVersionPart(3));
      stream.writeShort(source.getProductVersionPart(2)); // product version high
      stream.writeShort(source.getProductVersionPart(1));
      stream.writeShort(source.getProductVersionPart(4));
      stream.writeShort(source.getProductVersionPart(3));
      stream.writeInt(0x17); // flags mask
      stream.writeInt(0x00000001); // flags
      stream.writeInt(0x00000004); // file os
      stream.writeInt(0x00000000); // file type
      stream.writeInt(0x00000000); // file sub type
      stream.writeInt(0x00000000); // file date high
      stream.writeInt(0x00000000); // file date low
    }
  }

  private static class StringFileInfo implements IntelSerializableStruct {
    private StringTable stringTable;
    public StringFileInfo(VersionInfo src) {
      this.stringTable = new StringTable(src);
    }
    
    public int computeSize() {
      return STRING_FILE_INFO_SIZE + stringTable.computeSize();
    }
    
    private static final String STRING_FILE_INFO_KEY = "StringFileInfo";
    /**
     * The 14 key chars take 28 bytes, plus a 2-byte terminator gives 36, already a multiple of 4.
     */
    private static final int STRING_FILE_INFO_SIZE = 6 + STRING_FILE_INFO_KEY.length() * 2 + 2;
    
    public void write(IntelOutputStream stream) throws IOException {
      stream.writeShort(computeSize());
      stream.writeShort(0);
      stream.writeShort(1);
      stream.write(STRING_FILE_INFO_KEY.getBytes("UTF-16LE"));
      stream.write(new byte[2]);
      stringTable.write(stream);
    }

  }
  
  private static class StringTable implements IntelSerializableStruct {
    
    private static final String COMPANY_NAME_KEY = "CompanyName";
    private static final String FILE_DESCRIPTION_KEY = "FileDescription";
    private static final String FILE_VERSION_KEY = "FileVersion";
    private static final String LEGAL_COPYRIGHT_KEY = "LegalCopyright";
    private static final String PRODUCT_NAME_KEY = "ProductName";
    private static final String PRODUCT_VERSION_KEY = "ProductVersion";
    private static final String ORIGINAL_FILENAME_KEY = "OriginalFilename";
    private static final String INTERNAL_NAME_KEY = "InternalName";
    private static final String LANGUAGE_CODE_KEY = "000004b0";
    private List entries = new ArrayList();
    
    /**
     * Language block header: 6 bytes, 8 key chars as 16 bytes and a 2-byte terminator, 24 in all.
     */
    private static final int LANGUAGE_ENTRY_SIZE = 6 + LANGUAGE_CODE_KEY.length() * 2 + 2;

    private int cachedSize = 0;
    
    public StringTable(VersionInfo versionInfoSrc) {
      this.entries.add(new StringEntry(COMPANY_NAME_KEY, versionInfoSrc
          .getCompanyName()));
      this.entries.add(new StringEntry(FILE_DESCRIPTION_KEY,
          versionInfoSrc.getFileDescription()));
      this.entries.add(new StringEntry(FILE_VERSION_KEY, versionInfoSrc
          .getFileVersion()));
      this.entries.add(new StringEntry(LEGAL_COPYRIGHT_KEY, versionInfoSrc
          .getLegalCopyright()));
      this.entries.add(new StringEntry(PRODUCT_NAME_KEY, versionInfoSrc
          .getProductName()));
      this.entries.add(new StringEntry(PRODUCT_VERSION_KEY, versionInfoSrc
          .getProductVersion()));
      this.entries.add(new StringEntry(ORIGINAL_FILENAME_KEY, versionInfoSrc
          .getOriginalFilename()));
      this.entries.add(new StringEntry(INTERNAL_NAME_KEY, versionInfoSrc
          .getInternalName()));
    }

    public int computeSize() {
      // Zero means not yet computed; a computed size is at least 24, so the sum runs once and then
      // stays fixed.
      if (cachedSize == 0) {
        for (Iterator i = this.entries.iterator(); i.hasNext();) {
          StringEntry entry = (StringEntry) i.next();
          this.cachedSize += entry.computeSize();
          // Each entry is counted with the padding written after it, so the next entry starts on a
          // four-byte boundary.
          this.cachedSize += padding(entry.computeSize());
        }
        this.cachedSize += LANGUAGE_ENTRY_SIZE;
      }
      return cachedSize;
    }

    public void write(IntelOutputStream stream) throws IOException {
      int size = this.computeSize();
      stream.writeShort(size);
      stream.writeShort(0);
      stream.writeShort(1);
      stream.write(LANGUAGE_CODE_KEY.getBytes("UTF-16LE"));
      stream.write(new byte[2]);
      
      for (Iterator i = this.entries.iterator(); i.hasNext();) {
        StringEntry entry = (StringEntry) i.next();
        entry.write(stream);
        int padding = padding(entry.computeSize());
        stream.write(new byte[padding]);
        
      }
    }
    
  }
  
  private static class StringEntry implements IntelSerializableStruct {
    private static final int HEADER_LENGTH = 6;
    
    private String key;
    private String value;
    
    public StringEntry(String key, String value) {
      this.key = key;
      this.value = value;
    }

    private int cachedSize;
    public int computeSize() {
      if (cachedSize == 0) {
        // Key part with terminator, padded to 4, then the value with terminator; trailing padding
        // is not included. E.g. key CompanyName (11 chars) gives 6 + 24 = 30, padded to 32, and a
        // 3-char value adds 8 for 40.
        this.cachedSize = HEADER_LENGTH + (this.key.length() + 1) * 2;
        this.cachedSize += padding(this.cachedSize);
        this.cachedSize += (this.value.length() + 1) * 2;
      }
      return this.cachedSize;
    }

    public void write(IntelOutputStream stream) throws IOException {
      stream.writeShort(computeSize());
      // the string length in words:
      stream.writeShort(this.value.length() + 1);
      
      // unicode string
      stream.writeShort(1);
      // length() counts UTF-16 units and UTF-16LE writes 2 bytes per unit, so these writes match
      // computeSize.
      stream.write(key.getBytes("UTF-16LE"));
      stream.write(new byte[2]);
      // padding
      stream.write(new byte[padding(HEADER_LENGTH + (this.key.length() + 1) * 2)]);
      stream.write(value.getBytes("UTF-16LE"));
      stream.write(new byte[2]);
    }
  }

  private static class VarFileInfo implements IntelSerializableStruct {
    
    private static final String VAR_FILE_INFO_KEY = "VarFileInfo";
    private static final String TRANSLATION_KEY = "Translation";
    
    /**
     * 6 bytes, 11 key chars as 22 bytes, then terminator and padding: 32.
     */
    private static final int VAR_FILE_INFO_SIZE = 6 + VAR_FILE_INFO_KEY.length() * 2 + 4;
    /**
     * Same header shape plus a 4-byte value (language 0 and code page 1200), 36 in all.
     */
    private static final int TRANSLATION_SIZE = 6 + TRANSLATION_KEY.length() * 2 + 4 + 4;
    
    public VarFileInfo() {
    }
    
    public int totalSize() {
      return VAR_FILE_INFO_SIZE + TRANSLATION_SIZE;
    }
    
    public void write(IntelOutputStream stream) throws IOException {
      stream.writeShort(totalSize());
      stream.writeShort(0);
      stream.writeShort(1);
      stream.write(VAR_FILE_INFO_KEY.getBytes("UTF-16LE"));
      stream.write(new byte[4]);
      
      // write the translation entry
      stream.writeShort(TRANSLATION_SIZE);
      // Value length 4 and type 0: the value is the two shorts written at the end.
      stream.writeShort(4);
      stream.writeShort(0);
      stream.write(TRANSLATION_KEY.getBytes("UTF-16LE"));
      stream.write(new byte[4]);
      // language, then code page
      stream.writeShort(0);
      stream.writeShort(ResourceStruct.UNICODE_CODE_PAGE);
      
    }
    
  }
  
}
