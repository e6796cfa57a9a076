package com.common

import toothpick.config.Module
import toothpick.ktp.binding.bind

/**
 * Binds DeviceInfo to a new AndroidDeviceInfo instance in the given Toothpick module.
 */
fun bindDeviceInfo(module: Module) {
    // Each call binds a fresh instance to that module.
    module.bind<DeviceInfo>().toInstance(AndroidDeviceInfo())
}
