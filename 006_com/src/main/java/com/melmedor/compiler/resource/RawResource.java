/*
 * Data entry whose body is an uninterpreted byte array; the constructor takes the size from the
 * array, while on read the size comes from the header that ResourceStruct.read parses before
 * calling readBody.
 */
package com.melmedor.compiler.resource;

import com.welneria.framework.io.IntelInputStream;
import com.welneria.framework.io.IntelOutputStream;

import java.io.IOException;

public class RawResource extends ResourceStruct {
  private byte[] data;
  
  public RawResource() {
  }
  
  public RawResource(byte[] data) {
    this.data = data;
    setSize(data.length);
  }

  
  protected void readBody(IntelInputStream is) throws IOException {
    this.data = new byte[getSize()];
    is.readFully(this.data);
    
  }

  protected void writeBody(IntelOutputStream os) throws IOException {
    os.write(data);
    
  }

  
}
