package gr.zaltelin.di.madgik.fernweh.dashboard.room;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide executors: one thread for database writes, so they run in submission order, a small
 * pool for network callbacks, and the main thread for LiveData updates.
 */
public class AppExecutors {

    /**
     * volatile so a thread that skips the lock never sees a partly built instance.
     */
    private static volatile AppExecutors INSTANCE;

    private final ExecutorService diskIO;
    private final ExecutorService networkIO;
    private final Executor mainThread;

    /**
     * Double-checked locking on the volatile field, as in the repositories.
     */
    public static AppExecutors getInstance() {
        // The unlocked check keeps later calls from taking the lock.
        if (INSTANCE == null) {
            synchronized (AppExecutors.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppExecutors();
                }
            }
        }
        return INSTANCE;
    }

    private AppExecutors() {
        diskIO = Executors.newSingleThreadExecutor();
        // Three threads; further tasks, such as downloads and server checks from several pages,
        // wait in the queue.
        networkIO = Executors.newFixedThreadPool(3);
        mainThread = new MainThreadExecutor();
    }

    public ExecutorService diskIO() {
        return diskIO;
    }

    public ExecutorService networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }

    /**
     * Posts each command to the main Looper, so it runs after the current main-thread work.
     */
    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            mainThreadHandler.post(command);
        }
    }
}
