/*
 * Declares no members, so implementing it only tags a type.
 */
package app.security.detect.error

interface ScanException
