package gr.zaltelin.di.madgik.fernweh.player;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData for one-off events: each value set is delivered once and then consumed, so an observer
 * added later, for example by a page that resumes, does not receive the last value again. With
 * several observers only the first one notified gets the value.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private static final String TAG = SingleLiveEvent.class.getSimpleName();

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    /**
     * The observer is wrapped, so removeObserver with the original instance does not find it; use
     * removeObservers(owner) instead.
     */
    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // This only warns; the observer is still registered.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }
        super.observe(owner, value -> {
            // The first delivery clears the flag. Re-delivery of the same value, for example on
            // resume, then finds it false and is dropped.
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }

    /**
     * postValue also ends up here on the main thread, so both ways of setting mark a new event.
     */
    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        // The flag is set before super.setValue because that notifies active observers at once.
        mPending.set(true);
        super.setValue(value);
    }
}
