// Stand-in for the LZMA SDK's SevenZip.ICodeProgress: progress callback of an encoder.
package SevenZip;

public interface ICodeProgress {
    void SetProgress(long inSize, long outSize);
}
