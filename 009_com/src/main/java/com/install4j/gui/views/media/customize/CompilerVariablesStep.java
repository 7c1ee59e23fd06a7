/*
 * A media wizard step that lets one media file override the project's compiler variables. The
 * VariablesPanel is built in createComponents and placed under a help text. load() refreshes the
 * panel and save() writes its overrides back. printSummary reads the variables straight from the
 * media's bundle settings, not from the panel, and renders them as a single HTML report row.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.mediatype.Media;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.media.MediaContext;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CompilerVariablesStep extends CustomizeStep {
    private static final String CLASS_NAME = CompilerVariablesStep.class.getName();
    private static final String DESCRIPTION = "Variables that have been defined on the \"Compiler variables\" tab of " +
            "the \"General settings\" step can be overridden for this media file.\n\n" +
            "Please double click on the \"Variable value\" column to override a variable.";

    /**
     * Created in createComponents, so load, save and layoutComponents need that to have run first;
     * the constructor's initialize() call comes before any of them.
     */
    private VariablesPanel variablesPanel;

    public CompilerVariablesStep(MediaContext context) {
        super(context, CLASS_NAME);
        initialize();
    }

    @Override
    public void load() {
        super.load();
        // Refreshes after super.load() so the table shows the current media's variables each time
        // the step is loaded.
        variablesPanel.refresh();
    }

    @Override
    public void save() {
        variablesPanel.saveOverrides();
    }

    @Override
    public String getTitle() {
        return "Compiler variables";
    }

    @Override
    protected String getDescription() {
        return "Override compiler variables";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        variablesPanel = new VariablesPanel(getConfigContext());
    }

    @Override
    protected void layoutComponents(GridBagConstraints gbc) {
        // The help text spans the width but gets no vertical weight, while the panel below gets
        // weighty 1 and fills both ways, so it takes all the extra height.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        addHelpText(DESCRIPTION, gbc);
        gbc.gridy++;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(variablesPanel, gbc);
        // Leaves gbc.gridy on the next free row for anything laid out afterwards.
        gbc.gridy++;
    }

    @Override
    protected boolean isSkippable() {
        // Returning false means this step is not offered as skippable.
        return false;
    }

    @Override
    public void printSummary(PrintWriter writer, Media media) {
        HtmlReportWriter.writeKeyValueRows(writer, new String[][]{{"Override compiler variables", overriddenVariablesText(media)}});
    }

    private String overriddenVariablesText(Media media) {
        // Renders the properties into an in-memory string so they fit into one value cell of the
        // key/value report; "no variables overridden" is passed along as the text for an empty
        // set.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        HtmlReportWriter.writeProperties(printWriter, media.getBundleSettings().getVariables(), "no variables overridden");
        printWriter.flush();
        return stringWriter.toString();
    }
}
