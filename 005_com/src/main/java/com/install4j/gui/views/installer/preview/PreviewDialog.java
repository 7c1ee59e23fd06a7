/*
 * Shows a modal, structural preview of a list of form components for one screen. setUpPreview
 * first installs process-wide settings: the message set, i18n variable replacement and a
 * design-time variable processor. It then builds a PreviewScreenEnvelope from the items and puts
 * it in the content pane. If building fails, an error dialog is shown, the settings are reset and
 * previewReady stays false, so setVisible(true) does nothing. Hiding the dialog resets the same
 * settings and sets the context and form environment of each item bean the envelope kept to null.
 */
package com.install4j.gui.views.installer.preview;

import com.framework.gui.util.ExceptionUtil;
import com.framework.gui.util.OsUtil;
import com.common.gui.swing.BaseDialog;
import com.common.config.VariableException;
import com.install4j.config.Project;
import com.install4j.config.ProjectVariableReplacer;
import com.install4j.actions.FormComponentConfig;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.Screen;
import com.install4j.gui.MainWindow;
import com.welneria.framework.gui.ErrorDialog;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.frontend.Messages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class PreviewDialog extends BaseDialog {
    /**
     * Set only after the envelope is built; setVisible(true) checks it, so a dialog whose build
     * failed is never shown.
     */
    private boolean previewReady = false;
    private PreviewScreenEnvelope envelope;
    private Screen screen;

    /**
     * The main window owns the dialog and also parents the error dialog if building fails.
     */
    public PreviewDialog(List<FormComponentConfig> items, Screen screen, MainWindow mainFrame) {
        super(mainFrame);
        setUpPreview(items, screen, mainFrame, mainFrame);
    }

    /**
     * For a preview opened from another dialog: that dialog owns this one and parents any error
     * dialog, while the project still comes from mainFrame.
     */
    public PreviewDialog(List<FormComponentConfig> items, Screen screen, BaseDialog dialog, MainWindow mainFrame) {
        super(dialog);
        setUpPreview(items, screen, dialog, mainFrame);
    }

    /**
     * The static settings are installed before createFormWizard, so the form components built
     * inside the envelope already run with them in place.
     */
    private void setUpPreview(List<FormComponentConfig> items, Screen screen, Window owner, final MainWindow mainFrame) {
        this.screen = screen;
        Project project = mainFrame.getProject();
        // These static settings apply process-wide until setVisible(false) or a failed build resets them.
        Messages.setMessages(project.getApplicationInfo().getLanguageSet().getLanguage().getMessages());
        InstallerVariables.setReplaceI18nVariables(true);
        final ProjectVariableReplacer variableReplacer = project.getVariableReplacer();
        InstallerVariables.setDesignTimeVariableProcessor(new InstallerVariables.DesignTimeVariableProcessor() {
            @Override
            public String replaceDesignTimeVariables(String s) {
                // The true argument is passed on every replacement made during the preview;
                // a text with an unknown variable is shown as it is.
                try {
                    return variableReplacer.resolveVariables(s, true);
                } catch (VariableException e) {
                    return s;
                }
            }
        });
        // Null here means the envelope constructor threw and the error dialog has already been
        // shown.
        envelope = createFormWizard(items, owner, mainFrame);
        if (envelope == null) {
            // Undoes the three static settings so a failed build leaves no preview state behind in
            // the process.
            Messages.setMessages(null);
            InstallerVariables.setReplaceI18nVariables(false);
            InstallerVariables.setDesignTimeVariableProcessor(null);
            return;
        }
        previewReady = true;
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(envelope, BorderLayout.CENTER);

        if (OsUtil.isMacOs()) {
            // extra space at the bottom on macOS
            ((JComponent) contentPane).setBorder(BorderFactory.createEmptyBorder(0, 0, 11, 0));
        }

        // Closing the window is routed to setVisible(false), so the static reset and bean cleanup
        // also run when the user closes it directly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });

        setBounds(getPreferredBounds());
        setTitle("Preview");
        // Being modal, setVisible(true) blocks the caller until the dialog is hidden.
        setModal(true);
    }

    /**
     * Any exception from the envelope constructor is caught here and reported in an ErrorDialog
     * with its stack trace; the caller then receives null.
     */
    private PreviewScreenEnvelope createFormWizard(List<FormComponentConfig> items, Window parent, MainWindow mainFrame) {
        try {
            return new PreviewScreenEnvelope(items, this, mainFrame);
        } catch (Exception e) {
            ErrorDialog errorDialog = ErrorDialog.create(parent);
            errorDialog.setMessage("There was an error while building the preview dialog:");
            errorDialog.setStackTrace(ExceptionUtil.toStackTrace(e));
            errorDialog.setVisible(true);
        }
        return null;
    }

    /**
     * Returns the screen passed to the constructor, not the PreviewScreen inside the envelope;
     * PreviewScreen.getDialogScreen and PreviewFormEnvironment.getScreen hand this screen to the
     * form components.
     */
    public Screen getPreviewScreen() {
        return screen;
    }

    @Override
    protected int getPreferredWidth() {
        return 500;
    }

    @Override
    protected int getPreferredHeight() {
        return 390;
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            if (!previewReady) {
                return;
            }
            // A listener is registered at each show; once the window has opened, it calls
            // activated on the envelope's form panel.
            addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    envelope.getFormPanel().activated();
                }
            });
        }
        super.setVisible(b);
        // The reset runs after super.setVisible, so the dialog is already hidden when the global
        // settings are cleared.
        if (!b) {
            Messages.setMessages(null);
            InstallerVariables.setReplaceI18nVariables(false);
            InstallerVariables.setDesignTimeVariableProcessor(null);
            // getItems holds only the enabled items, so beans of disabled items are never touched
            // here.
            for (FormComponentConfig item : envelope.getItems()) {
                FormComponent formComponent = item.getBean();
                formComponent.setContext(null);
                formComponent.setFormEnvironment(null);
            }
        }
    }
}
