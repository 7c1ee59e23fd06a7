package com.install4j.runtime.installer.helper.content;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;

/**
 * Downloads files over HTTP(S) or from file URLs and reports the percent done to a progress interface.
 */
public class Downloader {
    private final int connectionCount;
    private final ProgressInterface progressInterface;
    private volatile boolean canceled;
    private boolean showProxyOnErrorCode;

    public Downloader(int connectionCount, ProgressInterface progressInterface) {
        this.connectionCount = connectionCount;
        this.progressInterface = progressInterface;
    }

    public void setShowProxyOnErrorCode(boolean showProxyOnErrorCode) {
        this.showProxyOnErrorCode = showProxyOnErrorCode;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * The returned downloader writes the content to a file; getConnection() opens the url for
     * reading the response directly.
     */
    public UrlDownloader connect(String url) throws IOException, UserCanceledException {
        if (canceled) {
            throw new UserCanceledException();
        }
        connection = null;
        pendingUrl = new URL(url);
        return new UrlDownloader(pendingUrl);
    }

    public class UrlDownloader {
        private final URL url;

        UrlDownloader(URL url) {
            this.url = url;
        }

        /**
         * Writes the content to targetFile.
         * @param expectedSize the size for the percent values, -1 to take the size the server sends
         * @param append whether to add to an existing file
         */
        public void download(File targetFile, long expectedSize, boolean append) throws IOException, UserCanceledException {
            URLConnection connection = url.openConnection();
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection)connection).getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP error " + code + " for " + url + (showProxyOnErrorCode ? " (check the proxy settings)" : ""));
                }
            }
            long total = expectedSize > 0 ? expectedSize : connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(targetFile, append)) {
                byte[] buffer = new byte[65536];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) >= 0) {
                    if (canceled) {
                        throw new UserCanceledException();
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0 && progressInterface != null) {
                        progressInterface.setPercentCompleted((int)(done * 100 / total));
                    }
                }
            }
        }
    }

    private URLConnection connection;
    private URL pendingUrl;

    /**
     * Opens a connection to the url, lets the preparer set it up (method, headers, body) and checks
     * the response code; the response is then read from getConnection().
     */
    public void connect(String url, HttpRequestHandler.ConnectionPreparer preparer) throws IOException, UserCanceledException {
        if (canceled) {
            throw new UserCanceledException();
        }
        URLConnection connection = new URL(url).openConnection();
        preparer.prepare(connection);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection)connection).getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP error " + code + " for " + url + (showProxyOnErrorCode ? " (check the proxy settings)" : ""));
            }
        }
        if (canceled) {
            throw new UserCanceledException();
        }
        this.connection = connection;
    }

    public URLConnection getConnection() throws IOException {
        if (connection == null && pendingUrl != null) {
            connection = pendingUrl.openConnection();
        }
        return connection;
    }
}
