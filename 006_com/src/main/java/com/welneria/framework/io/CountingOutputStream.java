/*
 * Output filter that counts bytes written. FilterOutputStream's array writes call write(int) once
 * per byte, so they are counted here too.
 */
package com.welneria.framework.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream
{
   private long count = 0;

   public CountingOutputStream(OutputStream aOutputStream)
   {
      super(aOutputStream);
   }

   public void write(int aInt) throws IOException
   {
      out.write(aInt);
      count++;
   }

   public long getCount()
   {
      return count;
   }

   public void resetCount()
   {
       count = 0;
   }
}
