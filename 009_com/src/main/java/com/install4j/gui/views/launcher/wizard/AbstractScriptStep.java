/*
 * Shows one script editor panel for a script that each subclass supplies through getScript. load
 * copies that script into the panel and save writes the panel back into it, marking the launcher
 * wizard modified only when saveScript reports a change. When getScript returns null, both load
 * and save leave the panel and the configuration alone. Input counts as valid only when both the
 * panel and the superclass agree.
 */
package com.install4j.gui.views.launcher.wizard;

import com.core.gui.WizardStep;
import com.install4j.beans.ScriptSource;
import com.install4j.gui.views.common.ScriptEditorPanel;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.awt.GridBagConstraints;

public abstract class AbstractScriptStep extends WizardStep {
    private static final String className = AbstractScriptStep.class.getName();
    private ScriptEditorPanel scriptPanel;

    protected AbstractScriptStep(LauncherWizard w) {
        super(w, className);
        initStep();
    }

    protected abstract ScriptSource getScript();

    protected abstract String getScriptHelpText();

    @Override
    public void load() {
        super.load();
        ScriptSource script = getScript();
        if (script != null)
            scriptPanel.setScript(script);
    }

    @Override
    public void save() {
        super.save();
        ScriptSource script = getScript();
        if (script != null) {
            // saveScript returns true only for a changed script, so an unchanged save does not
            // flag the wizard as modified.
            if (scriptPanel.saveScript(script))
                ((LauncherWizard)getWizard()).markModified();
        }
    }

    @Override
    public boolean isInputValid() {
        // The panel is checked first, so the superclass check is not evaluated while the script is
        // invalid.
        return scriptPanel.isScriptValid() && super.isInputValid();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        scriptPanel = new ScriptEditorPanel(this, ((LauncherWizard)getWizard()).getEditorContext(), getScriptHelpText());
    }

    @Override
    protected void addContent(GridBagConstraints gridBagConstraints) {
        // The panel fills the step in both directions, and the row advance below puts any later
        // content underneath it.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scriptPanel, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    @Override
    protected boolean isSkippable() {
        // The step can never be skipped.
        return false;
    }
}
