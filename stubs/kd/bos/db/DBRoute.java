// Stand-in for the platform's kd.bos.db.DBRoute: names a database; here every route leads to the
// one in-memory database.
package kd.bos.db;

public final class DBRoute {
    private final String name;

    private DBRoute(String name) {
        this.name = name;
    }

    public static DBRoute of(String name) {
        return new DBRoute(name);
    }
}
