/*
 * Destroys the given web link helper and returns no result.
 */
package com.peltavia.tube.helper

suspend fun webLinkDestroyTask(helper: WebLinkHelper){
        helper.destroy()
    }
