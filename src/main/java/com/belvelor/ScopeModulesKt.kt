/*
 * Binds ComponentInitializer, ActivityDetector and TokenStore to concrete classes in a Toothpick
 * module and installs it into a given scope or the app scope.
 */
@file:JvmName("ScopeModulesKt")

package com.belvelor

import com.activity.ActivityDetector
import com.torvelia.ComponentInitializer
import com.di2.openAppScope
import com.bridaren.activity.JourneyDetector
import com.melvirex.PushManager
import com.cytebex.TokenStore
import toothpick.Scope
import toothpick.config.Module
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module

private fun createBindingsModule(): Module = module {
    bind<ComponentInitializer>().toClass<ContextInitializer>()
    bind<ActivityDetector>().toClass<JourneyDetector>()
    bind<TokenStore>().toClass<PushManager>()
}

fun installBindings(bindingScope: Scope) {
    bindingScope.installModules(createBindingsModule())
}

/**
 * Same as installBindings, using the scope returned by openAppScope.
 */
fun installDefaultBindings() {
    installBindings(openAppScope())
}
