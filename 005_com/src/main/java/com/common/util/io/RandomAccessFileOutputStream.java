package com.common.util.io;

public class RandomAccessFileOutputStream {
}
