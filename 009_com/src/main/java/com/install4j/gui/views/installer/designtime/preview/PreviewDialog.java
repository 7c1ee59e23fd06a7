/*
 * Shows a modal window that previews a form built from component holders. Before building the
 * panel, construction sets static InstallerVariables state: the principal language's resource
 * bundle, i18n variable replacement, and a design-time processor that uses the project's variable
 * replacer. Hiding the window clears that state and detaches each form component from its context
 * and environment. If building fails, an error dialog with the stack trace is shown and the state
 * is cleared at once, and later attempts to show the window do nothing.
 */
package com.install4j.gui.views.installer.designtime.preview;

import com.install4j.beans.FormComponentHolder;
import com.install4j.config.Project;
import com.install4j.config.VariableReplacer;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.gui.MainWindow;
import com.welneria.framework.gui.ErrorDialog;
import com.install4j.runtime.installer.InstallerVariables;
import com.ui.swing.util.PlatformUtil;
import com.ui.widgets.FrameWindow;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;

public class PreviewDialog extends FrameWindow {
    /**
     * Set only after the envelope was built; setVisible(true) checks it and returns without
     * showing anything while it is false.
     */
    private boolean previewReady = false;
    private PreviewScreenEnvelope previewPanel;

    public PreviewDialog(List<FormComponentHolder> components, MainWindow gui) {
        super(gui);
        initializePreview(components, gui, gui);
    }

    public PreviewDialog(List<FormComponentHolder> components, FrameWindow owner, MainWindow gui) {
        super(owner);
        initializePreview(components, owner, gui);
    }

    private void initializePreview(List<FormComponentHolder> components, Window owner, final MainWindow gui) {
        Project project = gui.getProject();
        // These static settings come before createPreviewPanel so that the panel is built under
        // them.
        InstallerVariables.setOverriddenResourceBundle(project.getApplicationInfo().getLanguageSettings().getPrincipalLanguage().getResourceBundle());
        InstallerVariables.setReplaceI18nVariables(true);
        final VariableReplacer variables = project.getVariableReplacer();
        InstallerVariables.setDesignTimeVariableProcessor(new InstallerVariables.DesignTimeVariableProcessor() {
            public String replaceDesignTimeVariables(String path) {
                return variables.replaceVariables(path, true);
            }
        });

        // Returns null after it has already shown the error dialog.
        previewPanel = createPreviewPanel(components, owner, gui);
        // The failure has already been shown to the user. previewReady stays false, so later
        // setVisible(true) calls do nothing, so the static settings are reset here.
        if (previewPanel == null) {
            InstallerVariables.setOverriddenResourceBundle(null);
            InstallerVariables.setReplaceI18nVariables(false);
            InstallerVariables.setDesignTimeVariableProcessor(null);
            return;
        }

        previewReady = true;
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(previewPanel, BorderLayout.CENTER);
        // On macOS the content pane gets an 11-pixel empty bottom border.
        if (PlatformUtil.isMacOs()) {
            ((JComponent)contentPane).setBorder(BorderFactory.createEmptyBorder(0, 0, 11, 0));
        }
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Closing from the window frame only hides the window, so setVisible(false) does the state
        // cleanup; the window is not disposed here.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                setVisible(false);
            }
        });
        setBounds(getInitialBounds());
        setTitle("Preview");
        setModal(true);
    }

    private PreviewScreenEnvelope createPreviewPanel(List<FormComponentHolder> components, Window window, MainWindow gui) {
        try {
            return new PreviewScreenEnvelope(components, this, gui);
        } catch (Exception e) {
            ErrorDialog errorDialog = ErrorDialog.create(window);
            errorDialog.setMessage("There was an error while building the preview dialog:");
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            errorDialog.setStackTrace(stringWriter.toString());
            errorDialog.setVisible(true);
            return null;
        }
    }

    @Override
    protected int getPreferredWidth() {
        // Together with getPreferredHeight this gives a 500 by 390 preferred size.
        return 500;
    }

    @Override
    protected int getPreferredHeight() {
        return 390;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            if (!previewReady) {
                return;
            }
            // Activates the form panel only once the window has opened, not when it is built.
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent windowEvent) {
                    previewPanel.getFormPanel().activated();
                }
            });
        }
        // The window is hidden before the static state is cleared and the components are detached.
        super.setVisible(visible);
        if (!visible) {
            InstallerVariables.setOverriddenResourceBundle(null);
            InstallerVariables.setReplaceI18nVariables(false);
            InstallerVariables.setDesignTimeVariableProcessor(null);
            for (FormComponentHolder formComponent : previewPanel.getFormComponentHolders()) {
                FormComponent dc = formComponent.getFormComponentInstance();
                // Clearing context and environment drops each component instance's references to
                // the preview's context and form environment.
                dc.setContext(null);
                dc.setFormEnvironment(null);
            }
        }
    }

}
