/*
 * Defines small numbered byte and int codes, grouped under headings, for classes that implement
 * the interface so they can use the names unqualified. FileCompressor and InnoSetupWriter do so,
 * and InnoSetupWriter gives its uninstaller entry byteKind1.
 */
package com.install4j.inno;

/**
 * Interface fields are implicitly public static final, and these are compile-time constants, so
 * their values are copied into each class that uses them; after changing one, recompile every
 * user.
 */
public interface InnoConstants {
  /* Flag */
  byte byteFlag0 = 0x00;
  byte byteFlag1 = 0x01;
  byte byteFlag2 = 0x02;


  /* Mode */
  byte byteMode0 = 0x00;
  byte byteMode1 = 0x01;
  byte byteMode2 = 0x02;

  /* Kind */
  byte byteKind0 = 0x00;
  /**
   * Set as the kind of the uninstaller entry that InnoSetupWriter creates.
   */
  byte byteKind1 = 0x01;


  /* Type */
  byte byteType0 = 0x00;
  byte byteType1 = 0x01;
  byte byteType2 = 0x02;

  /* Level */
  byte byteLevel0 = 0x00;
  byte byteLevel1 = 0x01;
  byte byteLevel2 = 0x02;


  /* Code */
  int intCode0 = 0x00000000;
  int intCode1 = 0x00000001;
  int intCode2 = 0x00000002;
  int intCode3 = 0x00000003;
  int intCode4 = 0x00000004;
  int intCode5 = 0x00000005;
  int intCode6 = 0x00000006;
  int intCode7 = 0x00000007;
  int intCode8 = 0x00000008;
  int intCode9 = 0x00000009;
  int intCode10 = 0x0000000A;
  int intCode11 = 0x0000000B;
  int intCode12 = 0x0000000C;
  int intCode13 = 0x0000000D;
  int intCode14 = 0x0000000E;
  int intCode15 = 0x0000000F;
  int intCode16 = 0x00000010;
  int intCode17 = 0x00000011;
  int intCode18 = 0x00000012;
  int intCode19 = 0x00000013;
  int intCode20 = 0x00000014;
  int intCode21 = 0x00000015;
  int intCode22 = 0x00000016;
  int intCode23 = 0x00000017;
  int intCode24 = 0x00000018;
  int intCode25 = 0x00000019;
  int intCode26 = 0x0000001A;
  int intCode27 = 0x0000001B;
  int intCode28 = 0x0000001C;
  int intCode29 = 0x0000001D;
  int intCode30 = 0x0000001E;
  int intCode31 = 0x0000001F;
  int intCode32 = 0x00000020;
  int intCode33 = 0x00000021;
  int intCode34 = 0x00000022;
  int intCode35 = 0x00000023;
  int intCode36 = 0x00000024;
  int intCode37 = 0x00000025;
  /**
   * Shares its value with intCode37, so the two cannot both be case labels in one switch.
   */
  int intCode37Alt = 0x00000025;

  /* Option */
  int intOption0 = 0x00000000;
  int intOption1 = 0x00000001;
  int intOption2 = 0x00000002;
  int intOption3 = 0x00000003;
  int intOption4 = 0x00000004;
  int intOption5 = 0x00000005;
  int intOption6 = 0x00000006;
  int intOption7 = 0x00000007;
  int intOption8 = 0x00000008;
  int intOption9 = 0x00000009;
  int intOption10 = 0x0000000A;
  int intOption11 = 0x0000000B;
  int intOption12 = 0x0000000C;
  int intOption13 = 0x0000000D;
  int intOption14 = 0x0000000E;
  int intOption15 = 0x0000000F;
  int intOption16 = 0x00000010;
  int intOption17 = 0x00000011;
  int intOption18 = 0x00000012;
  /**
   * Same value as intOption18; the same switch limit applies.
   */
  int intOption18Alt = 0x00000012;

  /* Attr */
  byte byteAttr0 = 0x00;
  byte byteAttr1 = 0x01;
  byte byteAttr2 = 0x02;
  /* Attrib */
  byte byteAttrB0 = 0x00;
  byte byteAttrB1 = 0x01;
  byte byteAttrB2 = 0x02;


  /* Flag */
  int intFlag0 = 0x00000000;
  int intFlag1 = 0x00000001;
  int intFlag2 = 0x00000002;
  /**
   * Equal to intFlag2.
   */
  int intFlag2Alt = 0x00000002;

  /* FileType */
  int intFlag0B = 0x00000000;
  int intFlag1B = 0x00000001;
  int intFlag2B = 0x00000002;
  /**
   * Equal to intFlag2B, and to intFlag2 of the earlier group.
   */
  int intFlag2C = 0x00000002;

  /* RestartMode */
  int intFlag0C = 0x00000000;
  int intFlag1C = 0x00000001;
  int intFlag2D = 0x00000002;
  int intFlag3 = 0x00000003;
  /**
   * Equal to intFlag3.
   */
  int intFlag3Alt = 0x00000003;


  /* Attrc */
  byte byteAttrC0 = 0x00;
  byte byteAttrC1 = 0x01;
  byte byteAttrC2 = 0x02;


  /* Level */
  int intLevel0 = 0x00000000;
  /**
   * Separate from the byteLevel group above, which holds byte values.
   */
  int intLevel1 = 0x00000001;
  int intLevel2 = 0x00000002;
  int intLevel3 = 0x00000003;
  int intLevel4 = 0x00000004;
  int intLevel5 = 0x00000005;
  int intLevel6 = 0x00000006;
  /**
   * Equal to intLevel3; it does not continue the sequence after intLevel6.
   */
  int intLevel3Alt = 0x00000003;

  /* State */
  byte byteState0 = 0x00;
  byte byteState1 = 0x01;
  byte byteState2 = 0x02;
}
