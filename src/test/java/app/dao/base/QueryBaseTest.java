/*
 * Exercises the query building blocks over a DAO with the properties _id and name.
 * WhereClauseBuilder joins conditions into SQL and collects their bind values in order.
 * IndexedQuery keeps parameters in a string array with separate slots for limit and offset.
 * AbstractQueryPool gives each thread its own query built from the template values, resets it on
 * each fetch, and refuses changes to it from other threads.
 */
package app.dao.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.xiaomi.greendao.AbstractDao;
import com.xiaomi.greendao.DaoException;
import com.xiaomi.greendao.Property;
import com.xiaomi.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.strings.obfuscation.runtime.decoders.TextDecoder;

@RunWith(RobolectricTestRunner.class)
public class QueryBaseTest {
    private final Property id = new Property("_id");
    private final Property name = new Property("name");
    /**
     * The DAO knows only these two properties, so a condition on any other property is rejected by
     * the builder.
     */
    private final AbstractDao<Object, Long> dao = new AbstractDao<>(id, name);

    /**
     * The positions 2 and 3 are the limit and offset slots, so with four values, indexes 0 and 1
     * are the only parameter slots.
     */
    static class Query extends IndexedQuery<Object> {
        Query(AbstractDao<Object, ?> dao, String[] values) {
            super(dao, "SELECT", values, 2, 3);
        }
    }

    @Test
    public void whereClauseJoinsConditionsAndCollectsTheirValues() {
        // "T" is the table prefix; each property condition renders as T.'column' followed by its
        // operator text.
        WhereClauseBuilder<Object> where = new WhereClauseBuilder<>(dao, "T");
        where.add(new WhereCondition.PropertyCondition(id, ">?", 5),
                where.combine(" OR ", new WhereCondition.PropertyCondition(name, "=?", "a"),
                        new WhereCondition.StringCondition("T.'name' IS NULL")));
        StringBuilder sql = new StringBuilder();
        List<Object> values = new ArrayList<>();
        where.appendConditions(sql, "T", values);

        assertEquals("T.'_id'>?" + TextDecoder.limit(new byte[]{}, 38) + TextDecoder.limit(new byte[]{}, 116)
                + "T.'name'=? OR T.'name' IS NULL)", sql.toString());
        // Only property conditions contribute bind values, in the order they were added; the
        // string condition adds text but no value.
        assertEquals(Arrays.asList(5, "a"), values);
        assertThrows(DaoException.class,
                () -> where.add(new WhereCondition.PropertyCondition(new Property("other"), "=?", 1)));
    }

    @Test
    public void limitAndOffsetFillTheirSlotsAndParametersKeepOut() {
        Query query = new Query(dao, new String[4]);
        // Setters return the query so they chain, and a boolean true is stored as "1".
        query.setParameter(0, "x").setBoolean(1, true);
        query.setLimit(10);
        query.setOffset(20);
        assertArrayEquals(new String[]{"x", "1", "10", "20"}, query.values);
        // A Date is stored as its milliseconds, so new Date(7) becomes "7".
        query.setDate(1, new Date(7));
        assertEquals("7", query.values[1]);

        // Index 2 is the limit slot, so a parameter may not be set there.
        assertThrows(IllegalArgumentException.class, () -> query.setParameter(2, 5));
        // Passing -1 for both positions gives a query with no limit or offset slot, so setting
        // either throws IllegalStateException.
        IndexedQuery<Object> unlimited = new IndexedQuery<Object>(dao, "SELECT", new String[1], -1, -1) {};
        assertThrows(IllegalStateException.class, () -> unlimited.setLimit(1));
        assertThrows(IllegalStateException.class, () -> unlimited.setOffset(1));
    }

    @Test
    public void poolHandsEachThreadItsOwnCopyAndQueriesStayOnTheirThread() throws Exception {
        // Template: parameter "p", an unset parameter, limit "5" and offset "0". createQuery
        // clones it, so changes to one query never reach the template or another query.
        AbstractQueryPool<Object, Query> pool = new AbstractQueryPool<Object, Query>(dao, "SELECT", new String[]{"p", null, "5", "0"}) {
            @Override
            public Query createQuery() {
                return new Query(dao, values.clone());
            }
        };
        Query mine = pool.getQuery();
        mine.setParameter(0, "changed");
        // A second getQuery on the same thread returns the same object with its values restored
        // from the template, which is why slot 0 reads "p" again below.
        assertSame(mine, pool.getQuery());
        assertEquals("p", mine.values[0]);

        AtomicReference<Query> other = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // On another thread, getQuery builds a separate query, and changing this thread's query
        // from there throws; the throwable is kept for the final check.
        Thread thread = new Thread(() -> {
            other.set(pool.getQuery());
            try {
                mine.setParameter(0, "x");
            } catch (Throwable t) {
                error.set(t);
            }
        });
        thread.start();
        thread.join();
        assertNotSame(mine, other.get());
        // Handing the other thread's query to adoptForThread on this thread yields this thread's
        // own query.
        assertSame(mine, pool.adoptForThread(other.get()));
        assertEquals(DaoException.class, error.get().getClass());
    }
}
