package kd.fi.bd.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import kd.bos.algo.DataSet;

/**
 * 分批处理工具类
 */
public class BatchProcessUtil {
    private static final int BATCH_SIZE = 1000;

    /**
     * 分批查询：runs the query for the ids a batch at a time and unions the results; with no ids,
     * the query still runs once and gives its empty result.
     */
    public static <T> DataSet batchQueryDataSet(Collection<T> ids, Function<List<T>, DataSet> query) {
        List<T> all = new ArrayList<>(ids);
        DataSet result = query.apply(all.subList(0, Math.min(BATCH_SIZE, all.size())));
        // The first batch runs outside the loop, so an empty collection still gives the query's
        // own empty DataSet to union onto.
        for (int from = BATCH_SIZE; from < all.size(); from += BATCH_SIZE) {
            // For 2500 ids the batches are 0–999, 1000–1999 and 2000–2499, in the collection's
            // iteration order.
            result = result.union(query.apply(all.subList(from, Math.min(from + BATCH_SIZE, all.size()))));
        }
        return result;
    }
}
