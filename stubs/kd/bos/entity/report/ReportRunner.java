// Example that does the platform's part for one report plug-in (the platform itself is not here):
// it loads the project's schema and a data file into the in-memory database, creates the plug-in,
// hands it the filter, calls query and getColumns, and prints the visible columns' captions and one
// tab-separated line a row.
// Arguments: the plug-in's class name, a SQL file of rows, then filter items key=value. A value
// entity:id[,id...] is base data, those rows of that table (none for entity:); any other value is text.
package kd.bos.entity.report;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ReportRunner {
    private static final DBRoute ROUTE = DBRoute.of("fi");
    private static final Pattern BASE_DATA = Pattern.compile("([a-z_]+):((?:\\d+(?:,\\d+)*)?)");

    public static void main(String[] args) throws Throwable {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        run(args).forEach(out::println);
    }

    /** The header and one line a row, as printed. */
    public static List<String> run(String... args) throws Throwable {
        DB.execute(ROUTE, "DROP SCHEMA PUBLIC CASCADE");
        execute(read(ReportRunner.class.getResourceAsStream("/schema.sql")));
        execute(Files.readString(Path.of(args[1])));
        FilterInfo filter = new FilterInfo();
        for (int i = 2; i < args.length; i++) {
            String[] item = args[i].split("=", 2);
            filter.addFilterItem(item[0], value(item[1]));
        }
        ReportQueryParam param = new ReportQueryParam();
        param.setFilter(filter);
        AbstractReportListDataPlugin plugin = (AbstractReportListDataPlugin) Class.forName(args[0]).getDeclaredConstructor()
                .newInstance();
        plugin.setQueryParam(param);
        DataSet data = plugin.query(param, null);

        List<String> keys = new ArrayList<>();
        List<String> captions = new ArrayList<>();
        for (AbstractReportColumn column : plugin.getColumns(layout(args[0], data))) {
            boolean group = column instanceof ReportColumnGroup;
            for (AbstractReportColumn shown : group ? ((ReportColumnGroup) column).getChildren() : List.of(column)) {
                if (shown instanceof ReportColumn && !((ReportColumn) shown).isHide()) {
                    keys.add(((ReportColumn) shown).getFieldKey());
                    captions.add((group ? column.getCaption() + "/" : "") + shown.getCaption());
                }
            }
        }
        List<String> lines = new ArrayList<>(List.of(String.join("\t", captions)));
        for (Row row : data) {
            List<String> cells = new ArrayList<>();
            for (String key : keys) {
                Object cell = row.get(key);
                cells.add(cell == null ? "" : cell instanceof BigDecimal ? ((BigDecimal) cell).stripTrailingZeros().toPlainString()
                        : cell.toString());
            }
            lines.add(String.join("\t", cells));
        }
        return lines;
    }

    /**
     * The report's layout beside its class (ClassName.layout: a column key a line, or a group key
     * and its columns' keys), with the keys as captions; with none, every field of its rows.
     */
    private static List<AbstractReportColumn> layout(String className, DataSet data) throws IOException {
        List<AbstractReportColumn> columns = new ArrayList<>();
        InputStream layout = ReportRunner.class.getResourceAsStream("/" + className.replace('.', '/') + ".layout");
        if (layout == null) {
            for (Field field : data.getRowMeta().getFields()) {
                columns.add(new ReportColumn(field.getName()));
            }
            return columns;
        }
        for (String line : read(layout).split("\n")) {
            String[] keys = line.trim().split("\\s+");
            if (keys.length == 1) {
                columns.add(new ReportColumn(keys[0]));
            } else {
                ReportColumnGroup group = new ReportColumnGroup(keys[0]);
                for (int i = 1; i < keys.length; i++) {
                    group.getChildren().add(new ReportColumn(keys[i]));
                }
                columns.add(group);
            }
        }
        return columns;
    }

    private static Object value(String text) {
        Matcher matcher = BASE_DATA.matcher(text);
        if (!matcher.matches()) {
            return text;
        }
        DynamicObjectCollection objects = new DynamicObjectCollection();
        for (String id : matcher.group(2).isEmpty() ? new String[0] : matcher.group(2).split(",")) {
            objects.add(Objects.requireNonNull(BusinessDataServiceHelper.loadSingleFromCache(matcher.group(1), "*",
                    new QFilter("id", "=", Long.valueOf(id)).toArray()), "No row " + id + " in " + matcher.group(1)));
        }
        return objects;
    }

    private static void execute(String script) {
        for (String statement : script.replaceAll("(?m)^\\s*--.*$", "").split(";")) {
            if (!statement.isBlank()) {
                DB.execute(ROUTE, statement);
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
