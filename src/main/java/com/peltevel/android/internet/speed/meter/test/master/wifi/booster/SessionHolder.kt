package com.peltevel.android.internet.speed.meter.test.master.wifi.booster

import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.PreferenceStore

// Defer creation using 'by lazy'; the application sets the session manager in onCreate.
val session: PreferenceStore by lazy { PeltevelApplication.sessionManager!! }
