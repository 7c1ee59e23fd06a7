/*
 * A DataOutputStream with ISO 9660 helpers for little-endian and both-endian numbers, zero
 * padding, fixed-width strings and two date encodings. The both-endian methods write the
 * little-endian form first, then the big-endian form. Inherited methods such as writeInt stay
 * big-endian.
 */
package com.install4j.iso;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class IsoDataOutputStream extends DataOutputStream {

  private static final int BUFFER_SIZE = 32 * 1024;
  /**
   * A shared, read-only zero source. Larger requests allocate a fresh array instead.
   */
  private static byte[] zeroBuffer = new byte[BUFFER_SIZE];
  private SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();

  public IsoDataOutputStream(OutputStream out) {
    super(out);
    // writeDateAscii formats in GMT, while writeDateRecord uses the default time zone and writes
    // its offset.
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    dateFormat.applyPattern("yyyyMMddHHmmss");
  }

  public void writePaddedString(String value, int length, boolean multiByte) throws IOException {
    if (multiByte) {
      if (length%2>0) {
        throw new IllegalArgumentException("length must be even.");
      }
      // Two bytes per character: "VOL" in a 32-byte field writes 6 bytes and then 26 zeros.
      if (value.length()>length/2) {
        value = value.substring(0, length/2);
      }
      writeChars(value);
      writeZeros(length-value.length()*2);
    } else {
      if (value.length()>length) {
        value = value.substring(0, length);
      }
      // writeBytes keeps only the low byte of each character.
      writeBytes(value);
      writeZeros(length-value.length());
    }
  }

  public void writeIntLittleEndian(int v) throws IOException {
    write((v >>> 0) & 0xFF);
    write((v >>> 8) & 0xFF);
    write((v >>> 16) & 0xFF);
    write((v >>> 24) & 0xFF);
  }


  public void writeShortLittleEndian(int v) throws IOException {
    write((v >>> 0) & 0xFF);
    write((v >>> 8) & 0xFF);
  }

  public void writeIntBothEndians(int value) throws IOException {
    writeIntLittleEndian(value);
    writeInt(value);
  }

  public void writeShortBothEndians(int value) throws IOException {
    writeShortLittleEndian(value);
    writeShort(value);
  }

  public void writeZeros(int length) throws IOException {
    if (length>BUFFER_SIZE) {
      write(new byte[length]);
    } else {
      write(zeroBuffer, 0, length);
    }
  }

  public void writeDateAscii(Date date) throws IOException {
    writeBytes(dateFormat.format(date));
    // 14 digits plus 3 zero bytes give a 17-byte field.
    writeZeros(3);
  }

    public void writeDateRecord(Date date) throws IOException {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);

        // write keeps the low byte, so the year is stored as years since 1900.
        write(calendar.get(Calendar.YEAR) - 1900);
        write(calendar.get(Calendar.MONTH) + 1);
        write(calendar.get(Calendar.DAY_OF_MONTH));
        write(calendar.get(Calendar.HOUR_OF_DAY));
        write(calendar.get(Calendar.MINUTE));
        write(calendar.get(Calendar.SECOND));
        // The offset is in 15-minute units: a total offset of 7,200,000 ms gives 8. A negative
        // offset is written as its two's-complement low byte.
        write((calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 1000 / 60 / 15);
    }
}
