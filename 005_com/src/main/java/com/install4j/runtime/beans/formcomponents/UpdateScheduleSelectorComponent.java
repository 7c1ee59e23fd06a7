package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.update.UpdateSchedule;
import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The "Update schedule selector" form component; its properties are the ones its bean info describes.
 */
public class UpdateScheduleSelectorComponent extends AbstractLabelComponent implements SystemLoaded {
    private UpdateSchedule initialUpdateSchedule = UpdateSchedule.NEVER;

    public UpdateSchedule getInitialUpdateSchedule() {
        return initialUpdateSchedule;
    }

    public void setInitialUpdateSchedule(UpdateSchedule initialUpdateSchedule) {
        this.initialUpdateSchedule = initialUpdateSchedule;
    }

    public JComponent createCenterComponent() {
        JTextField component = new JTextField();
        component.setEnabled(isEnabled());
        return component;
    }
}
