// Stand-in for the shaded greenDAO that this slice does not hold: a WHERE condition appends its SQL
// (a(StringBuilder, alias)) and its bound values (a(List)).
package com.xiaomi.greendao.query;

import com.xiaomi.greendao.Property;

import java.util.Collections;
import java.util.List;

/**
 * PropertyCondition writes an optional alias, the quoted column and op; for example, alias T,
 * column NAME and op =? give T.'NAME'=?, and it binds its one value. StringCondition ignores
 * tableAlias.
 */
public interface WhereCondition {
    void a(StringBuilder builder, String tableAlias);

    void a(List<Object> values);

    class StringCondition implements WhereCondition {
        private final String string;
        private final Object[] values;

        public StringCondition(String string, Object... values) {
            this.string = string;
            this.values = values;
        }

        public void a(StringBuilder builder, String tableAlias) {
            builder.append(string);
        }

        public void a(List<Object> values) {
            Collections.addAll(values, this.values);
        }
    }

    class PropertyCondition implements WhereCondition {
        public final Property d;
        private final String op;
        private final Object value;

        public PropertyCondition(Property d, String op, Object value) {
            this.d = d;
            this.op = op;
            this.value = value;
        }

        public void a(StringBuilder builder, String tableAlias) {
            if (tableAlias != null) {
                builder.append(tableAlias).append('.');
            }
            builder.append('\'').append(d.c).append('\'').append(op);
        }

        public void a(List<Object> values) {
            values.add(value);
        }
    }
}
