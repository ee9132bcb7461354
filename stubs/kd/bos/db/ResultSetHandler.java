// Stand-in for the platform's kd.bos.db.ResultSetHandler: reads the result of DB.query.
package kd.bos.db;

import java.sql.ResultSet;

public interface ResultSetHandler<T> {
    T handle(ResultSet resultSet) throws Exception;
}
