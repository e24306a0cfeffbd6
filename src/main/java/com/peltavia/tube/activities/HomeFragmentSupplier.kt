/*
 * Function object that creates a new HomeFragment on each invocation.
 */
package com.peltavia.tube.activities

import unnamed.HomeFragment

object HomeFragmentSupplier : () -> HomeFragment {
    override fun invoke() = HomeFragment()
}
