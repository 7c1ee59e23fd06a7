package com.install4j.runtime.installer.frontend;

import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;
import com.install4j.runtime.installer.InstallerVariables;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * The frame of the installer wizard around one screen: a header with the screen's title, subtitle and
 * icon, the screen's component (with its form panel) and the back, next and cancel buttons.
 * Subclasses call init() once their fields are set.
 */
public abstract class ScreenEnvelope extends JPanel {
    private final Screen screen;
    private FormPanel formPanel;
    private JButton backButton;
    private JButton forwardButton;
    private JButton cancelButton;

    protected ScreenEnvelope(Screen screen) {
        super(new BorderLayout());
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public FormPanel getFormPanel() {
        return formPanel;
    }

    public JButton getForwardButton() {
        return forwardButton;
    }

    public JButton getBackButton() {
        return backButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    protected abstract FormPanel createFormPanel();

    protected abstract ResourceBundle getMessages();

    protected abstract void cancelWizard();

    protected abstract Icon getHeaderIcon();

    protected abstract String getWatermarkText();

    protected void init() {
        formPanel = createFormPanel();
        if (formPanel != null) {
            FormEnvironment formEnvironment = formPanel.getFormEnvironment();
            if (screen instanceof FormPanelContainer) {
                ((FormPanelContainer)screen).setFormPanel(formPanel, formEnvironment);
            } else {
                invoke("setFormPanel", new Class[] {JPanel.class, FormEnvironment.class}, new Object[] {formPanel, formEnvironment});
            }
        }
        add(createHeader(), BorderLayout.NORTH);
        JPanel contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.anchor = GridBagConstraints.NORTHWEST;
        addScreenContent(contentPanel, gc);
        add(contentPanel, BorderLayout.CENTER);
        add(createButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Adds the component of the screen, filled as the screen asks for.
     */
    protected void addScreenContent(JPanel container, GridBagConstraints gc) {
        JComponent component = (JComponent)invoke("createComponent", new Class[0], new Object[0]);
        if (component == null) {
            return;
        }
        boolean horizontal = isTrue("isFillHorizontal");
        boolean vertical = isTrue("isFillVertical");
        gc.fill = horizontal && vertical ? GridBagConstraints.BOTH : horizontal ? GridBagConstraints.HORIZONTAL : vertical ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE;
        container.add(component, gc);
    }

    private JComponent createHeader() {
        JPanel header = new JPanel(new BorderLayout());
        JPanel texts = new JPanel(new BorderLayout());
        texts.setOpaque(false);
        JLabel title = new JLabel(replace((String)invoke("getTitle", new Class[0], new Object[0])));
        title.setFont(title.getFont().deriveFont(Font.BOLD));
        texts.add(title, BorderLayout.NORTH);
        texts.add(new JLabel(replace((String)invoke("getSubTitle", new Class[0], new Object[0]))), BorderLayout.CENTER);
        texts.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
        header.add(texts, BorderLayout.CENTER);
        Icon icon = getHeaderIcon();
        if (icon != null) {
            header.add(new JLabel(icon), BorderLayout.EAST);
        }
        header.add(new JSeparator(), BorderLayout.SOUTH);
        return header;
    }

    private JComponent createButtonPanel() {
        JPanel buttons = new JPanel();
        buttons.setLayout(new javax.swing.BoxLayout(buttons, javax.swing.BoxLayout.X_AXIS));
        buttons.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
        String watermark = getWatermarkText();
        if (watermark != null) {
            JLabel label = new JLabel(watermark);
            label.setEnabled(false);
            buttons.add(label);
        }
        buttons.add(Box.createHorizontalGlue());
        backButton = new JButton(getMessage("ButtonBack", "< Back"));
        forwardButton = new JButton(getMessage("ButtonNext", "Next >"));
        cancelButton = new JButton(getMessage("ButtonCancel", "Cancel"));
        backButton.setVisible(isTrue("isPreviousVisible"));
        cancelButton.setVisible(isTrue("isCancelVisible"));
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                invoke("previous", new Class[0], new Object[0]);
            }
        });
        forwardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (formPanel == null || formPanel.checkCompleted()) {
                    invoke("next", new Class[0], new Object[0]);
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelWizard();
            }
        });
        buttons.add(backButton);
        buttons.add(forwardButton);
        buttons.add(Box.createHorizontalStrut(10));
        buttons.add(cancelButton);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JSeparator(), BorderLayout.NORTH);
        panel.add(buttons, BorderLayout.CENTER);
        return panel;
    }

    private String getMessage(String key, String defaultText) {
        ResourceBundle messages = getMessages();
        try {
            return messages == null ? defaultText : messages.getString(key);
        } catch (MissingResourceException e) {
            return defaultText;
        }
    }

    private String replace(String text) {
        Context context = formPanel == null ? null : formPanel.getContext();
        return text == null ? "" : InstallerVariables.replaceVariables(text, context);
    }

    private boolean isTrue(String methodName) {
        Object value = invoke(methodName, new Class[0], new Object[0]);
        return value == null || Boolean.TRUE.equals(value);
    }

    /**
     * Screens need not share a base class, so the wizard calls their methods by name; a screen without
     * the method gives null.
     */
    private Object invoke(String methodName, Class[] parameterTypes, Object[] arguments) {
        try {
            Method method = screen.getClass().getMethod(methodName, parameterTypes);
            return method.invoke(screen, arguments);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(methodName + " of " + screen.getClass().getName() + " failed", e);
        }
    }
}
