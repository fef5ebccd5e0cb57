/*
 * Hands out the message prefix, copied once from Main.Prefix on first use.
 */
package de.Solvonex.data;

import de.Solvonex.main.Main;

public class Data {
    public static String Prefix = Main.Prefix;

    public static String getPrefix(){
        return Prefix;
    }
}
