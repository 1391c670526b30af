// Stand-in for androidx.room:room-guava (GuavaRoom), which Maven Central here does not serve.
// Only the two calls the Room DAOs make: run a DAO callable on the database's executor and hand
// back a Guava ListenableFuture of its result.
package androidx.room.guava;

import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Callable;

public final class GuavaRoom {
    private GuavaRoom() {
    }

    /** Runs callable on the transaction executor when inTransaction, else on the query executor. */
    public static <T> ListenableFuture<T> createListenableFuture(RoomDatabase roomDatabase,
            boolean inTransaction, Callable<T> callable) {
        ListenableFutureTask<T> task = ListenableFutureTask.create(callable);
        (inTransaction ? roomDatabase.getTransactionExecutor() : roomDatabase.getQueryExecutor())
                .execute(task);
        return task;
    }

    /**
     * As above; when the future is cancelled the signal is cancelled too, and when it is done the
     * query is released if releaseQuery.
     */
    public static <T> ListenableFuture<T> createListenableFuture(RoomDatabase roomDatabase,
            boolean inTransaction, Callable<T> callable, RoomSQLiteQuery query,
            boolean releaseQuery, CancellationSignal cancellationSignal) {
        ListenableFuture<T> future = createListenableFuture(roomDatabase, inTransaction, callable);
        future.addListener(() -> {
            if (future.isCancelled() && cancellationSignal != null) {
                cancellationSignal.cancel();
            }
            if (releaseQuery) {
                query.release();
            }
        }, MoreExecutors.directExecutor());
        return future;
    }
}
