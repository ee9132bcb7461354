// Stand-in for the platform's kd.bos.algo.GroupbyDataSet: the keys, then the sums, one row per
// group, groups in key order.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class GroupbyDataSet {
    private final DataSet source;
    private final String[] keys;
    private final List<String> sums = new ArrayList<>();

    GroupbyDataSet(DataSet source, String[] keys) {
        this.source = source;
        this.keys = keys;
    }

    public GroupbyDataSet sum(String field) {
        sums.add(field);
        return this;
    }

    public DataSet finish() {
        List<String> keyList = new ArrayList<>();
        for (String key : keys) {
            keyList.add(DataSet.quote(key));
        }
        String groupKeys = String.join(", ", keyList);
        StringBuilder columns = new StringBuilder(groupKeys);
        for (String field : sums) {
            columns.append(", SUM(").append(DataSet.quote(field)).append(") AS ").append(DataSet.quote(field));
        }
        return DataSet.run(t -> "SELECT " + columns + " FROM " + t[0] + " GROUP BY " + groupKeys + " ORDER BY " + groupKeys, source);
    }
}
