// Stand-in for androidx.room.guava.GuavaRoom (room-guava), which no registry serves here. Room's
// generated DAO code calls it for methods that return a ListenableFuture.
package androidx.room.guava;

import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Callable;

/**
 * Runs a DAO call on the database's query or transaction executor and hands back its future.
 */
public final class GuavaRoom {

    private GuavaRoom() {
    }

    public static <T> ListenableFuture<T> createListenableFuture(RoomDatabase db, boolean inTransaction,
            Callable<T> callable) {
        ListenableFutureTask<T> task = ListenableFutureTask.create(callable);
        (inTransaction ? db.getTransactionExecutor() : db.getQueryExecutor()).execute(task);
        return task;
    }

    /** Like the three-argument form; also releases the query when done and cancels it with the future. */
    public static <T> ListenableFuture<T> createListenableFuture(RoomDatabase db, boolean inTransaction,
            Callable<T> callable, SupportSQLiteQuery query, boolean releaseQuery,
            CancellationSignal cancellationSignal) {
        ListenableFuture<T> future = createListenableFuture(db, inTransaction, callable);
        future.addListener(() -> {
            if (future.isCancelled() && cancellationSignal != null) {
                cancellationSignal.cancel();
            }
            if (releaseQuery && query instanceof RoomSQLiteQuery) {
                ((RoomSQLiteQuery) query).release();
            }
        }, MoreExecutors.directExecutor());
        return future;
    }
}
