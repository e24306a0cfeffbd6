package unnamed

/** DetailActivity's Overview tab: the anime's title, description, genres and release date. */
typealias OverviewFragment = AnimeDetailFragment
