package unnamed

import com.peltavia.tube.response.BaseResponse
import kotlinx.coroutines.CancellationException

object Extensions {
    /**
     * Runs a backend call. A failure (no network, an unreadable reply) is logged and comes back as
     * a reply of the same type with code 503 and a message, so callers only test the reply.
     * Cancellation is passed on.
     */
    suspend inline fun <reified T : BaseResponse> safeApi(block: suspend () -> T): T = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ErrorLogger.log(e, "Extensions#safeApi")
        T::class.java.newInstance().apply {
            code = 503
            message = "Some thing went wrong please try again later!"
        }
    }
}
