package com.install4j.gui.views.media.steps;

import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.media.MediaContext;
import com.install4j.gui.views.media.SettingsStep;
import com.install4j.mediatype.Media;

import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A media wizard step whose content is added by the subclass and whose report part is a table of
 * label and value rows.
 */
public abstract class AbstractPanelStep extends SettingsStep {

    protected AbstractPanelStep(MediaContext context) {
        super(context, null);
    }

    @Override
    public String getStepId() {
        return getClass().getName();
    }

    @Override
    public String getHelpId() {
        return getStepId();
    }

    protected abstract void addContent(GridBagConstraints gbc);

    protected void addSummaryRows(List<String[]> summaryList, Media media) {
    }

    protected JPanel createTitledPanel(String title, LayoutManager layout) {
        JPanel panel = new JPanel(layout);
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    @Override
    protected final void layoutComponents(GridBagConstraints gbc) {
        addContent(gbc);
    }

    @Override
    public void printSummary(PrintWriter writer, Media media) {
        List<String[]> rows = new ArrayList<String[]>();
        addSummaryRows(rows, media);
        HtmlReportWriter.writeKeyValueRows(writer, rows.toArray(new String[rows.size()][]));
    }
}
