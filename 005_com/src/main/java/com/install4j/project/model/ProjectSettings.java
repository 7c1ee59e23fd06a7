/*
 * Collects the project-wide settings: product texts, three image byte arrays, install and shortcut
 * paths, a block of counters, colors, mode bytes and a 5-byte option bit set. The constructor
 * presets the default option bits. Setters and the add* counters fill the rest before write
 * serializes every field in declaration order, ending with the flag bytes. No method clears a
 * flag, so the default bits can only be added to.
 */
package com.install4j.project.model;

import com.install4j.inno.InnoConstants;
import com.install4j.io.LittleEndianOutputStream;
import com.common.data.io.Record;
import java.io.IOException;

public class ProjectSettings implements Record, InnoConstants {

    private String     productName          = null;
    private String     version              = null;
    private String     company              = null;
    private String     license              = null;
    private String     homepage             = null;
    private String     contact              = null;
    private String     supportUrl           = null;
    private String     readme               = null;
    private String     eula                 = null;
    private String     icon                 = null;
    private String     banner               = null;
    private String     baseName             = "setup";

    /**
     * All three images are null until their setters run, and each is passed to writeBytes as
     * given.
     */
    private byte[]     splashImage;
    private byte[]     logoImage;
    private byte[]     headerImage;

    private String     installPath          = "{app}";

    private String     startMenuGroup       = null;
    private String     desktopLink          = null;
    private String     uninstallKey         = null;

    private String     userName             = "{sysuserinfoname}";
    private String     organization         = "{sysuserinfoorg}";

    /**
     * guid has no setter and stays 32 zero bytes. It is written raw with write.
     */
    private byte[]     guid                 = new byte[32];

    /**
     * Only folderCount, fileTotal, registryCount and shortcutCount change, through the add*
     * methods; startPage and currentPage change through setStartPage. Every other counter writes
     * as 0.
     */
    private int        itemCount            = 0;
    private int        lineCount            = 0;
    private int        folderCount          = 0;
    private int        fileCount            = 0;
    private int        startPage            = 0;
    private int        currentPage          = 0;
    private int        fileTotal            = 0;
    private int        totalSize            = 0;
    private int        checksum             = 0;
    private int        priority             = 0;
    private int        registryCount        = 0;
    private int        shortcutCount        = 0;
    private int        auxCount             = 0;

    private Dimension2 sizeLimit            = new Dimension2(67108864, 67108864);
    private Dimension2 offset               = new Dimension2(0, 0);

    /**
     * The four colors are fixed ints with no setters and are written in this order after the
     * offset record.
     */
    private int        color1               = 0x00FF0000;
    private int        color2               = 0x00000000;
    private int        color3               = 0x00400000;
    private int        backgroundColor      = 0x00FFFFFF;

    private int        mode                 = 0;

    private int        extraFlags           = 0;

    private byte       alignment            = 0;

    private byte       compression          = 0;

    private byte       showWelcome          = 1;
    private byte       hasLicense           = 0;
    private byte       silent               = 0;

    /**
     * ceil(38/8) = 5 bytes, so bits 0 to 39 are settable; bit 37 is the highest one the
     * constructor uses.
     */
    private BitFlags   flags                = new BitFlags(37);

    /**
     * Sets 17 default bits. Bits 1 and 2 make byte 0 equal 0x06, bit 9 is byte 1 with mask 0x02,
     * and bit 37 is byte 4 with mask 0x20.
     */
    public ProjectSettings() {
        // default option bits
        setFlag(1);
        setFlag(2);
        setFlag(9);
        setFlag(10);
        setFlag(11);
        setFlag(18);
        setFlag(19);
        setFlag(21);
        setFlag(22);
        setFlag(23);
        setFlag(25);
        setFlag(26);
        setFlag(27);
        setFlag(28);
        setFlag(33);
        setFlag(35);
        setFlag(37);
    }

    /**
     * Only ORs a bit in, so a default bit set in the constructor cannot be turned off.
     */
    public void setFlag(int i) {
        flags.setBit(i);
    }

    public void setSplashImage(byte[] bytes) {
        splashImage = bytes;
    }

    public void setLogoImage(byte[] bytes) {
        logoImage = bytes;
    }

    public void setHeaderImage(byte[] bytes) {
        headerImage = bytes;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }

    public void setEula(String eula) {
        this.eula = eula;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setReadme(String readme) {
        this.readme = readme;
    }

    /**
     * Sets startPage and currentPage to the same value, so both write the same int.
     */
    public void setStartPage(int startPage) {
        this.startPage = startPage;
        this.currentPage = startPage;
    }

    /**
     * Increments fileTotal; fileCount is left untouched by this method.
     */
    public void addFile() {
        fileTotal++;
    }

    public void addFolder() {
        folderCount++;
    }

    public void addShortcut() {
        shortcutCount++;
    }

    public void addRegistryEntry() {
        registryCount++;
    }

    /**
     * The fields are written in the order they are declared, so adding a field means adding its
     * write at the matching position.
     */
    @Override
    public void write(LittleEndianOutputStream out) throws IOException {
        out.writeString(productName);
        out.writeString(version);
        out.writeString(company);
        out.writeString(license);
        out.writeString(homepage);
        out.writeString(contact);
        out.writeString(supportUrl);
        out.writeString(readme);
        out.writeString(eula);
        out.writeString(icon);
        out.writeString(banner);
        out.writeString(baseName);

        out.writeBytes(splashImage);
        out.writeBytes(logoImage);
        out.writeBytes(headerImage);

        out.writeString(installPath);

        out.writeString(startMenuGroup);
        out.writeString(desktopLink);
        out.writeString(uninstallKey);

        out.writeString(userName);
        out.writeString(organization);

        out.write(guid);

        out.writeInt(itemCount);
        out.writeInt(lineCount);
        out.writeInt(folderCount);
        out.writeInt(fileCount);
        out.writeInt(startPage);
        out.writeInt(currentPage);
        out.writeInt(fileTotal);
        out.writeInt(totalSize);
        out.writeInt(checksum);
        out.writeInt(priority);
        out.writeInt(registryCount);
        out.writeInt(shortcutCount);
        out.writeInt(auxCount);

        out.writeRecord(sizeLimit);
        out.writeRecord(offset);

        out.writeInt(color1);
        out.writeInt(color2);
        out.writeInt(color3);
        out.writeInt(backgroundColor);

        out.writeInt(mode);
        out.writeInt(extraFlags);

        // Five single bytes follow the two ints mode and extraFlags, and the 5-byte flag set comes
        // last.
        out.writeByte(alignment);
        out.writeByte(compression);
        out.writeByte(showWelcome);
        out.writeByte(hasLicense);
        out.writeByte(silent);

        out.writeRecord(flags);
    }
}
