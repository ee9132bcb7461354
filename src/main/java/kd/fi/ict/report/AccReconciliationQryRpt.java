/*
 * Reads summed amounts from the ict_acctpuchamt entity twice: once with the making side's org
 * filters, and once with the org conditions swapped for the counterparty side. It then pairs the
 * two reads row by row. query drives the flow. initCommonFilter and addOrgFilter build the
 * filters, getRows (amount mode) or getRowsForBalance (balance mode) reads each side,
 * getCompleteRows full-joins the sides, getTotalRows adds one total row per group, and
 * filterNoDiffRows can drop groups whose total period difference is zero. getColumns reads the
 * same amounttype filter value, so in balance mode the column layout matches the data query
 * returns. Groups are keyed by reconciliation scheme, currency, own org and counterparty org.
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
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ict.util.ICTUtils;

/**
 * The constants below are field keys shared by the queried rows, the joined rows and the report
 * columns, so changing one means changing every DataSet select, RowMeta and column key that uses
 * it.
 */
public class AccReconciliationQryRpt extends AbstractReportListDataPlugin {

	private static final String PERIOD = "period";
	private static final String OPPPERIOD = "oppperiod";
	private static final String RECONSCHEME = "reconscheme";
	private static final String OPPRECONSCHEME = "oppreconscheme";
	private static final String CURRENCY = "currency";
	private static final String OPPCURRENCY = "oppcurrency";
	private static final String OWNORG = "ownorg";
	private static final String OPPORG = "opporg";
	private static final String OWNACCOUNT = "ownaccount";
	private static final String OPPACCOUNT = "oppaccount";

	/**
	 * Balance-mode amount, summed in getRowsForBalance and split there into debit or credit.
	 */
	private static final String PENDFOR = "pendfor";

	private static final String PDEBITFOR = "pdebitfor";
	private static final String PCREDITFOR = "pcreditfor";
	private static final String PYEARDEBITFOR = "pyeardebitfor";
	private static final String PYEARCREDITFOR = "pyearcreditfor";
	/**
	 * Own-side differences taken from the left side of the join; the OPP keys below hold the same
	 * values from the right side.
	 */
	private static final String OWNPERIODDIFF = "ownperioddiff";
	private static final String OWNYEARDIFF = "ownyeardiff";

	private static final String OPPDEBITFOR = "oppdebitfor";
	private static final String OPPCREDITFOR = "oppcreditfor";
	private static final String OPPYEARDEBITFOR = "oppyeardebitfor";
	private static final String OPPYEARCREDITFOR = "oppyearcreditfor";
	private static final String OPPPERIODDIFF = "oppperioddiff";
	private static final String OPPYEARDIFF = "oppyeardiff";

	/**
	 * Combined differences: own plus counterparty, with a missing side counted as zero.
	 */
	private static final String PERIODDIFF = "perioddiff";
	private static final String YEARDIFF = "yeardiff";

	/**
	 * 0 for a paired detail row, 1 for a group total row.
	 */
	private static final String ROWTYPE = "rowtype";

	@Override
	public DataSet query(ReportQueryParam queryParam, Object paramObject) {

		List<QFilter> commonFilters = new ArrayList<>(5);

		// 初始化公共过滤条件
		initCommonFilter(commonFilters);

		// 制单方筛选条件
		List<QFilter> ownOrgFilters = new ArrayList<>(2);
		// Both side lists start with the same common filter objects, so the period, scheme and
		// currency conditions apply equally to both reads.
		ownOrgFilters.addAll(commonFilters);

		// 添加制单方财务组织过滤
		addOrgFilter(ownOrgFilters, true);

		// 交易方筛选条件
		List<QFilter> oppOrgFilters = new ArrayList<>(2);
		oppOrgFilters.addAll(commonFilters);

		// 添加交易方财务组织过滤
		addOrgFilter(oppOrgFilters, false);

		FilterInfo filterInfo = getQueryParam().getFilter();
		// 查询模式：amount（发生额）,balance（余额）
		String amountType = filterInfo.getString("amounttype");

		// Each side yields rows keyed by scheme, currency, org, oporg, account and a per-group
		// sequence number; getCompleteRows joins on that shape.
		DataSet ownData;
		DataSet oppData;
		// 余额模式查询
		if ("balance".equals(amountType)) {
			ownData = getRowsForBalance(ownOrgFilters);
			oppData = getRowsForBalance(oppOrgFilters);
		} else {
			ownData = getRows(ownOrgFilters);
			oppData = getRows(oppOrgFilters);
		}

		// 1.制单方和交易方明细行组合
		DataSet dataSet = getCompleteRows(ownData, oppData);
		// 2.获取合计行 行类型0 明细数据行，1 合计行
		DataSet setTotal = getTotalRows(dataSet);
		// 3.明细行与合计行组合
		dataSet = dataSet.union(setTotal).orderBy(
				new String[] { RECONSCHEME, CURRENCY, OWNORG, OPPORG, "rowtype desc" });

		// 4. 过滤合计差异为0的分组
		boolean noShowZero = filterInfo.getBoolean("noshowzero");
		// filterNoDiffRows depends on the sort just above: rowtype descending puts each group's
		// total row (1) ahead of its detail rows (0).
		if (noShowZero) {
			dataSet = filterNoDiffRows(dataSet);
		}

		// ownaccount and oppaccount are copied into ownaccountnumber and oppaccountnumber, and
		// sorting rowtype ascending moves each total below its detail rows.
		return dataSet.addField(OWNACCOUNT, "ownaccountnumber").addField(OPPACCOUNT, "oppaccountnumber")
				.orderBy(new String[] { RECONSCHEME, CURRENCY, OWNORG, OPPORG, ROWTYPE });
	}

	/**
	 * Drops every row of a group whose total row has a null or zero period difference; the year
	 * difference is not checked. The filter keeps state: a total row records its group key, and
	 * later detail rows with that key are rejected, so totals must come before their details.
	 * Example: a total perioddiff of 0 for key 1_2_10_20 removes that total and all following rows
	 * with that key, while a total of 5 keeps them.
	 */
	private DataSet filterNoDiffRows(DataSet dataSet) {
		Set<String> zeroData = new HashSet<String>();
		dataSet = dataSet.filter(new FilterFunction() {
			@Override
			public boolean test(Row r) {
				// Same four-part key as the grouping in getTotalRows.
				String groupKey = r.getLong(RECONSCHEME) + "_" + r.getLong(CURRENCY) + "_" + r.getLong(OWNORG) + "_"
						+ r.getLong(OPPORG);
				Long rowType = r.getLong(ROWTYPE);
				if (rowType == 1) {
					BigDecimal periodDiff = r.getBigDecimal(PERIODDIFF);
					if (null == periodDiff || periodDiff.compareTo(BigDecimal.ZERO) == 0) {
						zeroData.add(groupKey);
						return false;
					} else {
						return true;
					}
				} else {
					return !zeroData.contains(groupKey);
				}
			}
		});
		return dataSet;
	}

	/**
	 * Sums every amount and difference column per scheme, currency and org pair; copy() leaves the
	 * detail set available for the union in query. Totals get 0 for both account fields and
	 * rowtype 1, and select lists columns in the same order as the detail RowMeta in
	 * getCompleteRows so the two sets line up in the union.
	 */
	private DataSet getTotalRows(DataSet dataSet) {
		return dataSet.copy()
				.groupBy(new String[] { RECONSCHEME, CURRENCY, OWNORG, OPPORG })
				.sum(PDEBITFOR)
				.sum(PCREDITFOR)
				.sum(PYEARDEBITFOR)
				.sum(PYEARCREDITFOR)
				.sum(OWNPERIODDIFF)
				.sum(OWNYEARDIFF)

				.sum(OPPDEBITFOR)
				.sum(OPPCREDITFOR)
				.sum(OPPYEARDEBITFOR)
				.sum(OPPYEARCREDITFOR)
				.sum(OPPPERIODDIFF)
				.sum(OPPYEARDIFF)

				.sum(PERIODDIFF)
				.sum(YEARDIFF)

				.finish().addField("0", OWNACCOUNT).addField("0", OPPACCOUNT).addField("1", ROWTYPE)
				.select(new String[] { RECONSCHEME, CURRENCY, PDEBITFOR, PCREDITFOR, PYEARDEBITFOR, PYEARCREDITFOR,
						OWNPERIODDIFF, OWNYEARDIFF, OWNORG, OPPORG, OWNACCOUNT, OPPACCOUNT, OPPDEBITFOR, OPPCREDITFOR,
						OPPYEARDEBITFOR, OPPYEARCREDITFOR, OPPPERIODDIFF, OPPYEARDIFF, PERIODDIFF, YEARDIFF, ROWTYPE });
	}

	/**
	 * The join matches scheme and currency, own org to the other side's oporg and vice versa, and
	 * the sequence number. So the nth account of a group on one side sits beside the nth account
	 * on the other, whatever the accounts are. Being a full join, an unpartnered row still appears
	 * with the other side's columns null. Example: own has seq 1 and 2, counterparty only seq 1;
	 * the seq 2 row has null opp amounts and a perioddiff equal to its own difference.
	 */
	private DataSet getCompleteRows(DataSet ownData, DataSet oppData) {

		// 制单方与交易方按方案、币种、组织对调及序号全连接
		DataSet dataSet = ownData.fullJoin(oppData).on(RECONSCHEME, RECONSCHEME).on(CURRENCY, CURRENCY).on("org", "oporg")
				.on("oporg", "org").on("seq", "seq")
				.select(
						new String[] { RECONSCHEME, CURRENCY, PDEBITFOR, PCREDITFOR, PYEARDEBITFOR, PYEARCREDITFOR, "org ownorg",
								"oporg opporg", "account ownaccount", "perioddiff ownperioddiff",
								"yeardiff ownyeardiff" },
						new String[] { "account oppaccount", "pdebitfor oppdebitfor", "pcreditfor oppcreditfor",
								"pyeardebitfor oppyeardebitfor", "pyearcreditfor oppyearcreditfor",
								"perioddiff oppperioddiff", "yeardiff oppyeardiff", "reconscheme oppreconscheme",
								"currency oppcurrency", "org rightownorg", "oporg rightopporg" })
				.finish()
				.addField("case when ownperioddiff is null then 0 else ownperioddiff end"
						+ "+case when oppperioddiff is null then 0 else oppperioddiff end", PERIODDIFF)
				.addField("case when ownyeardiff is null then 0 else ownyeardiff end"
						+ "+case when oppyeardiff is null then 0 else oppyeardiff end", YEARDIFF)
				.addField("0", ROWTYPE);
		// An unmatched counterparty row has null left-side keys, so they are rebuilt from the
		// right side with the orgs mirrored. Example: a counterparty-only row with org 20 and
		// oporg 10 becomes ownorg 10 and opporg 20, as a paired row would read.
		dataSet = dataSet.map(new MapFunction() {

			@Override
			public Object[] map(Row row) {
				// 缺失数据行容错处理
				Long ownorg = row.getLong(OWNORG) == null ? row.getLong("rightopporg") : row.getLong(OWNORG);
				Long opporg = row.getLong(OPPORG) == null ? row.getLong("rightownorg") : row.getLong(OPPORG);
				Long reconscheme = row.getLong(RECONSCHEME) == null ? row.getLong(OPPRECONSCHEME)
						: row.getLong(RECONSCHEME);
				Long currency = row.getLong(CURRENCY) == null ? row.getLong(OPPCURRENCY) : row.getLong(CURRENCY);
				// Value order must match getResultRowMeta below.
				return new Object[] { reconscheme, currency, row.getBigDecimal(PDEBITFOR), row.getBigDecimal(PCREDITFOR),
						row.getBigDecimal(PYEARDEBITFOR), row.getBigDecimal(PYEARCREDITFOR),
						row.getBigDecimal(OWNPERIODDIFF), row.getBigDecimal(OWNYEARDIFF),
						ownorg, opporg,
						row.getLong(OWNACCOUNT), row.getLong(OPPACCOUNT), row.getBigDecimal(OPPDEBITFOR),
						row.getBigDecimal(OPPCREDITFOR), row.getBigDecimal(OPPYEARDEBITFOR),
						row.getBigDecimal(OPPYEARCREDITFOR), row.getBigDecimal(OPPPERIODDIFF),
						row.getBigDecimal(OPPYEARDIFF), row.getBigDecimal(PERIODDIFF),
						row.getBigDecimal(YEARDIFF), row.getLong(ROWTYPE) };
			}

			@Override
			public RowMeta getResultRowMeta() {
				return new RowMeta(new Field[] { new Field(RECONSCHEME, DataType.LongType),
						new Field(CURRENCY, DataType.LongType), new Field(PDEBITFOR, DataType.BigDecimalType),
						new Field(PCREDITFOR, DataType.BigDecimalType),
						new Field(PYEARDEBITFOR, DataType.BigDecimalType),
						new Field(PYEARCREDITFOR, DataType.BigDecimalType),
						new Field(OWNPERIODDIFF, DataType.BigDecimalType),
						new Field(OWNYEARDIFF, DataType.BigDecimalType), new Field(OWNORG, DataType.LongType),
						new Field(OPPORG, DataType.LongType), new Field(OWNACCOUNT, DataType.LongType),
						new Field(OPPACCOUNT, DataType.LongType), new Field(OPPDEBITFOR, DataType.BigDecimalType),
						new Field(OPPCREDITFOR, DataType.BigDecimalType),
						new Field(OPPYEARDEBITFOR, DataType.BigDecimalType),
						new Field(OPPYEARCREDITFOR, DataType.BigDecimalType),
						new Field(OPPPERIODDIFF, DataType.BigDecimalType), new Field(OPPYEARDIFF, DataType.BigDecimalType),
						new Field(PERIODDIFF, DataType.BigDecimalType), new Field(YEARDIFF, DataType.BigDecimalType),
						new Field(ROWTYPE, DataType.LongType) });
			}
		});
		return dataSet;
	}

	/***
	 * 获取发生额数据
	 */
	private DataSet getRows(List<QFilter> filters) {
		String selectFields = "reconscheme,currency,org,oporg,account,pdebitfor,pcreditfor,pyeardebitfor,pyearcreditfor,assgrp";
		// Sums amounts per scheme, currency, org, oporg and account, then derives perioddiff as
		// debit minus credit and yeardiff as year debit minus year credit. Example: debit 300 and
		// credit 120 give perioddiff 180.
		DataSet rows = QueryServiceHelper
				.queryDataSet(AccReconciliationQryRpt.class.getName(), "ict_acctpuchamt", selectFields,
						filters.toArray(new QFilter[0]), null)
				.groupBy(new String[] { RECONSCHEME, CURRENCY, "org", "oporg", "account" }).sum(PDEBITFOR)
				.sum(PCREDITFOR).sum(PYEARDEBITFOR).sum(PYEARCREDITFOR).finish()
				.addField("pdebitfor-pcreditfor", PERIODDIFF).addField("pyeardebitfor-pyearcreditfor", YEARDIFF);
		// 生成序列号
		Map<String, Long> seqMap = new HashMap<>(10);
		// Numbers the accounts within each scheme, currency, org and oporg group 1, 2, 3 in the
		// order rows arrive. seqMap is local to this call, so numbering restarts for each side,
		// and this number is what pairs accounts across sides in getCompleteRows.
		rows = rows.map(new MapFunction() {
			@Override
			public Object[] map(Row row) {
				String groupKey = row.getLong(RECONSCHEME) + "_" + row.getLong(CURRENCY) + "_"
						+ row.getLong("org") + "_" + row.getLong("oporg");
				Long seq = seqMap.get(groupKey);
				// The first row of a group gets 1; each later row increments the stored value.
				if (null == seq) {
					seq = 1L;
				} else {
					seq += 1;
				}
				seqMap.put(groupKey, seq);
				// Same columns as the grouped row minus the debit/credit source order, plus seq as
				// the last value; order must match getResultRowMeta.
				return new Object[] { row.getLong(RECONSCHEME), row.getLong(CURRENCY), row.getBigDecimal(PDEBITFOR),
						row.getBigDecimal(PCREDITFOR), row.getBigDecimal(PYEARDEBITFOR),
						row.getBigDecimal(PYEARCREDITFOR), row.getBigDecimal(PERIODDIFF),
						row.getBigDecimal(YEARDIFF), row.getLong("org"), row.getLong("oporg"),
						row.getLong("account"), seq };
			}

			@Override
			public RowMeta getResultRowMeta() {
				return new RowMeta(new Field[] { new Field(RECONSCHEME, DataType.LongType),
						new Field(CURRENCY, DataType.LongType), new Field(PDEBITFOR, DataType.BigDecimalType),
						new Field(PCREDITFOR, DataType.BigDecimalType),
						new Field(PYEARDEBITFOR, DataType.BigDecimalType),
						new Field(PYEARCREDITFOR, DataType.BigDecimalType),
						new Field(PERIODDIFF, DataType.BigDecimalType), new Field(YEARDIFF, DataType.BigDecimalType),
						new Field("org", DataType.LongType), new Field("oporg", DataType.LongType),
						new Field("account", DataType.LongType), new Field("seq", DataType.LongType) });
			}
		});
		return rows;
	}

	/****
	 * 获取余额数据
	 */
	private DataSet getRowsForBalance(List<QFilter> filters) {
		// Reads only pendfor, summed per scheme, currency, orgs and account. The period and year
		// amount fields and both differences are added as constant 0, so the row shape matches
		// getRows.
		String selectFields = "reconscheme,currency,org,oporg,account," + PENDFOR + ",assgrp";
		DataSet rows = QueryServiceHelper
				.queryDataSet(AccReconciliationQryRpt.class.getName(), "ict_acctpuchamt", selectFields,
						filters.toArray(new QFilter[0]), null)
				.groupBy(new String[] { RECONSCHEME, CURRENCY, "org", "oporg", "account" })
				.sum(PENDFOR).finish().addField("0", PDEBITFOR)
				.addField("0", PCREDITFOR).addField("0", PYEARDEBITFOR).addField("0", PYEARCREDITFOR)
				.addField("0", PERIODDIFF).addField("0", YEARDIFF);
		// 生成序列号
		Map<String, Long> seqMap = new HashMap<>(10);
		// A positive balance goes to debit; anything else goes to credit as its absolute value.
		// The signed balance becomes perioddiff. Example: pendfor -150 gives debit 0, credit 150,
		// perioddiff -150; pendfor 0 gives both 0. Sequence numbering works as in getRows.
		rows = rows.map(new MapFunction() {
			@Override
			public Object[] map(Row row) {
				BigDecimal pdebitfor = BigDecimal.ZERO;
				BigDecimal pcreditfor = BigDecimal.ZERO;
				BigDecimal pendFor = row.getBigDecimal(PENDFOR);
				if (pendFor.compareTo(BigDecimal.ZERO) > 0) {
					pdebitfor = pendFor;
				} else {
					pcreditfor = pendFor.abs();
				}

				String groupKey = row.getLong(RECONSCHEME) + "_" + row.getLong(CURRENCY) + "_"
						+ row.getLong("org") + "_" + row.getLong("oporg");
				Long seq = seqMap.get(groupKey);
				if (null == seq) {
					seq = 1L;
				} else {
					seq += 1;
				}
				seqMap.put(groupKey, seq);

				// Year amounts and yeardiff are passed through from the constant fields added
				// above, so balance rows carry zero year values.
				return new Object[] { row.getLong(RECONSCHEME), row.getLong(CURRENCY), pdebitfor, pcreditfor,
						row.getBigDecimal(PYEARDEBITFOR), row.getBigDecimal(PYEARCREDITFOR), pendFor,
						row.getBigDecimal(YEARDIFF), row.getLong("org"), row.getLong("oporg"),
						row.getLong("account"), seq };
			}

			@Override
			public RowMeta getResultRowMeta() {
				return new RowMeta(new Field[] { new Field(RECONSCHEME, DataType.LongType),
						new Field(CURRENCY, DataType.LongType), new Field(PDEBITFOR, DataType.BigDecimalType),
						new Field(PCREDITFOR, DataType.BigDecimalType),
						new Field(PYEARDEBITFOR, DataType.BigDecimalType),
						new Field(PYEARCREDITFOR, DataType.BigDecimalType),
						new Field(PERIODDIFF, DataType.BigDecimalType), new Field(YEARDIFF, DataType.BigDecimalType),
						new Field("org", DataType.LongType), new Field("oporg", DataType.LongType),
						new Field("account", DataType.LongType), new Field("seq", DataType.LongType) });
			}
		});
		return rows;
	}

	/**
	 * Changes columns only in balance mode, where the data holds a single signed balance
	 * difference. The perioddiff caption becomes resource AccReconciliationQryRpt_1 and yeardiff
	 * is hidden. The own and counterparty period amount groups take caption
	 * AccReconciliationQryRpt_0, and each plain column inside the year amount groups is hidden. In
	 * other modes the list is returned unchanged.
	 */
	@Override
	public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
		FilterInfo filterInfo = getQueryParam().getFilter();
		// 查询模式：amount（发生额）,balance（余额）
		String amountType = filterInfo.getString("amounttype");
		// 余额模式查询
		if ("balance".equals(amountType)) {
			for (AbstractReportColumn column : columns) {
				if (column instanceof ReportColumn) {
					String fieldKey = ((ReportColumn) column).getFieldKey();
					if (PERIODDIFF.equals(fieldKey)) {
						column.setCaption(new LocaleString(
								ResManager.loadKDString("差异", "AccReconciliationQryRpt_1", "fi-ict-report")));
					} else if (YEARDIFF.equals(fieldKey)) {
						((ReportColumn) column).setHide(true);
					}
				} else if (column instanceof ReportColumnGroup) {
					String fieldKey = ((ReportColumnGroup) column).getFieldKey();
					switch (fieldKey) {
					case "ownperiodamount":
					case "oppperiodamount":
						column.setCaption(new LocaleString(
								ResManager.loadKDString("抽取金额", "AccReconciliationQryRpt_0", "fi-ict-report")));
						break;
					case "ownyearamount":
					case "oppyearamount":
						List<AbstractReportColumn> childList = ((ReportColumnGroup) column).getChildren();
						for (AbstractReportColumn child : childList) {
							if (child instanceof ReportColumn) {
								((ReportColumn) child).setHide(true);
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}
		return columns;
	}

	// 添加制单方或交易方组织切换条件
	private void addOrgFilter(List<QFilter> filters, boolean isOwnOrg) {
		// Selected ids are expanded through getChildOrgByOrg before filtering. For the own read,
		// the own-org selection filters org and the counterparty selection filters oporg; the
		// counterparty read applies them to the opposite fields. A null selection adds no
		// condition for that side.
		FilterInfo filterInfo = getQueryParam().getFilter();
		DynamicObjectCollection ownOrgField = filterInfo.getDynamicObjectCollection("ownorgfield");
		DynamicObjectCollection oppOrgField = filterInfo.getDynamicObjectCollection("opporgfield");

		// 制单方筛选条件
		if (isOwnOrg) {
			if (null != ownOrgField) {
				filters.add(new QFilter("org", "in", getChildOrgByOrg(ownOrgField)));
			}
			if (null != oppOrgField) {
				filters.add(new QFilter("oporg", "in", getChildOrgByOrg(oppOrgField)));
			}
		} 
		// 交易方筛选条件
		else {
			if (null != ownOrgField) {
				filters.add(new QFilter("oporg", "in", getChildOrgByOrg(ownOrgField)));
			}
			if (null != oppOrgField) {
				filters.add(new QFilter("org", "in", getChildOrgByOrg(oppOrgField)));
			}
		}

	}

	// 过滤条件初始化
	private void initCommonFilter(List<QFilter> filters) {
		// Amount mode keeps rows of exactly the chosen period. Any other amounttype keeps rows
		// whose period is at or before it and whose endperiod is after it. Example: chosen id 5
		// matches a row with period 3 and endperiod 7, but not one with endperiod 5.
		FilterInfo filterInfo = getQueryParam().getFilter();
		DynamicObject period = filterInfo.getDynamicObject("periodfield");
		// 查询模式：amount（发生额）,balance（余额）
		String amountType = filterInfo.getString("amounttype");
		if (null != period) {
			if ("amount".equals(amountType)) {
				filters.add(new QFilter(PERIOD, "=", period.getLong("id")));
			} else {
				filters.add(new QFilter(PERIOD, "<=", period.getLong("id")));
				filters.add(new QFilter("endperiod", ">", period.getLong("id")));
			}
		}
		DynamicObjectCollection reconScheme = filterInfo.getDynamicObjectCollection("reconschemefield");
		if (null != reconScheme) {
			filters.add(new QFilter(RECONSCHEME, "in", getIdsOfObjects(reconScheme)));
		}
		// Any value other than allcurrency is parsed as a currency id.
		String currency = filterInfo.getString("currencyfield");
		if (!"allcurrency".equals(currency)) {
			filters.add(new QFilter(CURRENCY, "=", Long.parseLong(currency)));
		}

	}

	/**
	 * Collects the id of each selected object, in collection order.
	 */
	private List<Long> getIdsOfObjects(DynamicObjectCollection objList) {
		return objList.stream().map(t -> t.getLong("id")).collect(Collectors.toList());
	}

	// 组织包含下属组织
	private Set<Long> getChildOrgByOrg(DynamicObjectCollection objList) {
		// Duplicate ids collapse in the set before ICTUtils.getChildOrgId is called with true; its
		// result becomes the values of an in filter.
		Set<Long> orgIds = objList.stream().map(t -> t.getLong("id")).collect(Collectors.toSet());
		return ICTUtils.getChildOrgId(orgIds, true);
	}
}
