/*
 * Hands out one query object per thread, all built from a shared SQL string and initial bind
 * values. getQuery keys a SparseArray by thread id and keeps each query only through a
 * WeakReference, so an unused query can be collected and is rebuilt on the next call. A reused
 * query first has its values reset to the pool's initial values, and adoptForThread lets a caller
 * keep a query its own thread already owns.
 */
package app.dao.base;

import android.os.Process;
import android.util.SparseArray;

import com.xiaomi.greendao.AbstractDao;

import java.lang.ref.WeakReference;

import app.strings.obfuscation.runtime.decoders.TextDecoder;

public abstract class AbstractQueryPool<T, Q extends AbstractQuery<T>> {
    public final AbstractDao<T, ?> dao;
    public final String sql;
    public final String[] values;
    public final SparseArray<WeakReference<Q>> cacheByThread;

    public AbstractQueryPool(AbstractDao<T, ?> dao, String sql, String[] initialValues) {
        this.dao = dao;
        this.sql = sql;
        this.values = initialValues;
        this.cacheByThread = new SparseArray<>();
    }

    public Q getQuery() {
        int tid = Process.myTid();
        // Use the Java thread id when no native thread id is available
        if (tid == 0) {
            long currentThreadId = Thread.currentThread().getId();
            // The SparseArray key is an int, so ids outside that range are rejected; for example
            // 2147483648 throws.
            if (currentThreadId < 0 || currentThreadId > 2147483647L) {
                throw new RuntimeException(TextDecoder.limit(new byte[]{}, 120) + currentThreadId);
            }
            tid = (int) currentThreadId;
        }

        Q query;
        synchronized (cacheByThread) {
            WeakReference<Q> weakReference = cacheByThread.get(tid);
            query = weakReference != null ? weakReference.get() : null;
            if (query == null) {
                // Clearing collected entries before inserting stops the map from filling with dead
                // references.
                cleanStaleRefs();
                query = createQuery();
                cacheByThread.put(tid, new WeakReference<>(query));
            } else {
                System.arraycopy(values, 0, query.values, 0, values.length);
            }
        }
        return query;
    }

    public abstract Q createQuery();

    public Q adoptForThread(Q query) {
        if (Thread.currentThread() == query.ownerThread) {
            System.arraycopy(values, 0, query.values, 0, values.length);
            return query;
        } else {
            return getQuery();
        }
    }

    public void cleanStaleRefs() {
        synchronized (cacheByThread) {
            // Walking backwards means a removal does not shift the indexes still to be visited.
            for (int i = cacheByThread.size() - 1; i >= 0; i--) {
                if (cacheByThread.valueAt(i).get() == null) {
                    cacheByThread.remove(cacheByThread.keyAt(i));
                }
            }
        }
    }
}
