/*
 * Function object that creates a new UpcomingFragment on each invocation.
 */
package com.peltavia.tube.activities

import unnamed.UpcomingFragment

object UpcomingFragmentSupplier : () -> UpcomingFragment {
    override fun invoke() = UpcomingFragment()
}
