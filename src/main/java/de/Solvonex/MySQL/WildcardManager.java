/*
 * Reads and writes the Wildcard table through MySQL, keyed by a player's UUID string.
 * createWildcard consults haswildcard first, so a UUID is inserted only when no row matches it.
 */
package de.Solvonex.MySQL;

import java.sql.ResultSet;
import java.sql.SQLException;

public class WildcardManager {
    public static boolean haswildcard(String UUID){
        ResultSet rs = MySQL.getResult("SELECT * FROM Wildcard WHERE UUID = '"+UUID+"' ");
        try {
            // A null result set, an empty result or an SQLException all give false, so a failed
            // query counts as no wildcard.
            if(rs != null && rs.next()){
                return rs.getString("UUID") != null;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void createWildcard(String uuid){
        if(!haswildcard(uuid)){
            MySQL.update("INSERT INTO Wildcard (UUID) VALUES ('"+uuid+"');");
        }
    }

    public static void removeWildcard(String uuid){
        MySQL.update("DELETE FROM Wildcard WHERE UUID='"+uuid+"'");
    }
}
