/*
 * Inspects a Java home directory, a macOS bundle or a packed JRE archive to find its platform id,
 * Java version, modules and executables, and decides whether its java binary can run on this
 * machine. Platform and version come first from PlatformCache and otherwise from the key="value"
 * lines of a release file. readReleaseLines finds that file beside or inside the given path, or
 * inside a tar.gz archive. For a macOS bundle without a release file, it builds matching lines
 * from the Mach-O CPU types and Info.plist. normalizePlatform folds raw OS and architecture names
 * into platform ids, and directory lookups try the plain path before the bundle's Contents/Home.
 */
package com.install4j.jdk

import com.dd.plist.NSDictionary
import com.dd.plist.NSString
import com.dd.plist.PropertyListParser
import com.install4j.api.Util
import com.install4j.jdk.spi.CommonPlatforms
import com.install4j.runtime.installer.helper.InstallerUtil
import com.install4j.runtime.installer.platform.macos.macho.FatMachoFile
import com.install4j.runtime.installer.platform.macos.macho.MachoCpuType
import com.install4j.runtime.installer.platform.win32.Misc
import com.install4j.runtime.installer.platform.win32.PE32Handler
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale
import java.util.zip.GZIPInputStream
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream

const val LATEST_SUFFIX: String = "/latest"

const val CONTENTS_DIR: String = "Contents"

const val MACOS_HOME_DIR: String = "$CONTENTS_DIR/Home"

const val MACOS_DIR: String = "$CONTENTS_DIR/MacOS"

const val MACOS_LIBJLI_PATH: String = "$MACOS_DIR/libjli.dylib"

const val MACOS_INFO_PLIST: String = "$CONTENTS_DIR/Info.plist"

const val JRE_DIR: String = "jre"

const val MACOS_JRE_DIR: String = "$MACOS_HOME_DIR/$JRE_DIR"

const val RELEASE_FILE: String = "release"

const val JMODS_DIR: String = "jmods"

const val UNKNOWN_VALUE: String = "unknown"

const val MACOS_PREFIX: String = "macos-"

/**
 * Empty off Windows, so getJdkExecutable and isUsableJava build bare names such as bin/java.
 */
private val EXECUTABLE_SUFFIX = if (Util.isWindows()) ".exe" else ""

@JvmField
val EXCLUDED_MODULES: Set<String> = setOf("java.desktop", "jdk.pack")

/**
 * Both lazies compute their value once, on first use, and reuse it for the rest of the process;
 * the arm64 check may start a uname process.
 */
private val macArm64Lazy = lazy { MacArm64Check.isArm64() }

fun isMacArm64(): Boolean = macArm64Lazy.value

private val currentPlatformLazy = lazy { CurrentPlatformProvider.currentPlatform() }

fun getCurrentPlatform(): String = currentPlatformLazy.value

/**
 * The branch follows the running OS, not the JDK; only Windows and macOS inspect the java binary,
 * and other systems get a bare OS name with no architecture.
 */
fun detectPlatform(jdkHome: File): String {
    val detected: String = when {
        Util.isWindows() -> {
            @Suppress("LocalVariableName")
            val java_exe = File(jdkHome, "bin/java.exe")
            try {
                // A missing java.exe counts as UNKNOWN, which, like a read failure below, falls
                // back to 64-bit x86 Windows.
                val machine = if (java_exe.isFile) PE32Handler.getMachine(java_exe) else PE32Handler.Machine.UNKNOWN
                when (machine) {
                    PE32Handler.Machine.I386 -> CommonPlatforms.WINDOWS_X86
                    PE32Handler.Machine.X64 -> CommonPlatforms.WINDOWS_AMD64
                    PE32Handler.Machine.ARM64 -> CommonPlatforms.WINDOWS_AARCH64
                    PE32Handler.Machine.UNKNOWN -> CommonPlatforms.WINDOWS_AMD64
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CommonPlatforms.WINDOWS_AMD64
            }
        }

        Util.isMacOS() -> {
            fun resolveExisting(name: String): File? {
                val candidate = File(jdkHome, name)
                return if (candidate.exists()) candidate else null
            }
            // Tries bin/java, then Contents/Home/bin/java, and otherwise takes
            // Contents/Home/jre/bin/java without checking that it exists; a failure to read it
            // ends in the catch below.
            val java_binary = resolveExisting("bin/java")
                ?: resolveExisting(MACOS_HOME_DIR + "/bin/java")
                ?: File(jdkHome, MACOS_JRE_DIR + "/bin/java")
            try {
                // An empty CPU list counts as x86_64; the joined names are normalized, so a binary
                // with both ARM64 and x86_64 code yields the universal id.
                val cpuTypes = MachoCpuType.getCpuTypes(java_binary).ifEmpty { listOf(MachoCpuType.X86_64) }
                "$MACOS_PREFIX${cpuTypes.joinToString().lowercase(Locale.getDefault())}".normalizePlatform()
            } catch (e: Exception) {
                e.printStackTrace()
                CommonPlatforms.MACOS_AMD64
            }
        }

        Util.isLinux() -> "linux"
        Util.isSolaris() -> "solaris"
        Util.isAix() -> "aix"
        else -> "unix"
    }
    return detected
}

@Suppress("MemberVisibilityCanBePrivate")
fun detectJreBundlePlatform(jreBundleFile: File): String {
    // A cached platform wins; otherwise OS_NAME and OS_ARCH are lowercased, a missing one becomes
    // unknown, and both are joined with a dash, e.g. Linux and x86_64 give linux-x86_64, then
    // linux-amd64. With no release lines the result is unknown.
    val platformCachedVersion = PlatformCache.cachedPlatform(jreBundleFile)
    if (platformCachedVersion != null) {
        return platformCachedVersion.normalizePlatform()
    }
    val releaseLines = readReleaseLines(jreBundleFile)
    return releaseLines?.getReleaseProperties("OS_NAME", "OS_ARCH")?.joinToString("-") { LowerCaseOrUnknown.toLowerCaseOrUnknown(it) }?.normalizePlatform() ?: UNKNOWN_VALUE
}

// Maps raw OS and architecture names to platform ids, e.g. "darwin-x86_64 arm64" to "macos-universal"
private fun String.normalizePlatform(): String {
    // Two missing values arrive as unknown-unknown and collapse to unknown; spaces become commas
    // so a CPU list like "x86_64, arm64" can be split.
    var result = trim().replace("unknown-unknown", "unknown").replace(" ", ",")
    // The lazy match stops at the first dash, so darwin-x86_64 becomes macos-x86_64.
    result = result.replace("darwin.*?-".toRegex(), MACOS_PREFIX)
    if (result.startsWith(MACOS_PREFIX)) {
        // Architectures are mapped, blanks from doubled commas dropped, and the rest sorted, so
        // x86_64,,arm64 becomes aarch64_amd64 and then universal; a single arch stays, e.g.
        // macos-amd64.
        result = MACOS_PREFIX + result.substringAfter(MACOS_PREFIX).split(",").filter(String::isNotBlank).map {
            when (it) {
                "arm64" -> "aarch64"
                "x86_64" -> "amd64"
                "i586", "i686" -> "x86"
                else -> it
            }
        }.sorted().joinToString("_").replace("aarch64_amd64", "universal")
    }
    // Other ids only get their architecture suffix renamed, e.g. linux-i686 becomes linux-x86.
    result = result.replace("-x86_64", "-amd64")
    result = result.replace("-i586", "-x86")
    result = result.replace("-i686", "-x86")
    return result
}

private const val CACHE_VERSION: Long = 3L

/**
 * The current version encodes as a single byte; sha1Hex feeds it first, so changing CACHE_VERSION
 * changes every digest.
 */
private val cacheVersionBytes: ByteArray = BigInteger.valueOf(CACHE_VERSION).toByteArray()

fun detectJreVersion(jreBundleFile: File): String {
    val cachedVersion = PlatformCache.cachedVersion(jreBundleFile)
    if (cachedVersion != null) return cachedVersion
    // Unknown when there are no release lines or no JAVA_VERSION line.
    return readReleaseLines(jreBundleFile)?.let { it.getReleaseProperty("JAVA_VERSION") } ?: UNKNOWN_VALUE
}

/**
 * Returns null when no release data is found; jdkHome may also be an archive file.
 */
private fun readReleaseLines(jdkHome: File): List<String>? {
    if (jdkHome.isDirectory) {
        var releaseFile = jdkHome.resolve(RELEASE_FILE)
        val parentReleaseFile = jdkHome.parentFile?.resolve(RELEASE_FILE)
        // A jre directory without its own release file borrows its parent's; otherwise a
        // Contents/Home/release replaces the top-level one.
        if (jdkHome.name == JRE_DIR && !releaseFile.exists() && parentReleaseFile != null && parentReleaseFile.exists()) {
            releaseFile = parentReleaseFile
        } else {
            val macReleaseFile = jdkHome.resolve(MACOS_HOME_DIR + "/" + RELEASE_FILE)
            if (macReleaseFile.exists()) {
                releaseFile = macReleaseFile
            }
        }
        if (releaseFile.isFile) {
            return releaseFile.readLines()
        }
        // With no release file, a bundle root or its Contents/Home gets lines synthesized from the
        // binary; the canonical path resolves links before walking two levels up.
        if (jdkHome.resolve(MACOS_HOME_DIR).isDirectory) {
            return jdkHome.readMacReleaseLines()
        }
        if (jdkHome.isDirectory && jdkHome.canonicalPath.endsWith("/" + MACOS_HOME_DIR)) {
            return jdkHome.parentFile.parentFile.readMacReleaseLines()
        }
    } else {
        // A release file next to the archive comes first; otherwise a tar.gz is scanned for an
        // entry named exactly release, so one under a top folder does not match.
        val releaseFile = jdkHome.resolveSibling(RELEASE_FILE)
        if (releaseFile.exists()) {
            return releaseFile.readLines()
        } else if (jdkHome.archiveType() == ArchiveType.TAR_GZ) {
            val fileInputStream = FileInputStream(jdkHome)
            fileInputStream.use {
                val tgz = TarArchiveInputStream(GZIPInputStream(BufferedInputStream(fileInputStream)))
                val releaseEntry = generateSequence { tgz.nextTarEntry }.firstOrNull { it.name == RELEASE_FILE }
                if (releaseEntry != null) {
                    // The stream is positioned at this entry's data; its size is narrowed to Int
                    // and the bytes decoded with the default charset.
                    val byteArray = ByteArray(releaseEntry.size.toInt())
                    DataInputStream(tgz).readFully(byteArray)
                    return String(byteArray).lines()
                }
            }
        }
    }
    return null
}

/**
 * Builds release-style lines for getReleaseProperty: OS_NAME is always Darwin, OS_ARCH the sorted
 * lowercased CPU types or x86_64 if none, and JAVA_VERSION only when Info.plist has a JavaVM
 * dictionary with a string JVMVersion.
 */
private fun File.readMacReleaseLines(): List<String> {
    val rv = mutableListOf<String>()
    rv.add("OS_NAME=\"Darwin\"")
    val javaBinary = if (resolve(MACOS_HOME_DIR + "/bin/java").isFile) {
        resolve(MACOS_HOME_DIR + "/bin/java")
    } else {
        resolve(MACOS_HOME_DIR + "/jre/bin/java")
    }
    val cpuTypes = MachoCpuType.getCpuTypes(javaBinary)
    if (cpuTypes.isEmpty()) {
        rv.add("OS_ARCH=\"x86_64\"")
    } else {
        val arch = cpuTypes.sorted().joinToString().lowercase(Locale.getDefault())
        rv.add("OS_ARCH=\"$arch\"")
    }
    val plistFile = resolve(MACOS_INFO_PLIST)
    if (plistFile.isFile) {
        val infoPlist = PropertyListParser.parse(plistFile) as NSDictionary
        val jvmVersion = infoPlist["JavaVM"]
        if (jvmVersion is Map<*, *>) {
            val javaVersion = jvmVersion["JVMVersion"]
            if (javaVersion is NSString) {
                rv.add("JAVA_VERSION=\"$javaVersion\"")
            }
        }
    }
    return rv
}

/**
 * True only if Contents/Home/jre is a directory; otherwise resolveMacJre yields Contents/Home,
 * whose name is not jre.
 */
fun isJreHome(jdkHome: File): Boolean {
    val resolveMacJre = jdkHome.resolveMacJre()
    return resolveMacJre.name == JRE_DIR && resolveMacJre.isDirectory
}

/**
 * Moves to the bundle's inner home only when asked and when it has bin and lib directories;
 * otherwise jdkHome is returned unchanged.
 */
fun resolveJavaHome(jdkHome: File, preferMacHome: Boolean): File {
    return if (preferMacHome && jdkHome.resolveMacJre().hasBinAndLib()) {
        jdkHome.resolveMacJre()
    } else {
        jdkHome
    }
}

/**
 * The bundle fallback is only tried when running on macOS.
 */
fun isJavaHome(jdkHome: File): Boolean {
    return jdkHome.hasBinAndLib() || (Util.isMacOS() && jdkHome.resolveMacJre().hasBinAndLib())
}

private fun File.hasBinAndLib(): Boolean {
    val bin = File(this, "bin")
    val lib = File(this, "lib")
    return bin.exists() && bin.isDirectory && lib.exists() && lib.isDirectory
}

/**
 * Prefers Contents/Home/jre and otherwise returns Contents/Home whether or not it exists; callers
 * check existence.
 */
private fun File.resolveMacJre(): File {
    var candidate = File(this, MACOS_JRE_DIR)
    if (!candidate.exists()) {
        candidate = File(this, MACOS_HOME_DIR)
    }
    return candidate
}

fun Sequence<File>.toSortedBaseNames(): List<String> {
    return filter { JmodFileFilter.isJmodFile(it) }.map { BaseNameMapper.baseName(it) }.sorted().toList()
}

fun getMacHome(jdkHome: File): File = File(jdkHome, MACOS_HOME_DIR).let { if (it.exists()) it else jdkHome }

fun getJmodsDir(jdkHome: File): File {
    var modsDir = File(jdkHome, JMODS_DIR)
    if (!modsDir.exists()) modsDir = File(getMacHome(jdkHome), JMODS_DIR)
    return modsDir
}

fun listJmodNames(jdkHome: File): List<String> {
    // listFiles gives null for a missing directory, which becomes an empty list.
    return getJmodsDir(jdkHome).listFiles()?.asSequence()?.toSortedBaseNames() ?: emptyList()
}

/**
 * MODULES is space-separated, e.g. "java.base java.logging" gives two names; null without release
 * lines or a MODULES line.
 */
fun readModules(jdkHome: File): List<String>? {
    return readReleaseLines(jdkHome)?.getReleaseProperty("MODULES")?.split(" ")
}

fun List<String>.getReleaseProperties(vararg propertyNames: String): List<String?> {
    return propertyNames.map { this.getReleaseProperty(it) }
}

fun List<String>.getReleaseProperty(propertyName: String): String? {
    // Takes the first line starting with the name and "=", then the text between its first and
    // last quotes, e.g. JAVA_VERSION="17.0.2" gives 17.0.2; no quotes gives null.
    return firstOrNull { it.startsWith("$propertyName=") }?.let { propertyLine -> Regex("\"(.*)\"").find(propertyLine)?.let { it.groupValues[1] } }
}

fun getJdkExecutable(executableName: String, jdkHome: File): File {
    // For example on Windows, jlink resolves to bin/jlink.exe under Contents/Home if present, else
    // under jdkHome.
    return File(getMacHome(jdkHome), "bin/$executableName$EXECUTABLE_SUFFIX")
}

/**
 * The binary must exist and suit this machine: Apple silicon accepts any Mach-O file, Intel macOS
 * needs x86_64 code, and other non-Windows systems reject Mach-O files.
 */
fun isUsableJava(jdkHome: File): Boolean {
    val javaBinary = File(resolveJavaHome(jdkHome, Util.isMacOS()), "bin/java$EXECUTABLE_SUFFIX")
    if (!javaBinary.isFile) {
        return false
    } else if (isMacArm64()) {
        return FatMachoFile.isAnyMacho(javaBinary.toPath())
    } else if (Util.isMacOS()) {
        return FatMachoFile.isAnyMacho(javaBinary.toPath()) && MachoCpuType.getCpuTypes(javaBinary).contains(MachoCpuType.X86_64)
    } else if (Util.isWindows()) {
        val javaMachine = PE32Handler.getMachine(javaBinary)
        val systemMachine = Misc.getMachine()
        // An x86 system accepts only x86 binaries, an x64 system x86 and x64, an ARM64 system all
        // but x64 binaries before Windows 11, and an unknown system any.
        return when (systemMachine) {
            PE32Handler.Machine.I386 -> javaMachine == PE32Handler.Machine.I386
            PE32Handler.Machine.X64 -> javaMachine == PE32Handler.Machine.I386 || javaMachine == PE32Handler.Machine.X64
            PE32Handler.Machine.ARM64 -> if (javaMachine == PE32Handler.Machine.X64) InstallerUtil.isWindows11() else true
            PE32Handler.Machine.UNKNOWN -> true
        }
    } else {
        return !FatMachoFile.isAnyMacho(javaBinary.toPath())
    }
}

fun hasModulesImage(jdkHome: File): Boolean {
    return File(getMacHome(jdkHome), "lib/modules").exists()
}

fun sha1Hex(function: MessageDigest.() -> Unit): String {
    val digest = MessageDigest.getInstance("SHA1")
    digest.update(cacheVersionBytes)
    digest.function()
    // toString drops leading zeros, so the 160-bit digest is padded back to 40 hex characters.
    return BigInteger(1, digest.digest(), ).toString(16).padStart(40, '0')
}

fun MessageDigest.updateString(s: String) {
    // Uses the default charset, so non-ASCII text may hash differently between systems.
    this.update(s.toByteArray())
}

fun MessageDigest.updateBoolean(value: Boolean) {
    // True and false feed different single bytes, so the two values give different digests.
    update(if (value) 1.toByte() else 2.toByte())
}

internal fun getPlatformForMachine(machine: PE32Handler.Machine): String {
    // Matches detectPlatform's Windows branch; UNKNOWN maps to 64-bit x86 Windows.
    return when (machine) {
        PE32Handler.Machine.I386 -> CommonPlatforms.WINDOWS_X86
        PE32Handler.Machine.X64 -> CommonPlatforms.WINDOWS_AMD64
        PE32Handler.Machine.ARM64 -> CommonPlatforms.WINDOWS_AARCH64
        PE32Handler.Machine.UNKNOWN -> CommonPlatforms.WINDOWS_AMD64
    }
}
