/*
 * Keeps one shared JDBC connection to the MySQL database named by Main's Host, database, User and
 * pw fields, and runs SQL strings through it. connect has to run first, because update and
 * getResult do nothing or return null while con is null. isConnected only checks that a connection
 * object exists, not that it is still open. createTable makes the Wildcard table with a single
 * UUID column.
 */
package de.Solvonex.MySQL;

import de.Solvonex.data.Data;
import de.Solvonex.main.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.md_5.bungee.BungeeCord;

public class MySQL {

    public static Connection con;

    public static void connect(){
        // Host may carry a port ("host:port"); without one the driver takes 3306.
        try {
            // When this throws, con keeps its earlier value, which is null on a first attempt, so
            // every later update and getResult becomes a no-op.
            con = DriverManager.getConnection("jdbc:mysql://"+Main.Host+"/"+Main.database, Main.User, Main.pw);
            BungeeCord.getInstance().getConsole().sendMessage(Data.getPrefix()+"§7Die §eMySQL §7Verbindung wurde §ahergestellt");
        } catch (SQLException e) {
            BungeeCord.getInstance().getConsole().sendMessage(Data.getPrefix()+"§7Die §eMySQL §7Verbindung ist §cfehlgeschlagen§7: "+e.getMessage());
        }
    }

    public static boolean isConnected(){
        return con != null;
    }

    public static void disconnect(){
        if(isConnected()){
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public static void createTable(){
        // VARCHAR(36) fits the dashed form of a UUID string, which is 32 hex digits plus four
        // dashes.
        update("CREATE TABLE IF NOT EXISTS Wildcard (UUID VARCHAR(36))");
    }

    public static void update(String qry){
        if(isConnected()){
            try {
                con.createStatement().executeUpdate(qry);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when not connected or when the query fails.
     */
    public static ResultSet getResult(String qry){
        if(isConnected()){
            try {
                // The caller reads the rows. The Statement behind them is not closed here.
                return con.createStatement().executeQuery(qry);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
