package unnamed

import com.peltavia.tube.R
import com.peltavia.tube.model.GenreListModel

/**
 * The genre list of the catalogue's genre filter: one genre_item row per stored genre
 * (LoadGenresCoroutine sets the items). A tap hands the genre to the click listener.
 */
class GenreAdapter : BindingAdapter<GenreListModel>(R.layout.genre_item, 1)
