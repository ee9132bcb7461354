// Stand-in for the platform's kd.bos.orm.query.QFilter: one condition on an entity's field, its
// value bound as a parameter.
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[] { this };
    }

    /** The condition on the table of the given alias; "in" with no values matches nothing. */
    public String toSql(String alias, List<Object> params) {
        String column = alias + "." + property;
        if (!"in".equalsIgnoreCase(cp)) {
            params.add(value);
            return column + " " + cp + " ?";
        }
        Collection<?> values = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singleton(value);
        if (values.isEmpty()) {
            return "1 = 0";
        }
        params.addAll(values);
        return column + " IN (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ")";
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
    }
}
