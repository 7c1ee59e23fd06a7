package com.melmedor.compiler.resource;

import java.util.StringTokenizer;

/**
 * Holds the texts and numeric versions for VersionResource. Text fields start as empty strings;
 * StringEntry calls length() on them, so a null text makes building a VersionResource fail.
 */
public class VersionInfo {
  private String companyName = "";
  private String fileDescription = "";
  private String fileVersion = "";
  private String legalCopyright = "";
  private String productName = "";
  private String productVersion = "";
  private String originalFilename = "";
  private String internalName = "";
  
  private short fileVersionParts[] = new short[4];
  private short productVersionParts[] = new short[4];
  
  public VersionInfo() {
  }
  
  /**
   * Any exception from parsing, including NullPointerException for null, yields false. An empty
   * string is valid and parses to 0.0.0.0.
   */
  public static boolean isValidVersion(String version) {
    try {
      parseVersion(version, new short[4]);
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * @return Returns the companyName.
   */
  public String getCompanyName() {
    return companyName;
  }
  /**
   * @param companyName The companyName to set.
   */
  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }
  /**
   * @return Returns the internalName.
   */
  public String getInternalName() {
    return internalName;
  }
  /**
   * @param internalName The internalName to set.
   */
  public void setInternalName(String internalName) {
    this.internalName = internalName;
  }
  /**
   * @return Returns the fileDescription.
   */
  public String getFileDescription() {
    return fileDescription;
  }
  /**
   * @param productDescription The file description to set.
   */
  public void setFileDescription(String productDescription) {
    this.fileDescription = productDescription;
  }
  /**
   * @return Returns the fileVersion.
   */
  public String getFileVersion() {
    return fileVersion;
  }
  /**
   * @param productVersion The file version to set.
   */
  public void setFileVersion(String productVersion) throws IllegalArgumentException {
    // Parsed before assignment, so a rejected string leaves fileVersion unchanged.
    parseVersion(productVersion, this.fileVersionParts);
    this.fileVersion = productVersion;
  }
  /**
   * @return Returns the legalCopyright.
   */
  public String getLegalCopyright() {
    return legalCopyright;
  }
  /**
   * @param legalCopyright The legalCopyright to set.
   */
  public void setLegalCopyright(String legalCopyright) {
    this.legalCopyright = legalCopyright;
  }
  /**
   * @return Returns the productName.
   */
  public String getProductName() {
    return productName;
  }
  /**
   * @param productName The productName to set.
   */
  public void setProductName(String productName) {
    this.productName = productName;
  }
  /**
   * @return Returns the productVersion.
   */
  public String getProductVersion() {
    return productVersion;
  }
  /**
   * @param productVersion The productVersion to set.
   */
  public void setProductVersion(String productVersion) throws IllegalArgumentException {
    parseVersion(productVersion, this.productVersionParts);
    this.productVersion = productVersion;
  }
  /**
   * @return Returns the originalFilename.
   */
  public String getOriginalFilename() {
    return originalFilename;
  }
  /**
   * @param trademark The original filename to set.
   */
  public void setOriginalFilename(String trademark) {
    this.originalFilename = trademark;
  }
  
  /**
   * part is 1-based, 1 to 4; anything else throws ArrayIndexOutOfBoundsException.
   */
  public short getFileVersionPart(int part) {
    return fileVersionParts[part-1];
  }

  public short getProductVersionPart(int part) {
    return productVersionParts[part-1];
  }
  
  /**
   * Splits on ',' and '.', skips empty tokens and trims spaces, fills at most four parts and
   * leaves missing ones 0: "1.2" and "1..2" give 1,2,0,0, "1.2.3.4.5" gives 1,2,3,4 without
   * checking the fifth part. Values wrap to 16 bits, so 65536 becomes 0.
   */
  private static void parseVersion(String version, short[] parts) {
    short[] parsed = new short[4];
    for (int i = 0; i < 4; i++) {
      parsed[i] = 0;
    }
    StringTokenizer st = new StringTokenizer(version, ",.", false);
    int pos = 0;
    while (pos < 4 && st.hasMoreTokens()) {
      try {
        parsed[pos++] = (short) Integer.parseInt(st.nextToken().trim());
      } catch (NumberFormatException ex) {
        throw new IllegalArgumentException("version contains non-numeric characters");
      }
    }
    System.arraycopy(parsed, 0, parts, 0, 4);
  }
  
}
