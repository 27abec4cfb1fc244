/*
 * Subclasses the support FileProvider unchanged, adding no behaviour of its own.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper

import android.support.v4.content.FileProvider

class GenericFileProvider : FileProvider()
