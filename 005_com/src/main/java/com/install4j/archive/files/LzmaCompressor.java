/*
 * Compresses one file into the LZMA stream layout: the coder properties, then the uncompressed
 * size as eight little-endian bytes, then the encoded data. Progress callbacks report the share of
 * input consumed and also serve as cancellation checkpoints, which turn a cancel into
 * InterruptedException.
 */
package com.install4j.archive.files;

import SevenZip.Compression.LZMA.Encoder;
import SevenZip.ICodeProgress;
import SevenZip.InvalidParamException;

import com.common.ProgressLog;
import com.install4j.archive.ArchiveListener;
import com.welneria.framework.util.ProgressRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LzmaCompressor {
    public static void compress(File inFile, File outFile, ProgressRange compressionProgress, ProgressLog progressLog,
                                ArchiveListener.Cancellable cancellable,
                                int compressionLevel) throws IOException, InterruptedException {
        long totalLength = inFile.length();

        FileInputStream inStream = new FileInputStream(inFile);
        OutputStream outStream = new FileOutputStream(outFile);

        try {
            Encoder encoder = new Encoder();
            configureEncoder(encoder, compressionLevel);
            encoder.WriteCoderProperties(outStream);
            long fileSize = inFile.length();
            // Writes the length low byte first; for example, 300 gives 2C 01 followed by six zero
            // bytes.
            for (int i = 0; i < 8; i++)
                outStream.write((byte) (fileSize >> (8 * i)));

            ICodeProgress progress = new ICodeProgress() {

                @Override
                public void SetProgress(long inSize, long outSize) {
                    // The callback cannot throw checked exceptions, so cancellation uses a private
                    // unchecked one, which is caught below.
                    if (cancellable.isCancelled()) {
                        throw new CancelledException();
                    }
                    progressLog.setProgress(null, compressionProgress.scale((float) inSize / (float) totalLength));
                }
            };
            try {
                // Without a progress range no callback is passed, so cancellation is not checked
                // while encoding runs.
                encoder.Code(inStream, outStream, compressionProgress != null ? progress : null);
            } catch (CancelledException e) {
                throw new InterruptedException();
            }
        } finally {
            inStream.close();
            outStream.close();
        }
    }

    /**
     * A level of 6 or lower selects match finder 0, 7 and 8 select 1, and anything higher selects
     * 2. The other settings are fixed, for example an 8 MiB dictionary (1 << 23).
     */
    private static void configureEncoder(Encoder encoder, int compressionLevel) throws InvalidParamException {

        int encoderProperties[] = new int[]
                {
                };

        int dictionarySize = 1 << 23;
        int posStateBits = 2;
        int litContextBits = 3;
        int litPosBits = 0;

        int mf;

        if (compressionLevel <= 6) {
            mf = 0;
        } else if (compressionLevel <= 8) {
            mf = 1;
        } else {
            mf = 2;
        }

        int fastBytes = 128;
        int eos = 1;
        int matchCycles = 0;

        int encoderProperties2[] = new int[]
                {
                        dictionarySize, posStateBits, litContextBits,
                        litPosBits, mf, fastBytes, eos, matchCycles
                };

        encoder.SetCoderProperties(encoderProperties, encoderProperties2);
    }

    private static class CancelledException extends RuntimeException {

    }
}
