// Stand-in for Toothpick's Kotlin extension `toothpick.ktp.binding` (not served by a registry): the
// binding DSL that the SDK's modules use, handed on to the served toothpick-runtime's Module and Binding.
package toothpick.ktp.binding

import javax.inject.Provider
import toothpick.config.Binding
import toothpick.config.Module

fun module(bindings: Module.() -> Unit): Module = Module().apply(bindings)

inline fun <reified T> Module.bind(): CanBeNamed<T> = CanBeNamed(bind(T::class.java))

open class CanBeBound<T>(open val delegate: Binding<T>.CanBeBound) {
    fun singleton() = delegate.singleton()

    fun toInstance(instance: T) = delegate.toInstance(instance)

    inline fun <reified P : T> toClass() = delegate.to(P::class.java)

    inline fun <reified P : T> to() = delegate.to(P::class.java)

    fun toProviderInstance(provider: () -> T) = delegate.toProviderInstance(Provider { provider() })
}

class CanBeNamed<T>(override val delegate: Binding<T>.CanBeNamed) : CanBeBound<T>(delegate) {
    fun withName(name: String) = CanBeBound(delegate.withName(name))
}
