/*
 * Compresses one file into an LZMA stream. The output starts with the encoder's property bytes,
 * then the uncompressed length as 8 little-endian bytes, then the compressed data. When a
 * PercentScaler is given, progress callbacks report a scaled percentage and poll the cancel check;
 * a cancel is passed out of the encoder as an unchecked exception and turned back into
 * InterruptedException.
 */
package com.install4j.compiler.components;

import SevenZip.Compression.LZMA.Encoder;
import SevenZip.ICodeProgress;
import SevenZip.InvalidParamException;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;
import com.install4j.archive.ArchiveEntryHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LzmaEncoder {
    /**
     * optLevel only chooses the encoder mode in setProperties, and every other coder setting is
     * fixed.
     */
    public static void encode(File inFile, File outFile, final PercentScaler percentScaler, final MessageSink messageSink, final ArchiveEntryHandler.CancelCheck cancelCheck, int optLevel) throws IOException, InterruptedException {
        final long fileLength = inFile.length();

        FileInputStream in = new FileInputStream(inFile);
        OutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            Encoder encoder = new Encoder();
            setProperties(encoder, optLevel);
            // The property bytes must precede the size field, since they are written first and the
            // size follows directly.
            encoder.WriteCoderProperties(out);
            long fileSize = inFile.length();
            // uncompressed size, 8 bytes little endian
            for (int i = 0; i < 8; i++) {
                // Byte i holds bits 8*i to 8*i+7 of the length, so a 300-byte file writes 0x2C,
                // 0x01 and then six zero bytes.
                out.write((byte) (fileSize >> (8 * i)));
            }

            ICodeProgress progress = null;
            // Without a PercentScaler no progress object is passed, so neither progress reporting
            // nor the cancel check happens during encoding.
            if (percentScaler != null) {
                progress = new ICodeProgress() {
                    public void SetProgress(long inSize, long outSize) {
                        if (cancelCheck.isCanceled()) {
                            // SetProgress cannot throw a checked exception, so cancellation leaves
                            // the encoder as this private unchecked type.
                            throw new RuntimeInterruptedException();
                        }
                        // The fraction is the input bytes consumed so far divided by the input
                        // file length.
                        messageSink.guiMessage(null, percentScaler.scalePercent((float) inSize / fileLength));
                    }
                };
            }
            try {
                encoder.Code(in, out, progress);
            } catch (RuntimeInterruptedException e) {
                throw new InterruptedException();
            }
        } finally {
            try {
                // The nested finally closes the output even when closing the input throws.
                in.close();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * Fills a value array matched by position to the property ids and applies both to the encoder.
     * The dictionary size is 1 << 23 = 8,388,608.
     */
    private static void setProperties(Encoder encoder, int optLevel) throws InvalidParamException {
        // coder property ids, in the same order as the values below
        int[] prop = {1024, 1088, 1089, 1090, 1136, 1104, 1105, 1168};
        int numberOfFastBytes = 128;
        int dictionarySize = 1 << 23;
        int posStateBits = 2;
        int literalContextBits = 3;
        int literalPosBits = 0;
        int mode;
        // Levels up to 6 give mode 0, levels 7 and 8 give mode 1, and anything higher gives mode
        // 2.
        if (optLevel <= 6) {
            mode = 0;
        } else if (optLevel <= 8) {
            mode = 1;
        } else {
            mode = 2;
        }
        int[] val = {
                dictionarySize,
                posStateBits,
                literalContextBits,
                literalPosBits,
                mode,
                numberOfFastBytes, 1, 0
        };
        encoder.SetCoderProperties(prop, val);
    }

    /**
     * An unchecked carrier for cancellation, which lets it escape the progress callback and be
     * caught around encoder.Code.
     */
    private static class RuntimeInterruptedException extends RuntimeException {
    }

}
