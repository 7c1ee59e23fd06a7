/*
 * Compresses one file with the LZMA encoder into the LZMA-alone layout. The output holds the coder
 * properties, then the uncompressed length as 8 little-endian bytes, then the compressed data.
 * Progress and cancellation go through a callback only when a progress range is given.
 */
package com.install4j.packaging;

import SevenZip.Compression.LZMA.Encoder;
import SevenZip.ICodeProgress;
import SevenZip.InvalidParamException;

import com.common.ProgressLogger;
import com.install4j.archive.MediaWriter;
import com.welneria.framework.util.ProgressRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LzmaCompressor {

    /**
     * Unchecked, so it can escape the encoder's progress callback; compress turns it into
     * InterruptedException.
     */
    private static class Cancelled extends RuntimeException {
    }


    public static void compress(
            final File inputFile,
            File outputFile,
            final ProgressRange range,
            final ProgressLogger logger,
            final MediaWriter.Progress cancellation,
            int compressionLevel
    ) throws IOException, InterruptedException {
        final long inputSize = inputFile.length();

        FileInputStream inStream = new FileInputStream(inputFile);
        OutputStream outStream = new FileOutputStream(outputFile);

        try {
            Encoder encoder = new Encoder();
            configureEncoder(encoder, compressionLevel);
            encoder.WriteCoderProperties(outStream);
            long fileSize = inputFile.length();
            // Low byte first: a length of 258 is written as 02 01 followed by six zero bytes.
            for (int i = 0; i < 8; i++)
                outStream.write((byte) (fileSize >> (8 * i)));

            ICodeProgress codeProgress = null;
            if (range != null) {
                codeProgress = new ICodeProgress() {

                    public void SetProgress(long inSize, long outSize) {
                        // Cancellation is polled on each progress callback, so it takes effect
                        // only between encoder progress reports.
                        if (cancellation.isCancelled()) {
                            throw new Cancelled();
                        }
                        // The fraction of input consumed, scaled into the given range.
                        logger.updateProgress(null, range.scale((float) inSize / (float) inputSize));
                    }
                };
            }
            try {
                encoder.Code(inStream, outStream, codeProgress);
            } catch (Cancelled e) {
                throw new InterruptedException();
            }
        } finally {
            // Both streams are closed whether encoding finishes, fails or is cancelled.
            inStream.close();
            outStream.close();
        }
    }

    /**
     * Levels up to 6 choose algorithm 0, 7 and 8 choose 1, and anything higher chooses 2; the
     * other property values are fixed.
     */
    private static void configureEncoder(Encoder encoder, int compressionLevel) throws InvalidParamException {
        int algorithm;
        if (compressionLevel <= 6) {
            algorithm = 0;
        } else if (compressionLevel <= 8) {
            algorithm = 1;
        } else {
            algorithm = 2;
        }

        int[] properties = new int[]{
                8 * 1024 * 1024,
                2,
                3,
                0,
                algorithm,
                128,
                1,
                0
        };

        encoder.SetCoderProperties(new int[]{}, properties);
    }
}
