/*
 * Function object that creates a new SubscribersFragment on each invocation.
 */
package com.peltavia.tube.activities

import unnamed.SubscribersFragment

object SubscribersFragmentSupplier : () -> SubscribersFragment {
    override fun invoke() = SubscribersFragment()
}
