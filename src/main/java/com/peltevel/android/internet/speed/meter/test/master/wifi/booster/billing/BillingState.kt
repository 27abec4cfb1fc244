/*
 * Process-wide singleton, so every activity reads the same billing readiness.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.billing

object BillingState {
    // true once the billing client of an activity is set up
    var isReady: Boolean = false
}
