// Stand-in for the platform's kd.bos.servicehelper.QueryServiceHelper: reads the table named like
// the entity. Fields are "a", "a b", "a as b" and "a.b", which reads field b of the row that the
// reference field a points to (the schema declares each reference as a foreign key).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    static final DBRoute ROUTE = DBRoute.of("fi");
    private static final Pattern FIELD = Pattern.compile("(?i)([\\w.*]+)(?:\\s+(?:as\\s+)?(\\w+))?");

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys) {
        List<Object> params = new ArrayList<>();
        String sql = sql(entityName, selectFields, filters, params);
        if (orderBys != null && !orderBys.isEmpty()) {
            sql += " ORDER BY " + orderBys;
        }
        return DB.query(ROUTE, sql, params.toArray(), DataSet::read);
    }

    /** The query of the fields on the entity's table T, its filters ANDed and their values in params. */
    static String sql(String entityName, String selectFields, QFilter[] filters, List<Object> params) {
        List<String> columns = new ArrayList<>();
        StringBuilder joins = new StringBuilder();
        for (String field : selectFields.split(",")) {
            Matcher matcher = FIELD.matcher(field.trim());
            if (!matcher.matches()) {
                throw new IllegalArgumentException("Unreadable field " + field + " of " + entityName);
            }
            String name = matcher.group(1);
            if ("*".equals(name)) {
                columns.add("T.*");
                continue;
            }
            String alias = matcher.group(2) == null ? name : matcher.group(2);
            int dot = name.indexOf('.');
            if (dot > 0) {
                String join = "J" + columns.size();
                String[] target = referencedBy(entityName, name.substring(0, dot));
                joins.append(" LEFT JOIN ").append(target[0]).append(' ').append(join).append(" ON ").append(join).append('.')
                        .append(target[1]).append(" = T.").append(name, 0, dot);
                name = join + name.substring(dot);
            } else {
                name = "T." + name;
            }
            columns.add(name + " AS \"" + alias.toUpperCase() + '"');
        }
        StringBuilder sql = new StringBuilder("SELECT ").append(String.join(", ", columns)).append(" FROM ").append(entityName)
                .append(" T").append(joins);
        String glue = " WHERE ";
        for (QFilter filter : filters) {
            sql.append(glue).append(filter.toSql("T", params));
            glue = " AND ";
        }
        return sql.toString();
    }

    /** The table and key column that a reference field of the entity points to. */
    private static String[] referencedBy(String entityName, String field) {
        String[] target = DB.query(ROUTE, "SELECT PKTABLE_NAME, PKCOLUMN_NAME FROM INFORMATION_SCHEMA.SYSTEM_CROSSREFERENCE"
                + " WHERE FKTABLE_NAME = ? AND FKCOLUMN_NAME = ?", new Object[] { entityName.toUpperCase(), field.toUpperCase() },
                resultSet -> resultSet.next() ? new String[] { resultSet.getString(1), resultSet.getString(2) } : null);
        if (target == null) {
            throw new IllegalArgumentException(entityName + "." + field + " refers to no table");
        }
        return target;
    }
}
