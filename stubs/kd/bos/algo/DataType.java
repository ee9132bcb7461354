// Stand-in for the platform's kd.bos.algo.DataType: the three column types the reports use, with
// the SQL type each takes in the in-memory database.
package kd.bos.algo;

import java.math.BigDecimal;
import java.sql.Types;

public enum DataType {
    LongType("BIGINT"), BigDecimalType("DECIMAL(38,10)"), StringType("VARCHAR(4000)");

    final String sqlType;

    DataType(String sqlType) {
        this.sqlType = sqlType;
    }

    static DataType of(int sqlType) {
        switch (sqlType) {
            case Types.BIGINT: case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
                return LongType;
            case Types.DECIMAL: case Types.NUMERIC: case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
                return BigDecimalType;
            default:
                return StringType;
        }
    }

    Object convert(Object value) {
        if (value == null) {
            return null;
        }
        switch (this) {
            case LongType:
                return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
            case BigDecimalType:
                return value instanceof BigDecimal ? value : new BigDecimal(value.toString().trim());
            default:
                return value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : value.toString();
        }
    }
}
