package cz.dorvezo.commons.ref;

import java.util.function.Supplier;

/**
 * A value created by its supplier on the first {@link #get()}, then kept.
 */
public class Lazy<T> implements Supplier<T> {
    private Supplier<T> mSupplier;
    private T mValue;

    private Lazy(Supplier<T> supplier) {
        mSupplier = supplier;
    }

    public static <T> Lazy<T> of(Supplier<T> supplier) {
        return new Lazy<>(supplier);
    }

    @Override
    public synchronized T get() {
        if (mSupplier != null) {
            mValue = mSupplier.get();
            mSupplier = null;
        }
        return mValue;
    }
}
