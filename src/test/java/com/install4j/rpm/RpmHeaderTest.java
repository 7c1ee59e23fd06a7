package com.install4j.rpm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/** 010's RPM header (package-private, so the test stands in its package). */
class RpmHeaderTest {

    @Test
    void writingTheHeaderAgainGivesTheSameBytes() throws Exception {
        RpmMainHeader header = new RpmMainHeader("app", "1.0", "1", "linux", "noarch");
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        ByteArrayOutputStream second = new ByteArrayOutputStream();
        header.write(first);
        header.write(second);
        assertArrayEquals(first.toByteArray(), second.toByteArray());
    }
}
