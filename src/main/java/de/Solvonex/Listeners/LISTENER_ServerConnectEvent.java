/*
 * Decides on each server connect attempt whether the player may go on, using the Wildcard table
 * keyed by UUID string; players without a row have the connect cancelled and are disconnected with
 * the four kick lines.
 */
package de.Solvonex.Listeners;

import de.Solvonex.MySQL.WildcardManager;
import de.Solvonex.main.Main;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class LISTENER_ServerConnectEvent implements Listener {

    @EventHandler
    public void onConnect(ServerConnectEvent e){

        ProxiedPlayer p = e.getPlayer();

        if(WildcardManager.haswildcard(p.getUniqueId().toString())){
            e.setCancelled(false);
        }else{
            e.setCancelled(true);
            // The kick lines are joined by newlines, so each configured line shows as its own line
            // on the disconnect screen.
            p.disconnect(Main.KickLine1+"\n"+Main.KickLine2+"\n"+Main.KickLine3+"\n"+Main.KickLine4);
        }
    }
}
