package kd.fi.ict.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CfitemQryRptTest {
    private static final String HEADER = "currency assgrp reconscheme ownorg opporg owncfitemnumber owncfitem ownperiodin "
            + "ownperiodout ownyearin ownyearout oppcfitemnumber oppcfitem oppperiodin oppperiodout oppyearin oppyearout rowtype "
            + "perioddiff yeardiff";

    private static List<String> run(String noShowZero) throws Throwable {
        // Every run uses scheme 2, period 202602 and all currencies; only the zero filter changes.
        return SampleRun.lines(CfitemQryRpt.class, "ownorgfield=bos_org:1", "opporgfield=bos_org:2",
                "reconschemefield=ict_reconscheme:2", "periodfield=bd_period:202602", "currencyfield=allcurrency",
                "noshowzero=" + noShowZero);
    }

    /**
     * rowtype 1 marks a group's total, whose differences are own less counterparty: 12 gives 50 −
     * 45 = 5, and 111 gives 0 − 15 = −15.
     */
    @Test
    void inAndOutItemsOverTwoPeriodsOfOneYear() throws Throwable {
        // Item 1 in 60 (100 this year) at 11 against item 2 out at 21; item 2 out 30 at 11 and item 1
        // in 30 at 21 were booked in 202601, so they count in the year columns only. 11's record of
        // 202512 belongs to another year. 21 pays 15 to 111, which books nothing.
        assertEquals(List.of(HEADER,
                "1 0 2 11 21 1 1 60 0 100 0 2 2 0 60 0 100 0 0 0",
                "1 0 2 11 21 2 2 0 0 0 30 1 1 0 0 30 0 0 0 0",
                "1 0 2 11 21 0 0 60 0 100 30 0 0 0 60 30 100 1 0 0",
                "1 0 2 12 21 1 1 50 0 50 0 2 2 0 45 0 45 0 0 0",
                "1 0 2 12 21 0 0 50 0 50 0 0 0 0 45 0 45 1 5 5",
                "1 0 2 111 21 _ _ _ _ _ _ 2 2 0 15 0 15 0 0 0",
                "1 0 2 111 21 0 0 _ _ _ _ 0 0 0 15 0 15 1 -15 -15"), run("false"));
    }

    @Test
    void noShowZeroLeavesOutGroupsWithoutPeriodDifference() throws Throwable {
        // 11's totals differ by 0, so all three of its rows are left out.
        assertEquals(List.of(HEADER,
                "1 0 2 12 21 1 1 50 0 50 0 2 2 0 45 0 45 0 0 0",
                "1 0 2 12 21 0 0 50 0 50 0 0 0 0 45 0 45 1 5 5",
                "1 0 2 111 21 _ _ _ _ _ _ 2 2 0 15 0 15 0 0 0",
                "1 0 2 111 21 0 0 _ _ _ _ 0 0 0 15 0 15 1 -15 -15"), run("true"));
    }
}
