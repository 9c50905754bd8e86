// Stand-in for the shaded greenDAO that this slice does not hold: the queries' handle on their DAO.
package com.xiaomi.greendao;

public class InternalQueryDaoAccess<T> {
    public final AbstractDao<T, ?> dao;

    public InternalQueryDaoAccess(AbstractDao<T, ?> dao) {
        this.dao = dao;
    }
}
