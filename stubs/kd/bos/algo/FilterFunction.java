// Stand-in for the platform's kd.bos.algo.FilterFunction: keeps the rows it answers true for.
package kd.bos.algo;

public interface FilterFunction {
    boolean test(Row row);
}
