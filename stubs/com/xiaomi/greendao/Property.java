// Stand-in for the shaded greenDAO that this slice does not hold: an entity property and its
// column name (field c, as the query classes read it).
package com.xiaomi.greendao;

public class Property {
    public final String c;

    public Property(String c) {
        this.c = c;
    }
}
