/*
 * Fixed set of five operating system and CPU combinations, compared by identity.
 * getCurrentPlatform asks PlatformHandler about the running system and returns the matching
 * instance, or the Linux one when nothing matches. Each instance answers display names, a numeric
 * OS type, descriptor strings, separators and example paths through identity checks. The library
 * variable, comment identifier and script suffix lookups pass getOsType to PlatformHandler.
 */
package com.welneria.framework.util;

public class Platform
{
    public static Platform WINDOWS = new Platform();
    
    public static Platform LINUX_X86 = new Platform();

    public static Platform SOLARIS_SPARC = new Platform();
    
    public static Platform SOLARIS_X86 = new Platform();
    
    public static Platform MACOS = new Platform();
    
    public static Platform[] ALL_PLATFORMS =
        new Platform[] { WINDOWS, LINUX_X86, SOLARIS_SPARC, SOLARIS_X86, MACOS };

    public static Platform getCurrentPlatform()
    {
        if (PlatformHandler.isWindows())
            return WINDOWS;
        else if (PlatformHandler.isLinux())
            return LINUX_X86;
        else if (PlatformHandler.isSolarisSparc() || PlatformHandler.isSolarisSparcv9())
            return SOLARIS_SPARC;
        else if (PlatformHandler.isSolaris())
            return SOLARIS_X86;
        else if (PlatformHandler.isMacOS())
            return MACOS;
        else
            return LINUX_X86;
    }
    
    /**
     * Private, so no instances exist beyond the five created above, which the == comparisons rely
     * on.
     */
    private Platform()
    {
    }
    
    public String getName()
    {
        if (this == WINDOWS)
            return "Windows X86/AMD64";
        else if (this == LINUX_X86)
            return "Linux X86/AMD64";
        else if (this == SOLARIS_SPARC)
            return "Solaris Sparc 32bit/64bit";
        else if (this == SOLARIS_X86)
            return "Solaris X86/AMD64";
        else if (this == MACOS)
            return "Mac OS X";
        else throw new RuntimeException();
    }

    /**
     * Both Solaris instances share type 3, so the PlatformHandler lookups below give them the same
     * answers.
     */
    public int getOsType()
    {
        if (this == WINDOWS)
            return 1;
        else if (this == LINUX_X86)
            return 2;
        else if (this == SOLARIS_SPARC)
            return 3;
        else if (this == SOLARIS_X86)
            return 3;
        else if (this == MACOS)
            return 4;
        else throw new RuntimeException();
    }
    
    /**
     * is64Bit changes the result for every instance except MACOS, which always yields "macos".
     */
    public String getPlatformDescriptor(boolean is64Bit)
    {
        if (this == WINDOWS)
            return is64Bit ? "windows-x64" : "windows";
        else if (this == LINUX_X86)
            return is64Bit ? "linux-x64" : "linux-x86";
        else if (this == SOLARIS_SPARC)
            return is64Bit ? "solaris-sparcv9" : "solaris-sparc";
        else if (this == SOLARIS_X86)
            return is64Bit ? "solaris-x64" : "solaris-x86";
        else if (this == MACOS)
            return "macos";
        else throw new RuntimeException();
    }
    
    public String getOSDescriptor()
    {
        // Takes the part before the first '-' of the 32-bit descriptor: "solaris-sparc" gives
        // "solaris", and "macos" has no dash and is returned whole.
        String platformDesc = getPlatformDescriptor(false);
        int n = platformDesc.indexOf('-');
        if (n > -1)
            return platformDesc.substring(0, n);
        else
            return platformDesc;
    }

    public String toString() 
    {
        return getName();
    }

    /**
     * Depends on the instance, not on the running JVM, so it gives the separator of the platform
     * being described.
     */
    public String getFileSeparator()
    {
        if (this == WINDOWS)
            return "\\";
        else
            return "/";
    }

    public String getPathSeparator()
    {
        if (this == WINDOWS)
            return ";";
        else
            return ":";
    }

    public String getExampleInstallDir()
    {
        if (this == WINDOWS)
            return "C:\\Program Files\\jprofiler";
        else if (this == MACOS)
            return "/Applications/JProfiler";
        else
            return "/opt/jprofiler";
    }

    public boolean isWindows()
    {
        return this == WINDOWS;
    }

    public boolean isLinux()
    {
        return this == LINUX_X86;
    }

    public boolean isSolaris()
    {
        return this == SOLARIS_SPARC || this == SOLARIS_X86;
    }

    public boolean isMacOS()
    {
        return this == MACOS;
    }
    
    public String getLibraryEnvVarName()
    {
        return PlatformHandler.getLibraryEnvVarName(getOsType());
    }
    
    public String getCommentIdentifier()
    {
        return PlatformHandler.getCommentIdentifier(getOsType());
    }

    public String[] getScriptSuffixes()
    {
        return PlatformHandler.getScriptSuffixes(getOsType());
    }

    public String getStandardConfigFileLocation()
    {
        if (this == WINDOWS)
            return "C:\\Documents And Settings\\%USER%\\.jprofiler4\\config.xml";
        else
            return "$HOME/.jprofiler4/config.xml";
    }
}
