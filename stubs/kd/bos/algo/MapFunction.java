// Stand-in for the platform's kd.bos.algo.MapFunction: turns each row into a row of its result meta.
package kd.bos.algo;

public interface MapFunction {
    Object[] map(Row row);

    RowMeta getResultRowMeta();
}
