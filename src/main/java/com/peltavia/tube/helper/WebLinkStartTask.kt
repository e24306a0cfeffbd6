package com.peltavia.tube.helper

suspend fun webLinkStartTask(helper: WebLinkHelper){
        // The only action is helper.destroy(); nothing is fetched here.
        helper.destroy()
    }
