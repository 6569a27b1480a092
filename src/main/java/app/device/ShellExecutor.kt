/*
 * Runs a command through Runtime.exec and reads its stderr fully before its stdout, logging both.
 * Any stderr text counts as failure and throws ShellException; otherwise the stdout text is
 * returned.
 */
package app.device

import app.cache.util.AppLogger
import app.sdk.crypto.StringDecoder

/**
 * Executes commands via [Runtime.exec] and returns their standard output.
 * Throws [ShellException] if the command writes any error output.
 */
object ShellExecutor {
    class ShellException(message: String) : Exception(message)

    fun run(command: String) = execute(arrayOf())

    fun execute(command: Array<String>): String {
        val process = Runtime.getRuntime().exec(command)

        val errorOutput = process.errorStream.bufferedReader().readText()
        AppLogger.logDebug(StringDecoder.decodeString(byteArrayOf(), 35), StringDecoder.decodeString(byteArrayOf(), 183) + errorOutput)
        /**
         * Any non-empty stderr text, even a warning, aborts the call before stdout is read.
         */
        if (errorOutput.isNotEmpty()) throw ShellException(errorOutput)

        /**
         * readText consumes stdout until the stream closes, so the whole output is returned.
         */
        val output = process.inputStream.bufferedReader().readText()
        AppLogger.logDebugMessage(StringDecoder.decodeString(byteArrayOf(), 156), StringDecoder.decodeString(byteArrayOf(), 204) + output)
        return output
    }
}
