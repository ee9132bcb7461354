/*
 * Runs AccReconciliationQryRpt on the sample data through SampleRun and compares its printed lines
 * in full, header included. The period, scheme and both organizations stay fixed, while each test
 * changes the amount type, the currency or noShowZero. Each account row is followed by a total row
 * whose account column reads 0, and "_" marks a side that books nothing.
 */
package kd.fi.ict.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class AccReconciliationQryRptTest {
    /**
     * This header is shared by the two amount-mode tests; balance mode prints its own, shorter
     * header inline.
     */
    private static final String AMOUNT_HEADER = "reconscheme currency ownorg ownaccountnumber ownperiodamount/pdebitfor "
            + "ownperiodamount/pcreditfor ownyearamount/pyeardebitfor ownyearamount/pyearcreditfor opporg oppaccountnumber "
            + "oppperiodamount/oppdebitfor oppperiodamount/oppcreditfor oppyearamount/oppyeardebitfor "
            + "oppyearamount/oppyearcreditfor perioddiff yeardiff";

    /**
     * The currency is either "allcurrency" or a currency id, and noShowZero is passed as the text
     * "true" or "false".
     */
    private static List<String> run(String amountType, String currency, String noShowZero) throws Throwable {
        return SampleRun.lines(AccReconciliationQryRpt.class, "periodfield=bd_period:202602", "reconschemefield=ict_reconscheme:1",
                "currencyfield=" + currency, "amounttype=" + amountType, "ownorgfield=bos_org:1", "opporgfield=bos_org:2",
                "noshowzero=" + noShowZero);
    }

    /**
     * Each difference works out as own debit minus own credit plus counterparty debit minus
     * counterparty credit. For example, 111's period difference is 80.5 − 0 + 0 − 50 = 30.5, and
     * 12's is 0 + 0 − 25 = −25.
     */
    @Test
    void amountModePairsOwnAndCounterpartyAccountsWithTotals() throws Throwable {
        // 11: debit 100 of 202602 against 21's credit 100; 111, two levels below 1: 80.5 against 50;
        // 12 books nothing against 21's 25, so its side is empty and the differences are 21's alone.
        assertEquals(List.of(AMOUNT_HEADER,
                "1 1 11 1001 100 0 150 20 21 2001 0 100 20 150 0 0",
                "1 1 11 0 100 0 150 20 21 0 0 100 20 150 0 0",
                "1 1 12 _ _ _ _ _ 21 2001 0 25 0 25 -25 -25",
                "1 1 12 0 _ _ _ _ 21 0 0 25 0 25 -25 -25",
                "1 1 111 1001 80.5 0 80.5 0 21 2001 0 50 0 50 30.5 30.5",
                "1 1 111 0 80.5 0 80.5 0 21 0 0 50 0 50 30.5 30.5"), run("amount", "allcurrency", "false"));
    }

    /**
     * The same difference rule gives 130 − 0 + 0 − 130 = 0 for 11, and 80.5 − 50 = 30.5 for 111.
     */
    @Test
    void balanceModeShowsEndingBalancesUnderItsOwnColumns() throws Throwable {
        // The 202602 records cover 202602: 11 ends at 130 and 21 at -130, 111 at 80.5 and 21 at -50,
        // 21 at -25 against 12.
        assertEquals(List.of("reconscheme currency ownorg ownaccountnumber 抽取金额/pdebitfor 抽取金额/pcreditfor opporg "
                + "oppaccountnumber 抽取金额/oppdebitfor 抽取金额/oppcreditfor 差异",
                "1 1 11 1001 130 0 21 2001 0 130 0",
                "1 1 11 0 130 0 21 0 0 130 0",
                "1 1 12 _ _ _ 21 2001 0 25 -25",
                "1 1 12 0 _ _ 21 0 0 25 -25",
                "1 1 111 1001 80.5 0 21 2001 0 50 30.5",
                "1 1 111 0 80.5 0 21 0 0 50 30.5"), run("balance", "1", "false"));
    }

    /**
     * A group is dropped whole, with both its account row and its total row, and 12 stays in even
     * though its own side is empty.
     */
    @Test
    void noShowZeroLeavesOutGroupsWithoutPeriodDifference() throws Throwable {
        // 11's total difference is zero; 12's comes from 21's side alone.
        assertEquals(List.of(AMOUNT_HEADER,
                "1 1 12 _ _ _ _ _ 21 2001 0 25 0 25 -25 -25",
                "1 1 12 0 _ _ _ _ 21 0 0 25 0 25 -25 -25",
                "1 1 111 1001 80.5 0 80.5 0 21 2001 0 50 0 50 30.5 30.5",
                "1 1 111 0 80.5 0 80.5 0 21 0 0 50 0 50 30.5 30.5"), run("amount", "allcurrency", "true"));
    }
}
