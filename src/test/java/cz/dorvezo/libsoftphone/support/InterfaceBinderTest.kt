package cz.dorvezo.libsoftphone.support

import org.junit.Assert.assertEquals
import org.junit.Test

class InterfaceBinderTest {
    interface Counter {
        fun next(): Counter
        fun value(): Int
    }

    /** The bound class: it has the interface's methods but does not implement it. */
    class CounterImpl(private val value: Int) {
        constructor() : this(0)
        fun next() = CounterImpl(value + 1)
        fun value() = value
    }

    @Test
    fun bindingsReturnedByBindingsAreBoundToo() {
        val counter = InterfaceBinder(Counter::class.java, CounterImpl::class.java.name).construct()
        // next() returns a plain CounterImpl, which the binder also wraps as Counter. Without
        // that, the second next() could not be called.
        assertEquals(3, counter.next().next().next().value())
    }
}
