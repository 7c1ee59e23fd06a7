package com.install4j.gui.views.media;

import com.install4j.config.ProjectConfig;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.gui.views.media.common.BundledJreStep;
import com.install4j.gui.views.media.common.MediaOptionsStep;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * A kind of media file (installer, archive, package) in the media wizard: its settings and the
 * steps the wizard shows for it. The steps that all media types share are created here; subclasses
 * add their own and give the order.
 */
public abstract class MediaType {
    private final String typeName;
    private MediaWizard wizard;
    private BaseMediaSettings settings;

    private MediaStep platformStep;
    private MediaStep installationDirectoryStep;
    private MediaStep projectDefaultsStep;
    private MediaStep principalLanguageStep;
    private MediaStep excludedFilesStep;
    private MediaStep launchersStep;
    private MediaStep compilerVariablesStep;
    private MediaStep mediaFileOptionsStep;
    private MediaStep dataFilesStep;
    private MediaStep codeSigningStep;
    private MediaStep downloadStep;
    private MediaStep summaryStep;
    private MediaStep finishStep;
    private BundledJreStep jreBundleStep;
    private MediaOptionsStep optionsStep;

    protected MediaType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return typeName;
    }

    public abstract Icon getIcon();

    /**
     * Creates new settings of this media type for the project.
     */
    public abstract void initSettings(ProjectConfig config);

    /**
     * The steps in the order the wizard shows them; createSteps must have run.
     */
    protected abstract MediaStep[] getSteps();

    /**
     * The id of the step with the bundled JRE; null for the class name.
     */
    protected String getPageName() {
        return null;
    }

    public BaseMediaSettings getSettings() {
        return settings;
    }

    protected void setSettings(BaseMediaSettings settings) {
        this.settings = settings;
    }

    public MediaWizard getWizard() {
        return wizard;
    }

    /**
     * Creates the steps for the wizard.
     */
    public void createSteps(MediaWizard wizard) {
        this.wizard = wizard;
        wizard.setMediaSettings(settings);
        createSteps();
    }

    protected void createSteps() {
        platformStep = new TextSettingStep(wizard, "platform", "Platform", "The name of the media file in the media file list.",
                "Name:", s -> s.getDisplayName(false), BaseMediaSettings::setDisplayName);
        installationDirectoryStep = new TextSettingStep(wizard, "installationDirectory", "Installation Directory",
                "The installation directory is suggested by the installer from the project's settings.", null, null, null);
        projectDefaultsStep = new TextSettingStep(wizard, "projectDefaults", "Project Defaults",
                "The media file uses the defaults of the project.", null, null, null);
        principalLanguageStep = new TextSettingStep(wizard, "principalLanguage", "Principal Language",
                "The media file uses the principal language of the project.", null, null, null);
        excludedFilesStep = new TextSettingStep(wizard, "excludedFiles", "Exclude Files",
                "The files of the distribution tree that the media file leaves out.", null, null, null);
        launchersStep = new TextSettingStep(wizard, "launchers", "Launchers",
                "The launchers of the project that the media file contains.", null, null, null);
        compilerVariablesStep = new TextSettingStep(wizard, "compilerVariables", "Compiler Variables",
                "Compiler variables can be overridden for this media file.", null, null, null);
        mediaFileOptionsStep = new TextSettingStep(wizard, "mediaFileOptions", "Media File Options",
                "The name of the media file; compiler variables are replaced.", "Media file name pattern:",
                s -> s.getMediaFilePattern(false), BaseMediaSettings::setMediaFilePattern);
        dataFilesStep = new TextSettingStep(wizard, "dataFiles", "Data Files",
                "Files that are placed beside the media file.", null, null, null);
        codeSigningStep = new TextSettingStep(wizard, "codeSigning", "Code Signing",
                "The media file is signed with the signing settings of the project.", null, null, null);
        downloadStep = new TextSettingStep(wizard, "download", "Downloadable Media",
                "The URL that the installer downloads additional files from.", "Download URL:",
                s -> s.getDownloadUrl(false), BaseMediaSettings::setDownloadUrl);
        summaryStep = new SummaryStep(wizard);
        finishStep = new TextSettingStep(wizard, "finish", "Finished",
                "The media file has been defined and is built with the project.", null, null, null);
        jreBundleStep = createJreBundleStep(wizard);
        optionsStep = createOptionsStep(wizard);
    }

    protected BundledJreStep createJreBundleStep(MediaWizard parentDialog) {
        return null;
    }

    protected MediaOptionsStep createOptionsStep(MediaWizard parentDialog) {
        return new MediaOptionsStep(parentDialog);
    }

    public BundledJreStep getJreBundleStep() {
        return jreBundleStep;
    }

    public MediaOptionsStep getOptionsStep() {
        return optionsStep;
    }

    protected MediaStep getPlatformStep() {
        return platformStep;
    }

    protected MediaStep getInstallationDirectoryStep() {
        return installationDirectoryStep;
    }

    protected MediaStep getProjectDefaultsStep() {
        return projectDefaultsStep;
    }

    protected MediaStep getPrincipalLanguageStep() {
        return principalLanguageStep;
    }

    protected MediaStep getExcludedFilesStep() {
        return excludedFilesStep;
    }

    protected MediaStep getLaunchersStep() {
        return launchersStep;
    }

    protected MediaStep getCompilerVariablesStep() {
        return compilerVariablesStep;
    }

    protected MediaStep getMediaFileOptionsStep() {
        return mediaFileOptionsStep;
    }

    protected MediaStep getDataFilesStep() {
        return dataFilesStep;
    }

    protected MediaStep getCodeSigningStep() {
        return codeSigningStep;
    }

    protected MediaStep getDownloadStep() {
        return downloadStep;
    }

    protected MediaStep getSummaryStep() {
        return summaryStep;
    }

    protected MediaStep getFinishStep() {
        return finishStep;
    }

    /**
     * The summary of all steps of this media type, as the summary step shows it.
     */
    public String createSummary() {
        StringWriter text = new StringWriter();
        PrintWriter pw = new PrintWriter(text);
        pw.println("Media type: " + typeName);
        for (MediaStep step : getSteps()) {
            if (step != null && step != summaryStep) {
                step.writeSummary(pw, settings);
            }
        }
        pw.flush();
        return text.toString();
    }

    /**
     * A step that shows its description and edits at most one text setting of the media file.
     */
    private static class TextSettingStep extends MediaStep {
        private final String title;
        private final String description;
        private final String label;
        private final Function<BaseMediaSettings, String> getter;
        private final BiConsumer<BaseMediaSettings, String> setter;
        private JTextField field;

        TextSettingStep(MediaWizard wizard, String stepId, String title, String description, String label,
                        Function<BaseMediaSettings, String> getter, BiConsumer<BaseMediaSettings, String> setter) {
            super(wizard, stepId);
            this.title = title;
            this.description = description;
            this.label = label;
            this.getter = getter;
            this.setter = setter;
            init();
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        protected String getDescription() {
            return description;
        }

        @Override
        protected void createComponents() {
            if (label != null) {
                field = new JTextField(30);
            }
        }

        @Override
        protected JPanel createContentPanel() {
            JPanel panel = new JPanel(new MigLayout("wrap 2", "[][grow, fill]"));
            panel.add(new JLabel(description), "span 2");
            if (field != null) {
                panel.add(new JLabel(label));
                panel.add(field);
            }
            return panel;
        }

        @Override
        public void loadSettings() {
            if (field != null && getMediaSettings() != null) {
                String value = getter.apply(getMediaSettings());
                field.setText(value == null ? "" : value);
            }
        }

        @Override
        protected void saveSettings() {
            if (field != null && getMediaSettings() != null) {
                setter.accept(getMediaSettings(), field.getText().trim());
            }
        }

        @Override
        public void writeSummary(PrintWriter pw, BaseMediaSettings mediaSettings) {
            if (field != null && mediaSettings != null) {
                pw.println(label + " " + getter.apply(mediaSettings));
            }
        }
    }

    /**
     * Shows the summary of the media file before it is finished.
     */
    private class SummaryStep extends MediaStep {
        private JTextArea textArea;

        SummaryStep(MediaWizard wizard) {
            super(wizard, "summary");
            init();
        }

        @Override
        public String getTitle() {
            return "Summary";
        }

        @Override
        protected String getDescription() {
            return "The settings of the media file.";
        }

        @Override
        protected void createComponents() {
            textArea = new JTextArea(15, 50);
            textArea.setEditable(false);
        }

        @Override
        protected JPanel createContentPanel() {
            JPanel panel = new JPanel(new java.awt.BorderLayout());
            panel.add(new JScrollPane(textArea));
            return panel;
        }

        @Override
        public void loadSettings() {
            textArea.setText(createSummary());
        }
    }
}
