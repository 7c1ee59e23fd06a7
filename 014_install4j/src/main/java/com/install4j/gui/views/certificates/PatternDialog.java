/*
 * Shows a PatternTable in a 400 by 400 dialog for editing a list of pattern strings.
 * selectPatterns loads the given list and shows the dialog. It reads the table back only when the
 * dialog was not canceled.
 */
package com.install4j.gui.views.certificates;

import com.welneria.framework.gui.OkCancelDialog;
import com.install4j.gui.Install4JFrame;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PatternDialog extends OkCancelDialog {
    private PatternTable patternTable;
    private Install4JFrame owner;

    public PatternDialog(Install4JFrame owner) {
        super(owner);
        this.owner = owner;
        initDialog();
    }

    /**
     * There is no fixed title; selectPatterns sets one on each call.
     */
    @Override
    protected String getDialogTitle() {
        return null;
    }

    @Override
    protected void initFields() {
        super.initFields();
        patternTable = new PatternTable(owner);
    }

    public List<String> selectPatterns(List<String> patterns, String title) {
        setTitle(title);
        patternTable.setEntries(patterns);
        setVisible(true);
        // null means the dialog was canceled, which is different from an empty list returned after
        // OK.
        if (isCanceled()) {
            return null;
        }
        return patternTable.getEntries();
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(patternTable, "grow, pushy");
        return panel;
    }

    @Override
    protected int getDialogWidth() {
        return 400;
    }

    @Override
    protected int getDialogHeight() {
        return 400;
    }
}
