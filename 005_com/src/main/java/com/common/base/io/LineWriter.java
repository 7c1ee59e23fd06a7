package com.common.base.io;

public class LineWriter {
}
