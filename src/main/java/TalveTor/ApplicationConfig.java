/*
 * Holds global settings as public static fields: debug and trace flags, user role names, JDBC
 * connection settings, and the SQL that creates and seeds the CONFIG table. Every initializer runs
 * once, in textual order, when the class loads. Derived fields therefore copy the values present
 * at that moment, and later assignments to DEBUG do not reach them.
 */
package TalveTor;

import java.sql.Date;

public class ApplicationConfig {
    // Paths
    public static String serverPath = "";
    /**
     * Computed once at class load as yyyy-mm-dd by java.sql.Date.toString, so it does not change
     * while the process runs past midnight.
     */
    public static String TODAY=new Date(System.currentTimeMillis()).toString();

    // Flags
    public static boolean DEBUG=true;
    public static boolean ENABLEAUTH=false;
    /**
     * Copies DEBUG only at load time; changing DEBUG later leaves this flag unchanged.
     */
    public static boolean TRACEAUTH=DEBUG;
    public static String BPUSER_ROLE_VALUE_GUEST="guest";
    public static String BPUSER_ROLE_VALUE_USER="user";
    public static String BPUSER_ROLE_VALUE_SUPER="super";
    public static String BPUSER_ROLE_VALUE_ADMINISTRATOR="administrator";
    public static String BPUSER_USERMATR_VALUE_NA="0";
    public static String CONFIG_NAME_DEBUG="DEBUG";
    public static String CONFIG_NAME_TRACESQL="TRACESQL";

    /**
     * DataLayerBean checks this flag before printing each SQL statement and result size.
     */
    public static boolean TRACESQL=DEBUG;
    public static boolean USEDATALINK=false;

    public static boolean ISMYSQLDATABASE=true;
    public static String DATABASE_SCHEMA="";

    // Database Connection String
    public static String connStringDriver="sun.jdbc.odbc.JdbcOdbcDriver";
    public static String connStringDatabase="jdbc:odbc:PROVA_EXCEL";
    public static String connStringUser="root";
    public static String connStringPasswd="<DB_PASSWORD>";

    // Users properties
    public static String DEFAULT_USER_ROLE="0";
    /**
     * Depends on BPUSER_ROLE_VALUE_USER being declared above it; a later declaration would leave
     * this null during static initialization.
     */
    public static String DEFAULT_USER_ROLE_STRING=ApplicationConfig.BPUSER_ROLE_VALUE_USER;


    // Field sizes
    private static String SIZE_SMALL_STRINGFIELD="50";
    private static String SIZE_MEDIUM_STRINGFIELD="256";
    /**
     * The size strings must stay above CREATEDATABASESQL, which concatenates them at load time,
     * and its INSERTs embed DEBUG and TRACESQL as the text 'true' or 'false'.
     */
    private static String SIZE_BIG_STRINGFIELD="4096";

    // Create CONFIG table
    public static String [] CREATEDATABASESQL={
            "CREATE TABLE CONFIG (ID INT NOT NULL, "+
                    "LABEL VARCHAR("+SIZE_MEDIUM_STRINGFIELD+"),"+
                    "VALUE VARCHAR("+SIZE_MEDIUM_STRINGFIELD+"),"+
                    "DESCRIPTION VARCHAR("+SIZE_BIG_STRINGFIELD+"),"+
                    "PRIMARY KEY (ID))",
            "INSERT INTO CONFIG (ID,LABEL,VALUE,DESCRIPTION) VALUES (0,'"+CONFIG_NAME_DEBUG+"','"+DEBUG+"','Description')",
            "INSERT INTO CONFIG (ID,LABEL,VALUE,DESCRIPTION) VALUES (1,'"+CONFIG_NAME_TRACESQL+"','"+TRACESQL+"','Description')"

    };

    /**
     * Empty, so the populate loop in createAllDatabase runs zero times.
     */
    public static String [] POPULATEDATABASESQL={};
}
