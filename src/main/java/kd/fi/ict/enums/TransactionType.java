/*
 * Names the transaction types of a reconciliation scheme; the only one, cash flow, carries the
 * code "2" that getTransactionType returns.
 */
package kd.fi.ict.enums;

/**
 * 对账方案交易类型
 */
public enum TransactionType {
    /** 现金流量 */
    CASH_FLOW("2");

    private final String transactionType;

    TransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionType() {
        return transactionType;
    }
}
