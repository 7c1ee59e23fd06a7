/*
 * Background thread that downloads each JRE archive selected in the wizard into the JRE directory
 * while updating the wizard's progress page. run sums the selected sizes and then downloads one
 * archive after another. A failure or cancellation ends the loop, and only a full pass advances
 * the wizard. Every page update is posted to the Swing event thread with invokeLater, while the
 * byte counters stay in fields of this thread.
 */
package com.install4j.gui.jre;

import com.install4j.runtime.util.FileUtil;
import com.install4j.Install4JApplication;
import com.install4j.Install4jGui;
import com.install4j.gui.jredownload.pages.DownloadProgressPage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class JreDownloadThread extends Thread {

    private JreDownloadContext wizard;
    private String baseUrl;
    private DownloadProgressPage progress;
    private volatile boolean cancelled = false;
    /**
     * totalBytes is the sum of all selected sizes. completedBytes grows by the size of each
     * finished archive, and currentBytes counts bytes of the archive in progress.
     */
    private int totalBytes = 0;
    private int completedBytes = 0;
    private int currentBytes;

    public JreDownloadThread(JreDownloadContext wizard, String baseUrl) {
        this.wizard = wizard;
        this.baseUrl = baseUrl;
        progress = wizard.getDownloadPage();
    }

    @Override
    public void run() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progress.setCurrentProgress(0);
                progress.setTotalProgress(0);
            }
        });

        // When the selection sums to zero bytes, no download is tried and the wizard moves
        // straight on.
        computeTotalSize();
        if (totalBytes > 0) {
            List jres = wizard.getJreSelectionPage().getSelectedJres();
            int total = jres.size();
            int i = 0;
            for (Iterator<JreInfo> iterator = jres.iterator(); iterator.hasNext();) {
                final JreInfo jreInfo = iterator.next();
                final int index = ++i;
                // A false result means an error or cancellation; returning here skips the nextStep
                // call below.
                if (!downloadJre(jreInfo, index, total)) {
                    return;
                }
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                wizard.nextStep();
            }
        });

    }

    private boolean downloadJre(final JreInfo jreInfo, final int index, final int count) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The size is shown in MB to one decimal. For example, 52428800 bytes gives 10 *
                // 50 = 500, which rounds to 500 and divided by 10 gives 50.0.
                String sizeString = String.valueOf((1.0f * Math.round(10f * jreInfo.getSize() / (1024f * 1024)) / 10));
                if (sizeString.indexOf('.') < 0) {
                    sizeString = sizeString + ".0";
                }
                progress.setCurrentJreText("Downloading JRE " + index + " of " + count);
                progress.setStatusText(jreInfo.getDisplayName() + " (" + sizeString + " MB" + ")");
                progress.setCurrentProgress(-1);
            }
        });
        String fileName = jreInfo.getBaseName() + JreRegistry.ARCHIVE_SUFFIX;
        try {
            // The URL joins the base URL, the JRE's prefix and the archive name with no separator
            // added.
            URL downloadUrl = new URL(baseUrl + jreInfo.getUrlPrefix() + fileName);
            saveArchive(wizard.openProxiedConnection(downloadUrl).getInputStream(), fileName, jreInfo);
            // A cancelled copy returns normally from saveArchive, so cancellation is checked
            // separately here.
            if (cancelled) {
                return false;
            }
        } catch (MalformedURLException e) {
            showDownloadError();
            return false;
        } catch (IOException e) {
            showDownloadError();
            return false;
        }
        return true;
    }

    private void computeTotalSize() {
        List jres = wizard.getJreSelectionPage().getSelectedJres();
        for (Iterator iterator = jres.iterator(); iterator.hasNext();) {
            final JreInfo jreInfo = (JreInfo) iterator.next();
            totalBytes += jreInfo.getSize();
        }
    }

    private void saveArchive(InputStream inputStream, String fileName, JreInfo jreInfo) throws IOException {

        File targetFile = resolveInDirectory(Install4JApplication.getInstance().getJreDir(), fileName);
        FileOutputStream out = null;

        final int size = jreInfo.getSize();
        updateProgress(0, size);

        // A failure to open the stream is ignored here and leaves out null, which selects the
        // user-directory fallback below.
        try {
            out = new FileOutputStream(targetFile);
        } catch (IOException e) {
        }

        try {
            // the primary JRE directory is not writable, use the alternative one
            if (out == null) {
                File jresDir = Install4JApplication.getInstance().getUserJreDirectory();
                // Creates the user JRE directory, including missing parents, before the file is
                // resolved and opened in it.
                jresDir.mkdirs();

                targetFile = resolveInDirectory(jresDir, fileName);
                out = new FileOutputStream(targetFile);
            }

            BufferedOutputStream bufOut = new BufferedOutputStream(out);
            currentBytes = 0;

            // Copies directly into out. The listener adds to the byte count, updates both bars and
            // returns false to stop copying once cancel has been called.
            long written = FileUtil.pumpStream(inputStream, out, new FileUtil.CopyProgressListener() {
                public boolean progressPerformed(long nrBytes) {
                    currentBytes += nrBytes;
                    updateProgress(currentBytes, size);
                    return !cancelled;
                }
            });

            // Success requires the written count to equal the size from the server list. A
            // cancelled copy also takes this branch: its size is counted as done and the partial
            // file is deleted.
            if (cancelled || written == size) {
                bufOut.close();
                inputStream.close();
                completedBytes += size;
                if (cancelled) {
                    targetFile.delete();
                }
            } else {
                throw new IOException("wrong file size");
            }

        } catch (IOException e) {
            // On any I/O failure, including the size mismatch above, this closes the output,
            // deletes the target that was reached, closes the input and rethrows so that
            // downloadJre shows the error.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                }
                targetFile.delete();
            }
            try {
                inputStream.close();
            } catch (IOException e1) {
            }
            throw e;
        }
    }

    /**
     * Rejects names whose canonical path leaves dir, such as "../x.tar.gz". The added trailing
     * separator keeps a dir of /jres from accepting /jres2/x.tar.gz, which shares the prefix.
     */
    private static File resolveInDirectory(File dir, String fileName) throws IOException {
        File target = new File(dir, fileName);
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        if (!target.getCanonicalPath().startsWith(dirPath)) {
            throw new IOException("invalid file name " + fileName);
        }
        return target;
    }

    private void updateProgress(final int currentBytes, final int size) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Both bars use a 0 to 1000 scale. For example, 25 MB of a 50 MB archive gives
                // 500, and with 50 MB already done out of 200 MB the total bar gets 75 / 200 *
                // 1000 = 375.
                progress.setCurrentProgress((int) (1.0f * currentBytes / size * 1000));
                progress.setTotalProgress((int) (1.0f * (currentBytes + completedBytes) / totalBytes * 1000));
            }
        });
    }

    private void showDownloadError() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Install4jGui.showMessage(wizard.getParentFrame(), "There was an error while downloading.\nPlease check your connnection settings and whether your firewall blocks this application.", JOptionPane.ERROR_MESSAGE);
                // After the message, the connection settings are shown again unless the download
                // was cancelled.
                if (cancelled) {
                    return;
                }
                wizard.showConnectionParameters();
            }
        });
    }

    public synchronized void cancel() {
        cancelled = true;
    }
}
