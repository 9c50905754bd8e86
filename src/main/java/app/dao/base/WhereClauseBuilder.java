/*
 * Collects greenDAO WhereCondition objects for one DAO and writes them into SQL. Every condition
 * passed to add or combine is checked first: a PropertyCondition must name a property of this DAO,
 * or a DaoException is thrown. appendConditions then writes each stored condition's SQL into a
 * StringBuilder with a separator between them, and gathers their bind values into a list in the
 * same order as their placeholders.
 */
package app.dao.base;

import com.xiaomi.greendao.AbstractDao;
import com.xiaomi.greendao.DaoException;
import com.xiaomi.greendao.Property;
import com.xiaomi.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import app.strings.obfuscation.runtime.decoders.TextDecoder;

public class WhereClauseBuilder<T> {

    public final AbstractDao<T, ?> dao;
    public final String tableAlias;
    public final List<WhereCondition> conditions = new ArrayList<>();

    public WhereClauseBuilder(AbstractDao<T, ?> dao, String tableAlias) {
        this.dao = dao;
        this.tableAlias = tableAlias;
    }

    /**
     * Folds at least two conditions into one StringCondition, writing the operator between each
     * pair and a closing parenthesis at the end; with three parts the operator is written twice,
     * and all bind values are kept in order.
     */
    public WhereCondition combine(String operator, WhereCondition firstCondition, WhereCondition secondCondition, WhereCondition... conditions) {
        StringBuilder condition = new StringBuilder(TextDecoder.limit(new byte[]{}, 116));
        List<Object> paramValues = new ArrayList<>();
        appendCondition(condition, paramValues, firstCondition);
        condition.append(operator);
        appendCondition(condition, paramValues, secondCondition);
        for (WhereCondition whereCondition : conditions) {
            condition.append(operator);
            appendCondition(condition, paramValues, whereCondition);
        }
        condition.append(')');
        return new WhereCondition.StringCondition(condition.toString(), paramValues.toArray());
    }

    /**
     * Matches by identity, so an equal but distinct Property object fails; with a null dao nothing
     * is checked.
     */
    public void checkProperty(Property property) {
        if (dao != null) {
            boolean found = false;
            for (Property property1 : dao.getProperties()) {
                if (property == property1) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new DaoException(TextDecoder.limit(new byte[]{}, 252) + property.c + TextDecoder.limit(new byte[]{}, 86) + dao);
            }
        }
    }

    public void checkCondition(WhereCondition whereCondition) {
        if (whereCondition instanceof WhereCondition.PropertyCondition) {
            checkProperty(((WhereCondition.PropertyCondition) whereCondition).d);
        }
    }

    public void add(WhereCondition condition, WhereCondition... conditions) {
        checkCondition(condition);
        this.conditions.add(condition);
        for (WhereCondition whereCondition : conditions) {
            checkCondition(whereCondition);
            this.conditions.add(whereCondition);
        }
    }

    public void appendConditions(StringBuilder sql, String tableAlias, List<Object> values) {
        for (ListIterator<WhereCondition> iterator = conditions.listIterator(); iterator.hasNext();) {
            // hasPrevious is false only before the first element, so the separator goes between
            // conditions and never before the first.
            if (iterator.hasPrevious()) {
                sql.append(TextDecoder.limit(new byte[]{}, 38));
            }
            WhereCondition condition = iterator.next();
            // SQL text and values are appended together per condition, which keeps the bind list
            // aligned with the placeholders.
            condition.a(sql, tableAlias);
            condition.a(values);
        }
    }

    /**
     * Uses the builder's own tableAlias, whereas appendConditions takes the alias as an argument.
     */
    public void appendCondition(StringBuilder condition, List<Object> paramValues, WhereCondition whereCondition) {
        checkCondition(whereCondition);
        whereCondition.a(condition, tableAlias);
        whereCondition.a(paramValues);
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }
}
