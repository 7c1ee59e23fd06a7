/*
 * Wizard screen that edits the custom script of the current media set config, which must implement
 * CustomScriptHolder or a RuntimeException is thrown. Three radio buttons map to mode 1 (none), 2
 * (script from a file) and 3 (directly entered text). initConfig loads the mode, file path and
 * script lines into the controls, and saveConfig writes them back, rebuilding the line list only
 * when the text differs from what was loaded. checkEnabled keeps the file field, chooser button
 * and text area enabled only for their own mode, and addHTMLForExport renders the stored setting
 * as a one-row name/value table.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.html.HTMLExporter;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.mediaset.CustomScript;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.mediaset.CustomScriptLine;
import com.install4j.mediaset.CustomScriptHolder;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class CustomScriptScreen extends MediaScreen {
    /**
     * The class name serves as the screen name and as the key passed to checkTextField.
     */
    private static final String NAME = CustomScriptScreen.class.getName();
    private static final String HELP_ID_ENDING = "customScript";
    private static final String[] TEXT_SUFFIXES = new String[] { "txt", "sh" };
    private static final String TEXT_FILTER_TITLE = "custom script files";
    private static final String CUSTOM_SCRIPT_TEXT =
            "The generated shell scripts take care of all aspects of launching your application. If you need further customization, you can specify a script that is run immediately before the java invocation takes place.\n";

    private DisplayTextArea dtxaCustomScript;
    private JRadioButton rdoScriptNone;
    private JRadioButton rdoScriptFile;
    private JRadioButton rdoScriptDirect;
    private ButtonGroup bgrScript;
    private JTextField txtFile;
    private JButton btnChooseFile;
    private JTextArea txaScript;
    private JScrollPane scpScript;
    /**
     * Trimmed script text as loaded by initConfig; saveConfig compares against it to keep the
     * existing line objects when nothing was edited.
     */
    private String initialScript;

    public CustomScriptScreen(MediaWizard mediaWizard) {
        super(mediaWizard, NAME);
        initScreen();
    }

    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src == btnChooseFile) {
            doChooseFile();
        } else if (src == rdoScriptNone || src == rdoScriptFile || src == rdoScriptDirect) {
            checkEnabled();
        } else {
            super.actionPerformed(evt);
        }
    }

    public void initConfig() {
        super.initConfig();

        CustomScript unixScriptConfig = getUnixScriptConfig();
        int mode =unixScriptConfig.getMode();
        // A mode outside 1 to 3 leaves the radio selection as it was.
        if (mode == 1) {
            rdoScriptNone.setSelected(true);
        } else if (mode == 2) {
            rdoScriptFile.setSelected(true);
        } else if (mode == 3) {
            rdoScriptDirect.setSelected(true);
        }

        txtFile.setText(unixScriptConfig.getFile(false));

        List lines= unixScriptConfig.getLines();
        Iterator it = lines.iterator();
        // Lines are joined with "\n" and the result is trimmed, so leading and trailing blank
        // lines are not shown.
        StringBuffer scriptSB = new StringBuffer();
        while (it.hasNext()) {
            scriptSB.append(((CustomScriptLine)it.next()).getContent());
            scriptSB.append('\n');
        }
        initialScript = scriptSB.toString().trim();
        txaScript.setText(initialScript);
        // Deferred through the event queue so the scroll back to the top happens after the new
        // text has been laid out.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                txaScript.scrollRectToVisible(new Rectangle(0, 0, 10, 10));
            }
        });

        // Applies the enabled state for the loaded mode, because setSelected does not go through
        // actionPerformed.
        checkEnabled();
    }

    public void saveConfig() {
        super.saveConfig();

        CustomScript unixScriptConfig = getUnixScriptConfig();
        if (rdoScriptNone.isSelected()) {
            unixScriptConfig.setMode(1);
        } else if (rdoScriptFile.isSelected()) {
            unixScriptConfig.setMode(2);
        } else if (rdoScriptDirect.isSelected()) {
            unixScriptConfig.setMode(3);
        }

        unixScriptConfig.setFile(txtFile.getText().trim());

        List lines= unixScriptConfig.getLines();
        String newText = txaScript.getText().trim();
        if (!newText.equals(initialScript)) {
            lines.clear();
            // Delimiters are returned as tokens, so line breaks can be counted. For example,
            // "a\n\nb" yields a, \n, \n, b: "a" adds a line and sets the flag, the first \n only
            // clears it, the second \n adds an empty line, and "b" adds a line, giving ["a", "",
            // "b"]. A "\r" is skipped, so "\r\n" acts like "\n". Empty text yields no lines.
            StringTokenizer tokenizer = new StringTokenizer(newText, "\r\n", true);
            boolean lastWasLF = true;
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (token.equals("\r")) {
                    // ignore
                } else if (token.equals("\n")) {
                    if (lastWasLF) {
                        lastWasLF = false;
                    } else {
                        CustomScriptLine line = new CustomScriptLine(getConfig());
                        lines.add(line);
                    }
                } else {
                    lastWasLF = true;
                    CustomScriptLine line = new CustomScriptLine(getConfig());
                    line.setContent(token);
                    lines.add(line);
                }
            }

            // The wizard is flagged modified when the script text changed.
            getMediaWizard().setModified(true);
        }
    }

    public boolean checkCompleted() {
        // Only the field belonging to the selected mode is checked; mode "none" always passes.
        if (rdoScriptFile.isSelected()) {
            return checkTextField(NAME, txtFile, "custom script file");
        } else if (rdoScriptDirect.isSelected()) {
            return checkTextField(NAME, txaScript, "custom script");
        }
        return true;
    }

    public String getIndexDescription() {
        return "Custom script";
    }

    protected String getTitle() {
        return "Optional custom script";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();

        dtxaCustomScript = new DisplayTextArea();
        dtxaCustomScript.setText(CUSTOM_SCRIPT_TEXT);
        revalidationComponents.add(dtxaCustomScript);

        rdoScriptNone = new JRadioButton(" no custom script");
        rdoScriptFile = new JRadioButton(" custom script from file: ");
        rdoScriptDirect = new JRadioButton(" direct entry: ");
        bgrScript = new ButtonGroup();
        bgrScript.add(rdoScriptNone);
        bgrScript.add(rdoScriptFile);
        bgrScript.add(rdoScriptDirect);
        txtFile = new JTextField();
        btnChooseFile = WizardUtil.createChooserButton();
        txaScript = new JTextArea();
        scpScript = new JScrollPane(txaScript);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();

        rdoScriptNone.addActionListener(this);
        rdoScriptFile.addActionListener(this);
        rdoScriptDirect.addActionListener(this);
        btnChooseFile.addActionListener(this);
    }

    protected void addScreenContent(GridBagConstraints constraints) {
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        add(dtxaCustomScript, constraints);
        constraints.gridy++;

        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 0;
        constraints.insets.bottom = 0;
        constraints.weightx = 0.0;
        add(rdoScriptNone, constraints);
        constraints.gridy++;
        add(rdoScriptFile, constraints);
        constraints.gridy++;
        add(rdoScriptDirect, constraints);
        // Steps back to the file radio row so the chooser box sits beside it in column 1.
        constraints.gridy--;

        constraints.gridx = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;

        add(WizardUtil.createChooserBox(wrapTextField(txtFile), btnChooseFile), constraints);
        constraints.gridx = 0;
        constraints.gridy++;

        // Moves past the direct-entry row, so the text area spans both columns below it and takes
        // the remaining vertical space through weighty.
        constraints.gridy++;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        add(scpScript, constraints);
        constraints.gridy++;
    }

    protected boolean needsSpacer() {
        return false;
    }

    protected int getMaxGridWidth() {
        return 2;
    }

    private void doChooseFile() {
        Install4JFrame install4JFrame = getMediaWizard().getSection().getFrame();
        File selection = WizardUtil.chooseFile(getParentWindow(), install4JFrame.getLastDirectory(), "Choose " +
                "text file with custom script", TEXT_SUFFIXES, TEXT_FILTER_TITLE);

        // A cancelled chooser returns null and leaves the field unchanged; otherwise the parent
        // directory is remembered in the frame for the next chooser.
        if (selection != null) {
            install4JFrame.setLastDirectory(selection.getParentFile());
            txtFile.setText(selection.getPath());
        }
    }

    private void checkEnabled() {
        boolean fileSelected = rdoScriptFile.isSelected();
        txtFile.setEnabled(fileSelected);
        btnChooseFile.setEnabled(fileSelected);
        txaScript.setEnabled(rdoScriptDirect.isSelected());
    }

    public void addHTMLForExport(PrintWriter out, MediaSetBase mediaSetConfig) {
        CustomScript unixScriptConfig = getUnixScriptConfig();
        int mode = unixScriptConfig.getMode();
        String text;
        // Mode 1 shows ProjectExporter's unchecked mark, mode 2 shows the HTML-escaped file path,
        // mode 3 shows the script lines, and any other mode throws.
        if (mode == 1) {
            text = ProjectExporter.getCheck(false);
        } else if (mode == 2) {
            text = "from file '" + HTMLExporter.escapeForHTML(unixScriptConfig.getFile(false)) + "'";
        } else if (mode == 3) {
            text = getDirectCustomScript(unixScriptConfig);
        } else {
            throw new RuntimeException();
        }
        String tableData[][] = {
            {"Add custom script", text}
        };
        ProjectExporter.addNameValueTable(out, tableData);
    }

    /**
     * Each line is HTML-escaped and followed by a "<br />" so the line breaks survive in the
     * exported page.
     */
    private String getDirectCustomScript(CustomScript unixScriptConfig) {
        StringBuffer scriptSB = new StringBuffer();
        for (CustomScriptLine customScriptLine : (List<CustomScriptLine>) unixScriptConfig.getLines()) {
            scriptSB.append(HTMLExporter.escapeForHTML(customScriptLine.getContent()));
            scriptSB.append("<br />\n");
        }
        return scriptSB.toString();
    }

    private CustomScript getUnixScriptConfig() {
        MediaSetBase mediaSetConfig = getMediaWizard().getMediaSetConfig();
        if (mediaSetConfig instanceof CustomScriptHolder) {
            return ((CustomScriptHolder)mediaSetConfig).getCustomScript();
        } else {
            throw new RuntimeException(mediaSetConfig.getClass().getName() + " is not a UnixScriptConfigProvider");
        }
    }
}
