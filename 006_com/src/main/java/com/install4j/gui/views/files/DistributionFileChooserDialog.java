/*
 * Shows a DistributionFileChooserComponent in a modal dialog owned by another CustomDialog. The
 * component fills the content pane and supplies the title, and whenever the window is activated,
 * focus goes back to the component's tree.
 */
package com.install4j.gui.views.files;

import com.welneria.framework.gui.CustomDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class DistributionFileChooserDialog extends CustomDialog {
    private static final int FRAME_WIDTH = 400;
    private static final int FRAME_HEIGHT = 400;

    public DistributionFileChooserDialog(final DistributionFileChooserComponent component, CustomDialog frame) {
        super(frame);
        setModal(true);
        setTitle(component.getTitle());
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(component, BorderLayout.CENTER);
        setBounds(getFrameBounds());
        // This runs on every activation, not just the first, so focus returns to the tree each
        // time the dialog comes back to the front.
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent event) {
                component.focusTree();
            }
        });
    }

    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    /**
     * The width and height hooks return the fixed 400-pixel constants above.
     */
    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }
}
