// Stand-in for the platform's kd.bos.algo.JoinDataSet, as fullJoin gives it: rows matched on all
// on() pairs, each side's fields evaluated over that side's own columns, and the rows of either
// side that have no match kept with nulls on the other side.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class JoinDataSet {
    private final DataSet left;
    private final DataSet right;
    private final List<String[]> keys = new ArrayList<>();
    private String[] leftFields;
    private String[] rightFields;

    JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSet on(String leftField, String rightField) {
        keys.add(new String[] { leftField, rightField });
        return this;
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        return this;
    }

    public DataSet finish() {
        DataSet leftSide = left.select(withKeys(leftFields, 0));
        DataSet rightSide = right.select(withKeys(rightFields, 1));
        List<String> columns = new ArrayList<>();
        addColumns(columns, "L.", leftSide, leftFields.length);
        addColumns(columns, "R.", rightSide, rightFields.length);
        List<String> conditions = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            conditions.add("L.JK__" + i + " = R.JK__" + i);
        }
        return DataSet.run(t -> "SELECT " + String.join(", ", columns) + " FROM " + t[0] + " L FULL JOIN " + t[1] + " R ON "
                + String.join(" AND ", conditions) + " ORDER BY CASE WHEN L.RN__ IS NULL THEN 1 ELSE 0 END, L.RN__, R.RN__",
                leftSide, rightSide);
    }

    private String[] withKeys(String[] fields, int side) {
        String[] all = new String[fields.length + keys.size()];
        System.arraycopy(fields, 0, all, 0, fields.length);
        for (int i = 0; i < keys.size(); i++) {
            all[fields.length + i] = keys.get(i)[side] + " jk__" + i;
        }
        return all;
    }

    private static void addColumns(List<String> columns, String alias, DataSet side, int count) {
        for (int i = 0; i < count; i++) {
            columns.add(alias + DataSet.quote(side.getRowMeta().getFields()[i].getName()));
        }
    }
}
