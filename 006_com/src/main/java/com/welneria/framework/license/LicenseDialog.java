/*
 * Wraps a license panel in a modal dialog titled for license key entry, with either a frame or
 * another dialog as parent. Both constructors store the panel and then call initDialog, which lays
 * out, sizes and wires the dialog around that panel. Closing the window is handed to the panel's
 * accept, and each activation refocuses the active field of the panel's model.
 */
package com.welneria.framework.license;

import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 *  Dialog for licensing.
 */

public class LicenseDialog extends CustomDialog {

    LicenseDialogPanel content;

    /**
     * Creates a license dialog.
     *
     * @param content
     *            panel to display in the dialog
     * @param parent
     *            parent frame
     */
    public LicenseDialog(LicenseDialogPanel content, CustomFrame parent) {
        super(parent);
        this.content = content;
        initDialog();
    }

    /**
     * Creates a license dialog.
     *
     * @param content
     *            panel to display in the dialog
     * @param parent
     *            parent dialog
     */
    public LicenseDialog(LicenseDialogPanel content, CustomDialog parent) {
        super(parent);
        this.content = content;
        initDialog();
    }

    /**
     * Both size overrides delegate to the panel, so they depend on content having been set.
     */
    @Override
    protected int getFrameHeight() {
        return content.getDefaultHeight();
    }

    @Override
    protected int getFrameWidth() {
        return content.getDefaultWidth();
    }

    private void initDialog() {
        fillContentPane(content);

        // After packing, 20 pixels are added to each dimension, so a packed 400 by 300 dialog
        // becomes 420 by 320.
        pack();
        pack();
        Dimension size = getSize();
        size.width += 20;
        size.height += 20;
        setSize(size);

        setModal(true);
        setTitle("Enter license key");
        setBounds(getFrameBounds());

        // The window does not close by itself; windowClosing below passes the request to the panel
        // instead.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        getRootPane().setDefaultButton(content.getOkButton());

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                content.accept();
            }

            @Override
            public void windowActivated(WindowEvent e) {
                content.getModel().focusActiveField();
            }

        });

    }

}
