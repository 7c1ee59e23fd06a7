package com.welneria.framework.license;

/**
 * Splits a license key into a prefix and a suffix.
 */
public class LicenseKeyParser 
{
   private String key;
   private String prefix = "";
   private String suffix = "";
   private boolean valid;
   
   private static final char DASH_CHAR = '-';
   
   /**
    * Constructor.
    */
   public LicenseKeyParser(String key)
   {
      this.key = key;
      valid = checkFormat();
   }
   
   public String getPrefix()
   {
      return prefix;
   }
   
   public String getSuffix()
   {
      return suffix;
   }
   
   public String getKey()
   {
      return key;
   }
   
   /**
    * Returns the suffix with each byte incremented by two.
    */
   public String getShiftedSuffix()
   {
      // Uses the platform default charset. Byte arithmetic wraps, so 127 becomes -127; "cd"
      // becomes "ef".
      byte[] bytes = suffix.getBytes();
      for (int i=0; i<bytes.length; i++)
         bytes[i] += 2;
      return new String(bytes);
   }

   public boolean isValid()
   {
      return valid;
   }
   
   private boolean checkFormat()
   {
      // The length check keeps charAt(1) in range and leaves room for a suffix after the leading
      // letter and dash.
      if (key.length() < 3)
         return false;
         
      if (key.charAt(1) != DASH_CHAR)
         return false;
         
      // The first letter picks the layout. S, A and L keys split after the second dash, E keys
      // after the fourth, and any other letter makes the key invalid.
      switch (key.charAt(0))
      {
         case 'S':
         case 'A':
         case 'L':
            return checkTwoParts();

         case 'E':
            return checkFourParts();

         default:
            return false;
      }
   }

   /**
    * Splits the license key right after the given number of dash
    * characters and assigns the parts to the prefix and suffix fields.
    * Fails if a dash is missing, if a dash is the final character or
    * if the suffix contains another dash.
    */
   private boolean splitAt(int numPieces)
   {
      int pos = findDashOffset(key, 0, numPieces);
      // Example: splitAt(2) on "S-ab-cd" finds the first dash at 1 and the second at 4, so pos is
      // 5, prefix is "S-ab-" and suffix is "cd".
      if (pos == -1 || findDashOffset(key, pos, 1) > -1)
         return false;
         
      prefix = key.substring(0, pos);
      suffix = key.substring(pos);       
         
      return true;
   }

   /**
    * Splits the license key after its fourth dash character.
    */
   private boolean checkFourParts()
   {
      return splitAt(4);
   }

   /**
    * Splits the license key after its second dash character.
    */
   private boolean checkTwoParts()
   {
      return splitAt(2);
   }
   
   /**
    * Returns the index just past the numDashes-th dash found from offset, or -1 if a dash is
    * missing or is the last character.
    */
   private static int findDashOffset(String s, int offset, int numDashes)
   {
      int pos = offset;
      for (int i=0; i<numDashes; i++)
      {
         pos = s.indexOf(DASH_CHAR, pos);
         if (pos == -1)
            return -1;
         
         pos++;

         if (s.length() <= pos)
            return -1;
      }
      
      return pos;
   }
}
