// Stand-in for the shaded greenDAO that this slice does not hold: a DAO reduced to the
// properties of its entity, the one member that the query classes call.
package com.xiaomi.greendao;

public class AbstractDao<T, K> {
    private final Property[] properties;

    public AbstractDao(Property... properties) {
        this.properties = properties;
    }

    public Property[] getProperties() {
        return properties;
    }
}
