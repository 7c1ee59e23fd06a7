package com.framework.core.licensing;

import com.commons.base.app.ProjectSettings;
import com.toolkit.base.config.Persistence;

import org.jdom.Element;

/**
 * The licence key of the program and what it allows. The key is kept in the settings under
 * getSettingsKey; each key that is set is parsed by the program (parseKey), which gives -1 for a
 * permanent key, the day count of a time-limited key, and -3 for a key it refuses. Only a key the
 * parser accepts licenses the program.
 */
public abstract class LicenseSettings implements Persistence, ProjectSettings {
    public static final int INVALID = -3;
    public static final int PERMANENT = -1;

    private static final String KEY_ATTRIBUTE = "key";
    private static final String NUMBER_ATTRIBUTE = "number";
    private static final String NAME_ATTRIBUTE = "name";
    private static final String COMPANY_ATTRIBUTE = "company";

    private String licenseKey = "";
    private String licenseNumber = "";
    private String name = "";
    private String company = "";
    private int keyState = INVALID;

    protected abstract String getSettingsKey();

    /**
     * -1 for a permanent key, the days left of a time-limited key, -3 for a refused key.
     */
    protected abstract int parseKey(String key);

    /**
     * Whether the program may run without a licence server; null when it does not matter.
     */
    protected abstract Boolean isStandaloneAllowed();

    /**
     * Called after a key was entered, with whether it was accepted.
     */
    protected abstract void finishKeyEntry(boolean accepted);

    protected abstract int getEditionCode();

    protected abstract InstallerState.Handler createLostLicenseHandler();

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Takes the key entered by the user; it licenses the program only if the parser accepts it.
     */
    public boolean enterKey(String name, String company, String key) {
        this.name = name == null ? "" : name;
        this.company = company == null ? "" : company;
        setLicenseKey(key);
        boolean accepted = isLicensed();
        finishKeyEntry(accepted);
        return accepted;
    }

    public void setLicenseKey(String key) {
        licenseKey = key == null ? "" : key.trim();
        keyState = licenseKey.length() == 0 ? INVALID : parseKey(licenseKey);
        int numberEnd = licenseKey.lastIndexOf('-');
        licenseNumber = keyState == INVALID || numberEnd < 0 ? "" : licenseKey.substring(0, numberEnd);
    }

    public boolean isLicensed() {
        return keyState != INVALID;
    }

    public boolean isEvaluation() {
        return keyState >= 0;
    }

    /**
     * The days left of a time-limited key, -1 for a permanent key, -3 without a valid key.
     */
    public int getDaysLeft() {
        return keyState;
    }

    public int getEdition() {
        return getEditionCode();
    }

    public boolean isStandalone() {
        Boolean allowed = isStandaloneAllowed();
        return allowed == null || allowed.booleanValue();
    }

    public InstallerState.Handler getLostLicenseHandler() {
        return createLostLicenseHandler();
    }

    public void read(Element element) {
        Element child = element.getChild(getSettingsKey());
        if (child != null) {
            name = value(child, NAME_ATTRIBUTE);
            company = value(child, COMPANY_ATTRIBUTE);
            setLicenseKey(value(child, KEY_ATTRIBUTE));
        }
    }

    public void write(Element element) {
        Element child = new Element(getSettingsKey());
        child.setAttribute(NAME_ATTRIBUTE, name);
        child.setAttribute(COMPANY_ATTRIBUTE, company);
        child.setAttribute(KEY_ATTRIBUTE, licenseKey);
        child.setAttribute(NUMBER_ATTRIBUTE, licenseNumber);
        element.addContent(child);
    }

    private static String value(Element element, String name) {
        String value = element.getAttributeValue(name);
        return value == null ? "" : value;
    }
}
