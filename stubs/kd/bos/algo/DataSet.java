// Stand-in for the platform's kd.bos.algo.DataSet: rows held in memory that are never changed in
// place, so a DataSet can be read more than once. Each operation on expression texts (addField,
// select, filter, orderBy, groupBy, fullJoin) loads the rows into a table of the in-memory HSQLDB
// and lets the database evaluate them; map and filter(FilterFunction) run the Java function over
// the rows in their order.
package kd.bos.algo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class DataSet implements Iterable<Row> {
    static final DBRoute ROUTE = DBRoute.of("algo");
    private static final AtomicInteger TABLES = new AtomicInteger();
    /** "expr alias" or "expr as alias". */
    private static final Pattern ALIAS = Pattern.compile("(?is)(.+?)\\s+(?:as\\s+)?([a-z_][a-z0-9_]*)");

    private final RowMeta meta;
    private final List<Object[]> rows;

    public DataSet(RowMeta meta, List<Object[]> rows) {
        this.meta = meta;
        this.rows = rows;
    }

    /** The rows of a query, each column typed after its SQL type. */
    public static DataSet read(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        Field[] fields = new Field[metaData.getColumnCount()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new Field(metaData.getColumnLabel(i + 1).toLowerCase(), DataType.of(metaData.getColumnType(i + 1)));
        }
        List<Object[]> rows = new ArrayList<>();
        while (resultSet.next()) {
            Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                values[i] = resultSet.getObject(i + 1);
            }
            rows.add(convert(fields, values));
        }
        return new DataSet(new RowMeta(fields), rows);
    }

    public RowMeta getRowMeta() {
        return meta;
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.stream().map(values -> new Row(meta, values)).iterator();
    }

    /**
     * This returns the very same object, whereas the platform's copy gives a separate DataSet so
     * its rows can be read again.
     */
    public DataSet copy() {
        return this;
    }

    /** Every row of both, the columns lined up by position and named as this one's. */
    public DataSet union(DataSet other) {
        Field[] fields = meta.getFields().clone();
        for (int i = 0; i < fields.length; i++) {
            DataType mine = fields[i].getDataType();
            DataType theirs = other.meta.getFields()[i].getDataType();
            if (mine != theirs) {
                boolean text = mine == DataType.StringType || theirs == DataType.StringType;
                fields[i] = new Field(fields[i].getName(), text ? DataType.StringType : DataType.BigDecimalType);
            }
        }
        List<Object[]> all = new ArrayList<>();
        for (List<Object[]> part : List.of(rows, other.rows)) {
            for (Object[] values : part) {
                all.add(convert(fields, values));
            }
        }
        return new DataSet(new RowMeta(fields), all);
    }

    public DataSet addField(String expression, String alias) {
        return run(t -> "SELECT " + columns() + ", " + expression(expression) + " AS " + quote(alias) + " FROM " + t[0]
                + " ORDER BY RN__", this);
    }

    public DataSet select(String fields) {
        return select(fields.split(","));
    }

    public DataSet select(String[] fields) {
        List<String> items = new ArrayList<>();
        for (String field : fields) {
            Matcher matcher = ALIAS.matcher(field.trim());
            items.add(matcher.matches() ? expression(matcher.group(1)) + " AS " + quote(matcher.group(2)) : expression(field));
        }
        return run(t -> "SELECT " + String.join(", ", items) + " FROM " + t[0] + " ORDER BY RN__", this);
    }

    public DataSet filter(String expression) {
        return run(t -> "SELECT " + columns() + " FROM " + t[0] + " WHERE " + expression(expression) + " ORDER BY RN__", this);
    }

    public DataSet filter(FilterFunction function) {
        List<Object[]> kept = new ArrayList<>();
        for (Object[] values : rows) {
            if (function.test(new Row(meta, values))) {
                kept.add(values);
            }
        }
        return new DataSet(meta, kept);
    }

    /** Fields such as "rowtype desc"; rows that tie keep their order. */
    public DataSet orderBy(String[] fields) {
        return run(t -> "SELECT " + columns() + " FROM " + t[0] + " ORDER BY " + String.join(", ", fields) + ", RN__", this);
    }

    public DataSet map(MapFunction function) {
        Field[] fields = function.getResultRowMeta().getFields();
        List<Object[]> mapped = new ArrayList<>();
        for (Object[] values : rows) {
            mapped.add(convert(fields, function.map(new Row(meta, values))));
        }
        return new DataSet(function.getResultRowMeta(), mapped);
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(this, fields);
    }

    public JoinDataSet fullJoin(DataSet right) {
        return new JoinDataSet(this, right);
    }

    /**
     * Loads each input into a table of its own, with its row order in RN__, and reads the query
     * that the function builds over those tables' names.
     */
    static DataSet run(Function<String[], String> query, DataSet... inputs) {
        String[] tables = new String[inputs.length];
        try {
            for (int i = 0; i < inputs.length; i++) {
                tables[i] = inputs[i].load();
            }
            return DB.query(ROUTE, query.apply(tables), DataSet::read);
        } finally {
            for (String table : tables) {
                if (table != null) {
                    DB.execute(ROUTE, "DROP TABLE " + table);
                }
            }
        }
    }

    static String quote(String name) {
        return '"' + name.toUpperCase() + '"';
    }

    private static String expression(String text) {
        return text.replace("==", "=");
    }

    private static Object[] convert(Field[] fields, Object[] values) {
        Object[] converted = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            converted[i] = fields[i].getDataType().convert(values[i]);
        }
        return converted;
    }

    private String columns() {
        List<String> names = new ArrayList<>();
        for (Field field : meta.getFields()) {
            names.add(quote(field.getName()));
        }
        return String.join(", ", names);
    }

    private String load() {
        String table = "DS_" + TABLES.incrementAndGet();
        Field[] fields = meta.getFields();
        StringBuilder ddl = new StringBuilder("CREATE TABLE ").append(table).append(" (RN__ INT");
        for (Field field : fields) {
            ddl.append(", ").append(quote(field.getName())).append(' ').append(field.getDataType().sqlType);
        }
        DB.execute(ROUTE, ddl.append(')').toString());
        List<Object[]> params = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            Object[] values = new Object[fields.length + 1];
            values[0] = i;
            System.arraycopy(rows.get(i), 0, values, 1, fields.length);
            params.add(values);
        }
        DB.executeBatch(ROUTE, "INSERT INTO " + table + " VALUES (" + String.join(", ", Collections.nCopies(fields.length + 1, "?"))
                + ")", params);
        return table;
    }
}
