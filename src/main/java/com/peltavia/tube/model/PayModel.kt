package com.peltavia.tube.model

/**
 * The decrypted purchase record. 1 means an active purchase.
 */
class PayModel {
    var purchaseActive: Int = 0
}
