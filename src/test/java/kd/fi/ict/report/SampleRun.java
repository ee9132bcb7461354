package kd.fi.ict.report;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.entity.report.ReportRunner;

/** Runs a report as the example does, on the sample data: its printed lines, a
 * space for each tab and _ for an empty cell. */
final class SampleRun {

    static List<String> lines(Class<?> report, String... filter) throws Throwable {
        // The arguments are the report class, then the sample data script, then the filters as
        // key=value.
        String[] args = Stream.concat(Stream.of(report.getName(), "src/main/resources/sample-data.sql"), Stream.of(filter))
                .toArray(String[]::new);
        // The limit −1 keeps trailing empty cells, so a row ending in blanks still shows its _
        // marks.
        return ReportRunner.run(args).stream().map(line -> Arrays.stream(line.split("\t", -1))
                .map(cell -> cell.isEmpty() ? "_" : cell).collect(Collectors.joining(" "))).collect(Collectors.toList());
    }
}
