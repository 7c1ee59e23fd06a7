package com.install4j.gui.views.media.common;

import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.MediaSettings;
import com.install4j.gui.SummaryUtil;
import com.install4j.gui.views.media.MediaStep;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.Font;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/**
 * Step for one package script of a Linux package media file. The script is stored in the media
 * settings under the name of its script type.
 */
public class ScriptStep extends MediaStep {

    private final ScriptType scriptType;
    private JTextArea scriptArea;

    public ScriptStep(MediaWizard owner, ScriptType scriptType) {
        super(owner, ScriptStep.class.getName() + "." + scriptType.name());
        this.scriptType = scriptType;
        init();
    }

    public ScriptType getScriptType() {
        return scriptType;
    }

    @Override
    public String getHelpTopic() {
        return "install4j.steps.media.steps.scripts";
    }

    @Override
    public String getTitle() {
        return scriptType.getTitle();
    }

    @Override
    protected String getDescription() {
        return "Enter the " + scriptType.getTitle().toLowerCase() + " of the package";
    }

    @Override
    protected void createComponents() {
        scriptArea = new JTextArea(15, 60);
        scriptArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, scriptArea.getFont().getSize()));
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]rel[grow]"));
        panel.add(new JLabel(scriptType.getTitle() + " (leave empty for none):"));
        panel.add(new JScrollPane(scriptArea), "grow");
        return panel;
    }

    @Override
    public void loadSettings() {
        scriptArea.setText(getConfig().getScript(scriptType.name(), false));
        scriptArea.setCaretPosition(0);
    }

    @Override
    protected void saveSettings() {
        getConfig().setScript(scriptType.name(), scriptArea.getText());
    }

    private MediaSettings getConfig() {
        return (MediaSettings) getMediaSettings();
    }

    @Override
    public void writeSummary(PrintWriter pw, BaseMediaSettings mediaSettings) {
        String script = ((MediaSettings) mediaSettings).getScript(scriptType.name(), false);
        SummaryUtil.writeTable(pw, new String[][]{{scriptType.getTitle(), SummaryUtil.formatBoolean(script.trim().length() > 0)}});
    }
}
