/*
 * Drives a wizard that creates or edits one media set configuration, with a platform screen first
 * and then the screens of the chosen platform handler as further phases. setMediaSetConfig resets
 * the wizard either for an existing config or, with null, for a new file; in the new case the
 * "defineRest" phase later calls newHandler to build a fresh config and screens. The wizard
 * listens to the config, so any property change marks it modified; quit then asks before
 * discarding, and save flags the project config as changed. While extraScreens is null the wizard
 * is partially defined, and only the platform phase and screen are registered.
 */
package com.install4j.gui.views.media;

import com.welneria.framework.util.PlatformHandler;
import com.welneria.framework.wizard.WizardBase;
import com.welneria.framework.wizard.WizardCallback;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.MediaSection;
import com.install4j.gui.views.media.common.MediaPlatformScreen;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class MediaWizard extends WizardBase implements WizardCallback, PropertyChangeListener  {
    public static final String PHASE_NAME_PLATFORM = "platform";
    private static final int FRAME_WIDTH = 700;
    private static final int FRAME_HEIGHT = 500;

    protected MediaPlatformScreen platformScreen;
    protected boolean canceled = false;
    protected boolean modified = false;
    private BaseMediaSettings mediaSettings;
    private MediaSetBase mediaSetConfig;
    private MediaPlatformHandler handler;
    private MediaScreen[] extraScreens;
    /**
     * Set only after setupScreens has run; setupPhases registers screens only when this is true,
     * because before that platformScreen does not exist yet.
     */
    private boolean initialized = false;
    /**
     * Passed to the handler in doPhase so it knows which phase the user came from; kept unchanged
     * when the handler vetoes a phase or for "defineRest".
     */
    protected String previousPhaseName = "";
    private MediaSection section;
    /**
     * When false, the constructor builds no screens and setMediaSetConfig only stores the config.
     */
    private boolean init;

    public MediaWizard(MediaSection section) {
        this(section, true);
    }
    
    public MediaWizard(MediaSection section, boolean init) {
        super(null, "");

        this.section = section;
        this.init = init;

        if (init) {
            init();
        }
    }
    
    public boolean isInitialized() {
        return init;
    }

    public void propertyChange(PropertyChangeEvent event) {
        modified = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public MediaSection getSection() {
        return section;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * The settings of the media file whose steps the wizard shows; set by the media type.
     */
    public BaseMediaSettings getMediaSettings() {
        return mediaSettings;
    }

    public void setMediaSettings(BaseMediaSettings mediaSettings) {
        this.mediaSettings = mediaSettings;
    }

    public MediaSetBase getMediaSetConfig() {
        return mediaSetConfig;
    }

    public MediaPlatformHandler getHandler() {
        return handler;
    }

    /**
     * Builds everything for a newly chosen platform, using the handler the platform screen
     * selected; nothing happens if that handler reports it is not applicable.
     */
    public void newHandler() {
        handler = platformScreen.getMediaPlatformHandler();
        if (!handler.checkApplicable()) return;

        handler.initNewMediaSetConfig(getSection().getFrame().getConfig());
        mediaSetConfig = handler.getMediaSetConfig();
        handler.createScreens(this);
        extraScreens = prune(handler.getScreens());

        // Phases are rebuilt only after extraScreens is set, so setupPhases sees the wizard as
        // fully defined and registers the handler's steps.
        rebuildPhases();
        mediaSetConfig.addListener(this);
        // Passes false so the platform screen keeps the user's current choice and only the new
        // extra screens are filled from the config.
        initConfig(false);
    }

    public void setMediaSetConfig(MediaSetBase config) {
        mediaSetConfig = config;

        if (!init)
            return;

        canceled = false;
        modified = false;
        clearCurrentScreen();
        setPhase(PHASE_NAME_PLATFORM);
        // A null config means a new media file: the wizard is limited to the platform phase until
        // "defineRest" creates the config.
        if (config == null) {
            extraScreens = null;
            setPartiallyDefined(true);
            setTitle("Create media file");
        } else {
            // An existing config picks its own handler, so all steps are known and registered at
            // once.
            handler = MediaPlatformScreen.getHandler(config);
            handler.createScreens(this);
            extraScreens = prune(handler.getScreens());
            setTitle("Modify media file");
            config.addListener(this);
        }
        rebuildPhases();
        initConfig(true);
    }
    

    /**
     * Initialize all screens with data from the media set configuration
     * @param init whether the platform screen should be initialized as well
     */
    public void initConfig(boolean init) {
        if (init) {
            platformScreen.initConfig();
        }

        // extraScreens is read only when fully defined, because it is null otherwise.
        if (!isPartiallyDefined()) {
            for (int i = 0; i < extraScreens.length; i++) {
                extraScreens[i].initConfig();
            }
        }
    }

    public void doPhase(String name) {
        if (name.equals(PHASE_NAME_PLATFORM)) {
            platformScreen.activate();
        } else if (name.equals("defineRest")) {
            // Builds the handler's screens and then advances, returning early so previousPhaseName
            // is not set to this internal phase.
            newHandler();
            nextPhase();
            return;
        } else {
            if (extraScreens != null) {
                // The handler may refuse the phase, given the previous one; then no screen is
                // activated and previousPhaseName is kept.
                if (!handler.doPhase(name, previousPhaseName)) {
                    return;
                }
                for (int i = 0; i < extraScreens.length; i++) {
                    if (extraScreens[i].getName().equals(name)) {
                        extraScreens[i].activate();
                    }
                }
            }
        }
        previousPhaseName = name;
    }

    public synchronized void quit() {
        // The question is asked only when a change was recorded; answering No keeps the wizard
        // open.
        if (isChanged() && Install4JGUIHelper.showOptionDialog(this, "Discard all changes to this media file?",
            new String[] { "Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
            return;
        }
        if (isChanged() && PlatformHandler.isMacOS()) {
            // short pause on Mac OS before closing after the confirmation dialog
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
        }
        // Detaching first stops later edits to this config from marking a closed wizard as
        // modified.
        if (mediaSetConfig != null) {
            mediaSetConfig.removeListener(this);
        }
        canceled = true;
        super.quit();
    }

    /**
     * Order matters: the platform screen must be complete, the current screen must accept being
     * left, and every extra screen must be complete before the handler finishes; any failed check
     * stops with no further steps.
     */
    public void finish(MediaScreen current) {
        if (!platformScreen.checkCompleted()) return;
        if (!current.deactivate()) return;
        if (extraScreens != null) {
            for (int i = 0; i < extraScreens.length; i++) {
                if (!extraScreens[i].checkCompleted()) return;
            }
        }
        handler.finish();
    }

    /**
     * Stops listening, passes any recorded change on to the project frame, then takes the
     * handler's config as the result.
     */
    public void save() {
        if (mediaSetConfig != null) {
            mediaSetConfig.removeListener(this);
        }
        if (isChanged()) {
            getSection().getFrame().setConfigModified(true);
        }
        mediaSetConfig = handler.getMediaSetConfig();
        // A name that is empty after trimming, such as "  ", is replaced by the config's default
        // name.
        if (mediaSetConfig.getName(false).trim().length() == 0) {
            mediaSetConfig.applyDefaultName();
        }

    }

    public String getHelpIdMiddle() {
        // No handler help exists while only the platform step is defined.
        if (isPartiallyDefined()) return null;

        return handler.getHelpIdMiddle();
    }

    protected void init() {
        setupScreens();
        initialized = true;
    }

    protected void setupComponent() {
        super.setupComponent();
        setMinimumSize(new Dimension(600, 400));
    }

    protected void setupPhases() {
        // The partial flag is derived from extraScreens here, so each rebuild of the phases
        // follows the current screen set.
        setPartiallyDefined(extraScreens == null);
        registerPhase(PHASE_NAME_PLATFORM, "Media file type");
        if (!isPartiallyDefined()) {
            setTitle("Media wizard - " + handler.getName());
            for (int i = 0; i < extraScreens.length; i++) {
                MediaScreen screen = extraScreens[i];
                // Sub-steps are registered as sub-phases, the others as top-level phases; both are
                // also registered as check screens under their name.
                if (extraScreens[i].isSubStep()) {
                    registerSubPhase(null, screen.getName(), screen.getIndexDescription());
                } else {
                    registerPhase(screen.getName(), screen.getIndexDescription());
                }
                registerCheckScreen(screen, screen.getName());
            }
        }
        if (initialized)
            registerAllScreens();
    }

    protected void beforeShow() {
        super.beforeShow();
        Install4JGUIHelper.addHelpToWindow(getRootPane(), platformScreen.getHelpId());
    }

    protected boolean supportsPrevious(String phaseName) {
        return super.supportsPrevious(phaseName);
    }

    protected JComponent createIndexBackground() {
        return null;
    }

    protected void setupScreens() {
        platformScreen = new MediaPlatformScreen(this);
        registerAllScreens();
    }

    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    protected boolean isDirectSelectionEnabled() {
        return true;
    }

    private void registerAllScreens() {
        registerScreen(platformScreen);
        if (!isPartiallyDefined()) {
            for (int i = 0; i < extraScreens.length; i++) {
                registerScreen(extraScreens[i]);
            }
        }
    }


    /**
     * Drops null entries while keeping order, so [a, null, b] becomes [a, b]; a null array stays
     * null.
     */
    private MediaScreen[] prune(MediaScreen[] screens) {
        if (screens == null) return null;
        ArrayList retList = new ArrayList(screens.length);
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                retList.add(screens[i]);
            }
        }
        return (MediaScreen[]) retList.toArray(new MediaScreen[retList.size()]);
    }


    private boolean isChanged() {
        return modified;
    }

    /**
     * Refreshes every extra screen from the config except the one passed, which keeps that
     * screen's current inputs; extraScreens must not be null.
     */
    public void initConfigInOtherScreens(MediaScreen dontInitThisScreen) {
        for (int i = 0; i < extraScreens.length; i++) {
            if (extraScreens[i] != dontInitThisScreen) {
                extraScreens[i].initConfig();
            }
        }
    }
}
