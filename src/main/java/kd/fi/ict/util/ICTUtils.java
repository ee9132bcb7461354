package kd.fi.ict.util;

import java.util.HashSet;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 内部往来工具类
 */
public class ICTUtils {

    /**
     * 组织及其所有下级组织：the given organizations' descendants in the organization tree (bos_org,
     * by parent), however deep; includeSelf keeps the given ones in.
     */
    public static Set<Long> getChildOrgId(Set<Long> orgIds, boolean includeSelf) {
        Set<Long> childOrgIds = new HashSet<>(16);
        Set<Long> parents = new HashSet<>(orgIds);
        // The walk goes one level per query and stops when a level finds no new ids; an empty
        // orgIds runs no query at all.
        while (!parents.isEmpty()) {
            DataSet children = QueryServiceHelper.queryDataSet(ICTUtils.class.getName(), "bos_org", "id",
                    new QFilter("parent", "in", parents).toArray(), null);
            parents = new HashSet<>(16);
            for (Row row : children) {
                // Only ids not seen before go on to the next level, so a cycle in parent links
                // cannot loop forever.
                if (childOrgIds.add(row.getLong("id"))) {
                    parents.add(row.getLong("id"));
                }
            }
        }
        // Without includeSelf, a given organization still stays in if it is also a descendant of
        // another given one.
        if (includeSelf) {
            childOrgIds.addAll(orgIds);
        }
        return childOrgIds;
    }

    /**
     * 分组汇总：one row per group of groupFields, each of sumFields summed.
     */
    public static DataSet gainSumSet(DataSet dataSet, String[] groupFields, String[] sumFields) {
        GroupbyDataSet groupBy = dataSet.groupBy(groupFields);
        for (String sumField : sumFields) {
            groupBy = groupBy.sum(sumField);
        }
        return groupBy.finish();
    }
}
