/*
 * Builds the intercompany auto-reconciliation report. For each own organization, counterparty,
 * currency and reconciliation scheme, it compares the own side's balance against the
 * counterparty's, splits it into periods before the chosen one and the chosen period, and marks
 * whether the two match. query sets the transaction type first, then calls initCommonFilters,
 * which fills the organization sets, the subtree map and the scheme filter that later steps read,
 * so that call must come before any use of those fields. Record rows are loaded in batches through
 * queryRecordSet, grouped from both sides with ICTUtils.gainSumSet, joined with union and filtered
 * to the chosen organizations.
 */
package kd.fi.ict.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.util.BatchProcessUtil;
import kd.fi.bd.util.DebugTrace;
import kd.fi.ict.accsys.AccSysUtil;
import kd.fi.ict.enums.CheckStatus;
import kd.fi.ict.enums.TransactionType;
import kd.fi.ict.util.ICTUtils;
import kd.fi.ict.util.PeriodUtil;

/**
 * 内部往来自动对账查询rpt插件
 *
 */
public class AutoReconciliationQryRptPlugin extends AbstractReportListDataPlugin {

    private Log LOGGER = LogFactory.getLog(AutoReconciliationQryRptPlugin.class.getName());

    //查询过滤条件
    private FilterInfo filterInfo;

    //交易类型
    private String transactiontype;

    //子节点+自己的公司权限
    Set<Long> orgIds;
    /**
     * Maps each organization in a selected own organization's subtree to the other members of that
     * subtree, or to a single 0 when it is alone there; only the nointernalrecon filter in query
     * reads it.
     */
    Map<Long, List<Long>> orgMap;
    /**
     * Counterparty organizations with their subtrees, filled by initCommonFilters the same way as
     * orgIds.
     */
    Set<Long> opOrgIds;
    //所有需要处理的公司
    Set<Long> allOrgIds = new HashSet<>(16);
    //关联方案
    QFilter schemaFilter;

    //所有字段描述
    private static final String recordFields = "org,oporg,currency,reconscheme,amtbal,dc";
    /**
     * Cash-flow records keep the amount in convertamtbal and the currency in concurrency; aliasing
     * them to amtbal and currency lets both record entities feed the same later selects.
     */
    private static final String recordCfFields = "org,oporg,concurrency as currency,reconscheme,convertamtbal as amtbal,dc";
    private static final String[] reportFields = new String[]{"org", "oporg", "currency", "scheme"};
    private static final String[] groupByFields = new String[]{"org", "oporg", "currency", "reconscheme"};
    private static final String[] groupOpByFields = new String[]{"oporg", "org", "currency", "reconscheme"};
    /**
     * A field written as "name alias" is renamed in the select; the own side puts its balance in
     * his_c_amtbal next to a 0 column named his_op_amtbal.
     */
    private static final String[] hisCurFields = new String[]{"org", "oporg", "currency", "reconscheme scheme", "amtbal his_c_amtbal", "his_op_amtbal"};
    /**
     * Lists oporg first, so a counterparty's record grouped by groupOpByFields lines up in reverse
     * with the own side's columns, with its balance in his_op_amtbal.
     */
    private static final String[] hisCurOppFields = new String[]{"oporg", "org", "currency", "reconscheme scheme", "his_c_amtbal", "amtbal his_op_amtbal"};
    private static final String[] thisCurFields = new String[]{"org", "oporg", "currency", "reconscheme scheme", "amtbal cur_c_amtbal", "cur_op_amtbal"};
    private static final String[] thisOppFields = new String[]{"oporg", "org", "currency", "reconscheme scheme", "cur_c_amtbal", "amtbal cur_op_amtbal"};
    private static final String[] sumFields = new String[]{"org", "oporg", "currency", "scheme", "his_c_amtbal", "his_op_amtbal", "cur_c_amtbal", "cur_op_amtbal"};
    /**
     * Final renaming: his_op becomes preoppamt and his_c becomes preownamt, so the pre columns
     * hold earlier periods and ownamt and oppamt hold the chosen period.
     */
    private static final String[] sumGroupFields = new String[]{"org ownorg", "oporg opporg", "currency", "scheme", "his_op_amtbal preoppamt", "his_c_amtbal preownamt", "cur_c_amtbal ownamt", "cur_op_amtbal oppamt"};
    private static final String[] sumReportFields = new String[]{"his_c_amtbal", "his_op_amtbal", "cur_c_amtbal", "cur_op_amtbal"};
    private static final String[] hisSumFields = new String[]{"his_c_amtbal", "his_op_amtbal"};
    private static final String[] curSumFields = new String[]{"cur_c_amtbal", "cur_op_amtbal"};

    /**
     * The returned set has ownorg, opporg, currency, scheme, the four period amounts, their two
     * sums and reconresult.
     */
    @Override
    public DataSet query(ReportQueryParam queryParam, Object o) {
        //查询过滤条件
        FilterInfo filterInfo = queryParam.getFilter();
        //交易类型
        DynamicObjectCollection reconSchemes = filterInfo.getDynamicObjectCollection("reconscheme");
        // Must be set before initCommonFilters, because getOrgIds reads it to pick the relation
        // table; the first selected scheme alone decides between account and cash-flow records.
        transactiontype = reconSchemes.get(0).getString("transactiontype");
        // 初始化公共的条件
        List<QFilter> commonFilters = initCommonFilters(queryParam);
        //处理自己公司ID
        StringBuilder orgIdsBuilder = new StringBuilder("0,");
        // Builds a comma list that always starts with 0: orgIds {5, 7} gives "0,5,7" once the
        // trailing comma is cut, and an empty set gives "0", so the "in (...)" filters below stay
        // well formed.
        for (Long orgId : orgIds) {
            orgIdsBuilder.append(orgId.toString()).append(",");
        }
        String orgIdsStr = orgIdsBuilder.substring(0, orgIdsBuilder.length() - 1);

        //处理对方公司ID
        StringBuilder opOrgIdsBuilder = new StringBuilder("0,");
        for (Long opOrgId : opOrgIds) {
            opOrgIdsBuilder.append(opOrgId.toString()).append(",");
        }
        String opOrgIdsStr = opOrgIdsBuilder.substring(0, opOrgIdsBuilder.length() - 1);
        //查询主账簿
        DynamicObject period = PeriodUtil.getCurrentPeriod(filterInfo.getLong("period"));
        // Only organizations whose main book uses the chosen period's period type are queried; a
        // copy of allOrgIds is passed in.
        Set<Long> mainBookOrgs = AccSysUtil.getOrgsByPeriodType(new HashSet<>(allOrgIds), period.getLong("periodtype.id"));

        //查询用于计算的历史数据
        DataSet hisResultSet = BatchProcessUtil.batchQueryDataSet(mainBookOrgs, batchData -> {
            // Each batch copies the shared filter list, so adding its own org condition leaves
            // commonFilters unchanged for the other batches.
            List<QFilter> filterList = new ArrayList<>(commonFilters);
            filterList.add(new QFilter("org", "in", batchData));
            return queryPreRecordSet(filterList);
        });

        //历史数据公平科目
        DataSet thisHisResultSet = ICTUtils.gainSumSet(hisResultSet, groupByFields,
                new String[]{"amtbal"})
                .filter("org in (" + orgIdsStr + ")");
        //历史数据公平科目，自己
        thisHisResultSet = thisHisResultSet.addField("0", "his_op_amtbal").select(hisCurFields);
        //历史数据公平科目，对方
        DataSet oppHisResultSet = ICTUtils.gainSumSet(hisResultSet, groupOpByFields,
                new String[]{"amtbal"})
                .filter("org in (" + opOrgIdsStr + ")");
        // Worked example: A records 100 against B before the period and B records 90 against A.
        // The own-side row is (A, B, his_c 100, his_op 0). B's record, grouped as oporg A and org
        // B, becomes (A, B, his_c 0, his_op 90). Grouping the union by reportFields then gives A
        // against B with 100 and 90.
        oppHisResultSet = oppHisResultSet.addField("0", "his_c_amtbal").select(hisCurOppFields);
        //历史数据公平科目，汇总
        DataSet hisResult = ICTUtils.gainSumSet(thisHisResultSet.union(oppHisResultSet), reportFields,
                hisSumFields);

        //查询用于计算的当前数据
        DataSet currResultSet = BatchProcessUtil.batchQueryDataSet(mainBookOrgs, batchData -> {
            // Same batching as the history query, but queryCurrRecordSet keeps only the chosen
            // period, and the cur_ columns replace the his_ ones in the steps below.
            List<QFilter> filterList = new ArrayList<>(commonFilters);
            filterList.add(new QFilter("org", "in", batchData));
            return queryCurrRecordSet(filterList);
        });
        //当前数据公平科目
        DataSet thisResultSet = ICTUtils.gainSumSet(currResultSet, groupByFields,
                new String[]{"amtbal"})
                .filter("org in (" + orgIdsStr + ")");
        //当前数据公平科目，自己
        thisResultSet = thisResultSet.addField("0", "cur_op_amtbal").select(thisCurFields);
        //当前数据公平科目，对方
        DataSet oppResultSet = ICTUtils.gainSumSet(currResultSet, groupOpByFields,
                new String[]{"amtbal"})
                .filter("org in (" + opOrgIdsStr + ")");
        oppResultSet = oppResultSet.addField("0", "cur_c_amtbal").select(thisOppFields);
        //当前数据公平科目，汇总
        DataSet currentResult = ICTUtils.gainSumSet(thisResultSet.union(oppResultSet), reportFields,
                curSumFields);

        // Both sets are padded with zero columns for the other period and reordered to sumFields,
        // so the union lines up and each row carries all four amounts.
        hisResult = hisResult.addField("0", "cur_c_amtbal").addField("0", "cur_op_amtbal").select(sumFields);
        currentResult = currentResult.addField("0", "his_c_amtbal").addField("0", "his_op_amtbal").select(sumFields);
        //业务结果最终计算处理
        String filterStr = "org in (" + orgIdsStr + ")";
        // Without counterparty ids, only the own-organization condition applies. In the result,
        // reconresult is 1 only when the summed own amount exactly equals the summed counterparty
        // amount; 100 against 90 gives 2. Rows that pair an organization with itself are dropped.
        if (opOrgIds.size() > 0) {
            filterStr += " and oporg in (" + opOrgIdsStr + ")";
        }
        // 不显示同一实体公司对账结果
        DataSet resultSet = ICTUtils.gainSumSet(hisResult.union(currentResult), reportFields,
                sumReportFields).filter(filterStr)
                .select(sumGroupFields)
                .addField("preownamt+ownamt", "sumownamt")
                .addField("preoppamt+oppamt", "sumoppamt")
                .addField("case when sumownamt-sumoppamt ==0 then 1 else 2 end", "reconresult")
                .filter("ownorg <> opporg");
        // When set, each own organization is kept only against counterparties outside its own
        // subtree, as recorded in orgMap; with no own organization, orgMap is empty and leaves
        // nothing out.
        if (filterInfo.getBoolean("nointernalrecon") && !orgMap.isEmpty()) {
            StringBuilder sqlSplicing = new StringBuilder();
            // Example: orgMap {5=[7], 7=[5]} yields "(ownorg = 5 and opporg not in (7)) or (ownorg
            // = 7 and opporg not in (5))". An organization mapped to [0] gets "not in (0)".
            String sqlPart = "(ownorg = %s and opporg not in (%s))";
            orgMap.forEach((k, v) -> {
                String join = String.join(",", v.stream().map(String::valueOf).collect(Collectors.toList()));
                sqlSplicing.append(String.format(sqlPart, k, join)).append(" or ");
            });
            // Each map entry appends " or " (four characters), and trimming three leaves a
            // trailing space.
            String sqlFilter = sqlSplicing.substring(0, sqlSplicing.length() - 3);
            return resultSet.filter(sqlFilter);
        }
        return resultSet;


    }

    /**
     * 初始化公共查询条件
     */
    private List<QFilter> initCommonFilters(final ReportQueryParam queryParam) {
        //查询过滤条件
        filterInfo = queryParam.getFilter();
        List<QFilter> filters = new ArrayList<>();
        List<Long> schemasList = getSchemas(filterInfo.getDynamicObjectCollection("reconscheme"));
        // Schemes are matched through their masterid values, which getSchemas collects.
        schemaFilter = new QFilter("reconscheme", "in", schemasList);
        //核算账簿 账簿类型
        DynamicObject accountBookType = BusinessDataServiceHelper.loadSingleFromCache("bd_accountbookstype", "id",
                new QFilter("accounttype", "=", "1").toArray());
        // The account book type whose accounttype is "1" is loaded from cache, and its id limits
        // records to that book type.
        QFilter bookTypeFilter = new QFilter("booktype", "=", accountBookType.getLong("id"));
        filters.add(bookTypeFilter);

        // Keeps records that are unchecked or partly checked.
        QFilter statusFilter = new QFilter("status", "in",
                new String[]{CheckStatus.NONE.getValue(), CheckStatus.PART_CHECK.getValue()});
        filters.add(statusFilter);
        //查询组织
        //子节点+自己的公司权限
        orgIds = getChildOrgByOrg(getOrgIds(filterInfo.getDynamicObjectCollection("org"),
                schemasList));
        // Runs after orgIds is assigned, so an empty counterparty selection is resolved from the
        // own organizations' relation records.
        opOrgIds = getChildOrgByOrg(getOrgIds(filterInfo.getDynamicObjectCollection("oporg"),
                schemasList));
        allOrgIds.addAll(orgIds);
        allOrgIds.addAll(opOrgIds);

        LOGGER.info("- AutoReconciliationQryRptPlugin - allOrgIds : {}", allOrgIds);

        DynamicObjectCollection orgDynColl = filterInfo.getDynamicObjectCollection("org");
        // Sorting by id fixes the walk order. An organization already given a real list keeps the
        // list from the first selected ancestor that gave it one, while a 0 placeholder can be
        // replaced by a later, larger subtree.
        orgDynColl.sort(Comparator.comparing(v -> v.getLong("id")));
        orgMap = new HashMap<>(orgDynColl.size());
        orgDynColl.forEach(v -> {
            long orgId = v.getLong("id");
            Set<Long> childOrgByOrg = getChildOrgByOrg(Collections.singleton(orgId));
            // Subtree members outside allOrgIds are removed, so the map only holds organizations
            // in the report; this changes the returned copy, not the cached result.
            childOrgByOrg.retainAll(allOrgIds);
            childOrgByOrg.forEach(x -> {
                ArrayList<Long> siblings = new ArrayList<>(childOrgByOrg);
                siblings.remove(x);
                // Subtree {5, 7} maps 5 to [7] and 7 to [5]; a lone member 9 maps to [0].
                if (siblings.size() == 0) {
                    siblings.add(0L);
                }
                if (Objects.isNull(orgMap.get(x)) || (orgMap.get(x).size() > 0 && orgMap.get(x).get(0) == 0)) {
                    orgMap.put(x, siblings);
                }


            });
        });

        DebugTrace.action(() -> LOGGER.info("- AutoReconciliationQryRptPlugin - orgMap : {}", orgMap));


        DynamicObject period = PeriodUtil.getCurrentPeriod(filterInfo.getLong("period"));
        Set<Long> mainBookOrgs = AccSysUtil.getOrgsByPeriodType(new HashSet<>(allOrgIds), period.getLong("periodtype.id"));
        // Counterparties are limited to main-book organizations of the chosen period type; the org
        // side is limited per batch in query.
        filters.add(new QFilter("oporg", "in", mainBookOrgs));
        filters.add(new QFilter("billstatus", "in", new String[]{"A", "B"}));
        //全局条件过滤中有关联方案
        filters.add(schemaFilter);
        LOGGER.info("- AutoReconciliationQryRptPlugin - filters : {}", filters);
        return filters;
    }

    /**
     * 获取子节点ID
     */
    private Set<Long> getChildOrgByOrg(Set<Long> orgIds) {
        // Both the input and the result are copied into new sets, so callers such as the orgMap
        // loop can change the returned set.
        return new HashSet<>(ICTUtils.getChildOrgId(new HashSet<>(orgIds), true));
    }

    /**
     * 多个组织的互相关联的组织ID
     */
    private Set<Long> getOrgIds(DynamicObjectCollection orgs, List<Long> schemasList) {
        Set<Long> orglist = new HashSet<>(16);
        if (orgs == null || orgs.size() == 0) {
            // orgIds is read here while the own-organization set is still being built. For the own
            // side it is null on the first query, and for the counterparty side it holds the own
            // set, so counterparties are found from the own organizations' relation records.
            if (orgIds != null && orgIds.size() > 0 && schemasList.size() > 0) {
                // Picks the same account or cash-flow split as queryRecordSet, using the relation
                // tables directly.
                String tableName = TransactionType.CASH_FLOW.getTransactionType().equals(transactiontype) ? "t_ict_relcfrecord"
                        : "t_ict_relacctrecord";
                //业务组织
                String orgIdsStr = orgIds.toString().substring(1, orgIds.toString().length() - 1);
                //关联方案
                String schemasIdsStr = schemasList.toString().substring(1, schemasList.toString().length() - 1);
                // Ids are spliced from the collections' toString with the brackets cut, so [5, 7]
                // becomes "5, 7". Both columns of each matching pair are added, so the own
                // organizations also end up in the counterparty set.
                String sqlStr = "select distinct forgid,foporgid from " + tableName +
                        " where (forgid in (" + orgIdsStr
                        + ") or foporgid in (" + orgIdsStr + "))" +
                        " and fschemeid in (" + schemasIdsStr + ")" +
                        " and fstatus in ('0', '1')";
                DB.query(DBRoute.of("fi"), sqlStr, oppOrgSet -> {
                    while (oppOrgSet.next()) {
                        orglist.add(oppOrgSet.getLong("forgid"));
                        orglist.add(oppOrgSet.getLong("foporgid"));
                    }
                    return null;
                });
            }
            // With no match the set holds 0, so later "in" filters always get at least one id.
            if (orglist.size() == 0) {
                orglist.add(0L);
            }
        } else {
            orgs.stream().forEach(o -> orglist.add(o.getLong("id")));
        }
        return orglist;
    }

    private List<Long> getSchemas(DynamicObjectCollection schemas) {
        List<Long> schemaList = new ArrayList<>(5);
        // The masterid of each selected scheme is collected, not its id.
        schemas.stream().forEach(o -> schemaList.add(o.getLong("masterid")));
        return schemaList;
    }

    private DataSet queryPreRecordSet(List<QFilter> commonFilters) {
        // Loads records whose period id is below the chosen one.
        return queryRecordSet(commonFilters, "<");
    }

    private DataSet queryCurrRecordSet(List<QFilter> commonFilters) {
        // Loads records of the chosen period only.
        return queryRecordSet(commonFilters, "=");
    }

    private DataSet queryRecordSet(List<QFilter> commonFilters, String qcp) {
        List<QFilter> filters = new ArrayList<>(commonFilters);
        Long periodId = filterInfo.getLong("period");
        QFilter periodFilter = new QFilter("period", qcp, periodId);
        filters.add(periodFilter);
        String entityName = TransactionType.CASH_FLOW.getTransactionType().equals(transactiontype)
                ? "ict_relcfrecord" : "ict_relacctrecord";
        DataSet record = QueryServiceHelper.queryDataSet(this.getClass().getName(), entityName,
                getRecordFields(entityName), filters.toArray(new QFilter[0]), null);
        // Negative balances are made positive, e.g. -100 becomes 100, so own and counterparty
        // amounts compare by size; only these five columns move on.
        record = record.select(new String[]{"org", "oporg", "currency", "reconscheme",
                "case when amtbal < 0 then amtbal * -1 else amtbal end as amtbal"});
        return record;
    }

    private String getRecordFields(String entityName) {
        // ict_relacctrecord gets the plain field list; any other entity name gets the cash-flow
        // aliases.
        if (entityName.equals("ict_relacctrecord")) {
            return recordFields;
        }
        return recordCfFields;
    }

    /**
     * Collects both organization ids of each relation record with status 0 or 1, across all
     * schemes, from the table chosen by transaction type.
     */
    private Set<Long> getReconOrg() {
        String tableName = TransactionType.CASH_FLOW.getTransactionType().equals(transactiontype) ? "t_ict_relcfrecord"
                : "t_ict_relacctrecord";
        StringBuilder sqlStr = new StringBuilder().append("select distinct forgid,foporgid from ").append(tableName)
                .append(" where  fstatus in ('0', '1')");
        Set<Long> orgAlls = new HashSet<>(16);
        DB.query(DBRoute.of("fi"), String.valueOf(sqlStr), oppOrgSet -> {
            while (oppOrgSet.next()) {
                orgAlls.add(oppOrgSet.getLong("forgid"));
                orgAlls.add(oppOrgSet.getLong("foporgid"));
            }
            return null;
        });
        return orgAlls;
    }


}
