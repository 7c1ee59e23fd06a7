/*
 * Holds a form component bean together with its layout settings: four insets, an init script, and
 * a flag for resetting initialization when the user goes back. The insets sit in separate fields
 * selected by InsetSide, and the getInsetX methods delegate to getInset. On write, each inset
 * equal to its default is stored as an empty attribute; on read, readInt falls back to the current
 * value. Script parameters and id migration use the loaded bean, so they need getBean to succeed.
 */
package com.install4j.beans;

import com.framework.config.ConfigContext;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.config.FormComponentProvider;

import java.util.Map;

import org.jdom.Element;

public class FormComponentHolder extends BeanHolder<FormComponent> implements FormComponentProvider {
    public static final String FORM_COMPONENT_ELEMENT = "formComponent";
    private static final String INIT_SCRIPT_ATTRIBUTE = "initScript";
    private static final String INSET_TOP_ATTRIBUTE = "insetTop";
    private static final String INSET_LEFT_ATTRIBUTE = "insetLeft";
    private static final String INSET_BOTTOM_ATTRIBUTE = "insetBottom";
    private static final String INSET_RIGHT_ATTRIBUTE = "insetRight";
    private static final String RESET_INIT_ON_PREVIOUS_ATTRIBUTE = "resetInitOnPrevious";
    private String initScript;
    /**
     * Default insets are top 3, left 0, bottom 3 and right 0. The constructors, writeElement and
     * hasDefaultInsets repeat these numbers, so they must change together.
     */
    private int insetTop;
    private int insetLeft;
    private int insetBottom;
    private int insetRight;
    private boolean resetInitOnPrevious;

    /**
     * Field defaults are assigned after the BeanHolder constructor has finished.
     */
    public FormComponentHolder(final ConfigContext context) {
        super(context, "formComponent");
        this.initScript = "";
        this.insetTop = 3;
        this.insetLeft = 0;
        this.insetBottom = 3;
        this.insetRight = 0;
        this.resetInitOnPrevious = false;
    }

    public FormComponentHolder(final ConfigContext context, final FormComponent formComponent) {
        super(context, formComponent, "formComponent");
        this.initScript = "";
        this.insetTop = 3;
        this.insetLeft = 0;
        this.insetBottom = 3;
        this.insetRight = 0;
        this.resetInitOnPrevious = false;
    }

    /**
     * The resolve flag goes to resolveValue together with the stored script text.
     */
    public String getInitScript(final boolean resolve) {
        return this.resolveValue(this.initScript, resolve);
    }

    public void setInitScript(final String initScript) {
        this.notifyChange("initScript", this.initScript, initScript);
        this.initScript = initScript;
    }

    /**
     * An unknown side throws AssertionError, and a null side throws NullPointerException from the
     * switch.
     */
    public int getInset(final InsetSide side) {
        switch (side) {
            case TOP: {
                return this.insetTop;
            }
            case LEFT: {
                return this.insetLeft;
            }
            case BOTTOM: {
                return this.insetBottom;
            }
            case RIGHT: {
                return this.insetRight;
            }
            default: {
                throw new AssertionError(side);
            }
        }
    }

    /**
     * Notifies listeners with the old and the new value before storing the new one.
     */
    public void setInset(final InsetSide side, final int inset) {
        switch (side) {
            case TOP: {
                this.notifyIntChange("insetTop", this.insetTop, inset);
                this.insetTop = inset;
                break;
            }
            case LEFT: {
                this.notifyIntChange("insetLeft", this.insetLeft, inset);
                this.insetLeft = inset;
                break;
            }
            case BOTTOM: {
                this.notifyIntChange("insetBottom", this.insetBottom, inset);
                this.insetBottom = inset;
                break;
            }
            case RIGHT: {
                this.notifyIntChange("insetRight", this.insetRight, inset);
                this.insetRight = inset;
                break;
            }
            default: {
                throw new AssertionError(side);
            }
        }
    }

    public boolean isResetInitOnPrevious() {
        return this.resetInitOnPrevious;
    }

    public void setResetInitOnPrevious(final boolean resetInitOnPrevious) {
        this.notifyBooleanChange("resetInitOnPrevious", this.resetInitOnPrevious, resetInitOnPrevious);
        this.resetInitOnPrevious = resetInitOnPrevious;
    }

    /**
     * May decode the bean and returns null if it cannot be obtained.
     */
    public FormComponent getFormComponent() {
        return this.getBean();
    }

    public int getInsetTop() {
        return this.getInset(InsetSide.TOP);
    }

    public int getInsetLeft() {
        return this.getInset(InsetSide.LEFT);
    }

    public int getInsetBottom() {
        return this.getInset(InsetSide.BOTTOM);
    }

    public int getInsetRight() {
        return this.getInset(InsetSide.RIGHT);
    }

    @Override
    protected FormComponent castBean(final Object o) {
        return (FormComponent) o;
    }

    @Override
    protected void readElement(final Element element) {
        super.readElement(element);
        final Element scriptElement = element.getChild("initScript");
        if (scriptElement != null) {
            this.initScript = scriptElement.getText();
        }
        this.insetTop = this.readInt(element, "insetTop", this.insetTop);
        this.insetLeft = this.readInt(element, "insetLeft", this.insetLeft);
        this.insetBottom = this.readInt(element, "insetBottom", this.insetBottom);
        this.insetRight = this.readInt(element, "insetRight", this.insetRight);
        this.resetInitOnPrevious = this.readBooleanAttribute(element, "resetInitOnPrevious", this.resetInitOnPrevious);
    }

    @Override
    protected void writeElement(final Element element) {
        // The init script is always written as a child element, even when empty, while insets
        // equal to their defaults are written as empty attributes.
        super.writeElement(element);
        final Element scriptElement = new Element("initScript");
        scriptElement.setText(this.initScript);
        element.addContent(scriptElement);
        this.writeStringAttribute(element, "insetTop", insetToString(this.insetTop, 3));
        this.writeStringAttribute(element, "insetLeft", insetToString(this.insetLeft, 0));
        this.writeStringAttribute(element, "insetBottom", insetToString(this.insetBottom, 3));
        this.writeStringAttribute(element, "insetRight", insetToString(this.insetRight, 0));
        this.writeBooleanAttribute(element, "resetInitOnPrevious", this.resetInitOnPrevious);
    }

    // default insets are written as an empty string
    private static String insetToString(final int inset, final int defaultInset) {
        // Example: insetTop 3 with default 3 gives "", and insetTop 5 gives "5".
        return (inset == defaultInset) ? "" : String.valueOf(inset);
    }

    public boolean hasDefaultInsets() {
        return this.insetTop == 3 && this.insetLeft == 0 && this.insetBottom == 3 && this.insetRight == 0;
    }

    /**
     * formEnvironment is always included; when the component reports a configuration object class,
     * a configurationObject parameter comes first. Example: a null class gives just the
     * formEnvironment parameter. Needs a loaded bean.
     */
    public ScriptParameter[] getScriptParameters() {
        final Class configObjectClass = this.getBean().getConfigurationObjectClass();
        final ScriptParameter sce = new ScriptParameter("formEnvironment", FormEnvironment.class);
        if (configObjectClass != null) {
            return new ScriptParameter[] { new ScriptParameter("configurationObject", configObjectClass), sce };
        }
        return new ScriptParameter[] { sce };
    }

    /**
     * Passes the id map on to the loaded bean, so getBean must return non-null here.
     */
    public void migrateIds(Map<String, String> idMap) {
        this.getBean().migrateIds(idMap);
    }
}
