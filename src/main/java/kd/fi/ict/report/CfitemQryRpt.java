/*
 * Builds a cash flow item reconciliation report between pairs of organizations, placing the
 * amounts each org booked against a counterpart beside the amounts the counterpart booked back.
 * queryData runs buildDataSet twice with the org filters crossed and full joins both sides row by
 * row in getJoinRows. It then zeroes period amounts outside the selected period, sums per item
 * pair and appends one total row per org pair from getTotalRows. The QFilter list is changed in
 * place between the two queries, so the own side must be queried first, and filterNoDiffRows
 * depends on the rowtype ordering applied just before it.
 */
package kd.fi.ict.report;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.FilterFunction;
import kd.bos.algo.MapFunction;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ict.util.ICTUtils;

/**
 * Holds no state between calls: the fields are constants, and working state such as the sequence
 * map and the zero-difference key set is created inside each call.
 */
public class CfitemQryRpt extends AbstractReportListDataPlugin {
    /**
     * Keys of the report filter fields read in queryData.
     */
    private static final String OWNORGFIELD = "ownorgfield";
    private static final String OPPORGFIELD = "opporgfield";
    private static final String PERIODFIELD = "periodfield";
    private static final String RECONSCHEMEFIELD = "reconschemefield";
    private static final String CURRENCYFIELD = "currencyfield";

    /**
     * Entity that buildDataSet queries for the stored cash flow item amounts.
     */
    private static final String ICT_CFPUCHAMT = "ict_cfpuchamt";
    /**
     * Column names of the intermediate and result data sets; after the join the own* amount
     * columns hold one side of an org pair and the opp* columns the other.
     */
    private static final String OWNORG = "ownorg";
    private static final String OPPORG = "opporg";
    private static final String PERIOD = "period";
    private static final String CURRENCY = "currency";
    private static final String RECONSCHEME = "reconscheme";
    private static final String PERIODDIFF = "perioddiff";
    private static final String YEARDIFF = "yeardiff";
    private static final String SEQ = "seq";
    private static final String OWNPERIODIN = "ownperiodin";
    private static final String OWNPERIODOUT = "ownperiodout";
    private static final String OWNYEARIN = "ownyearin";
    private static final String OWNYEAROUT = "ownyearout";
    private static final String OPPPERIODIN = "oppperiodin";
    private static final String OPPPERIODOUT = "oppperiodout";
    private static final String OPPYEARIN = "oppyearin";
    private static final String OPPYEAROUT = "oppyearout";
    /**
     * Detail rows carry 0 and total rows carry 1; both sort passes and filterNoDiffRows depend on
     * these two values.
     */
    private static final String ROWTYPE = "rowtype";


    @Override
    public DataSet query(ReportQueryParam param, Object obj) throws Throwable {
        // The second argument is not used; all input comes from the filter in param.
        return queryData(param);
    }

    public DataSet queryData(ReportQueryParam param) {
        FilterInfo filterInfo = param.getFilter();
        // One list holds the filters of both queries and is edited in place between them.
        List<QFilter> qFilters = new ArrayList<QFilter>(6);

        DynamicObjectCollection ownorgDyns = filterInfo.getDynamicObjectCollection(OWNORGFIELD);
        DynamicObjectCollection opporgDyns = filterInfo.getDynamicObjectCollection(OPPORGFIELD);
        DynamicObjectCollection reconschemeDyns = filterInfo.getDynamicObjectCollection(RECONSCHEMEFIELD);

        // selected own orgs expanded with their child orgs
        Set<Long> ownorg = ownorgDyns.stream().map(o -> o.getLong("id")).collect(Collectors.toSet());
        Set<Long> ownorgfield = ICTUtils.getChildOrgId(ownorg, true);
        List<Long> reconschemefield = reconschemeDyns.stream().map(o -> o.getLong("id")).collect(Collectors.toList());

        // The selected period id is used both in the query filters and for the exact comparison in
        // filterPeriodData.
        long periodfield = filterInfo.getLong(PERIODFIELD);

        boolean noshowzero = filterInfo.getBoolean("noshowzero");

        // Together with the next filter, keeps records whose period is at or before the selected
        // one and whose endperiod lies after it, so a record starting in an earlier period still
        // counts.
        QFilter periodFilter = new QFilter(PERIOD, "<=", periodfield);

        QFilter periodendFilter = new QFilter("endperiod", ">", periodfield);
        QFilter ownorgFilter = new QFilter("org", "in", ownorgfield);


        // The scheme filter is applied to both queries unchanged.
        QFilter schemeFilter = new QFilter(RECONSCHEME, "in", reconschemefield);
        qFilters.add(periodFilter);
        qFilters.add(periodendFilter);
        qFilters.add(schemeFilter);
        qFilters.add(ownorgFilter);

        QFilter oporgFilter = null;
        Set<Long> opporgfield = null;
        // Without a counterpart selection the own side is not limited by counterpart, and
        // opporgfield stays null.
        if (opporgDyns != null) {
            Set<Long> opporg = opporgDyns.stream().map(o -> o.getLong("id")).collect(Collectors.toSet());
            opporgfield = ICTUtils.getChildOrgId(opporg, true);
            oporgFilter = new QFilter("oporg", "in", opporgfield);
            qFilters.add(oporgFilter);
        }

        // The literal "allcurrency" in the currency field means no currency filter; any other
        // value is read as a currency id.
        if (!"allcurrency".equals(filterInfo.getString(CURRENCYFIELD))) {
            long currencyfield = filterInfo.getLong(CURRENCYFIELD);
            QFilter curFilter = new QFilter(CURRENCY, "=", currencyfield);
            qFilters.add(curFilter);
        }

        // own side data
        DataSet owndataset = buildDataSet(qFilters);

        // swap the org filters to query the opposite side
        qFilters.remove(ownorgFilter);

        // With counterparts chosen, the opposite query uses them as the booking org; without them
        // the opposite side has no booking-org restriction.
        if (opporgDyns != null) {
            qFilters.remove(oporgFilter);

            QFilter oppSideOrgFilter = new QFilter("org", "in", opporgfield);
            qFilters.add(oppSideOrgFilter);
        }

        // The opposite side must name one of the expanded own orgs as its counterpart, mirroring
        // the own query so getJoinRows can match crossed keys.
        QFilter oppSideOporgFilter = new QFilter("oporg", "in", ownorgfield);
        qFilters.add(oppSideOporgFilter);

        // opposite side data
        DataSet oppdataset = buildDataSet(qFilters);
        // Rows are paired by crossed orgs, scheme, period, currency and the per-group sequence
        // number.
        DataSet dataSet = getJoinRows(owndataset, oppdataset);

        // The year is read from the selected period object of the filter, not from the rows.
        String filteryear = filterInfo.getDynamicObject(PERIODFIELD).getString("periodyear");

        // keep only the rows of the selected period's year
        dataSet = filterPeriodData(dataSet, periodfield);
        // A row is kept only when its period value, read as text, contains that year string.
        dataSet = dataSet.filter(new FilterFunction() {
            @Override
            public boolean test(Row row) {
                String periodText = row.getString(PERIOD);
                if (!periodText.contains(filteryear)) {
                    return false;
                }
                return true;
            }
        });

        // Collapsing period and sequence leaves one row per own item and opposite item pairing
        // within each scheme, currency and org pair, with period amounts from the selected period
        // only and year amounts summed over the remaining periods. Detail rows get zero
        // placeholders and rowtype 0, and the select fixes the column order to match the output of
        // getTotalRows for the union.
        dataSet = dataSet.groupBy(new String[]{RECONSCHEME, CURRENCY, OWNORG, OPPORG, "owncfitemnumber", "owncfitem", "oppcfitemnumber", "oppcfitem"})
                .sum(OWNPERIODIN)
                .sum(OWNPERIODOUT)
                .sum(OWNYEARIN)
                .sum(OWNYEAROUT)
                .sum(OPPPERIODIN)
                .sum(OPPPERIODOUT)
                .sum(OPPYEARIN)
                .sum(OPPYEAROUT)
                .finish()
                .addField("0", "assgrp")
                .addField("0", PERIODDIFF)
                .addField("0", YEARDIFF)
                .addField("0", ROWTYPE)
                .select("currency,assgrp,reconscheme,ownorg,opporg,owncfitemnumber,owncfitem,ownperiodin,ownperiodout,ownyearin,ownyearout,"
                        + "oppcfitemnumber,oppcfitem,oppperiodin,oppperiodout,oppyearin,oppyearout,rowtype,perioddiff,yeardiff");

        // Computed from the grouped detail rows, so each total equals the sum of the details shown
        // under it.
        DataSet totalRows = getTotalRows(dataSet);
        // rowtype desc puts each group's total row before its detail rows, the order in which
        // filterNoDiffRows must read them.
        dataSet = dataSet.union(totalRows).orderBy(new String[]{RECONSCHEME, CURRENCY, OWNORG, OPPORG, "rowtype desc"});

        if (noshowzero) {
            dataSet = filterNoDiffRows(dataSet);
        }
        // Sorted again ascending by rowtype, so in the returned report each group's detail rows
        // come before its total row.
        return dataSet.orderBy(new String[]{RECONSCHEME, CURRENCY, OWNORG, OPPORG, ROWTYPE});
    }

    /**
     * Zeroes the period amounts of rows that do not belong to the selected period.
     */
    private DataSet filterPeriodData(DataSet dataSet, long periodfield) {
        // Year amounts pass through unchanged: with period P selected, a row of an earlier period
        // Q keeps its ownyearin but its ownperiodin becomes 0. The period column is kept for the
        // year filter that follows in queryData.
        dataSet = dataSet.map(new MapFunction() {
            @Override
            public Object[] map(Row row) {
                // The Long is unboxed and compared by value; only an exact match with the selected
                // period keeps the period amounts.
                boolean isSelectPeriod = row.getLong(PERIOD) == periodfield;
                BigDecimal ownperiodin = isSelectPeriod ? row.getBigDecimal(OWNPERIODIN) : BigDecimal.ZERO;
                BigDecimal ownperiodout = isSelectPeriod ? row.getBigDecimal(OWNPERIODOUT) : BigDecimal.ZERO;
                BigDecimal oppperiodin = isSelectPeriod ? row.getBigDecimal(OPPPERIODIN) : BigDecimal.ZERO;
                BigDecimal oppperiodout = isSelectPeriod ? row.getBigDecimal(OPPPERIODOUT) : BigDecimal.ZERO;
                return new Object[]{row.getLong(PERIOD), row.getLong(CURRENCY), row.getLong("assgrp"), row.getLong(RECONSCHEME),
                        row.getLong(OWNORG), row.getLong(OPPORG), row.getLong("owncfitemnumber"), row.getLong("owncfitem"), ownperiodin, ownperiodout,
                        row.getBigDecimal(OWNYEARIN), row.getBigDecimal(OWNYEAROUT), row.getLong("oppcfitemnumber"), row.getLong("oppcfitem"),
                        oppperiodin, oppperiodout, row.getBigDecimal(OPPYEARIN), row.getBigDecimal(OPPYEAROUT),
                        row.getLong(ROWTYPE), row.getBigDecimal(PERIODDIFF), row.getBigDecimal(YEARDIFF)};

            }

            @Override
            public RowMeta getResultRowMeta() {
                // Must list the same columns, in the same order and types, as the array built in
                // map.
                return new RowMeta(new Field[]{new Field(PERIOD, DataType.LongType), new Field(CURRENCY, DataType.LongType),
                        new Field("assgrp", DataType.LongType), new Field(RECONSCHEME, DataType.LongType), new Field(OWNORG, DataType.LongType),
                        new Field(OPPORG, DataType.LongType), new Field("owncfitemnumber", DataType.LongType), new Field("owncfitem", DataType.LongType),
                        new Field(OWNPERIODIN, DataType.BigDecimalType), new Field(OWNPERIODOUT, DataType.BigDecimalType),
                        new Field(OWNYEARIN, DataType.BigDecimalType), new Field(OWNYEAROUT, DataType.BigDecimalType),
                        new Field("oppcfitemnumber", DataType.LongType), new Field("oppcfitem", DataType.LongType),
                        new Field(OPPPERIODIN, DataType.BigDecimalType), new Field(OPPPERIODOUT, DataType.BigDecimalType),
                        new Field(OPPYEARIN, DataType.BigDecimalType), new Field(OPPYEAROUT, DataType.BigDecimalType),
                        new Field(ROWTYPE, DataType.LongType), new Field(PERIODDIFF, DataType.BigDecimalType),
                        new Field(YEARDIFF, DataType.BigDecimalType)});

            }
        });
        return dataSet;
    }

    /**
     * Queries and sums the cash flow item amounts, numbering the rows of each
     * org / opposite org / period / scheme / currency group so both sides can be joined row by row.
     */
    private DataSet buildDataSet(List<QFilter> qFilters) {
        // Both sides alias org and oporg to ownorg and opporg; the item's direction decides later
        // whether an amount counts as in or out.
        String selectfield = "period, reconscheme, currency, assgrp,org ownorg, oporg opporg, cfitem, cfitem.direction direction,pamount, pyearamount";

        DataSet dataset = QueryServiceHelper.queryDataSet(this.getClass().getName(), ICT_CFPUCHAMT,
                selectfield,
                qFilters.toArray(new QFilter[0]), null);
        // One row per item and direction within each org pair, period, scheme and currency; assgrp
        // is summed like the amounts.
        dataset = dataset.groupBy(new String[]{"ownorg", "opporg", "period", "reconscheme", "currency", "cfitem", "direction"})
                .sum("assgrp")
                .sum("pamount")
                .sum("pyearamount")
                .finish();

        // Counter per group key, shared by every row this map function handles; a new map on each
        // call lets each side start numbering at 1.
        Map<String, Long> seqMap = new HashMap<String, Long>(16);
        dataset = dataset.map(new MapFunction() {
            @Override
            public Object[] map(Row row) {
                // Example: three items for org 10, counterpart 20, period 5, scheme 7, currency 1
                // share the key "10_20_5_7_1" and get seq 1, 2 and 3 in the order rows arrive from
                // the grouping.
                String key = row.getLong(OWNORG) + "_" + row.getLong(OPPORG) + "_" + row.getLong(PERIOD) + "_" + row.getLong(RECONSCHEME) + "_" + row.getLong(CURRENCY);
                Long seq = seqMap.get(key);
                if (null == seq) {
                    seq = 1L;
                } else {
                    seq += 1;
                }
                seqMap.put(key, seq);
                // seq is the only added column; it lets getJoinRows pair the n-th item of one side
                // with the n-th item of the matching group on the other side, whichever items
                // those are.
                return new Object[]{row.getLong(PERIOD), row.getLong(RECONSCHEME), row.getLong(CURRENCY), row.getLong("assgrp"), row.getLong(OWNORG),
                        row.getLong(OPPORG), row.getLong("cfitem"), row.getString("direction"), row.getBigDecimal("pamount"), row.getBigDecimal("pyearamount"), seq};
            }

            @Override
            public RowMeta getResultRowMeta() {
                // Must match the order and types of the array returned by map.
                return new RowMeta(new Field[]{new Field("period", DataType.LongType), new Field("reconscheme", DataType.LongType),
                        new Field("currency", DataType.LongType), new Field("assgrp", DataType.LongType), new Field("ownorg", DataType.LongType),
                        new Field("opporg", DataType.LongType), new Field("cfitem", DataType.LongType), new Field("direction", DataType.StringType),
                        new Field("pamount", DataType.BigDecimalType), new Field("pyearamount", DataType.BigDecimalType),
                        new Field(SEQ, DataType.LongType)});
            }

        });
        return dataset;
    }

    /**
     * Builds one total row (rowtype 1) per scheme / currency / org pair with the period and year differences.
     */
    private DataSet getTotalRows(DataSet dataSet) {
        // Aggregates a copy, leaving dataSet itself for the union in queryData.
        DataSet dataSetCopy = dataSet.copy();
        // Grouping drops the item columns, so zeros refill them and assgrp to keep the columns
        // aligned with the detail rows, and rowtype is set to 1.
        dataSetCopy = dataSetCopy.groupBy(new String[]{RECONSCHEME, CURRENCY, OWNORG, OPPORG}).
                sum(OWNPERIODIN)
                .sum(OWNPERIODOUT)
                .sum(OWNYEARIN)
                .sum(OWNYEAROUT)
                .sum(OPPPERIODIN)
                .sum(OPPPERIODOUT)
                .sum(OPPYEARIN)
                .sum(OPPYEAROUT)
                .finish()
                .addField("0", "assgrp")
                .addField("0", "owncfitemnumber")
                .addField("0", "owncfitem")
                .addField("0", "oppcfitemnumber")
                .addField("0", "oppcfitem")
                .addField("1", ROWTYPE)
                .select("currency,assgrp,reconscheme,ownorg,opporg,owncfitemnumber,owncfitem," +
                        "ownperiodin,ownperiodout,ownyearin,ownyearout,oppcfitemnumber," +
                        "oppcfitem,oppperiodin,oppperiodout,oppyearin,oppyearout,rowtype");
        dataSetCopy = dataSetCopy.map(new MapFunction() {
            @Override
            public Object[] map(Row row) {
                // Nulls count as zero only for the differences; the amount columns are returned as
                // read.
                BigDecimal ownperiodin = row.getBigDecimal(OWNPERIODIN) == null ? BigDecimal.ZERO : row.getBigDecimal(OWNPERIODIN);
                BigDecimal ownperiodout = row.getBigDecimal(OWNPERIODOUT) == null ? BigDecimal.ZERO : row.getBigDecimal(OWNPERIODOUT);
                BigDecimal oppperiodin = row.getBigDecimal(OPPPERIODIN) == null ? BigDecimal.ZERO : row.getBigDecimal(OPPPERIODIN);
                BigDecimal oppperiodout = row.getBigDecimal(OPPPERIODOUT) == null ? BigDecimal.ZERO : row.getBigDecimal(OPPPERIODOUT);
                BigDecimal ownyearin = row.getBigDecimal(OWNYEARIN) == null ? BigDecimal.ZERO : row.getBigDecimal(OWNYEARIN);
                BigDecimal ownyearout = row.getBigDecimal(OWNYEAROUT) == null ? BigDecimal.ZERO : row.getBigDecimal(OWNYEAROUT);
                BigDecimal oppyearin = row.getBigDecimal(OPPYEARIN) == null ? BigDecimal.ZERO : row.getBigDecimal(OPPYEARIN);
                BigDecimal oppyearout = row.getBigDecimal(OPPYEAROUT) == null ? BigDecimal.ZERO : row.getBigDecimal(OPPYEAROUT);
                // Each side's net is in minus out, and the two nets are added. Example: own in 100
                // and out 30, opposite in 20 and out 90, gives 70 + (-70) = 0, a balanced pair.
                BigDecimal perioddiff = ownperiodin.subtract(ownperiodout).add(oppperiodin.subtract(oppperiodout));
                BigDecimal yeardiff = ownyearin.subtract(ownyearout).add(oppyearin.subtract(oppyearout));
                return new Object[]{row.getLong("currency"), row.getLong("assgrp"), row.getLong(RECONSCHEME), row.getLong(OWNORG), row.getLong(OPPORG),
                        row.getLong("owncfitemnumber"), row.getLong("owncfitem"), row.getBigDecimal(OWNPERIODIN), row.getBigDecimal(OWNPERIODOUT),
                        row.getBigDecimal(OWNYEARIN), row.getBigDecimal(OWNYEAROUT), row.getLong("oppcfitemnumber"), row.getLong("oppcfitem"), row.getBigDecimal(OPPPERIODIN),
                        row.getBigDecimal(OPPPERIODOUT), row.getBigDecimal(OPPYEARIN), row.getBigDecimal(OPPYEAROUT),
                        row.getLong(ROWTYPE), perioddiff, yeardiff};
            }

            @Override
            public RowMeta getResultRowMeta() {
                // Must match the order and types of the array returned by map, which is also the
                // column order of the detail rows.
                return new RowMeta(new Field[]{new Field(CURRENCY, DataType.LongType), new Field("assgrp", DataType.LongType), new Field(RECONSCHEME, DataType.LongType),
                        new Field(OWNORG, DataType.LongType), new Field(OPPORG, DataType.LongType), new Field("owncfitemnumber", DataType.LongType),
                        new Field("owncfitem", DataType.LongType), new Field(OWNPERIODIN, DataType.BigDecimalType), new Field(OWNPERIODOUT, DataType.BigDecimalType),
                        new Field(OWNYEARIN, DataType.BigDecimalType), new Field(OWNYEAROUT, DataType.BigDecimalType), new Field("oppcfitemnumber", DataType.LongType),
                        new Field("oppcfitem", DataType.LongType), new Field(OPPPERIODIN, DataType.BigDecimalType), new Field(OPPPERIODOUT, DataType.BigDecimalType),
                        new Field(OPPYEARIN, DataType.BigDecimalType), new Field(OPPYEAROUT, DataType.BigDecimalType), new Field(ROWTYPE, DataType.LongType),
                        new Field(PERIODDIFF, DataType.BigDecimalType), new Field(YEARDIFF, DataType.BigDecimalType)});
            }
        });
        return dataSetCopy;

    }

    /**
     * Drops every group whose total row has no period difference. Relies on the total row
     * (rowtype 1) coming before the detail rows of its group.
     */
    private DataSet filterNoDiffRows(DataSet dataSet) {
        // Keys of groups whose total row had no period difference, filled as rows stream through
        // the filter; the year difference is not checked.
        Set<String> zeroData = new HashSet<>();
        dataSet = dataSet.filter(new FilterFunction() {
            @Override
            public boolean test(Row row) {
                String groupKey = row.getLong(RECONSCHEME) + "_" + row.getLong(CURRENCY) + "_" +
                        row.getLong(OWNORG) + "_" + row.getLong(OPPORG);
                Long rowType = row.getLong(ROWTYPE);
                // A null or zero period difference removes the total row and marks its group; any
                // other total row stays.
                if (rowType == 1) {
                    BigDecimal periodDiff = row.getBigDecimal(PERIODDIFF);
                    if (null == periodDiff || periodDiff.compareTo(BigDecimal.ZERO) == 0) {
                        zeroData.add(groupKey);
                        return false;
                    }
                    return true;
                }
                // A detail row is dropped only if its group's total has already been marked, so a
                // detail row read before its total would be kept.
                return !zeroData.contains(groupKey);
            }
        });
        return dataSet;
    }

    /**
     * Full joins the own side with the opposite side (orgs crossed) and fills the key
     * columns from the opposite side where the own side is missing.
     */
    private DataSet getJoinRows(DataSet ownData, DataSet oppData) {
        // Keys cross: own ownorg matches opposite opporg and the reverse, so "A books against B"
        // pairs with "B books against A"; scheme, period, currency and seq must match as well.
        DataSet dataSet = ownData.fullJoin(oppData).on(OWNORG, OPPORG)
                .on(OPPORG, OWNORG)
                .on(RECONSCHEME, RECONSCHEME).on(PERIOD, PERIOD)
                .on(CURRENCY, CURRENCY)
                .on(SEQ, SEQ)
                .select(new String[]{PERIOD, CURRENCY, "assgrp", RECONSCHEME, OWNORG, OPPORG, "cfitem owncfitemnumber", "cfitem owncfitem",
                                "case when direction = 'i' then pamount else 0 end ownperiodin",
                                "case when direction = 'o' then pamount else 0 end ownperiodout",
                                "case when direction = 'i' then pyearamount else 0 end ownyearin",
                                "case when direction = 'o' then pyearamount else 0 end ownyearout"},
                        new String[]{"cfitem oppcfitemnumber", "cfitem oppcfitem", "reconscheme rightreconscheme", "period rightperiod",
                                "case when direction = 'i' then pamount else 0 end oppperiodin",
                                "case when direction = 'o' then pamount else 0 end oppperiodout",
                                "case when direction = 'i' then pyearamount else 0 end oppyearin",
                                "case when direction = 'o' then pyearamount else 0 end oppyearout", "currency rightcurrency", "ownorg rightownorg", "opporg rightopporg"})
                .finish()
                .addField("0", ROWTYPE)
                .addField("0", PERIODDIFF)
                .addField("0", YEARDIFF);

        dataSet = dataSet.map(new MapFunction() {
            @Override
            public Object[] map(Row row) {
                // For a row found only on the opposite side the own keys are null; its opporg
                // becomes ownorg and its ownorg becomes opporg, so the row joins the same org pair
                // group as the matched rows.
                Long ownorg = row.getLong(OWNORG) == null ? row.getLong("rightopporg") : row.getLong(OWNORG);
                Long opporg = row.getLong(OPPORG) == null ? row.getLong("rightownorg") : row.getLong(OPPORG);
                Long period = row.getLong(PERIOD) == null ? row.getLong("rightperiod") : row.getLong(PERIOD);
                Long reconscheme = row.getLong(RECONSCHEME) == null ? row.getLong("rightreconscheme") : row.getLong(RECONSCHEME);
                Long currency = row.getLong(CURRENCY) == null ? row.getLong("rightcurrency") : row.getLong(CURRENCY);
                return new Object[]{period, currency, row.getBigDecimal("assgrp"), reconscheme,
                        ownorg, opporg, row.getLong("owncfitemnumber"), row.getLong("owncfitem"), row.getBigDecimal(OWNPERIODIN), row.getBigDecimal(OWNPERIODOUT),
                        row.getBigDecimal(OWNYEARIN), row.getBigDecimal(OWNYEAROUT),
                        row.getLong("oppcfitemnumber"), row.getLong("oppcfitem"), row.getBigDecimal(OPPPERIODIN), row.getBigDecimal(OPPPERIODOUT),
                        row.getBigDecimal(OPPYEARIN), row.getBigDecimal(OPPYEAROUT), row.getLong(ROWTYPE), row.getBigDecimal(PERIODDIFF), row.getBigDecimal(YEARDIFF)};

            }

            @Override
            public RowMeta getResultRowMeta() {
                // Must match the order and types of the array returned by map.
                return new RowMeta(new Field[]{new Field(PERIOD, DataType.LongType), new Field(CURRENCY, DataType.LongType),
                        new Field("assgrp", DataType.LongType), new Field(RECONSCHEME, DataType.LongType), new Field(OWNORG, DataType.LongType),
                        new Field(OPPORG, DataType.LongType), new Field("owncfitemnumber", DataType.LongType), new Field("owncfitem", DataType.LongType),
                        new Field(OWNPERIODIN, DataType.BigDecimalType), new Field(OWNPERIODOUT, DataType.BigDecimalType),
                        new Field(OWNYEARIN, DataType.BigDecimalType), new Field(OWNYEAROUT, DataType.BigDecimalType),
                        new Field("oppcfitemnumber", DataType.LongType), new Field("oppcfitem", DataType.LongType),
                        new Field(OPPPERIODIN, DataType.BigDecimalType), new Field(OPPPERIODOUT, DataType.BigDecimalType),
                        new Field(OPPYEARIN, DataType.BigDecimalType), new Field(OPPYEAROUT, DataType.BigDecimalType),
                        new Field(ROWTYPE, DataType.LongType), new Field(PERIODDIFF, DataType.BigDecimalType),
                        new Field(YEARDIFF, DataType.BigDecimalType)});
            }
        });
        return dataSet;
    }


}
