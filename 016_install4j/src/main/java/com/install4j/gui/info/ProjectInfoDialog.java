package com.install4j.gui.info;

import com.install4j.config.GeneralSettings;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the file and the main settings of the project of a main window. The text is read again
 * each time the dialog is shown.
 */
public class ProjectInfoDialog extends JDialog {
    private final MainFrame frame;
    private final JTextArea textArea = new JTextArea(12, 50);

    public ProjectInfoDialog(MainFrame frame) {
        super(frame, "Project Information", true);
        this.frame = frame;
        textArea.setEditable(false);
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(frame);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            textArea.setText(createText(frame.getProject()));
            textArea.setCaretPosition(0);
        }
        super.setVisible(visible);
    }

    static String createText(ProjectConfig project) {
        StringBuilder sb = new StringBuilder();
        if (project == null) {
            return "No project is open.";
        }
        File file = project.getProjectFile();
        GeneralSettings settings = project.getGeneralSettings();
        sb.append("Project file: ").append(file == null ? "(not saved)" : file.getAbsolutePath()).append('\n');
        if (file != null && file.exists()) {
            sb.append("File size: ").append(file.length()).append(" bytes\n");
        }
        sb.append("Short name: ").append(settings.getShortName(false)).append('\n');
        sb.append("Version: ").append(settings.getVersion(false)).append('\n');
        sb.append("Publisher: ").append(settings.getPublisher(false)).append('\n');
        sb.append("Application ID: ").append(settings.getApplicationId(false)).append('\n');
        int roots = project.getDistributionRoots() == null ? 0 : project.getDistributionRoots().size();
        sb.append("Distribution roots: ").append(roots).append('\n');
        return sb.toString();
    }
}
