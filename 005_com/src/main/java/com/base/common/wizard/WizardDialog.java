package com.base.common.wizard;

import com.app.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A wizard of pages in a fixed order, with the title of the current page above it and Back,
 * Next and Cancel below, unless the pages are WizardPages with their own buttons. Subclasses
 * register the page titles (registerPageTitles) and add the pages in the same order
 * (createPages); both run when the wizard is constructed. Each showing starts at the first page.
 */
public abstract class WizardDialog extends JDialog {

    private final List<String> ids = new ArrayList<String>();
    private final List<String> titles = new ArrayList<String>();
    private final List<JComponent> pages = new ArrayList<JComponent>();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);
    private final JLabel titleLabel = new JLabel();
    private final JButton backButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton cancelButton = new JButton("Cancel");
    private int current = -1;

    protected WizardDialog(Window owner, String title) {
        super(owner, title);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (current > 0) {
                    display(current - 1);
                }
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (current == pages.size() - 1) {
                    cancel();
                } else {
                    showNextPage();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        registerPageTitles();
        createPages();
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(cancelButton);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 2f));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        JPanel root = new JPanel(new BorderLayout());
        root.add(titleLabel, BorderLayout.NORTH);
        root.add(cardPanel, BorderLayout.CENTER);
        if (pages.isEmpty() || !(pages.get(0) instanceof WizardPage)) {
            root.add(buttons, BorderLayout.SOUTH);
        }
        setContentPane(root);
        getRootPane().setDefaultButton(nextButton);
        setSize(new Dimension(getPageWidth(), getPageHeight()));
        setLocationRelativeTo(owner);
    }

    /** Registers the id and title of each page with addPageTitle. */
    protected abstract void registerPageTitles();

    /** Creates the pages and adds them with addPage, in the order of their titles. */
    protected void createPages() {
    }

    protected int getPageWidth() {
        return 600;
    }

    protected int getPageHeight() {
        return 400;
    }

    /** Whether Back may leave the page. */
    protected boolean isBackAllowed(String id) {
        return true;
    }

    protected void addPageTitle(String id, String title) {
        ids.add(id);
        titles.add(title);
    }

    /** The page of the title that was registered at the same position. */
    protected void addPage(JComponent page) {
        String id = pages.size() < ids.size() ? ids.get(pages.size()) : String.valueOf(pages.size());
        pages.add(page);
        cardPanel.add(page, id);
    }

    /** Shows the next page. */
    public void showNextPage() {
        if (current + 1 < pages.size()) {
            display(current + 1);
        }
    }

    /**
     * Goes back to the page before the current one and enables the buttons again, e.g. after an
     * error so that the user can change the input.
     */
    public void resetNavigation() {
        if (current > 0) {
            display(current - 1);
        } else {
            updateButtons();
        }
    }

    /** Shows the wizard over its owner, starting at the first page. */
    public void showWizard(Window owner) {
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /** Closes the wizard without finishing. */
    public void cancel() {
        setVisible(false);
    }

    private void display(int index) {
        current = index;
        String id = ids.get(index);
        cardLayout.show(cardPanel, id);
        titleLabel.setText(titles.get(index));
        updateButtons();
        if (this instanceof PageListener) {
            ((PageListener) this).showPage(id);
        }
    }

    private void updateButtons() {
        backButton.setEnabled(current > 0 && isBackAllowed(ids.get(current)));
        nextButton.setText(current == pages.size() - 1 ? "Finish" : "Next >");
        cancelButton.setEnabled(current < pages.size() - 1);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !pages.isEmpty()) {
            display(0);
        }
        super.setVisible(visible);
    }
}
