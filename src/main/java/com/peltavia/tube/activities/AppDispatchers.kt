package com.peltavia.tube.activities

/** The dispatchers of the app's screens (getIoDispatcher / getUiDispatcher). */
internal typealias AppDispatchers = CoroutineBaseActivity
