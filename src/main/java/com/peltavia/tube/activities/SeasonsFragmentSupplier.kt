/*
 * Function object that creates a new SeasonsFragment on each invocation.
 */
package com.peltavia.tube.activities

import unnamed.SeasonsFragment

object SeasonsFragmentSupplier : () -> SeasonsFragment {
    override fun invoke() = SeasonsFragment()
}
