/*
 * Background thread that fetches the list of downloadable JREs for the wizard. It reads a base URL
 * from a locator file, loads the list from that base, parses it, drops JREs already installed and
 * sorts the rest. A non-empty result is handed to the selection page on the Swing event thread and
 * the wizard advances. An empty list or a connection failure shows a message instead, and the
 * volatile cancel flag is checked before advancing and after each message.
 */
package com.install4j.gui.jre;

import com.install4j.Install4jGui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class JreListFetcher extends Thread {

    private static final String LOCATION_URL = "https://downloads.example/jre_location.txt";
    private static final String LIST_PATH = "list_packed.php";

    private JreDownloadContext wizard;
    private volatile boolean cancelled = false;
    private String baseUrl;

    public JreListFetcher(JreDownloadContext wizard) {
        this.wizard = wizard;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public void run() {
        try {
            fetchBaseUrl();
            // baseUrl is used as a prefix with no separator added, so the locator's line must end
            // with one for the list path to form its own segment.
            final URL url = new URL(baseUrl + LIST_PATH);
            final List list = parseList(wizard.openProxiedConnection(url).getInputStream());
            if (list.size() == 0) {
                notifyNoNewJres();
                return;
            }
            // This check comes only after a non-empty list, so a cancelled fetch with an empty
            // list still reaches notifyNoNewJres, which then skips closing.
            if (cancelled) {
                return;
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    wizard.getJreSelectionPage().setAvailableJres(list);
                    wizard.nextStep();
                }
            });
        } catch (MalformedURLException e) {
            notifyConnectionError();
        } catch (IOException e) {
            notifyConnectionError();
        }
    }

    private void fetchBaseUrl() throws IOException {
        // The jre.locator_url system property overrides the built-in locator address.
        URL locationUrl = new URL(System.getProperty("jre.locator_url", LOCATION_URL));
        HttpURLConnection connection = (HttpURLConnection)wizard.openProxiedConnection(locationUrl);
        // Any status other than HTTP 200 becomes an IOException, which run turns into the
        // connection error message.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("wrong status");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        try {
            // Only the first line of the response is kept.
            baseUrl = reader.readLine();
        } finally {
            reader.close();
        }
    }

    // each line: archive name, url prefix and size, separated by tabs
    private List<JreInfo> parseList(InputStream inputStream) throws IOException {
        List<JreInfo> list = new ArrayList<JreInfo>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
        String line;
        while ((line = reader.readLine()) != null) {
            String[] tokens = line.split("\t");
            // Lines with fewer than three fields, or whose first field does not end in .tar.gz,
            // are skipped. For example, "linux-x64-1.8.0.tar.gz", "jre/", "52428800" becomes base
            // name linux-x64-1.8.0 with that prefix and size.
            if (tokens.length > 2 && tokens[0].endsWith(JreRegistry.ARCHIVE_SUFFIX)) {
                String baseName = tokens[0].substring(0, tokens[0].length() - JreRegistry.ARCHIVE_SUFFIX.length());
                String urlPrefix = tokens[1];
                int size;
                try {
                    // A non-numeric size drops only that line.
                    size = Integer.parseInt(tokens[2]);
                    list.add(new JreInfo(baseName, urlPrefix, size));
                } catch (NumberFormatException e) {
                }
            }
        }
        } finally {
            reader.close();
        }
        // Filtering and sorting happen after the stream is closed; the sort uses JreInfo's
        // descending platform-then-version order.
        removeInstalled(list);
        Collections.sort(list);
        return list;
    }

    private void removeInstalled(List<JreInfo> list) {
        List installed = JreRegistry.getInstance().getInstalled();
        for (Iterator<JreInfo> iterator = list.iterator(); iterator.hasNext();) {
            JreInfo jreInfo = iterator.next();
            // contains relies on JreInfo.equals, so entries match by base name alone.
            if (installed.contains(jreInfo)) {
                iterator.remove();
            }
        }

    }

    private void notifyNoNewJres() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Install4jGui.showMessage(wizard.getParentFrame(), "No new JREs have been found on the server.\nAll available JREs are installed on your system.", JOptionPane.INFORMATION_MESSAGE);
                // The wizard is closed after the message unless cancel was called in the meantime.
                if (cancelled) {
                    return;
                }
                wizard.close();
            }
        });
    }

    private void notifyConnectionError() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Install4jGui.showMessage(wizard.getParentFrame(), "There was an error in contacting the server.\nPlease check your connnection settings and whether your firewall blocks this application.", JOptionPane.ERROR_MESSAGE);
                if (cancelled) {
                    return;
                }
                wizard.showConnectionParameters();
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
