/*
 * Declares numbered code groups as byte or int compile-time constants, each group counting up from
 * 0 on its own. Classes that implement the interface use them without qualification. Only ENUM6,
 * ENUM7, ENUM10, ENUM11 and ENUM12 also carry a _LAST constant. Because these are constant fields,
 * their values are inlined into every class that reads them, so changing one means recompiling
 * those classes.
 */
package com.install4j.exewriter;

public interface FormatConstants {

// Enumerated values of the setup file format; each *_LAST constant repeats the highest value of its group.

  byte ENUM1_0 = 0x00;
  /**
   * Values repeat across groups (ENUM1_1 and ENUM2_1 are both 1), so a value only has meaning
   * together with its group.
   */
  byte ENUM1_1 = 0x01;
  byte ENUM1_2 = 0x02;

  byte ENUM2_0 = 0x00;
  byte ENUM2_1 = 0x01;
  byte ENUM2_2 = 0x02;

  byte ENUM3_0 = 0x00;
  byte ENUM3_1 = 0x01;

  byte ENUM4_0 = 0x00;
  byte ENUM4_1 = 0x01;
  byte ENUM4_2 = 0x02;

  byte ENUM5_0 = 0x00;
  byte ENUM5_1 = 0x01;
  byte ENUM5_2 = 0x02;

  /**
   * ENUM6 runs from 0 to 37 with no gaps, so ENUM6_LAST + 1 equals its 38 codes.
   */
  int ENUM6_0 = 0x00000000;
  int ENUM6_1 = 0x00000001;
  int ENUM6_2 = 0x00000002;
  int ENUM6_3 = 0x00000003;
  int ENUM6_4 = 0x00000004;
  int ENUM6_5 = 0x00000005;
  int ENUM6_6 = 0x00000006;
  int ENUM6_7 = 0x00000007;
  int ENUM6_8 = 0x00000008;
  int ENUM6_9 = 0x00000009;
  int ENUM6_10 = 0x0000000A;
  int ENUM6_11 = 0x0000000B;
  int ENUM6_12 = 0x0000000C;
  int ENUM6_13 = 0x0000000D;
  int ENUM6_14 = 0x0000000E;
  int ENUM6_15 = 0x0000000F;
  int ENUM6_16 = 0x00000010;
  int ENUM6_17 = 0x00000011;
  int ENUM6_18 = 0x00000012;
  int ENUM6_19 = 0x00000013;
  int ENUM6_20 = 0x00000014;
  int ENUM6_21 = 0x00000015;
  int ENUM6_22 = 0x00000016;
  int ENUM6_23 = 0x00000017;
  int ENUM6_24 = 0x00000018;
  int ENUM6_25 = 0x00000019;
  int ENUM6_26 = 0x0000001A;
  int ENUM6_27 = 0x0000001B;
  int ENUM6_28 = 0x0000001C;
  int ENUM6_29 = 0x0000001D;
  int ENUM6_30 = 0x0000001E;
  int ENUM6_31 = 0x0000001F;
  int ENUM6_32 = 0x00000020;
  int ENUM6_33 = 0x00000021;
  int ENUM6_34 = 0x00000022;
  int ENUM6_35 = 0x00000023;
  int ENUM6_36 = 0x00000024;
  int ENUM6_37 = 0x00000025;
  int ENUM6_LAST = ENUM6_37;

  int ENUM7_0 = 0x00000000;
  int ENUM7_1 = 0x00000001;
  int ENUM7_2 = 0x00000002;
  int ENUM7_3 = 0x00000003;
  int ENUM7_4 = 0x00000004;
  int ENUM7_5 = 0x00000005;
  int ENUM7_6 = 0x00000006;
  int ENUM7_7 = 0x00000007;
  int ENUM7_8 = 0x00000008;
  int ENUM7_9 = 0x00000009;
  int ENUM7_10 = 0x0000000A;
  int ENUM7_11 = 0x0000000B;
  int ENUM7_12 = 0x0000000C;
  int ENUM7_13 = 0x0000000D;
  int ENUM7_14 = 0x0000000E;
  int ENUM7_15 = 0x0000000F;
  int ENUM7_16 = 0x00000010;
  int ENUM7_17 = 0x00000011;
  int ENUM7_18 = 0x00000012;
  /**
   * ENUM7_LAST is 18, so ENUM7 holds 19 codes. A new code at the top of this group needs this
   * alias moved as well.
   */
  int ENUM7_LAST = ENUM7_18;

  byte ENUM8_0 = 0x00;
  byte ENUM8_1 = 0x01;
  byte ENUM8_2 = 0x02;

  byte ENUM9_0 = 0x00;
  byte ENUM9_1 = 0x01;
  byte ENUM9_2 = 0x02;

  int ENUM10_0 = 0x00000000;
  int ENUM10_1 = 0x00000001;
  int ENUM10_2 = 0x00000002;
  /**
   * In ENUM10, ENUM11 and ENUM12 the alias likewise names the top code, giving 3, 3 and 4 codes.
   */
  int ENUM10_LAST = ENUM10_2;

  int ENUM11_0 = 0x00000000;
  int ENUM11_1 = 0x00000001;
  int ENUM11_2 = 0x00000002;
  int ENUM11_LAST = ENUM11_2;

  int ENUM12_0 = 0x00000000;
  int ENUM12_1 = 0x00000001;
  int ENUM12_2 = 0x00000002;
  int ENUM12_3 = 0x00000003;
  int ENUM12_LAST = ENUM12_3;

  byte ENUM13_0 = 0x00;
  byte ENUM13_1 = 0x01;
  byte ENUM13_2 = 0x02;

  /**
   * ENUM14 has seven codes, 0 to 6, and no _LAST alias.
   */
  int ENUM14_0 = 0x00000000;
  int ENUM14_1 = 0x00000001;
  int ENUM14_2 = 0x00000002;
  int ENUM14_3 = 0x00000003;
  int ENUM14_4 = 0x00000004;
  int ENUM14_5 = 0x00000005;
  int ENUM14_6 = 0x00000006;

  /**
   * STANDALONE_VALUE is declared apart from every group, though its value 3 equals ENUM6_3,
   * ENUM7_3, ENUM12_3 and ENUM14_3.
   */
  int STANDALONE_VALUE = 0x00000003;

  byte ENUM15_0 = 0x00;
  byte ENUM15_1 = 0x01;
  byte ENUM15_2 = 0x02;
}
