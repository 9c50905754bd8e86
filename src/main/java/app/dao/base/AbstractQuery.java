/*
 * Holds what a prepared greenDAO query needs: the DAO, a query-access wrapper built from it, the
 * SQL text and an array of bind values stored as strings. The constructing thread is recorded, and
 * setParameter calls checkThread first, so only that thread may change the values.
 */
package app.dao.base;

import com.xiaomi.greendao.AbstractDao;
import com.xiaomi.greendao.DaoException;
import com.xiaomi.greendao.InternalQueryDaoAccess;

import app.strings.obfuscation.runtime.decoders.StringDecoder;

public abstract class AbstractQuery<T> {

    public final AbstractDao<T, ?> dao;
    public final InternalQueryDaoAccess<T> queryAccess;
    public final String sql;
    public final String[] values;
    public final Thread ownerThread;

    public AbstractQuery(AbstractDao<T, ?> dao, String sql, String[] initialValues) {
        this.dao = dao;
        queryAccess = new InternalQueryDaoAccess<>(dao);
        this.sql = sql;
        // The given array is kept as is, so the caller and later setParameter calls share it.
        values = initialValues;
        ownerThread = Thread.currentThread();
    }

    /**
     * Nulls stay null and every other element becomes its toString text.
     */
    public static String[] toStringArray(Object[] values) {
        int length = values.length;
        String[] strings = new String[length];
        for (int i = 0; i < length; i++) {
            Object object = values[i];
            strings[i] = object != null ? object.toString() : null;
        }
        return strings;
    }

    public AbstractQuery<T> setParameter(int index, Object parameter) {
        checkThread();
        values[index] = parameter != null ? parameter.toString() : null;
        return this;
    }

    public void checkThread() {
        if (Thread.currentThread() != ownerThread) {
            throw new DaoException(StringDecoder.limit(new byte[]{}, 114));
        }
    }
}
