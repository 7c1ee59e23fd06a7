package com.install4j.config.settings;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;
import com.install4j.config.signing.CertificateIdentifier;
import com.install4j.codesign.certificates.CertificateInfo;

/**
 * The code signing settings of the project for Windows and macOS, and the Apple ID for
 * notarization.
 */
public class SigningSettings extends ProjectNode {

    /**
     * A certificate on a PKCS #11 device, identified by its issuer and its serial number.
     */
    public static class Pkcs11CertificateSettings extends CertificateIdentifier {
        public Pkcs11CertificateSettings(ProjectConfig project) {
            super(project);
        }
    }

    /**
     * A certificate of the Windows certificate store, identified by its subject and thumbprint.
     */
    public static class WindowsStoreCertificateSettings extends CertificateIdentifier {
        private String thumbprint = "";

        public WindowsStoreCertificateSettings(ProjectConfig project) {
            super(project);
        }

        public String getThumbprint(boolean resolve) {
            return resolve(thumbprint, resolve);
        }

        public void setThumbprint(String thumbprint) {
            this.thumbprint = thumbprint;
        }

        @Override
        public void setCertificate(CertificateInfo certificate) {
            super.setCertificate(certificate);
            thumbprint = certificate == null ? "" : certificate.getThumbprint();
        }
    }

    private boolean windowsSigningEnabled;
    private WindowsKeyStoreType windowsKeyStoreType = WindowsKeyStoreType.PKCS12;
    private String pkcs12File = "";
    private String pkcs11Library = "";
    private int pkcs11Slot;
    private final Pkcs11CertificateSettings pkcs11Certificate;
    private final WindowsStoreCertificateSettings windowsStoreCertificate;
    private final AzureSigningSettings azureSettings;
    private boolean macSigningEnabled;
    private String macPkcs12File = "";
    private boolean notarizeWithAppleId;
    private String appleId = "";
    private String spcFile = "";
    private String pvkFile = "";

    public SigningSettings(ProjectConfig project) {
        super(project);
        pkcs11Certificate = new Pkcs11CertificateSettings(project);
        windowsStoreCertificate = new WindowsStoreCertificateSettings(project);
        azureSettings = new AzureSigningSettings(project);
    }

    public boolean isWindowsSigningEnabled() {
        return windowsSigningEnabled;
    }

    public void setWindowsSigningEnabled(boolean windowsSigningEnabled) {
        this.windowsSigningEnabled = windowsSigningEnabled;
    }

    public WindowsKeyStoreType getWindowsKeyStoreType() {
        return windowsKeyStoreType;
    }

    public void setWindowsKeyStoreType(WindowsKeyStoreType windowsKeyStoreType) {
        this.windowsKeyStoreType = windowsKeyStoreType;
    }

    public String getPkcs12File(boolean resolve) {
        return resolve(pkcs12File, resolve);
    }

    public void setPkcs12File(String pkcs12File) {
        this.pkcs12File = pkcs12File;
    }

    public String getPkcs11Library(boolean resolve) {
        return resolve(pkcs11Library, resolve);
    }

    public void setPkcs11Library(String pkcs11Library) {
        this.pkcs11Library = pkcs11Library;
    }

    public int getPkcs11Slot() {
        return pkcs11Slot;
    }

    public void setPkcs11Slot(int pkcs11Slot) {
        this.pkcs11Slot = pkcs11Slot;
    }

    public Pkcs11CertificateSettings getPkcs11Certificate() {
        return pkcs11Certificate;
    }

    public WindowsStoreCertificateSettings getWindowsStoreCertificate() {
        return windowsStoreCertificate;
    }

    public AzureSigningSettings getAzureSettings() {
        return azureSettings;
    }

    public boolean isMacSigningEnabled() {
        return macSigningEnabled;
    }

    public void setMacSigningEnabled(boolean macSigningEnabled) {
        this.macSigningEnabled = macSigningEnabled;
    }

    public String getMacPkcs12File(boolean resolve) {
        return resolve(macPkcs12File, resolve);
    }

    public void setMacPkcs12File(String macPkcs12File) {
        this.macPkcs12File = macPkcs12File;
    }

    public boolean isNotarizeWithAppleId() {
        return notarizeWithAppleId;
    }

    public void setNotarizeWithAppleId(boolean notarizeWithAppleId) {
        this.notarizeWithAppleId = notarizeWithAppleId;
    }

    public String getAppleId(boolean resolve) {
        return resolve(appleId, resolve);
    }

    public void setAppleId(String appleId) {
        this.appleId = appleId;
    }

    /**
     * The software publisher certificate file of a Windows key pair given as SPC and PVK files.
     */
    public String getSpcFile(boolean resolve) {
        return resolve(spcFile, resolve);
    }

    public void setSpcFile(String spcFile) {
        this.spcFile = spcFile;
    }

    /**
     * The private key file of a Windows key pair given as SPC and PVK files.
     */
    public String getPvkFile(boolean resolve) {
        return resolve(pvkFile, resolve);
    }

    public void setPvkFile(String pvkFile) {
        this.pvkFile = pvkFile;
    }
}
