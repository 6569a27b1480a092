/*
 * Decides whether the device looks rooted by combining independent probes: scanning one directory
 * for a file whose name matches, running shell commands through ShellExecutor and treating any
 * output as a hit, and testing candidate paths for existence. isRooted and hasRootTraces join
 * results with the non-short-circuit or, so every probe runs and logs. All messages go through log
 * under one tag.
 */
package app.device

import app.cache.util.AppLogger
import app.sdk.crypto.StringDecoder
import app.sdk.crypto.StringDecoder2
import java.io.File

/**
 * Collection of root detection checks.
 */
object RootDetector {
    // Every check runs so that each one logs its result
    fun isRooted(): Boolean = hasRootTraces() or hasBinaryInPaths() or checkCommandOutput()

    fun hasRootTraces(): Boolean = hasMatchingFileInDir() or checkPropertyOutput()

    fun checkPropertyOutput(): Boolean {
        val cmd = StringDecoder.decodeString(byteArrayOf(), 196)
        val output = ShellExecutor.run(cmd)
        log(StringDecoder.decodeString(byteArrayOf(), 214) + output)
        // Any output at all, even only whitespace, counts as a positive result.
        return output.isNotEmpty()
    }

    fun checkCommandOutput(): Boolean {
        val output = ShellExecutor.run(StringDecoder.decodeString(byteArrayOf(), 204))
        log(StringDecoder.decodeString(byteArrayOf(), 91) + output)
        return output.isNotEmpty()
    }

    fun hasMatchingFileInDir(): Boolean {
        val dir = File(StringDecoder.decodeString(byteArrayOf(), 11))
        if (dir.exists() && dir.isDirectory) {
            // listFiles returns null on an I/O error, so the safe call skips the scan and the
            // method returns false.
            dir.listFiles()?.forEach { file ->
                if (file.name.contains(StringDecoder2.decodeString(byteArrayOf(), 154))) {
                    log(StringDecoder2.decodeString(byteArrayOf(), 230) + file.path)
                    return true
                }
            }
        }
        return false
    }

    fun log(message: String) {
        AppLogger.logDebugMessage(StringDecoder2.decodeString(byteArrayOf(), 251), message)
    }

    fun hasBinaryInPaths(): Boolean {
        getSearchPaths().forEach { path ->
            if (File(path).exists()) {
                log(StringDecoder.decodeString(byteArrayOf(), 2) + path)
                // Stops at the first existing path, so later paths are neither checked nor logged.
                return true
            }
        }
        return false
    }

    fun getSearchPaths(): List<String> {
        return arrayListOf()
    }
}
