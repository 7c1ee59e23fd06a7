// Stand-in for the LZMA SDK's SevenZip.Compression.LZMA.Encoder; hands the compression on to org.tukaani.xz.
package SevenZip.Compression.LZMA;

import SevenZip.ICodeProgress;
import SevenZip.InvalidParamException;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;
import org.tukaani.xz.UnsupportedOptionsException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a raw LZMA stream. WriteCoderProperties writes the 5 property bytes of the .lzma header
 * (lc/lp/pb byte and the dictionary size, little endian).
 */
public class Encoder {
    // coder property ids
    private static final int DICTIONARY_SIZE = 1024;
    private static final int POS_STATE_BITS = 1088;
    private static final int LIT_CONTEXT_BITS = 1089;
    private static final int LIT_POS_BITS = 1090;
    private static final int NUM_FAST_BYTES = 1104;
    private static final int MATCH_FINDER = 1105;
    private static final int ALGORITHM = 1136;
    private static final int END_MARKER = 1168;

    private LZMA2Options options = new LZMA2Options();
    private boolean endMarker;

    public void SetCoderProperties(int[] propIDs, int[] values) throws InvalidParamException {
        for (int i = 0; i < propIDs.length; i++) {
            int v = values[i];
            try {
                switch (propIDs[i]) {
                    case DICTIONARY_SIZE: options.setDictSize(v); break;
                    case POS_STATE_BITS: options.setPb(v); break;
                    case LIT_CONTEXT_BITS: options.setLc(v); break;
                    case LIT_POS_BITS: options.setLp(v); break;
                    case NUM_FAST_BYTES: options.setNiceLen(v); break;
                    case MATCH_FINDER:
                        if (v != 0 && v != 1) throw new InvalidParamException("match finder " + v);
                        options.setMatchFinder(v == 0 ? LZMA2Options.MF_HC4 : LZMA2Options.MF_BT4);
                        break;
                    case ALGORITHM:
                        if (v < 0 || v > 2) throw new InvalidParamException("algorithm " + v);
                        options.setMode(v == 0 ? LZMA2Options.MODE_FAST : LZMA2Options.MODE_NORMAL);
                        break;
                    case END_MARKER: endMarker = v != 0; break;
                    default: throw new InvalidParamException("unknown coder property " + propIDs[i]);
                }
            } catch (UnsupportedOptionsException e) {
                throw new InvalidParamException(e.getMessage());
            }
        }
    }

    public void WriteCoderProperties(OutputStream out) throws IOException {
        out.write((options.getPb() * 5 + options.getLp()) * 9 + options.getLc());
        int dictSize = options.getDictSize();
        for (int i = 0; i < 4; i++) {
            out.write(dictSize >>> (8 * i));
        }
    }

    /**
     * Compresses all of inStream to outStream, which stays open. progress (may be null) is told
     * the bytes read and written after each block.
     */
    public void Code(InputStream inStream, OutputStream outStream, ICodeProgress progress) throws IOException {
        final long[] written = new long[1];
        OutputStream counting = new FilterOutputStream(outStream) {
            public void write(int b) throws IOException {
                out.write(b);
                written[0]++;
            }

            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                written[0] += len;
            }

            public void close() {
            }
        };
        LZMAOutputStream lzmaOut = new LZMAOutputStream(counting, options, endMarker);
        byte[] buf = new byte[1 << 16];
        long read = 0;
        int n;
        while ((n = inStream.read(buf)) > 0) {
            lzmaOut.write(buf, 0, n);
            read += n;
            if (progress != null) {
                progress.SetProgress(read, written[0]);
            }
        }
        lzmaOut.finish();
        outStream.flush();
    }
}
