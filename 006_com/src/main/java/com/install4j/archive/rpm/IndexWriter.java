/*
 * Serializes a set of header records into one binary block: a 16-byte preamble, a 16-byte index
 * entry per record, then a data area with each record's payload at its laid-out offset. write
 * drives the order: computeOffsets first lays out every record in id order, so each index entry
 * carries its final offset. The end offset of the last payload then goes into the preamble as the
 * data-area size. Records sit in one sorted set shared by all steps, so add every record before
 * calling write.
 */
package com.install4j.archive.rpm;

import com.welneria.framework.io.SeekableBAOutputStream;
import com.install4j.archive.rpm.header.Record;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

class IndexWriter {

  private static final byte[] MAGIC = new byte[] {
    (byte) 0x8e, (byte) 0xad, (byte) 0xe8
  };

  private static final byte VERSION = 0x01;

  private static final int RESERVED_LENGTH = 4;

  private int offset = 0;
  private SortedSet records = new TreeSet();
  private int byteSize;

  protected void addRecord(Record record) {
    // records are ordered by id and existing records with the same id
    // are overwritten
    records.remove(record);
    records.add(record);
  }

  private void computeOffsets() {
    offset = 0;
    for (Iterator iterator = records.iterator(); iterator.hasNext();) {
      Record record = (Record) iterator.next();
      // Each call pads to the record's alignment and returns the end of its payload, e.g. an int
      // record laid out at 5 starts at 8.
      offset = record.layout(offset);
    }
  }

  public void write(OutputStream os) throws IOException {
    computeOffsets();
    DataOutputStream dos = new DataOutputStream(os);
    writeHeader(dos);
    writeRecords(dos);
    writeData(dos);
    // Counts every byte written through this stream in this call, the data area included; stays 0
    // until write runs.
    byteSize = dos.size();
  }

  private void writeRecords(DataOutput da) throws IOException {
    Iterator iterator = records.iterator();
    while (iterator.hasNext()) {
      Record record = (Record) iterator.next();
      record.writeHeader(da);
    }
  }

  private void writeData(DataOutput da) throws IOException {
    SeekableBAOutputStream ba = new SeekableBAOutputStream();
    DataOutputStream dos = new DataOutputStream(ba);
    Iterator iterator = records.iterator();
    while (iterator.hasNext()) {
      Record record = (Record) iterator.next();
      ba.seek(record.getOffset());
      record.write(dos);
    }
    dos.close();
    ba.writeTo(da);
  }

  private void writeHeader(DataOutput da) throws IOException {
    da.write(MAGIC);
    da.write(VERSION);
    for (int i = 0; i < RESERVED_LENGTH; i++) {
      da.write(0);
    }
    da.writeInt(records.size());
    // After computeOffsets this is the end of the last payload, i.e. the data-area size; 0 with no
    // records.
    da.writeInt(offset);
  }

  public int getSize() {
    return byteSize;
  }
}
