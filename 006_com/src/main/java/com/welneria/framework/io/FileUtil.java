/*
 * File and stream utilities covering byte and char copying, line-by-line regex filtering, copying
 * and deleting files and directories, and small number and name helpers. Most copies go through
 * pumpStream, which moves data in 8 KB chunks, can XOR each byte, and reports each chunk to a
 * CopyProgressListener that may cancel by throwing InterruptedException. Overloads without a
 * listener catch that checked exception and rethrow it wrapped in a RuntimeException. Methods that
 * open files close them; streams passed in by the caller are left open.
 */
package com.welneria.framework.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Iterator;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Substitution;
import org.apache.oro.text.regex.Util;

public class FileUtil
{
    /**
     * ISO-8859-1 maps every byte to one char and back, so with this default any bytes the patterns
     * do not touch come out unchanged, apart from line terminators.
     */
    private static final String DEFAULT_ENCODING = "ISO-8859-1";

    /** protect constructor for utility class */
    private FileUtil() { }

    public static long getFileSize(File aFile)
        throws IOException
    {
        // Opens the file read-only just to query its length; a missing file throws
        // FileNotFoundException.
        RandomAccessFile file = new RandomAccessFile(aFile, "r");
        long length = file.length();
        file.close();
        return length;
    }

    /**
     * Rounds aNum up to the next multiple of aBlockSize: align(10, 4) is 12 and align(8, 4) stays
     * 8. For a negative aNum the remainder is not positive, so it rounds toward zero: align(-5, 4)
     * is -4. A block size of 0 throws ArithmeticException.
     */
    public static int align(int aNum, int aBlockSize)
    {
        int result = aNum / aBlockSize;

        if (aNum % aBlockSize > 0)
        {
            result++;
        }

        return result * aBlockSize;
    }

    public static void filterFile(File aSourceFile,
                                  File aTargetFile,
                                  Pattern[] aFilterPatterns,
                                  Substitution[] aFilterSubstitutions)
        throws IOException
    {
        filterFile(aSourceFile, aTargetFile, aFilterPatterns, aFilterSubstitutions, DEFAULT_ENCODING);
    }

    /**
     * Opens both files, filters, and closes them in the finally block. The target is truncated
     * when opened, so source and target must be different files.
     */
    public static void filterFile(File aSourceFile,
                                  File aTargetFile,
                                  Pattern[] aFilterPatterns,
                                  Substitution[] aFilterSubstitutions,
                                  String aEncoding)
        throws IOException
    {
        FileInputStream  input  = null;
        FileOutputStream output = null;

        try
        {
            input  = new FileInputStream(aSourceFile);
            output = new FileOutputStream(aTargetFile);
            filterStream(input, output, aFilterPatterns, aFilterSubstitutions, aEncoding);
        }
        finally
        {
            if (input != null)
            {
                input.close();
            }
            if (output != null)
            {
                output.close();
            }
        }
    }

    public static void filterStream(InputStream aInputStream,
                                    OutputStream aOutputStream,
                                    Pattern[] aFilterPatterns,
                                    Substitution[] aFilterSubstitutions)
        throws IOException
    {
        filterStream(aInputStream, aOutputStream, aFilterPatterns, aFilterSubstitutions, DEFAULT_ENCODING);
    }

    /**
     * Reads text lines in aEncoding and applies every pattern to each line in array order, so each
     * substitution sees the previous one's output. Matches cannot span lines. aFilterSubstitutions
     * needs at least as many entries as aFilterPatterns.
     */
    public static void filterStream(InputStream aInputStream,
                                    OutputStream aOutputStream,
                                    Pattern[] aFilterPatterns,
                                    Substitution[] aFilterSubstitutions,
                                    String aEncoding)
        throws IOException
    {
        int nbSubstitutions = aFilterPatterns.length;
        Perl5Matcher matcher = new Perl5Matcher();
        BufferedReader reader = new BufferedReader(new InputStreamReader(aInputStream, aEncoding));
        PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(aOutputStream, aEncoding)));
        String line;

        while ((line = reader.readLine()) != null)
        {
            for (int i = 0; i < nbSubstitutions; i++)
            {
                // -1 tells ORO's Util.substitute to replace every match in the line, not just the
                // first.
                line = Util.substitute(matcher,
                                       aFilterPatterns[i],
                                       aFilterSubstitutions[i],
                                       line,
                                       -1);
            }

            // println rewrites each line terminator as the platform separator and adds one after a
            // last line that had none.
            writer.println(line);
        }
        // Flushing pushes the buffered text through without closing, so aOutputStream stays open
        // for the caller.
        writer.flush();
    }

    public static void copyFile(File aSourceFile, File aTargetFile)
        throws IOException
    {
        try
        {
            copyFile(aSourceFile, aTargetFile, null);
        }
        catch (InterruptedException e)
        {
            //Should never happen because we don't hand over a progress listener
            throw new RuntimeException(e);
        }
    }

    public static void copyFile(File aSourceFile, File aTargetFile,
                                CopyProgressListener aCopyProgressListener)
        throws IOException, InterruptedException
    {
        copyFile(aSourceFile, aTargetFile, aCopyProgressListener, false, 0);
    }

    /**
     * aKeepLastModified takes precedence over aWantedLastModified, and a wanted time of 0 leaves
     * the new file's time as the copy set it. The times are set only after the streams are closed
     * and the data is written.
     */
    public static void copyFile(File aSourceFile, File aTargetFile,
                                CopyProgressListener aCopyProgressListener,
                                boolean aKeepLastModified,
                                long aWantedLastModified)
        throws IOException, InterruptedException
    {
        FileInputStream  input  = null;
        FileOutputStream output = null;

        try
        {
            input  = new FileInputStream(aSourceFile);
            output = new FileOutputStream(aTargetFile);
            pumpStream(input, output, aCopyProgressListener);
        }
        finally
        {
            if (input != null)
            {
                input.close();
            }
            if (output != null)
            {
                output.close();
            }
        }

        if (aKeepLastModified)
        {
            aTargetFile.setLastModified(aSourceFile.lastModified());
        }
        else if (aWantedLastModified != 0)
        {
            aTargetFile.setLastModified(aWantedLastModified);
        }
    }

    /**
     * Writes the rest of aInputStream into aFile, replacing its content. Only the output is closed
     * here; the caller still owns the input.
     */
    public static void extractFile(InputStream aInputStream,
                                   File aFile)
        throws IOException
    {
        FileOutputStream output = null;

        try
        {
            output = new FileOutputStream(aFile);
            pumpStream(aInputStream, output);
        }
        finally
        {
            if (output != null)
            {
                output.close();
            }
        }
    }

    /**
     * Deletes only the plain files directly inside aDirectory, keeping subdirectories and their
     * content. listFiles returns null for a non-directory or on an I/O error, and then nothing
     * happens.
     */
    public static void deleteFilesInDirectory(File aDirectory)
    {
        File[] files = aDirectory.listFiles();

        if (files == null)
        {
            return;
        }

        for (int i = 0; i < files.length; i++)
        {
            File file = files[i];

            if (!file.isDirectory())
            {
                file.delete();
            }
        }
    }

    /**
     * Recursively deletes everything inside aDirectory but keeps the directory itself. A symbolic
     * link to a directory is deleted as a plain entry without being followed, so the tree it
     * points to is not emptied.
     */
    public static void emptyDirectory(File aDirectory)
    {
        File[] files = aDirectory.listFiles();

        if (files == null)
        {
            return;
        }

        for (int i = 0; i < files.length; i++)
        {
            File file = files[i];

            if (file.isDirectory() && !Files.isSymbolicLink(file.toPath()))
            {
                deleteDirectory(file);
                file.delete();
            }
            else
            {
                file.delete();
            }
        }
    }

    /**
     * Works in mutual recursion with emptyDirectory; the directory is emptied first because it can
     * only be removed once it is empty.
     */
    public static void deleteDirectory(File aDirectory)
    {
        emptyDirectory(aDirectory);
        aDirectory.delete();
    }

    public static void copyDirectory(File aSourceDirectory, File aTargetDirectory,
                                     boolean aRecursive)
        throws IOException
    {
        try
        {
            // No exclusions, listener or collected list, and file times are left as the copy sets
            // them.
            copyDirectory(aSourceDirectory, aTargetDirectory, aRecursive, null, null, null, null, false, 0);
        }
        catch (InterruptedException e)
        {
            //Should never happen because we don't give a progress listener
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the entries of aSourceDirectory into aTargetDirectory and returns the summed length
     * of the files copied, including those in subdirectories. A null aTargetDirectory copies
     * nothing and only totals the files that would be copied. aCopiedFiles receives each target
     * file and directory.
     */
    public static long copyDirectory(File aSourceDirectory, File aTargetDirectory,
                                     boolean aRecursive,
                                     Collection aExcludedExtensions,
                                     Collection aExcludedFiles,
                                     CopyProgressListener aCopyProgressListener,
                                     Collection aCopiedFiles,
                                     boolean aKeepLastModified,
                                     long aWantedLastModified)
        throws IOException, InterruptedException
    {
        File[] files = aSourceDirectory.listFiles();
        if (files == null)
        {
            return 0;
        }

        long totalSize = 0;
        for (int i = 0; i < files.length; i++)
        {
            // The canonical form resolves ".." and symbolic links, so aExcludedFiles must hold
            // canonical File objects to match.
            File file = new File(aSourceDirectory, files[i].getName()).getCanonicalFile();

            if (aExcludedFiles != null && aExcludedFiles.contains(file))
            {
                continue;
            }

            File targetFile = null;
            if (aTargetDirectory != null)
            {
                targetFile = new File(aTargetDirectory, files[i].getName());
            }

            boolean skip = false;
            if (aExcludedExtensions != null)
            {
                Iterator iter = aExcludedExtensions.iterator();
                while (iter.hasNext() && !skip)
                {
                    // Extensions are matched as case-insensitive suffixes of the name, so ".TXT"
                    // skips "a.txt". Directories whose names end with an excluded extension are
                    // skipped too.
                    String ext = ((String)iter.next()).toLowerCase();
                    if (file.getName().toLowerCase().endsWith(ext))
                    {
                        skip = true;
                    }
                }
            }

            if (!skip)
            {
                if (file.isDirectory() && aRecursive)
                {
                    if (targetFile != null)
                    {
                        // An existing target directory is reused, and mkdirs also creates any
                        // missing parents.
                        if (!targetFile.exists() && !targetFile.mkdirs())
                        {
                            throw new IOException("Cannot create " + aTargetDirectory.getPath());
                        }
                    }
                    if (aCopiedFiles != null)
                    {
                        aCopiedFiles.add(targetFile);
                    }

                    // The recursion keeps the same filters and listener, and each subdirectory's
                    // total is added to this one.
                    totalSize +=
                        copyDirectory(file, targetFile,
                                      true, aExcludedExtensions, aExcludedFiles,
                                      aCopyProgressListener, aCopiedFiles, aKeepLastModified, aWantedLastModified);
                }
                else
                {
                    if (targetFile != null)
                    {
                        copyFile(file, targetFile, aCopyProgressListener, aKeepLastModified, aWantedLastModified);
                        if (aCopiedFiles != null)
                        {
                            aCopiedFiles.add(targetFile);
                        }
                    }

                    // The size is counted even when targetFile is null, which produces the dry-run
                    // total.
                    totalSize += file.length();
                }
            }
        }

        return totalSize;
    }


    /**
     * Copies one char at a time until -1, flushes aOut and returns the number of chars copied;
     * neither stream is closed.
     */
    public static long pumpCharStream(Reader aIn, Writer aOut)
        throws IOException
    {
        int  read;
        long sum = 0;

        while ((read = aIn.read()) != -1)
        {
            aOut.write(read);
            sum++;
        }
        aOut.flush();

        return sum;
    }

    public static long pumpStream(InputStream aIn, OutputStream aOut, boolean aIsIncremental)
        throws IOException
    {
        try
        {
            //We don't use a progress listener here
            return pumpStream(aIn, aOut, null, aIsIncremental);
        }
        catch (InterruptedException ex)
        {
            //Should never happen because we don't hand over a progress listener
            throw new RuntimeException(ex);
        }
    }

    public static long pumpStream(InputStream aIn, OutputStream aOut)
        throws IOException
    {
        return pumpStream(aIn, aOut, false);
    }

    public static long pumpStream(InputStream aIn, OutputStream aOut,
                                  CopyProgressListener aCopyProgressListener)
        throws IOException, InterruptedException
    {
        return pumpStream(aIn, aOut, aCopyProgressListener, false);
    }

    /**
     * Copies until end of stream and returns the byte total. XOR with the same value undoes
     * itself, so pumping an encoded stream with the flag set restores the original bytes. A
     * listener exception stops the copy after that chunk has been written and leaves partial
     * output. Neither stream is closed.
     */
    public static long pumpStream(InputStream aIn, OutputStream aOut,
                                  CopyProgressListener aCopyProgressListener,
                                  boolean aUseIncrementation)
        throws IOException, InterruptedException
    {
        byte[] buf = new byte[8192];
        int    read;
        long   sum = 0;

        while ((read = aIn.read(buf)) != -1)
        {
            //XOR each byte of the data with 0x88
            if (aUseIncrementation)
            {
                // Only the first read bytes of the buffer hold fresh data, so the transform stops
                // there.
                for (int i=0; i < read; ++i)
                    buf[i] ^= (byte) 0x88;
            }
            aOut.write(buf, 0, read);
            sum += read;

            if (aCopyProgressListener != null)
            {
                //Notify the listener about the number of bytes read
                //The listener might throw an InterruptedException to indicate
                //that the process has been canceled
                aCopyProgressListener.progressPerformed(read);
            }
        }

        return sum;
    }

    public static byte[] readFile(String aFileName)
        throws IOException
    {
        return readFile(new File(aFileName));
    }

    public static byte[] readFile(File aFile)
        throws IOException
    {
        //FIXME: Does not work with sizes > MAX_INT
        ByteArrayOutputStream output = new ByteArrayOutputStream((int)aFile.length());
        // The initial capacity is only a size hint; the buffer grows if the file is larger by the
        // time it is read.
        FileInputStream       input  = new FileInputStream(aFile);
        try
        {
            pumpStream(input, output);
        }
        finally
        {
            input.close();
        }

        return output.toByteArray();
    }

    /**
     * Replaces the text after the last '.' in the string, or appends the suffix when there is no
     * dot: "a.txt" becomes "a.bak", "a" becomes "a.bak" and "x.tar.gz" becomes "x.tar.bak".
     */
    public static String replaceSuffix(String aFileName, String aNewSuffix)
    {
        int index = aFileName.lastIndexOf('.');
        if (index > -1)
        {
            aFileName = aFileName.substring(0, index);
        }

        StringBuffer res = new StringBuffer(aFileName);
        res.append(".");
        res.append(aNewSuffix);

        return res.toString();
    }

    /**
     * pumpStream passes the size of each chunk rather than a running total, so an implementation
     * that wants the total must sum the values itself.
     */
    public static interface CopyProgressListener
    {
        /**
         * Informs the progress listener that the copy process copied
         * aProgress additional bytes
         *
         * @param aProgress The additional progress
         * @throws InterruptedException If the copy process shall be aborted
         */
        void progressPerformed(long aProgress) throws InterruptedException;
    }
}
