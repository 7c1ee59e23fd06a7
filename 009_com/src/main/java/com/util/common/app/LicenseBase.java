package com.util.common.app;

/**
 * The licence as the application checks it at start: the name of the licensee and the key. The
 * key is checked by the subclass; no check is passed without a key that it accepts.
 */
public abstract class LicenseBase {
    private String userName = "";
    private String company = "";
    private String key = "";

    public String getUserName() {
        return userName;
    }

    public String getCompany() {
        return company;
    }

    public String getKey() {
        return key;
    }

    /**
     * Takes over a licence the user entered.
     */
    public void setLicense(String userName, String company, String key) {
        this.userName = userName == null ? "" : userName;
        this.company = company == null ? "" : company;
        this.key = key == null ? "" : key.trim();
        licenseChanged();
    }

    /**
     * Whether a licence was entered at all.
     */
    public boolean isEntered() {
        return userName.length() > 0 && key.length() > 0;
    }

    /**
     * Whether the key is a key of this product.
     */
    public abstract boolean isValid();

    /**
     * Whether the key is valid but its time has run out.
     */
    public abstract boolean isExpired();

    /**
     * Whether the key is an evaluation key.
     */
    public abstract boolean isEvaluation();

    /**
     * Called after the licence was set.
     */
    protected void licenseChanged() {
    }
}
