/*
 * A modal dialog shows a structural preview of form items inside a PreviewScreenEnvelope.
 * buildDialog first sets process-wide static state: the Messages bundle of the active language,
 * i18n variable replacement, and a design-time variable processor. Only then does it build the
 * envelope. setVisible(false) undoes that state and detaches every previewed form component from
 * its context and environment. If building the envelope fails, an error dialog is shown, the state
 * is reset and panelCreated stays false.
 */
package com.install4j.gui.views.installer.preview;

import com.core.common.ReplacementException;
import com.shared.base.swing.ProjectDialog;
import com.shared.base.util.Platform;
import com.shared.base.util.Throwables;
import com.install4j.config.ProjectConfig;
import com.install4j.config.ReservedNames;
import com.install4j.config.beans.FormItem;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.Screen;
import com.install4j.gui.ProjectContext;
import com.install4j.gui.views.dialogs.ErrorDialog;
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
import javax.swing.JDialog;

public class PreviewDialog extends ProjectDialog {
    /**
     * setVisible(true) checks this flag and does nothing while it is false.
     */
    private boolean panelCreated = false;
    private PreviewScreenEnvelope envelope;
    private Screen screen;

    /**
     * The project context serves as both the owner and the parent for any error dialog.
     */
    public PreviewDialog(List<FormItem> formItems, Screen screen, ProjectContext frame) {
        super(frame);
        buildDialog(formItems, screen, frame, frame);
    }

    /**
     * The owner is the given dialog, which also parents any error dialog; the frame supplies the
     * project config.
     */
    public PreviewDialog(List<FormItem> formItems, Screen screen, ProjectDialog dialog, ProjectContext frame) {
        super(dialog);
        buildDialog(formItems, screen, dialog, frame);
    }

    private void buildDialog(List<FormItem> formItems, Screen screen, Window window, ProjectContext frame) {
        this.screen = screen;

        final ProjectConfig projectConfig = frame.getProjectConfig();
        Messages.setMessages(projectConfig.getInstallerConfig().getLanguageSettings().getActiveLanguage().getMessageBundle());
        InstallerVariables.setReplaceI18nVariables(true);
        final ReservedNames reservedNames = projectConfig.getReservedNames();
        InstallerVariables.setDesignTimeVariableProcessor(new InstallerVariables.DesignTimeVariableProcessor() {
            public String replaceDesignTimeVariables(String text) {
                try {
                    // The second argument is passed as true to replaceVariables.
                    return reservedNames.replaceVariables(text, true);
                } catch (ReplacementException e) {
                    // On a replacement error the exception message becomes the text, so the
                    // preview shows the problem instead of failing.
                    return e.getMessage();
                }
            }
        });

        envelope = createPreviewPanel(formItems, window, frame);
        // On failure the error has already been reported. The dialog stays empty, and
        // setVisible(true) does nothing because panelCreated stays false; the static state set
        // above is reset here, as setVisible(false) would.
        if (envelope == null) {
            Messages.setMessages(null);
            InstallerVariables.setReplaceI18nVariables(false);
            InstallerVariables.setDesignTimeVariableProcessor(null);
            return;
        }
        panelCreated = true;

        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        container.add(envelope, BorderLayout.CENTER);
        if (Platform.isMacLookAndFeel()) {
            ((JComponent)container).setBorder(BorderFactory.createEmptyBorder(0, 0, 11, 0));
        }

        // Closing the window is routed through this class's setVisible(false), which resets the
        // static state and detaches the components.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });

        setBounds(getDefaultBounds());

        setTitle("Preview");

        setModal(true);
    }

    /**
     * Any exception while building the envelope is shown with its stack trace in an error dialog
     * for the given window, and the method returns null.
     */
    private PreviewScreenEnvelope createPreviewPanel(List<FormItem> items, Window window, ProjectContext frame) {
        try {
            return new PreviewScreenEnvelope(items, this, frame);
        } catch (Exception e) {
            ErrorDialog errorDialog = ErrorDialog.forWindow(window);
            errorDialog.setMessage("There was an error while building the preview dialog:");
            errorDialog.setDetails(Throwables.getStackTraceText(e));
            errorDialog.setVisible(true);
            return null;
        }
    }

    public Screen getPreviewedScreen() {
        return screen;
    }

    @Override
    protected int getDefaultWidth() {
        return 500;
    }

    @Override
    protected int getDefaultHeight() {
        return 390;
    }

    public void setVisible(boolean b) {
        if (b) {
            if (!panelCreated) {
                return;
            }

            // The form panel is activated once the window has opened. A new listener is added on
            // every call with true.
            addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    envelope.getFormPanel().activated();
                }
            });
        }

        super.setVisible(b);

        if (!b) {
            // This resets the same three static settings that buildDialog set.
            Messages.setMessages(null);
            InstallerVariables.setReplaceI18nVariables(false);
            InstallerVariables.setDesignTimeVariableProcessor(null);
            // Context and form environment are cleared on each previewed form component, using the
            // envelope's filtered list.
            for (FormItem formItem : envelope.getPreviewActions()) {
                FormComponent component = formItem.getFormComponent();
                component.setContext(null);
                component.setFormEnvironment(null);
            }
        }
    }
}
