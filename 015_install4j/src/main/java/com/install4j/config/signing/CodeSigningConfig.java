package com.install4j.config.signing;

import com.install4j.config.ProjectConfig;
import com.install4j.config.settings.SigningSettings;
import com.install4j.config.settings.WindowsKeyStoreType;

import java.util.ArrayList;
import java.util.List;

/**
 * The code signing settings under the names of the Code Signing step. The values are those of
 * SigningSettings that the compiler reads; the patterns and the provider are the step's own.
 */
public class CodeSigningConfig extends SigningSettings {
    private List<String> binaryPatterns = new ArrayList<>(List.of("*.dylib", "*.jnilib"));
    private List<String> jarPatterns = new ArrayList<>();
    private List<String> excludedDirs = new ArrayList<>();
    private boolean useAskProvider;
    private String askProvider = "";

    public CodeSigningConfig(ProjectConfig project) {
        super(project);
    }

    public boolean isSignWindows() {
        return isWindowsSigningEnabled();
    }

    public void setSignWindows(boolean signWindows) {
        setWindowsSigningEnabled(signWindows);
    }

    public WindowsSigningType getWindowsSigningType() {
        // Azure signing has no button on the step, so none is selected for it
        return getWindowsKeyStoreType() == WindowsKeyStoreType.AZURE ? null : WindowsSigningType.valueOf(getWindowsKeyStoreType().name());
    }

    public void setWindowsSigningType(WindowsSigningType type) {
        setWindowsKeyStoreType(WindowsKeyStoreType.valueOf(type.name()));
    }

    public String getWindowsPkcs12File(boolean resolve) {
        return getPkcs12File(resolve);
    }

    public void setWindowsPkcs12File(String file) {
        setPkcs12File(file);
    }

    public CertificateIdentifier getWindowsCertificate() {
        return getWindowsStoreCertificate();
    }

    public boolean isSignMacos() {
        return isMacSigningEnabled();
    }

    public void setSignMacos(boolean signMacos) {
        setMacSigningEnabled(signMacos);
    }

    public String getMacosPkcs12File(boolean resolve) {
        return getMacPkcs12File(resolve);
    }

    public void setMacosPkcs12File(String file) {
        setMacPkcs12File(file);
    }

    public boolean isNotarize() {
        return isNotarizeWithAppleId();
    }

    public void setNotarize(boolean notarize) {
        setNotarizeWithAppleId(notarize);
    }

    public List<String> getBinaryPatterns() {
        return binaryPatterns;
    }

    public void setBinaryPatterns(List<String> binaryPatterns) {
        this.binaryPatterns = binaryPatterns;
    }

    public List<String> getJarPatterns() {
        return jarPatterns;
    }

    public void setJarPatterns(List<String> jarPatterns) {
        this.jarPatterns = jarPatterns;
    }

    public List<String> getExcludedDirs() {
        return excludedDirs;
    }

    public void setExcludedDirs(List<String> excludedDirs) {
        this.excludedDirs = excludedDirs;
    }

    public boolean isUseAskProvider() {
        return useAskProvider;
    }

    public void setUseAskProvider(boolean useAskProvider) {
        this.useAskProvider = useAskProvider;
    }

    public String getAskProvider(boolean resolve) {
        return resolve(askProvider, resolve);
    }

    public void setAskProvider(String askProvider) {
        this.askProvider = askProvider;
    }
}
