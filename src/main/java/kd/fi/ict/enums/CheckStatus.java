/*
 * Names the two reconciliation states, each with the code string that getValue returns: "0" for
 * none and "1" for partly checked.
 */
package kd.fi.ict.enums;

/**
 * 对账状态
 */
public enum CheckStatus {
    /** 未对账 */
    NONE("0"),
    /** 部分对账 */
    PART_CHECK("1");

    private final String value;

    CheckStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
