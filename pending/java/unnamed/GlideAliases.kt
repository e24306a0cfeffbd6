package unnamed

import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Glide's request listener and target under the names the screens use for them. */
typealias GlideRequestListener<R> = RequestListener<R>

typealias GlideTarget<R> = Target<R>
