package com.install4j.gui.views.media.platform;

import com.install4j.mediatype.Media;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.media.SettingsStep;
import com.install4j.gui.views.media.MediaContext;

import java.awt.GridBagConstraints;
import java.io.PrintWriter;

import javax.swing.JCheckBox;

/**
 * A wizard step with one check box that says whether the media's executables are built as 64-bit.
 * load() copies Media.isRequires64bit into the box and save() writes the box state back.
 * printSummary shows the same flag from the media as a check mark in the HTML report. The step is
 * shared by WindowsStep and WindowsArchiveStep.
 */
public class BitnessStep extends SettingsStep {
    private static final String CLASS_NAME = BitnessStep.class.getName();
    private static final String HELP_ID = "install4j.steps.media.steps.32or64bit";

    private JCheckBox bit64CheckBox;

    public BitnessStep(MediaContext context) {
        super(context, CLASS_NAME);
        // initialize() runs after the superclass constructor, and the check box used by load, save
        // and layout is created during it.
        initialize();
    }

    @Override
    public void load() {
        // The superclass load runs first, and after it the box takes the stored flag, so switching
        // to another media shows that media's setting.
        super.load();
        Media media = getConfigContext().getMedia();
        bit64CheckBox.setSelected(media.isRequires64bit());
    }

    @Override
    public void save() {
        // Writes the flag straight to the current media, so whatever state the box is in when the
        // step is saved is what gets stored.
        getConfigContext().getMedia().setRequires64bit(bit64CheckBox.isSelected());
    }

    @Override
    public String getTitle() {
        return "32-bit or 64-bit";
    }

    @Override
    protected String getDescription() {
        return "Select the architecture of the generated executables";
    }

    @Override
    public String getHelpId() {
        return HELP_ID;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        bit64CheckBox = new JCheckBox("Generate 64-bit executables");
    }

    @Override
    protected void layoutComponents(GridBagConstraints gbc) {
        addHelpText("If the installer and your application should run with a 64-bit JVM, you can choose to generate 64-bit executables.\n\n" +
                "Please note that the installer and the launchers will not run with 32-bit JVMs in that case. " +
                "This means that they will not run on a 32-bit Windows at all.\n", gbc);

        // The help text is added with the incoming constraints, and only after it does the check
        // box row switch to horizontal fill with full width weight.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.gridy++;
        add(bit64CheckBox, gbc);
        // Moves to the next free row for anything added after this step's components.
        gbc.gridy++;
    }

    @Override
    public void printSummary(PrintWriter writer, Media media) {
        // Reads from the media passed in and not from the check box, so the summary shows saved
        // state even if the box was changed and not yet saved.
        HtmlReportWriter.writeKeyValueRows(writer, new String[][]{
                {"Requires 64 bit", HtmlReportWriter.checkMarkHtml(media.isRequires64bit())}
        });
    }
}
