package kd.fi.ict.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class AutoReconciliationQryRptPluginTest {
    private static final String HEADER = "ownorg opporg currency scheme preoppamt preownamt ownamt oppamt sumownamt sumoppamt reconresult";

    private static List<String> run(String... filter) throws Throwable {
        return SampleRun.lines(AutoReconciliationQryRptPlugin.class, filter);
    }

    /**
     * reconresult is 1 where the sums agree and 2 where they differ. Each sum is the earlier
     * amount plus the current one: 30 + 100 = 130.
     */
    @Test
    void accountSchemeWithCounterpartiesChosen() throws Throwable {
        // Only unchecked or partly checked records of the main book with billstatus A or B count,
        // and 22 is left out: its main book uses another period type. Balances count unsigned, so
        // 11's 130 against 21's -130 is reconciled.
        assertEquals(List.of(HEADER,
                "11 21 1 1 30 30 100 100 130 130 1",
                "111 21 1 1 0 0 80.5 50 80.5 50 2"),
                run("reconscheme=ict_reconscheme:1", "org=bos_org:1", "oporg=bos_org:2", "period=bd_period:202602",
                        "nointernalrecon=false"));
    }

    /**
     * Scheme 2 is cash flow and no counterparty is given. 11's sumownamt of 80 is 20 + 60, against
     * 45, so it is not reconciled.
     */
    @Test
    void cashFlowSchemeFindsCounterpartiesFromRelationRecords() throws Throwable {
        assertEquals(List.of(HEADER,
                "11 21 1 2 0 20 60 45 80 45 2",
                "12 21 1 2 0 0 0 0 0 0 1"),
                run("reconscheme=ict_reconscheme:2", "org=bos_org:1", "period=bd_period:202602"));
    }

    @Test
    void noInternalReconLeavesOutOrganizationsOfTheSameSubtree() throws Throwable {
        String[] filter = { "reconscheme=ict_reconscheme:1", "org=bos_org:1", "period=bd_period:202602", "nointernalrecon=false" };
        // With nointernalrecon=false, 11 and 12, both under 1, also reconcile against each other
        // in both directions.
        assertEquals(List.of(HEADER,
                "11 12 1 1 0 0 10 10 10 10 1",
                "11 21 1 1 30 30 100 100 130 130 1",
                "12 11 1 1 0 0 10 10 10 10 1",
                "111 21 1 1 0 0 80.5 50 80.5 50 2"), run(filter));
        // Index 3 is the nointernalrecon entry.
        filter[3] = "nointernalrecon=true";
        assertEquals(List.of(HEADER,
                "11 21 1 1 30 30 100 100 130 130 1",
                "111 21 1 1 0 0 80.5 50 80.5 50 2"), run(filter));
        // With no own organization chosen there is nothing to reconcile.
        filter[1] = "org=bos_org:";
        assertEquals(List.of(HEADER), run(filter));
    }
}
