/*
 * Function object that creates a new SearchFragment on each invocation.
 */
package com.peltavia.tube.activities

import unnamed.SearchFragment

object SearchFragmentSupplier : () -> SearchFragment {
    override fun invoke() = SearchFragment()
}
