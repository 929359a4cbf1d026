/*
 * Computes a value on the first getValue call and stores it. When several threads ask at once,
 * only one runs the initializer, and later calls return the stored result without locking.
 */
package stdlib.util;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;
import lang.support.NullChecks;

public final class SynchronizedLazyImpl<T> implements Serializable {
    // SuppressedExceptions.INSTANCE marks a value that is not computed yet
    @Nullable
    public volatile Object _value;
    @Nullable
    public Function0<? extends T> initializer;
    @NotNull
    public final Object lock;

    public SynchronizedLazyImpl(Function0 initializer) {
        this.initializer = (Function0<? extends T>) initializer;
        this._value = SuppressedExceptions.INSTANCE;
        // The instance itself serves as the lock.
        this.lock = this;
    }

    public final T getValue() {
        Object value = this._value;
        SuppressedExceptions uninitialized = SuppressedExceptions.INSTANCE;
        // Fast path: once the volatile _value holds a computed result, it is returned without
        // taking the lock.
        if (value != uninitialized) {
            return (T) value;
        }
        Object result;
        synchronized (this.lock) {
            result = this._value;
            // Checked again inside the lock, because another thread may have computed the value
            // between the first read and taking the lock.
            if (result == uninitialized) {
                Function0<? extends T> initializer = this.initializer;
                NullChecks.checkNotNull(initializer);
                // If invoke throws, _value keeps the marker and the initializer is kept, so the
                // next call tries again.
                result = initializer.invoke();
                this._value = result;
                // The initializer is dropped once it has succeeded, since _value no longer holds
                // the marker and it is never called again.
                this.initializer = null;
            }
        }
        return (T) result;
    }

    @Override
    @NotNull
    public final String toString() {
        // toString never forces the computation.
        if (this._value != SuppressedExceptions.INSTANCE) {
            return String.valueOf(this.getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
