package com.welrovan.wizard.steps;

import com.common.launcher.model.SearchSequence;
import com.welrovan.wizard.ConfigWizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The directories searched for a JRE, in order.
 */
public class SearchSequenceStep extends ConfigStep {
    private PathList directoryList;

    public SearchSequenceStep(ConfigWizard wizard) {
        super(wizard, SearchSequenceStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.searchSequence";
    }

    protected String getTitle() {
        return "Search sequence";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        directoryList = new PathList(true, "Choose a directory with a JRE");
        directoryList.setPreferredSize(new Dimension(200, 150));
    }

    protected void layoutContent(GridBagConstraints gc) {
        add(directoryList, gc);
        gc.gridy++;
    }

    protected void load() {
        List paths = new ArrayList();
        for (Iterator it = getConfig().getJavaSettings().getSearchPaths().getEntries().iterator(); it.hasNext();) {
            Object entry = it.next();
            if (entry instanceof SearchSequence.JreSearchEntry) {
                paths.add(((SearchSequence.JreSearchEntry)entry).getPath());
            }
        }
        directoryList.setPaths(paths);
    }

    protected void save() {
        List entries = getConfig().getJavaSettings().getSearchPaths().getEntries();
        List oldEntries = new ArrayList(entries);
        for (Iterator it = entries.iterator(); it.hasNext();) {
            if (it.next() instanceof SearchSequence.JreSearchEntry) {
                it.remove();
            }
        }
        List paths = directoryList.getPaths();
        for (int i = 0; i < paths.size(); i++) {
            entries.add(findEntry(oldEntries, (String)paths.get(i)));
        }
    }

    /**
     * The entry that already has the path (keeping its other settings), else a new one.
     */
    private SearchSequence.JreSearchEntry findEntry(List oldEntries, String path) {
        for (Iterator it = oldEntries.iterator(); it.hasNext();) {
            Object entry = it.next();
            if (entry instanceof SearchSequence.JreSearchEntry && path.equals(((SearchSequence.JreSearchEntry)entry).getPath())) {
                it.remove();
                return (SearchSequence.JreSearchEntry)entry;
            }
        }
        SearchSequence.JreSearchEntry entry = new SearchSequence.JreSearchEntry(null);
        entry.setPath(path);
        return entry;
    }
}
