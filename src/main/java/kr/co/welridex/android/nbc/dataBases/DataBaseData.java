/*
 * Keeps the SQLite schema as arrays of table and column names and turns them into text without
 * touching any database. buildCreateTableSql concatenates one CREATE TABLE IF NOT EXISTS statement
 * per table, reading names from the arrays by fixed index, so reordering an array changes which
 * column gets which type and constraint. buildTableList only lists the table names, and both
 * methods build a fresh string on each call.
 */
package kr.co.welridex.android.nbc.dataBases;

public class DataBaseData {
    /**
     * buildCreateTableSql reads index 0 as account through index 6 as company_info, and uses these
     * values as prefixes of constraint names.
     */
    public static final String[] tableNames = {"account", "card", "field_info", "group_info", "mime_info", "data", "company_info"};
    /**
     * Read by position in the account statement as varchar(64), char(1) and char(14), with no key
     * and no constraints.
     */
    public static final String[] accountColumns = {"user_id", "member_level", "created_date"};
    /**
     * Read by position in the card statement; comp_name, last_contact_date and represent_call_idx
     * are the only nullable ones, and card_idx and card_id are also unique.
     */
    public static final String[] cardColumns = {"card_idx", "card_id", "user_id", "is_mine", "user_name", "comp_name", "is_favorite", "use_count", "last_contact_date", "create_date", "represent_call_idx"};
    public static final String[] fieldColumns = {"field_id", "field_name"};
    public static final String[] groupColumns = {"group_id", "group_name"};
    public static final String[] mimeColumns = {"mime_id", "mime_type"};
    /**
     * data1 to data4 are nullable and typed varchar(64), integer, text and blob; the rest are not
     * null, with data_idx as the autoincrement key.
     */
    public static final String[] dataColumns = {"data_idx", "card_idx", "group_id", "field_id", "mime_id", "data1", "data2", "data3", "data4"};
    /**
     * company_info has no key or unique constraint, so identical rows can both be inserted.
     */
    public static final String[] companyColumns = {"company_name", "company_email"};

    /**
     * Appends every table name followed by a newline, giving seven lines with a newline after
     * company_info as well.
     */
    public static String buildTableList() {
        StringBuffer createSql = new StringBuffer();
        for(int i=0; i<tableNames.length; i++) {
            createSql.append(tableNames[i] + "\n");
        }
        return createSql.toString();
    }

    /**
     * Each statement ends with ); and a blank line except the last, and no blank line falls inside
     * a statement, so splitting the result on two newlines yields one CREATE per piece. IF NOT
     * EXISTS lets the whole text run again on a database that already has the tables.
     */
    public static String buildCreateTableSql() {
        // p separates clauses; newlines only run two or more in a row right after a statement's
        // closing parenthesis.
        String p = "\n";
        StringBuffer createSql = new StringBuffer();

        // account table
        createSql.append(p + " CREATE TABLE IF NOT EXISTS " + tableNames[0] + " (");
        // With no constraints on account, any column may be null and repeated user ids are
        // accepted.
        createSql.append(p + " \t" + accountColumns[0] + " varchar(64) ");
        // Columns are joined by a comma line placed before the next column; the last column of a
        // table takes no comma, or SQLite rejects the statement.
        createSql.append(p + " \t\t, " + p + " \t" + accountColumns[1] + " char(1) ");
        createSql.append(p + " \t\t, " + p + " \t" + accountColumns[2] + " char(14) ");
        createSql.append(p + " );" + p + p);

        // card table
        createSql.append(p + " CREATE TABLE IF NOT EXISTS " + tableNames[1] + " (");
        createSql.append(p + " \t" + cardColumns[0] + " integer ");
        // Constraint names follow table_column_kind, for example card_card_idx_pk; SQLite accepts
        // autoincrement only on an integer primary key, so card_idx must stay integer.
        createSql.append(p + " \t\tconstraint " +tableNames[1]+ "_" +cardColumns[0]+ "_pk primary key autoincrement ");
        createSql.append(p + " \t\tconstraint " +tableNames[1]+ "_" +cardColumns[0]+ "_nn not null ");
        createSql.append(p + " \t\tconstraint " +tableNames[1]+ "_" +cardColumns[0]+ "_uq unique, ");

        createSql.append(p + " \t" + cardColumns[1] + " varchar(64) ");
        createSql.append(p + " \t\tconstraint " +tableNames[1]+ "_" +cardColumns[1]+ "_nn not null ");
        // A second card with an existing card_id fails the unique constraint, and a null card_id
        // fails not null.
        createSql.append(p + " \t\tconstraint " +tableNames[1]+ "_" +cardColumns[1]+ "_uq unique, ");

        createSql.append(p + " \t" + cardColumns[2] + " varchar(64) ");
        createSql.append(p + " \t\tconstraint " +tableNames[1]+ "_" +cardColumns[2]+ "_nn not null, ");

        createSql.append(p + " \t" + cardColumns[3] + " char(1) ");
        createSql.append(p + " \t\tconstraint " +tableNames[1]+ "_" +cardColumns[3]+ "_nn not null, ");

        createSql.append(p + " \t" + cardColumns[4] + " varchar(64) ");
        createSql.append(p + " \t\tconstraint " +tableNames[1]+ "_" +cardColumns[4]+ "_nn not null, ");

        createSql.append(p + " \t" + cardColumns[5] + " varchar(64)");
        // comp_name carries no constraint and may be null; is_favorite after it is required.
        createSql.append(p + " \t\t, " + p + " \t" + cardColumns[6] + " char(1) ");
        createSql.append(p + " \t\tconstraint " +tableNames[1]+ "_" +cardColumns[6]+ "_nn not null, ");

        createSql.append(p + " \t" + cardColumns[7] + " integer ");
        createSql.append(p + " \t\tconstraint " +tableNames[1]+ "_" +cardColumns[7]+ "_nn not null, ");

        // Both date columns are char(14), which SQLite stores with text affinity without enforcing
        // the length; only create_date is required.
        createSql.append(p + " \t" + cardColumns[8] + " char(14)");
        createSql.append(p + " \t\t, "+ p + " \t" + cardColumns[9] + " char(14) ");
        createSql.append(p + " \t\tconstraint " +tableNames[1]+ "_" +cardColumns[9]+ "_nn not null ");

        createSql.append(p + " \t\t, "+ p + " \t" + cardColumns[10] + " integer ");
        createSql.append(p + " );" + p + p);

        // field_info table
        createSql.append(p + " CREATE TABLE IF NOT EXISTS " + tableNames[2] + " (");
        createSql.append(p + " \t" + fieldColumns[0] + " integer ");
        // field_info, group_info and mime_info repeat the card key pattern: integer autoincrement
        // primary key, also not null and unique, plus one required name column.
        createSql.append(p + " \t\tconstraint " +tableNames[2]+ "_" +fieldColumns[0]+ "_pk primary key autoincrement ");
        createSql.append(p + " \t\tconstraint " +tableNames[2]+ "_" +fieldColumns[0]+ "_nn not null ");
        createSql.append(p + " \t\tconstraint " +tableNames[2]+ "_" +fieldColumns[0]+ "_uq unique, ");

        createSql.append(p + " \t" + fieldColumns[1] + " varchar(32) ");
        createSql.append(p + " \t\tconstraint " +tableNames[2]+ "_" +fieldColumns[1]+ "_nn not null ");
        createSql.append(p + " );" + p + p);

        // group_info table
        createSql.append(p + " CREATE TABLE IF NOT EXISTS " + tableNames[3] + " (");
        createSql.append(p + " \t" + groupColumns[0] + " integer ");
        createSql.append(p + " \t\tconstraint " +tableNames[3]+ "_" +groupColumns[0]+ "_pk primary key autoincrement ");
        createSql.append(p + " \t\tconstraint " +tableNames[3]+ "_" +groupColumns[0]+ "_nn not null ");
        createSql.append(p + " \t\tconstraint " +tableNames[3]+ "_" +groupColumns[0]+ "_uq unique, ");

        createSql.append(p + " \t" + groupColumns[1] + " varchar(16) ");
        createSql.append(p + " \t\tconstraint " +tableNames[3]+ "_" +groupColumns[1]+ "_nn not null ");
        createSql.append(p + " );" + p + p);

        // mime_info table
        createSql.append(p + " CREATE TABLE IF NOT EXISTS " + tableNames[4] + " (");
        createSql.append(p + " \t" + mimeColumns[0] + " integer ");
        createSql.append(p + " \t\tconstraint " +tableNames[4]+ "_" +mimeColumns[0]+ "_pk primary key autoincrement ");
        createSql.append(p + " \t\tconstraint " +tableNames[4]+ "_" +mimeColumns[0]+ "_nn not null ");
        createSql.append(p + " \t\tconstraint " +tableNames[4]+ "_" +mimeColumns[0]+ "_uq unique, ");

        createSql.append(p + " \t" + mimeColumns[1] + " varchar(16) ");
        createSql.append(p + " \t\tconstraint " +tableNames[4]+ "_" +mimeColumns[0]+ "_nn not null ");
        createSql.append(p + " );" + p + p);

        // data table
        createSql.append(p + " CREATE TABLE IF NOT EXISTS " + tableNames[5] + " (");
        createSql.append(p + " \t" + dataColumns[0] + " integer ");
        createSql.append(p + " \t\tconstraint " +tableNames[5]+ "_" +dataColumns[0]+ "_pk primary key autoincrement ");
        createSql.append(p + " \t\tconstraint " +tableNames[5]+ "_" +dataColumns[0]+ "_nn not null, ");

        createSql.append(p + " \t" + dataColumns[1] + " varchar(64) ");
        createSql.append(p + " \t\tconstraint " +tableNames[5]+ "_" +dataColumns[1]+ "_nn not null, ");

        createSql.append(p + " \t" + dataColumns[2] + " integer ");
        createSql.append(p + " \t\tconstraint " +tableNames[5]+ "_" +dataColumns[2]+ "_nn not null, ");

        createSql.append(p + " \t" + dataColumns[3] + " integer ");
        createSql.append(p + " \t\tconstraint " +tableNames[5]+ "_" +dataColumns[3]+ "_nn not null, ");

        createSql.append(p + " \t" + dataColumns[4] + " integer ");
        createSql.append(p + " \t\tconstraint " +tableNames[5]+ "_" +dataColumns[4]+ "_nn not null, ");

        createSql.append(p + " \t" + dataColumns[5] + " varchar(64) ");
        createSql.append(p + " \t\t, " + p + " \t" + dataColumns[6] + " integer ");
        createSql.append(p + " \t\t, " + p + " \t" + dataColumns[7] + " text ");
        createSql.append(p + " \t\t, " + p + " \t" + dataColumns[8] + " blob ");
        createSql.append(p + " );" + p + p);

        // company_info table
        createSql.append(p + " CREATE TABLE IF NOT EXISTS " + tableNames[6] + " (");

        createSql.append(p + " \t" + companyColumns[0] + " varchar(64) ");
        createSql.append(p + " \t\tconstraint " +tableNames[6]+ "_" +companyColumns[0]+ "_nn not null, ");

        createSql.append(p + " \t" + companyColumns[1] + " varchar(64) ");
        createSql.append(p + " \t\tconstraint " +tableNames[6]+ "_" +companyColumns[1]+ "_nn not null ");

        createSql.append(p + " );");

        return createSql.toString();
    }
}
