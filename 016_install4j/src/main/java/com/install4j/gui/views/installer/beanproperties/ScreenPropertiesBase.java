package com.install4j.gui.views.installer.beanproperties;

import com.install4j.api.beans.ExternalFile;
import com.install4j.config.model.Config;
import com.install4j.config.model.ScreenType;
import com.install4j.gui.views.installer.beaninfos.registry.EditorBinding;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A bean editor page for one kind of installer element (screen, action, application). Subclasses
 * add their own properties after those of the bean, react to changes of bean properties and may
 * convert the edited config. The hooks exist under the two names that the subclasses use.
 */
public abstract class ScreenPropertiesBase extends BeanEditorPanel<Config> {
    protected ScreenPropertiesBase(InstallerContext2 installerContext) {
        super(installerContext);
    }

    @Override
    public ScreenType getScreenType() {
        return getType();
    }

    public ScreenType getType() {
        return getBeanType();
    }

    public ScreenType getBeanType() {
        return ScreenType.SCREEN;
    }

    /**
     * How the condition of the element reads, e.g. "is executed".
     */
    protected String getExecutionPhrase() {
        return getActivationVerb();
    }

    protected String getActivationVerb() {
        return "is activated";
    }

    @Override
    protected Config castConfig(Config currentConfig) {
        return toConfig(currentConfig);
    }

    protected Config toConfig(Config config) {
        return convertConfigObject(config);
    }

    protected Config convertConfigObject(Config configObject) {
        return configObject;
    }

    public Config getConfigObject() {
        return getCurrentConfig();
    }

    public void setConfigObject(Config config) {
        setEditedObject(config);
    }

    /**
     * Appends the properties of the page after those of the bean.
     */
    protected void addProperties(List properties) {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPropertiesLoaded(List<Property> properties) {
        super.onPropertiesLoaded(properties);
        addProperties(properties);
    }

    protected void propertyChanged(PropertyChangeEvent propertyChangeEvent, PropertyDescriptor pd) {
    }

    @Override
    protected void handlePropertyChange(PropertyChangeEvent e, PropertyDescriptor propertyDescriptor) {
        super.handlePropertyChange(e, propertyDescriptor);
        propertyChanged(e, propertyDescriptor);
    }

    /**
     * Selects the beans of the given list in the page; the prefix names the tab they are shown in.
     */
    public void selectBeans(List beans, String prefix) {
    }

    /**
     * Whether scripts of this page get a parameter of that name.
     */
    protected boolean isScriptParameterAvailable(String property) {
        return "context".equals(property);
    }

    protected void addEditorBinding(EditorBinding binding) {
        registerPropertyConverter(binding);
    }

    protected EditorContext createEnumEditorContext(Class enumClass) {
        return enumEditorContextFor(enumClass);
    }

    protected void addTab(String title, Icon icon, JComponent component, int index) {
        insertTab(title, icon, component, index);
    }

    public void selectTab(String title) {
        showTab(title);
    }

    protected ExternalFile toExternalFile(File file) {
        return file == null ? null : new ExternalFile(file.getPath());
    }

    protected ExternalFile toExternalFile(String path) {
        return path == null || path.length() == 0 ? null : new ExternalFile(path);
    }

    protected File toFile(ExternalFile file) {
        return file == null ? null : new File(file.getPath());
    }

    /**
     * The path as stored in the project: relative to the project directory when the file is below
     * it.
     */
    protected String toStoredPath(File file) {
        if (file == null) {
            return "";
        }
        File baseDir = getInstallerContext() == null ? null : getInstallerContext().getBaseDirectory();
        if (baseDir != null) {
            String base = baseDir.getAbsolutePath() + File.separator;
            if (file.getAbsolutePath().startsWith(base)) {
                return file.getAbsolutePath().substring(base.length());
            }
        }
        return file.getPath();
    }
}
