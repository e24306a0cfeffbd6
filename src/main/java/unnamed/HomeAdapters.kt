package unnamed

/** The episode walls' adapter under the name the home fragments use: BindingAdapter. */
typealias EpisodeWallAdapter<T> = BindingAdapter<T>

/** The trend list's adapter under the name YoutubeHomeFragment uses: BindingAdapter. */
typealias VideoListAdapter<T> = BindingAdapter<T>

/** The loading row at the end of the list, as YoutubeHomeFragment calls it. */
fun <T> BindingAdapter<T>.showLoadingFooter() = showLoading()

fun <T> BindingAdapter<T>.hideLoadingFooter() = hideLoading()
