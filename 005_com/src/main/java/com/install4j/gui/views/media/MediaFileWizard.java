/*
 * Drives a wizard dialog that creates or edits a media file. The platform page always comes first,
 * and the remaining pages come from the PlatformType editor chosen there or matched to an existing
 * file. setMediaFile starts a session, selecting the pseudo page "defineRest" calls prepare to
 * load the chosen editor's step fields, and setupSteps rebuilds the step list from them. The
 * wizard listens to the current media file's property changes to track edits, cancel uses that to
 * ask for confirmation, and commitMediaFile takes the editor's configuration as the result.
 */
package com.install4j.gui.views.media;

import com.shared.base.util.Platform;
import com.toolkit.base.wizard.WizardHandler;
import com.toolkit.base.wizard.WizardDialog;
import com.install4j.Install4jGui;
import com.install4j.gui.views.MediaStepPanel;
import com.install4j.gui.views.media2.MediaPlatformStep;
import com.install4j.media.MediaFile;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Wizard class that manages all of the panels for the wizard.
 */
public class MediaFileWizard extends WizardDialog implements WizardHandler, PropertyChangeListener {

    public final static String PLATFORM_KEY = "platform";
    private static final int DEFAULT_WIDTH = 700;
    private static final int DEFAULT_HEIGHT = 500;

    protected MediaPlatformStep platformPage;

    /**
     * Set only by cancel and cleared by setMediaFile, so callers can tell whether a session was
     * cancelled.
     */
    protected boolean discarded = false;
    /**
     * Set by any property change of the listened media file and cleared when a new session starts.
     */
    protected boolean changed = false;

    private MediaFile mediaFile;
    private PlatformType mediaSetEditor;
    /**
     * Holds the current editor's step fields with null entries removed. It is null while only the
     * platform page exists, which marks the wizard incomplete.
     */
    private ConfigField[] steps;
    /**
     * Set once the platform page exists, so setupSteps also re-adds the page components.
     */
    private boolean restPending = false;
    private boolean initialized;

    protected String currentPage = "";
    private MediaStepPanel frame;

    public MediaFileWizard(MediaStepPanel frame) {
        this(frame, true);
    }

    public MediaFileWizard(MediaStepPanel frame, boolean initialized) {
        super(null, "");
        this.frame = frame;
        this.initialized = initialized;
        // With false, no pages are built and setMediaFile only stores the file.
        if (initialized) {
            initializeWizard();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        changed = true;
    }

    public boolean isDiscarded() {
        return discarded;
    }

    public MediaStepPanel getFrame() {
        return frame;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    /**
     * Returns the editor for the media file.
     */
    public PlatformType getMediaSetEditor() {
        return mediaSetEditor;
    }

    public void prepare() {
        mediaSetEditor = platformPage.getSelectedMediaType();
        // An unsupported type leaves the previous media file, steps and listener in place,
        // although the editor field already points to the new type.
        if (!mediaSetEditor.isSupported())
            return;

        mediaSetEditor.loadSettings(getFrame().getMainWindow().getProject());
        // The listener moves from the old file to the editor's configuration, so change tracking
        // follows the object being edited.
        if (mediaFile != null)
            mediaFile.removePropertyChangeListener(this);
        mediaFile = mediaSetEditor.getConfig();
        mediaSetEditor.initialize(this);
        steps = removeNullSteps(mediaSetEditor.getComponents());
        updateSteps();
        mediaFile.addPropertyChangeListener(this);
        // Only the editor's steps get onAdded here; the platform page is left as it is.
        refreshSteps(false);
    }

    public void setMediaFile(MediaFile mediaFile) {
        this.mediaFile = mediaFile;

        if (!initialized)
            return;

        discarded = false;
        changed = false;

        resetSteps();

        showStep(PLATFORM_KEY);

        // A null file opens create mode with no editor steps, so only the platform page shows
        // until a type is chosen.
        if (mediaFile == null) {
            steps = null;
            setIncomplete(true);

            setWizardTitle("Create Media File");
        } else {
            // The editor is matched to the existing file's type. mediaFile is only replaced by the
            // editor's configuration at commit.
            mediaSetEditor = MediaPlatformStep.findMediaType(mediaFile);
            mediaSetEditor.initialize(this);
            steps = removeNullSteps(mediaSetEditor.getComponents());

            setWizardTitle("Modify Media File");
            this.mediaFile.addPropertyChangeListener(this);
        }
        updateSteps();
        refreshSteps(true);
    }

    public void refreshSteps(boolean addComplete) {
        if (addComplete)
            platformPage.onAdded();
        // Steps are notified only when the wizard is complete, which setupSteps derives from steps
        // being non-null.
        if (!isIncomplete()) {
            for (ConfigField step : steps) {
                step.onAdded();
            }
        }
    }

    public void selectPage(String key) {
        if (key.equals(PLATFORM_KEY)) {
            platformPage.updateButtons();
        } else if (key.equals("defineRest")) {
            prepare();
            showNextStep();
            return;
        } else {
            if (steps != null) {
                // Every step whose name equals the key updates its buttons, and no match is
                // required.
                for (ConfigField step : steps) {
                    if (step.getName().equals(key)) {
                        step.updateButtons();
                    }
                }
            }
        }
        currentPage = key;
    }

    /**
     * Check to see if the user has made any changes to the wizard.  If they have made changes
     * get some feedback on whether they really want to cancel.
     */
    @Override
    public synchronized void cancel() {
        if (isChanged()) {
            // An answer of 1, the position of "No" in the options array, keeps the wizard open
            // with nothing reset.
            if (Install4jGui.showOptionDialog(this,
                    "Discard all changes to this media file?",
                    new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == 1) {
                return;
            }
        }

        // The 300 ms pause only follows a confirmation dialog, and only where the platform reports
        // it needs a delay. An interrupt just ends the wait early.
        if (isChanged() && Platform.needsDialogDelay()) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // ignore
            }
        }

        if (mediaFile != null) {
            mediaFile.removePropertyChangeListener(this);
        }
        discarded = true;

        super.cancel();
    }

    public void validateStep(ConfigField step) {
        // Checks stop at the first failure, in this order: the platform page, the given step's own
        // input check, then every step's validation. Only when all pass is the editor's path name
        // synchronized.
        if (!platformPage.validateInput())
            return;
        if (!step.checkInput())
            return;
        if (steps != null) {
            for (ConfigField configField : steps) {
                if (!configField.validateInput())
                    return;
            }
        }
        mediaSetEditor.syncPathName();
    }

    public void commitMediaFile() {
        if (mediaFile != null)
            mediaFile.removePropertyChangeListener(this);
        if (isChanged())
            getFrame().getMainWindow().setModified(true);
        // The result always comes from the editor. Example: a display name of "  " trims to length
        // 0, so initDisplayName assigns one.
        mediaFile = mediaSetEditor.getConfig();
        if (mediaFile.getDisplayName(false).trim().length() == 0)
            mediaFile.initDisplayName();
    }

    protected void initializeWizard() {
        createPlatformPage();
        restPending = true;
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        setMinimumSize(new Dimension(600, 400));
    }

    @Override
    protected void setupSteps() {
        // Incompleteness is derived from steps each time the step list is rebuilt.
        setIncomplete(steps == null);

        addFirstStep(PLATFORM_KEY, "Media file type");

        if (!isIncomplete()) {
            setWizardTitle("Media Wizard - " + mediaSetEditor.getName());

            for (ConfigField step : steps) {
                // Group fields become group headers without help text and other fields become
                // normal steps. Both kinds are bound to their component by name.
                if (step.isGroup()) {
                    addGroupStep(null, step.getName(), step.getLabel());
                } else
                    addStep(step.getName(), step.getLabel(), step.getHelpText());
                setStepComponent(step, step.getName());
            }
        }

        if (restPending) {
            addPages();
        }
    }

    @Override
    protected void initHelp() {
        super.initHelp();
        Install4jGui.setHelpId(getRootPane(), platformPage.getHelpId());
    }

    @Override
    protected boolean isStepEnabled(String key) {
        return super.isStepEnabled(key);
    }

    @Override
    protected JComponent getSideComponent() {
        return null;
    }

    protected void createPlatformPage() {
        platformPage = new MediaPlatformStep(this);
        addPages();
    }

    @Override
    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    protected boolean isStepListVisible() {
        return true;
    }

    private void addPages() {
        addStepComponent(platformPage);
        if (!isIncomplete()) {
            for (ConfigField step : steps) {
                addStepComponent(step);
            }
        }
    }

    private ConfigField[] removeNullSteps(ConfigField[] configFields) {
        // Example: [a, null, b] becomes [a, b]. A null array stays null, which keeps the wizard
        // incomplete.
        if (configFields == null)
            return null;
        java.util.List<ConfigField> configrationFieldList = new ArrayList<ConfigField>(configFields.length);
        for (ConfigField currentConfigField : configFields) {
            if (currentConfigField != null)
                configrationFieldList.add(currentConfigField);
        }
        return configrationFieldList.toArray(new ConfigField[configrationFieldList.size()]);
    }

    private boolean isChanged() {
        return changed;
    }

    /**
     * A field of this wizard: its page is added under its name.
     */
    public void registerConfigField(ConfigField field) {
        addStepComponent(field);
    }

    public void resetOtherSteps(ConfigField activeStep) {
        // Every step except the active one gets onAdded again.
        for (ConfigField configField : steps) {
            if (configField != activeStep)
                configField.onAdded();
        }
    }
}
