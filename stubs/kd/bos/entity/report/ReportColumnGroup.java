// Stand-in for the platform's kd.bos.entity.report.ReportColumnGroup: columns under one caption.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

public class ReportColumnGroup extends AbstractReportColumn {
    private final String fieldKey;
    private final List<AbstractReportColumn> children = new ArrayList<>();

    public ReportColumnGroup(String fieldKey) {
        this.fieldKey = fieldKey;
        setCaption(new LocaleString(fieldKey));
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public List<AbstractReportColumn> getChildren() {
        return children;
    }
}
