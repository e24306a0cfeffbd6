package unnamed

/** DetailActivity's tabs: the same titled-fragment pager adapter as the home screen's. */
typealias SectionsPagerAdapter = HomePagerAdapter
