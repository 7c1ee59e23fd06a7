package com.common.data.io;

public interface Record {
}
