// Stand-in for the platform's kd.bos.servicehelper.BusinessDataServiceHelper: reads one row of the
// table named like the entity, as QueryServiceHelper reads its fields, into a DynamicObject.
package kd.bos.servicehelper;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /** The first row that the filters match, or null. */
    public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        String sql = QueryServiceHelper.sql(entityName, selectProperties, filters, params);
        return DB.query(QueryServiceHelper.ROUTE, sql, params.toArray(), resultSet -> {
            if (!resultSet.next()) {
                return null;
            }
            DynamicObject object = new DynamicObject();
            ResultSetMetaData metaData = resultSet.getMetaData();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                object.set(metaData.getColumnLabel(i), resultSet.getObject(i));
            }
            return object;
        });
    }
}
