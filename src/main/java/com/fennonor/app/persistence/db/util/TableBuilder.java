package com.fennonor.app.persistence.db.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a CREATE TABLE statement, one column at a time, in the order the columns are added.
 */
public class TableBuilder {

    private final String tableName;
    private final List<String> columns = new ArrayList<>();

    public TableBuilder(String tableName) {
        this.tableName = tableName;
    }

    public void setPrimaryKey(String column, String type, boolean autoincrement) {
        columns.add(0, column + " " + type + " PRIMARY KEY" + (autoincrement ? " AUTOINCREMENT" : ""));
    }

    public void addColumn(String column, String type) {
        addColumn(column, type, false);
    }

    /**
     * @param notNull true adds NOT NULL to the column
     */
    public void addColumn(String column, String type, boolean notNull) {
        columns.add(column + " " + type + (notNull ? " NOT NULL" : ""));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(columns.get(i));
        }
        return sb.append(")").toString();
    }
}
