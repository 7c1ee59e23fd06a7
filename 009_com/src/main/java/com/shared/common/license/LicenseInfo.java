package com.shared.common.license;

import com.install4j.licensing.LicenseValidator;
import com.ui.common.update.UpdateEvent;
import com.ui.common.update.UpdateListener;
import com.util.common.app.LicenseBase;
import com.welneria.framework.license.LicenseKeyParser;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The licence the user entered. The key is checked by the program's licence key validator: a
 * key it rejects is invalid, an evaluation key past its date is expired. Listeners hear when
 * another licence is entered.
 */
public class LicenseInfo extends LicenseBase {
    private static final String ELEMENT = "license";
    private static final int EXPIRED = -2;

    private final List<UpdateListener> listeners = new ArrayList<UpdateListener>();

    /**
     * The kinds of licence.
     */
    public enum Type {
        EVAL, TEMPORARY, PERMANENT
    }

    public String getName() {
        return getUserName();
    }

    /**
     * The serial number is the first part of the key.
     */
    public String getSerialNumber() {
        return new LicenseKeyParser(getKey()).getPrefix();
    }

    /**
     * Evaluation keys start with E.
     */
    @Override
    public boolean isEvaluation() {
        return getKey().startsWith("E");
    }

    public Type getLicenseType() {
        return isEvaluation() ? Type.EVAL : Type.PERMANENT;
    }

    @Override
    public boolean isValid() {
        if (getKey().length() == 0) {
            return false;
        }
        return LicenseValidator.checkLicenseKey(getKey()).isValid();
    }

    @Override
    public boolean isExpired() {
        if (getKey().length() == 0) {
            return false;
        }
        LicenseValidator.LicenseCheckResult result = LicenseValidator.checkLicenseKey(getKey());
        return result.isValid() && result.getEdition() == EXPIRED;
    }

    /**
     * The days an evaluation key has left, 0 for other keys.
     */
    public int getDaysRemaining() {
        if (!isEvaluation()) {
            return 0;
        }
        int edition = LicenseValidator.checkLicenseKey(getKey()).getEdition();
        return edition < 0 ? 0 : edition;
    }

    /**
     * An evaluation copy shows the evaluation dialog before a build.
     */
    public boolean shouldShowEvaluation() {
        return isEvaluation();
    }

    public void addListener(UpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void licenseChanged() {
        UpdateEvent event = new UpdateEvent(this);
        for (UpdateListener listener : new ArrayList<UpdateListener>(listeners)) {
            listener.onUpdate(event);
        }
    }

    public void save(Element parent) {
        Element element = new Element(ELEMENT);
        element.setAttribute("name", getUserName());
        element.setAttribute("company", getCompany());
        element.setAttribute("key", getKey());
        parent.addContent(element);
    }

    public void read(Element parent) {
        Element element = parent.getChild(ELEMENT);
        if (element != null) {
            setLicense(element.getAttributeValue("name"), element.getAttributeValue("company"), element.getAttributeValue("key"));
        }
    }
}
