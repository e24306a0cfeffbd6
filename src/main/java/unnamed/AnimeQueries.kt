package unnamed

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.peltavia.tube.model.AnimeModel

/**
 * The catalogue's filters by the names SearchFragment gives them, on the view model's query (whose
 * flags name its DAO lists): dubbed titles (filterByType) are its rating list, newest release first
 * (filterByYear) its year list, most recently aired first (filterByStatus) its hot list, and by
 * title (filterBySort) its popularity list.
 */
fun AnimeQueryViewModel.queryAnime(
    searchQuery: String?,
    genreFilter: String?,
    filterByType: Boolean,
    filterByYear: Boolean,
    filterByStatus: Boolean,
    filterBySort: Boolean
): LiveData<PagedList<AnimeModel>> =
    queryAnime(searchQuery, genreFilter, filterByYear, filterByType, filterBySort, filterByStatus)
