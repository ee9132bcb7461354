package kd.fi.ict.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 期间工具类
 */
public class PeriodUtil {

    /**
     * 期间：the period's record (bd_period), with its year and its period type as "periodtype.id".
     */
    public static DynamicObject getCurrentPeriod(Long periodId) {
        // Only id, periodyear and periodtype.id are loaded, so other fields read from the result
        // are absent.
        return BusinessDataServiceHelper.loadSingleFromCache("bd_period", "id,periodyear,periodtype.id",
                new QFilter("id", "=", periodId).toArray());
    }
}
