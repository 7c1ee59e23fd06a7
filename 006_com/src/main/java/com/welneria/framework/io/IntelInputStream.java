/*
 * Reads binary data stored least significant byte first, like a little-endian subset of
 * DataInputStream. Multibyte reads combine successive bytes with the first byte as the lowest, and
 * the return type decides whether the result is signed or unsigned. Every typed read throws
 * EOFException when the stream ends inside a value.
 */
package com.welneria.framework.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <B>IntelInputStream</B><br>
 *
 * A FilterInputStream that reads in Little Endian byte order (Intel style).
 */
public class IntelInputStream extends FilterInputStream
{

  public IntelInputStream(InputStream aIn)
  {
      super(aIn);
  }

  /**
   * Reads up to aData.length bytes into the given buffer.
   * @param aData array of bytes.
   * @exception java.io.IOException if an IO error occurs.
   */
  public final int  read(byte[] aData) throws IOException
  {
    return in.read(aData, 0, aData.length);
  }

  public final int  read(byte[] aData, int aOff, int aCnt) throws IOException
  {
    return in.read(aData, aOff, aCnt);
  }

  public final void readFully(byte[] aData) throws IOException
  {
    readFully(aData, 0, aData.length);
  }

  /**
   * Loops until aCnt bytes have arrived, because one read may return fewer. Reaching end of stream
   * first throws EOFException, with the bytes read so far already stored in aData.
   */
  public final void readFully(byte[] aData, int aOff, int aCnt) throws IOException
  {
      if (aCnt < 0)
      {
          throw new IndexOutOfBoundsException();
      }

      InputStream input;
      int numBytes;
      for (input = in, numBytes = 0; numBytes < aCnt;)
      {
          int val = input.read(aData, aOff + numBytes, aCnt - numBytes);
          if (val < 0)
          {
              throw new EOFException();
          }

          numBytes += val;
      }

  }

  public final int readUnsignedByte() throws IOException
  {
      int tmp = in.read();

      if (tmp < 0)
      {
          throw new EOFException();
      }
      else
      {
          return tmp;
      }
  }

  public final short readShort() throws IOException
  {
      InputStream ins = in;
      int tmp0 = ins.read();
      int tmp1 = ins.read();

      // read() returns -1 at end of stream, and OR-ing keeps the sign bit, so the result is
      // negative if any byte was missing.
      if ((tmp0 | tmp1) < 0)
      {
          throw new EOFException();
      }
      else
      {
          // Bytes 0x34 then 0x12 give 0x1234, and the short cast makes 0xFF, 0xFF read as -1.
          return (short)((tmp1 << 8) + (tmp0 << 0));
      }
  }

  public final int readUnsignedShort() throws IOException
  {
      InputStream ins = in;
      int tmp0 = ins.read();
      int tmp1 = ins.read();

      if ((tmp0 | tmp1) < 0)
      {
          throw new EOFException();
      }
      else
      {
          // Without the cast the same bytes 0xFF, 0xFF give 65535.
          return (tmp1 << 8) + (tmp0 << 0);
      }
  }

  public final int readInt() throws IOException
  {
      InputStream ins = in;
      int tmp0 = ins.read();
      int tmp1 = ins.read();
      int tmp2 = ins.read();
      int tmp3 = ins.read();

      if ((tmp0 | tmp1 | tmp2 | tmp3) < 0)
      {
          throw new EOFException();
      }
      else
      {
          // Bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678; a last byte of 0x80 or more sets the
          // sign bit and gives a negative int.
          return (tmp3 << 24) + (tmp2 << 16) + (tmp1 << 8) + (tmp0 << 0);
      }
  }

  public long readUnsignedInt() throws IOException
  {
      InputStream ins  = in;
      // The bytes are held as long so that tmp3 << 24 cannot reach the sign bit: four 0xFF bytes
      // give 4294967295 instead of -1.
      long        tmp0 = ins.read();
      long        tmp1 = ins.read();
      long        tmp2 = ins.read();
      long        tmp3 = ins.read();

      if ((tmp0 | tmp1 | tmp2 | tmp3) < 0)
      {
          throw new EOFException();
      }
      else
      {
          return (tmp3 << 24) + (tmp2 << 16) + (tmp1 << 8) + (tmp0 << 0);
      }
  }
}
