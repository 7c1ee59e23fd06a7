package com.install4j.macos;

import com.install4j.build.ProjectBuilder;
import com.install4j.build.support.ContentEntry;
import com.install4j.codesign.KeystoreException;
import com.install4j.config.LanguageManager;
import com.install4j.codesign.macos.MacCodeSigner;
import com.install4j.config.launcher.ConfigResource;
import com.install4j.signing.SigningIdentity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The application bundle of a macOS launcher or installer: Contents/Info.plist, the launcher stub
 * as Contents/MacOS/JavaApplicationStub, the icon and the localized strings of each language of
 * the installation in Contents/Resources. The content of the
 * application (with the launcher's configuration) lies in Contents/Resources/app.
 */
public class MacAppBundle {
    public enum Type {
        APPLICATION,
        INSTALLER
    }

    private final String bundlePath;
    private final String displayName;
    private final Type type;
    private final String startupOptions;
    private final ConfigResource resource;
    private final ProjectBuilder builder;
    private final BundleRole role;
    private boolean suppressProgressDialog;
    private File launcherFile;
    private ContentEntry contentsDir;
    private ContentEntry macosDir;

    public MacAppBundle(String bundlePath, String displayName, Type type, String startupOptions, ConfigResource resource, MacMediaBuilder builder, BundleRole role) {
        this.bundlePath = bundlePath.endsWith(".app") ? bundlePath : bundlePath + ".app";
        this.displayName = displayName;
        this.type = type;
        this.startupOptions = startupOptions;
        this.resource = resource;
        this.builder = builder.getProjectBuilder();
        this.role = role;
    }

    /**
     * Writes what all GUI launchers of a media file share into the runtime directory: the
     * application id that the launchers register with (file "macos.id").
     */
    public static void writeSharedResources(ContentEntry runtimeDir, String applicationId, File outputDirectory) throws IOException {
        File file = new File(outputDirectory, "macos_" + applicationId + ".id");
        Files.write(file.toPath(), (applicationId + "\n").getBytes(StandardCharsets.UTF_8));
        file.deleteOnExit();
        runtimeDir.addFile("macos.id", file);
    }

    public ProjectBuilder getBuilder() {
        return builder;
    }

    public void setSuppressProgressDialog(boolean suppressProgressDialog) {
        this.suppressProgressDialog = suppressProgressDialog;
    }

    /**
     * The path of the application content in the archive, e.g.
     * "My App Installer.app/Contents/Resources/app".
     */
    public String getBundlePath() {
        return bundlePath + "/Contents/Resources/app";
    }

    /**
     * The file name of the bundle, e.g. "My App Installer.app".
     */
    public String getName() {
        return bundlePath.substring(bundlePath.lastIndexOf('/') + 1);
    }

    /**
     * The launcher stub that goes into Contents/MacOS.
     */
    public File getLauncherFile() {
        return launcherFile;
    }

    /**
     * Adds the bundle below rootDir (Info.plist, launcher and icon) and, with withConfig, the
     * launcher's settings to the application content in appDir.
     */
    public void createStructure(ContentEntry rootDir, ContentEntry appDir, boolean withConfig) throws IOException {
        // like jre_temp of the media files, the directory is reused by later builds
        File tempDir = new File(builder.getOutputDirectory(), "bundle_temp");
        tempDir.mkdir();
        ContentEntry bundleDir = rootDir;
        for (String name : bundlePath.split("/")) {
            bundleDir = bundleDir.getDirectory(name);
        }
        contentsDir = bundleDir.getDirectory("Contents");
        macosDir = contentsDir.getDirectory("MacOS");
        ContentEntry resourcesDir = contentsDir.getDirectory("Resources");

        launcherFile = MacBuildHelper.getLauncherStub();
        macosDir.addFile(launcherFile.getName(), launcherFile).setMode(0755);

        String iconName = null;
        if (resource.getIconFile() != null && new File(resource.getIconFile()).isFile()) {
            iconName = new File(resource.getIconFile()).getName();
            resourcesDir.addFile(iconName, new File(resource.getIconFile()));
        }

        for (LanguageManager.LanguageInfo language : LanguageManager.getInstance().getLanguages()) {
            MacLocalizations.writeLocalizations(language, resourcesDir, type == Type.INSTALLER, tempDir);
        }

        File plist = File.createTempFile("Info", ".plist", tempDir);
        plist.deleteOnExit();
        Files.write(plist.toPath(), createInfoPlist(iconName).getBytes(StandardCharsets.UTF_8));
        contentsDir.addFile("Info.plist", plist);

        if (withConfig) {
            File settings = File.createTempFile("launcher", ".properties", tempDir);
            settings.deleteOnExit();
            java.util.Properties props = new java.util.Properties();
            props.putAll(resource.getSettings());
            props.setProperty("mainClass", resource.getExecutableConfig().getJavaSettings().getMainClass());
            props.setProperty("classPath", resource.getExecutableConfig().getJavaSettings().getClassPath());
            props.setProperty("vmParameters", resource.getExecutableConfig().getJavaSettings().getVmParameters());
            props.setProperty("arguments", String.join(" ", resource.getExecutableConfig().getJavaSettings().getArguments()));
            props.setProperty("startupOptions", startupOptions);
            props.setProperty("installer", String.valueOf(role == BundleRole.INSTALLER));
            props.setProperty("suppressProgressDialog", String.valueOf(suppressProgressDialog));
            java.io.OutputStream out = Files.newOutputStream(settings.toPath());
            try {
                props.store(out, null);
            } finally {
                out.close();
            }
            appDir.addFile("launcher.properties", settings);
        }
    }

    private String createInfoPlist(String iconName) {
        String id = builder.getMediaBaseName().replaceAll("[^A-Za-z0-9.-]", "-");
        StringBuilder text = new StringBuilder();
        text.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n")
                .append("<plist version=\"1.0\">\n<dict>\n");
        entry(text, "CFBundleName", displayName);
        entry(text, "CFBundleDisplayName", displayName);
        entry(text, "CFBundleIdentifier", (type == Type.INSTALLER ? "installer." : "") + id);
        entry(text, "CFBundleExecutable", MacBuildHelper.LAUNCHER_STUB_NAME);
        entry(text, "CFBundlePackageType", "APPL");
        entry(text, "CFBundleInfoDictionaryVersion", "6.0");
        if (iconName != null) {
            entry(text, "CFBundleIconFile", iconName);
        }
        text.append("</dict>\n</plist>\n");
        return text.toString();
    }

    private static void entry(StringBuilder text, String key, String value) {
        text.append("  <key>").append(key).append("</key>\n  <string>")
                .append(value.replace("&", "&amp;").replace("<", "&lt;")).append("</string>\n");
    }

    /**
     * Signs the launcher of the bundle, with its Info.plist bound into the signature, and the
     * Mach-O files that were added to the signer.
     */
    public void sign(SigningIdentity identity, MacCodeSigner signer) throws IOException {
        try {
            File signedLauncher = File.createTempFile("launcher", null, builder.getOutputDirectory());
            signedLauncher.deleteOnExit();
            Files.copy(launcherFile.toPath(), signedLauncher.toPath(), StandardCopyOption.REPLACE_EXISTING);
            ContentEntry plist = contentsDir.getChild("Info.plist");
            signer.setInfoPlist(plist.getFile());
            signer.setIdentifier(builder.getMediaBaseName().replaceAll("[^A-Za-z0-9.-]", "-"));
            signer.sign(signedLauncher);
            macosDir.addFile(launcherFile.getName(), signedLauncher).setMode(0755);
            signer.signContent();
        } catch (KeystoreException e) {
            throw new IOException(e);
        }
    }
}
