/*
 * Runs the web helper's link parsing and returns its result.
 */
package com.peltavia.tube.helper

suspend fun webDataFetchTask(helper: WebLinkHelper) =
        helper.parseWebLink()
