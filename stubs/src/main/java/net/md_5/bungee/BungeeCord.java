/*
 * Stand-in for the BungeeCord proxy, which no registry serves. A real PluginManager loads and enables
 * the jars in plugins/; standard input is the console until "end":
 *   connect NAME UUID               a player joins (ServerConnectEvent)
 *   player NAME PERMISSION COMMAND  COMMAND run by a player holding PERMISSION alone (- for none)
 *   any other line                  a console command
 * Messages to the console or a player are printed as "NAME > message".
 */
package net.md_5.bungee;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeCord extends ProxyServer {

    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager = new PluginManager(this);
    /**
     * The console is built with a null permission, so its hasPermission is false for every
     * permission, unlike BungeeCord's console, which holds every permission.
     */
    private final CommandSender console = fake(CommandSender.class, "CONSOLE", null, null);

    public static BungeeCord getInstance(){
        return (BungeeCord) ProxyServer.getInstance();
    }

    public static void main(String[] args){
        BungeeCord bungee = new BungeeCord();
        ProxyServer.setInstance(bungee);
        PluginManager pm = bungee.getPluginManager();
        pm.detectPlugins(bungee.getPluginsFolder());
        pm.loadPlugins();
        pm.enablePlugins();

        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        String line;
        while(in.hasNextLine() && !(line = in.nextLine()).equals("end")){
            String[] words = line.split(" ", 4);
            if(words[0].equals("connect") && words.length == 3){
                ProxiedPlayer p = fake(ProxiedPlayer.class, words[1], UUID.fromString(words[2]), null);
                if(!pm.callEvent(new ServerConnectEvent(p, null, ServerConnectEvent.Reason.JOIN_PROXY, null)).isCancelled()){
                    OUT.println(words[1] + " connected");
                }
            }else if(words[0].equals("player") && words.length == 4){
                pm.dispatchCommand(fake(ProxiedPlayer.class, words[1], null, words[2]), words[3]);
            }else if(!pm.dispatchCommand(bungee.console, line)){
                OUT.println("Command not found");
            }
        }
        for(Plugin plugin : pm.getPlugins()){
            plugin.onDisable();
        }
    }

    // Answers its name, UUID and one permission, prints what it is sent or kicked with; plain defaults else.
    private static <T> T fake(Class<T> type, String name, UUID uuid, String permission){
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch(method.getName()){
                case "getName": return name;
                case "getUniqueId": return uuid;
                case "hasPermission": return args[0].equals(permission);
                case "sendMessage":
                case "disconnect":
                    OUT.println(name + " > " + args[0]);
                    return null;
            }
            Class<?> returns = method.getReturnType();
            return returns.isPrimitive() && returns != void.class ? Array.get(Array.newInstance(returns, 1), 0) : null;
        }));
    }

    public String getName(){ return "BungeeCord"; }
    public String getVersion(){ return "stand-in"; }
    public String getTranslation(String name, Object... args){ return name; }
    public Logger getLogger(){ return logger; }
    /**
     * This stays empty even after connect lines, unlike BungeeCord, which lists the players
     * online.
     */
    public Collection<ProxiedPlayer> getPlayers(){ return List.of(); }
    public ProxiedPlayer getPlayer(String name){ return null; }
    public ProxiedPlayer getPlayer(UUID uuid){ return null; }
    public Map<String, ServerInfo> getServers(){ return Map.of(); }
    public ServerInfo getServerInfo(String name){ return null; }
    public PluginManager getPluginManager(){ return pluginManager; }
    public ConfigurationAdapter getConfigurationAdapter(){ return null; }
    public void setConfigurationAdapter(ConfigurationAdapter adapter){}
    public ReconnectHandler getReconnectHandler(){ return null; }
    public void setReconnectHandler(ReconnectHandler handler){}
    /**
     * Both stop methods do nothing here, whereas BungeeCord shuts the proxy down.
     */
    public void stop(){}
    public void stop(String reason){}
    public void registerChannel(String channel){}
    public void unregisterChannel(String channel){}
    public Collection<String> getChannels(){ return List.of(); }
    public String getGameVersion(){ return null; }
    public int getProtocolVersion(){ return 0; }
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted){ return null; }
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted){ return null; }
    public CommandSender getConsole(){ return console; }
    public File getPluginsFolder(){ return new File("plugins"); }
    /**
     * This stub returns null, unlike BungeeCord, which supplies a scheduler for plugin tasks.
     */
    public TaskScheduler getScheduler(){ return null; }
    public int getOnlineCount(){ return 0; }
    public void broadcast(String message){}
    public void broadcast(BaseComponent... message){}
    public void broadcast(BaseComponent message){}
    public Collection<String> getDisabledCommands(){ return List.of(); }
    public ProxyConfig getConfig(){ return fake(ProxyConfig.class, null, null, null); }
    public Collection<ProxiedPlayer> matchPlayer(String partialName){ return List.of(); }
    public Title createTitle(){ return null; }
    public Unsafe unsafe(){ return null; }
}
