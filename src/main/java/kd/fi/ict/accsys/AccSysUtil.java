/*
 * Finds which of the given organizations have a main account book that uses the given period type.
 * It first reads the main book type from the cache and then uses its id in the book query, so the
 * cache lookup has to come first. The query filters bd_accountbook on organization, book type and
 * period type together, and the org column of each matching row is collected.
 */
package kd.fi.ict.accsys;

import java.util.HashSet;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 核算体系工具类
 */
public class AccSysUtil {

    /**
     * 主账簿使用该期间类型的组织：those of the organizations whose main account book, the book of
     * the type whose accounttype is "1", uses the period type.
     */
    public static Set<Long> getOrgsByPeriodType(Set<Long> orgIds, long periodTypeId) {
        Set<Long> orgs = new HashSet<>(16);
        DynamicObject mainBookType = BusinessDataServiceHelper.loadSingleFromCache("bd_accountbookstype", "id",
                new QFilter("accounttype", "=", "1").toArray());
        DataSet books = QueryServiceHelper.queryDataSet(AccSysUtil.class.getName(), "bd_accountbook", "org",
                new QFilter[] { new QFilter("org", "in", orgIds), new QFilter("booktype", "=", mainBookType.getLong("id")),
                        new QFilter("periodtype", "=", periodTypeId) }, null);
        // An organization with more than one matching book still appears only once, because the
        // rows go into a set.
        for (Row row : books) {
            orgs.add(row.getLong("org"));
        }
        return orgs;
    }
}
