// Stand-in for the platform's kd.bos.algo.Row: one row of a DataSet, read by column name.
package kd.bos.algo;

import java.math.BigDecimal;

public class Row {
    private final RowMeta meta;
    private final Object[] values;

    public Row(RowMeta meta, Object[] values) {
        this.meta = meta;
        this.values = values;
    }

    public Object get(String field) {
        return values[meta.getFieldIndex(field)];
    }

    public Long getLong(String field) {
        return (Long) DataType.LongType.convert(get(field));
    }

    public BigDecimal getBigDecimal(String field) {
        return (BigDecimal) DataType.BigDecimalType.convert(get(field));
    }

    public String getString(String field) {
        return (String) DataType.StringType.convert(get(field));
    }
}
