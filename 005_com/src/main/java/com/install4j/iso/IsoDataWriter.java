/*
 * Writes ISO 9660 image fields on top of DataOutputStream: fixed-width padded strings,
 * little-endian and dual-endian integers, zero runs and two date formats. The inherited writeInt
 * and writeShort are big-endian, so the both-order helpers write the little-endian copy first and
 * then call them. Every method appends at the current position, so the image layout comes entirely
 * from the order of calls.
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

import static com.install4j.iso.IsoImageWriter.SECTOR_SIZE;

public class IsoDataWriter extends DataOutputStream {
    /**
     * 65536 bytes. ZEROS is shared by every instance and only read, so longer runs get a freshly
     * allocated array.
     */
    private static final int BUFFER_SIZE = 32 * SECTOR_SIZE;
    private static byte[] ZEROS = new byte[BUFFER_SIZE];
    private SimpleDateFormat dateFormat;

    public IsoDataWriter(OutputStream out) {
        super(out);
        dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The pattern gives 14 digits in GMT, with the hour from HH running 0 to 23.
        dateFormat.applyPattern("yyyyMMddHHmmss");
    }

    /**
     * Pads or truncates s to exactly length bytes. In unicode mode each char takes two big-endian
     * bytes, so "ABC" with length 8 gives 6 name bytes plus 2 zeros, and an odd length is
     * rejected.
     */
    public void writeFixedString(String s, int length, boolean unicode) throws IOException {
        if (unicode) {
            if (length % 2 > 0) {
                throw new IllegalArgumentException("length must be even.");
            }
            if (s.length() > length / 2) {
                s = s.substring(0, length / 2);
            }
            this.writeChars(s);
            writeZeros(length - 2 * s.length());
        } else {
            if (s.length() > length) {
                s = s.substring(0, length);
            }
            this.writeBytes(s);
            writeZeros(length - s.length());
        }
    }

    public void writeIntLE(int i) throws IOException {
        write(i >>> 0 & 0xFF);
        write(i >>> 8 & 0xFF);
        write(i >>> 16 & 0xFF);
        write(i >>> 24 & 0xFF);
    }

    public void writeShortLE(int s) throws IOException {
        write(s >>> 0 & 0xFF);
        write(s >>> 8 & 0xFF);
    }
    
    /**
     * Eight bytes, little-endian copy first: 20 becomes 14 00 00 00 00 00 00 14.
     */
    public void writeIntBoth(int i) throws IOException {
        writeIntLE(i);
        writeInt(i);
    }

    public void writeShortBoth(int s) throws IOException {
        writeShortLE(s);
        writeShort(s);
    }

    public void writeZeros(final int n) throws IOException {
        if (n > BUFFER_SIZE) {
            write(new byte[n]);    
        } else {
            write(ZEROS, 0, n);
        }
        
    }

    /**
     * 17 bytes in all: 14 ASCII digits followed by three zero bytes.
     */
    public void writeDateTime(Date date) throws IOException {
        writeBytes(dateFormat.format(date));
        writeZeros(3);
    }

    public void writeRecordDate(Date date) throws IOException {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);

        write(cal.get(Calendar.YEAR) - 1900);
        write(cal.get(Calendar.MONTH) + 1);
        write(cal.get(Calendar.DAY_OF_MONTH));
        write(cal.get(Calendar.HOUR_OF_DAY));
        write(cal.get(Calendar.MINUTE));
        write(cal.get(Calendar.SECOND));
        // Offset from GMT in 15-minute steps. A zone two hours ahead with no DST gives 7200000 ms
        // / 1000 / 60 = 120 minutes / 15 = 8.
        write(((cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 1000 / 60) / 15);
    }

}
