/*
 * Extends the base query with two reserved slots in the bind-value array, one for LIMIT and one
 * for OFFSET, each given by index or by -1 when absent. The general setters go through
 * setParameterChecked, which refuses those two indexes, so limit and offset can be written only by
 * setLimit and setOffset, which throw when their slot is -1.
 */
package app.dao.base;

import com.xiaomi.greendao.AbstractDao;

import java.util.Date;

import app.strings.obfuscation.runtime.decoders.StringDecoder;
import app.strings.obfuscation.runtime.decoders.TextDecoder;

public abstract class IndexedQuery<T> extends AbstractQuery<T> {

    public final int limitIndex;
    public final int offsetIndex;

    public IndexedQuery(AbstractDao<T, ?> dao, String sql, String[] initialValues, int limitIndex, int offsetIndex) {
        super(dao, sql, initialValues);
        this.limitIndex = limitIndex;
        this.offsetIndex = offsetIndex;
    }

    @Override
    public IndexedQuery<T> setParameter(int index, Object parameter) {
        return setParameterChecked(index, parameter);
    }

    public IndexedQuery<T> setBoolean(int index, Boolean parameter) {
        // Booleans are stored as 1 or 0, so true becomes "1".
        return setParameterChecked(index, parameter == null ? null : (parameter ? 1 : 0));
    }

    public IndexedQuery<T> setDate(int index, Date parameter) {
        // Dates are stored as epoch milliseconds from getTime.
        return setParameterChecked(index, parameter == null ? null : parameter.getTime());
    }

    public void setLimit(int limit) {
        checkThread();
        if (limitIndex == -1) {
            throw new IllegalStateException(TextDecoder.limit(new byte[]{}, 237));
        }
        values[limitIndex] = Integer.toString(limit);
    }

    public void setOffset(int offset) {
        checkThread();
        if (offsetIndex == -1) {
            throw new IllegalStateException(TextDecoder.limit(new byte[]{}, 247));
        }
        values[offsetIndex] = Integer.toString(offset);
    }

    public IndexedQuery<T> setParameterChecked(int index, Object parameter) {
        // The index >= 0 test stops the -1 marker of an absent slot from matching an index of -1.
        if (index >= 0 && (index == limitIndex || index == offsetIndex)) {
            throw new IllegalArgumentException(StringDecoder.limit(new byte[]{}, 86) + index);
        }
        super.setParameter(index, parameter);
        return this;
    }
}
