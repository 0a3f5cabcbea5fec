package cz.dorvezo.commons.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import java.util.function.BiFunction;

/**
 * Chains transformations of a {@link LiveData}; {@link #get()} gives the result.
 */
public class FluentLiveData<T> {
    private final LiveData<T> mLiveData;

    private FluentLiveData(LiveData<T> liveData) {
        mLiveData = liveData;
    }

    public static <T> FluentLiveData<T> of(LiveData<T> liveData) {
        return new FluentLiveData<>(liveData);
    }

    /**
     * @return the combination of the latest values of both, each time either changes once both have a value
     */
    public <U, R> FluentLiveData<R> combineLatest(FluentLiveData<U> other, BiFunction<T, U, R> combiner) {
        MediatorLiveData<R> result = new MediatorLiveData<>();
        Runnable update = () -> {
            if (mLiveData.isInitialized() && other.mLiveData.isInitialized()) {
                result.setValue(combiner.apply(mLiveData.getValue(), other.mLiveData.getValue()));
            }
        };
        result.addSource(mLiveData, value -> update.run());
        result.addSource(other.mLiveData, value -> update.run());
        return of(result);
    }

    /**
     * @return the values that differ from the previous one
     */
    public FluentLiveData<T> distinctUntilChanged() {
        return of(Transformations.distinctUntilChanged(mLiveData));
    }

    public LiveData<T> get() {
        return mLiveData;
    }
}
