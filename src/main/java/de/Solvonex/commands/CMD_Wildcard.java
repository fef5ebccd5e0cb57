/*
 * Handles /wildcard add, remove and get for a player name: it looks the name up through
 * UUIDFetcher, reports an unknown name, and otherwise checks, adds or deletes the Wildcard row for
 * that UUID via WildcardManager. Players need the singmc.wildcard permission, while any other
 * sender, such as the console, runs the same logic without that check. Any argument count other
 * than two, or an unknown first argument, only shows the usage line.
 */
package de.Solvonex.commands;

import de.Solvonex.Methods.UUIDFetcher;
import de.Solvonex.MySQL.WildcardManager;
import de.Solvonex.data.Data;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CMD_Wildcard extends Command {

    public CMD_Wildcard() {
        // Registers under the name "wildcard" with no permission node or aliases, so the
        // permission is checked inside execute.
        super("wildcard");
    }

    @Override
    public void execute(CommandSender s, String[] args) {

        if(s instanceof ProxiedPlayer){

            ProxiedPlayer p = (ProxiedPlayer) s;

            // Only the player branch checks this node; the non-player branch below has no
            // permission check.
            if(p.hasPermission("singmc.wildcard")) {

                // Equivalent to args.length != 2; there is no return, but the next check is then
                // false, so only the usage line is sent, e.g. "/wildcard add" with one argument.
                if (args.length == 0 || args.length == 1 || args.length > 2) {
                    p.sendMessage(Data.getPrefix() + "§7<§eadd§7/§eremove§7/§eget§7> §7<§eSpieler§7>");
                }
                if (args.length == 2) {
                    if (args[0].equalsIgnoreCase("add")) {

                        String name = args[1];

                        // A null from getName(getUUID(name)) stops the command with the
                        // not-registered message before any table access; add, remove and get all
                        // repeat this check.
                        if (UUIDFetcher.getName(UUIDFetcher.getUUID(name)) == null) {
                            p.sendMessage(Data.getPrefix() + "§7Dieser Spieler ist §cnicht §7bei Mojang Registiert");
                            return;
                        }

                        // The table key is String.valueOf of the fetched UUID; it must equal the
                        // player's getUniqueId().toString() for the connect listener to find the
                        // row.
                        if (!WildcardManager.haswildcard(String.valueOf(UUIDFetcher.getUUID(name)))) {

                            p.sendMessage(Data.getPrefix() + "§7Du hast §e" + UUIDFetcher.getName(UUIDFetcher.getUUID(name)) + " §7eine §eWildcard §7gegeben");
                            // The confirmation is sent before the insert, and createWildcard
                            // checks haswildcard again before inserting, so a repeated add writes
                            // no second row.
                            WildcardManager.createWildcard(String.valueOf(UUIDFetcher.getUUID(name)));


                        } else {
                            p.sendMessage(Data.getPrefix() + "§e" + UUIDFetcher.getName(UUIDFetcher.getUUID(name)) + " §7besitzt §abreits §7eine §eWildcard");
                        }


                    } else if (args[0].equalsIgnoreCase("remove")) {

                        String name = args[1];

                        if (UUIDFetcher.getName(UUIDFetcher.getUUID(name)) == null) {
                            p.sendMessage(Data.getPrefix() + "§7Dieser Spieler ist §cnicht §7bei Mojang Registiert");
                            return;
                        }

                        // Removal runs only when a row is found; otherwise the sender is told the
                        // player has none and nothing is deleted.
                        if (WildcardManager.haswildcard(String.valueOf(UUIDFetcher.getUUID(name)))) {

                            p.sendMessage(Data.getPrefix() + "§7Du hast die §eWildcard §7von §e" + UUIDFetcher.getName(UUIDFetcher.getUUID(name)) + " §centfernt");
                            WildcardManager.removeWildcard(String.valueOf(UUIDFetcher.getUUID(name)));


                        } else {
                            p.sendMessage(Data.getPrefix() + "§e" + UUIDFetcher.getName(UUIDFetcher.getUUID(name)) + " §7besitz §ckeine §eWildcard");
                        }

                    } else if (args[0].equalsIgnoreCase("get")) {
                        String name = args[1];

                        if (UUIDFetcher.getName(UUIDFetcher.getUUID(name)) == null) {
                            p.sendMessage(Data.getPrefix() + "§7Dieser Spieler ist §cnicht §7bei Mojang Registiert");
                            return;
                        }

                        // Reports presence as a green check or a red cross after the player's name
                        // and changes nothing.
                        if (WildcardManager.haswildcard(String.valueOf(UUIDFetcher.getUUID(name)))) {
                            p.sendMessage(Data.getPrefix() + "§e" + UUIDFetcher.getName(UUIDFetcher.getUUID(name)) + " §8| §a§l✔");

                        } else {
                            p.sendMessage(Data.getPrefix() + "§e" + UUIDFetcher.getName(UUIDFetcher.getUUID(name)) + " §8| §c§l✗");
                        }

                    } else {
                        // Reached with two arguments whose first is none of add, remove or get,
                        // e.g. "/wildcard list Steve".
                        p.sendMessage(Data.getPrefix() + "§7<§eadd§7/§eremove§7/§eget§7> §7<§eSpieler§7>");
                    }


                }
            }else{
                // Sent to a player without singmc.wildcard; no lookup or table access happens.
                p.sendMessage(Data.getPrefix()+"§7Du hast nicht genung rechte");
            }
        }else{

            // Non-player senders use the same branches as players, replying through the
            // CommandSender instead of the ProxiedPlayer.
            if (args.length == 0 || args.length == 1 || args.length > 2) {
                s.sendMessage(Data.getPrefix() + "§7<§eadd§7/§eremove§7/§eget§7> §7<§eSpieler§7>");
            }
            if (args.length == 2) {
                if (args[0].equalsIgnoreCase("add")) {

                    String name = args[1];

                    if (UUIDFetcher.getName(UUIDFetcher.getUUID(name)) == null) {
                        s.sendMessage(Data.getPrefix() + "§7Dieser Spieler ist §cnicht §7bei Mojang Registiert");
                        return;
                    }

                    if (!WildcardManager.haswildcard(String.valueOf(UUIDFetcher.getUUID(name)))) {

                        s.sendMessage(Data.getPrefix() + "§7Du hast §e" + UUIDFetcher.getName(UUIDFetcher.getUUID(name)) + " §7eine §eWildcard §7gegeben");
                        WildcardManager.createWildcard(String.valueOf(UUIDFetcher.getUUID(name)));


                    } else {
                        s.sendMessage(Data.getPrefix() + "§e" + UUIDFetcher.getName(UUIDFetcher.getUUID(name)) + " §7besitzt §abreits §7eine §eWildcard");
                    }


                } else if (args[0].equalsIgnoreCase("remove")) {

                    String name = args[1];

                    if (UUIDFetcher.getName(UUIDFetcher.getUUID(name)) == null) {
                        s.sendMessage(Data.getPrefix() + "§7Dieser Spieler ist §cnicht §7bei Mojang Registiert");
                        return;
                    }

                    if (WildcardManager.haswildcard(String.valueOf(UUIDFetcher.getUUID(name)))) {

                        s.sendMessage(Data.getPrefix() + "§7Du hast die §eWildcard §7von §e" + UUIDFetcher.getName(UUIDFetcher.getUUID(name)) + " §centfernt");
                        WildcardManager.removeWildcard(String.valueOf(UUIDFetcher.getUUID(name)));


                    } else {
                        s.sendMessage(Data.getPrefix() + "§e" + UUIDFetcher.getName(UUIDFetcher.getUUID(name)) + " §7besitz §ckeine §eWildcard");
                    }

                } else if (args[0].equalsIgnoreCase("get")) {
                    String name = args[1];

                    if (UUIDFetcher.getName(UUIDFetcher.getUUID(name)) == null) {
                        s.sendMessage(Data.getPrefix() + "§7Dieser Spieler ist §cnicht §7bei Mojang Registiert");
                        return;
                    }

                    if (WildcardManager.haswildcard(String.valueOf(UUIDFetcher.getUUID(name)))) {
                        s.sendMessage(Data.getPrefix() + "§e" + UUIDFetcher.getName(UUIDFetcher.getUUID(name)) + " §8| §a§l✔");

                    } else {
                        s.sendMessage(Data.getPrefix() + "§e" + UUIDFetcher.getName(UUIDFetcher.getUUID(name)) + " §8| §c§l✗");
                    }

                } else {
                    // Same usage reply as for a player given an unknown subcommand.
                    s.sendMessage(Data.getPrefix() + "§7<§eadd§7/§eremove§7/§eget§7> §7<§eSpieler§7>");
                }


            }
        }

    }
}
