/*
 * Renders a throwable's full stack trace, including causes, into one string for log messages.
 */
package com.quadavio.gameupdate.utils

import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.stackTraceToString(): String {
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    this.printStackTrace(pw)
    pw.flush()
    return sw.toString()
}
