/*
 * Lazily created registry of the .tar.gz JRE archives found in the primary and user JRE
 * directories, parsed into JreInfo entries and kept sorted. reload rebuilds the list from both
 * directories. Lookups and the choice array read that same list, and getInstalled returns a
 * read-only view of it.
 */
package com.install4j.gui.jre;

import com.install4j.Install4JApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JreRegistry {

    public final static String ARCHIVE_SUFFIX = ".tar.gz";

    private static JreRegistry instance;

    public static JreRegistry getInstance() {
        if (instance == null) {
            instance = new JreRegistry();
        }
        return instance;
    }

    private List<JreInfo> installed = new ArrayList<JreInfo>();
    /**
     * Wraps the live list, so callers see later reloads through the same view but cannot change
     * it.
     */
    private List<JreInfo> installedView = Collections.unmodifiableList(installed);

    public JreRegistry() {
        reload();
    }

    public void reload() {
        installed.clear();
        scanDirectory(Install4JApplication.getInstance().getJreDir());
        scanDirectory(Install4JApplication.getInstance().getUserJreDirectory());
        Collections.sort(installed);
    }

    private void scanDirectory(File dir) {
        // list returns null for a path that is not a readable directory, and that case is treated
        // as empty.
        String[] files = dir.list();
        if (files == null) {
            return;
        }

        for (String file : files) {
            // Names are lower-cased before parsing, so every stored base name is lower case and
            // findByBaseName must be given a lower-case name.
            String lowerCase = file.toLowerCase();
            if (lowerCase.endsWith(ARCHIVE_SUFFIX)) {
                addIfValid(lowerCase.substring(0, lowerCase.length() - ARCHIVE_SUFFIX.length()));
            }
        }
    }

    public List<JreInfo> getInstalled() {
        return installedView;
    }

    // the first two entries are fixed choices, the matching JREs follow
    public Object[] getChoices(String os) {
        JreInfo[] matching = getMatching(os);
        Object[] choices = new Object[matching.length + 2];
        choices[0] = "Choose one";
        choices[1] = "Manual entry";
        System.arraycopy(matching, 0, choices, 2, matching.length);
        return choices;
    }

    public JreInfo findByBaseName(String jreName) {
        for (JreInfo jreInfo : installed) {
            if (jreInfo.getBaseName().equals(jreName)) {
                return jreInfo;
            }
        }
        return null;
    }

    public JreInfo[] getMatching(String os) {
        ArrayList<JreInfo> matching = new ArrayList<JreInfo>();
        for (JreInfo jreInfo : installed) {
            // A null os matches every JRE whose os is not windows; otherwise the os must match
            // exactly.
            if ((os == null && !jreInfo.getOs().equals("windows")) || jreInfo.getOs().equals(os)) {
                matching.add(jreInfo);
            }
        }
        Collections.sort(matching);
        return matching.toArray(new JreInfo[matching.size()]);
    }

    private void addIfValid(String baseName) {
        try {
            // Archives whose names lack three dash-separated parts are skipped without notice.
            installed.add(new JreInfo(baseName));
        } catch (IllegalArgumentException e) {
        }
    }
}
