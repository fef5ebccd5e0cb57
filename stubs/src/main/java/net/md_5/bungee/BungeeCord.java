/*
 * Stand-in for the BungeeCord proxy, the host program that loads this plug-in; no registry serves it.
 * It does the host's part and no more: a real PluginManager detects, loads and enables the jars in
 * plugins/ of the working folder, then standard input is read as the proxy's console:
 *   connect NAME UUID                 a player joins: a ServerConnectEvent goes through the plug-ins
 *   player NAME PERMISSION COMMAND    COMMAND is run as that player, who holds PERMISSION alone (- for none)
 *   end, or the end of input          the plug-ins are disabled
 *   any other line                    is run as a console command
 * Every message sent to the console or a player is printed on standard output as "NAME > message".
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
import java.util.Collections;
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

    // A console, player or config that answers its name, UUID and one permission, prints what it is
    // sent or disconnected with, and gives plain defaults for everything else.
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

    @Override public String getName(){ return "BungeeCord"; }
    @Override public String getVersion(){ return "stand-in"; }
    @Override public String getTranslation(String name, Object... args){ return name; }
    @Override public Logger getLogger(){ return logger; }
    @Override public Collection<ProxiedPlayer> getPlayers(){ return Collections.emptyList(); }
    @Override public ProxiedPlayer getPlayer(String name){ return null; }
    @Override public ProxiedPlayer getPlayer(UUID uuid){ return null; }
    @Override public Map<String, ServerInfo> getServers(){ return Collections.emptyMap(); }
    @Override public ServerInfo getServerInfo(String name){ return null; }
    @Override public PluginManager getPluginManager(){ return pluginManager; }
    @Override public ConfigurationAdapter getConfigurationAdapter(){ return null; }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter){}
    @Override public ReconnectHandler getReconnectHandler(){ return null; }
    @Override public void setReconnectHandler(ReconnectHandler handler){}
    @Override public void stop(){}
    @Override public void stop(String reason){}
    @Override public void registerChannel(String channel){}
    @Override public void unregisterChannel(String channel){}
    @Override public Collection<String> getChannels(){ return Collections.emptyList(); }
    @Override public String getGameVersion(){ return null; }
    @Override public int getProtocolVersion(){ return 0; }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted){ return null; }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted){ return null; }
    @Override public CommandSender getConsole(){ return console; }
    @Override public File getPluginsFolder(){ return new File("plugins"); }
    @Override public TaskScheduler getScheduler(){ return null; }
    @Override public int getOnlineCount(){ return 0; }
    @Override public void broadcast(String message){}
    @Override public void broadcast(BaseComponent... message){}
    @Override public void broadcast(BaseComponent message){}
    @Override public Collection<String> getDisabledCommands(){ return Collections.emptyList(); }
    @Override public ProxyConfig getConfig(){ return fake(ProxyConfig.class, null, null, null); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String partialName){ return Collections.emptyList(); }
    @Override public Title createTitle(){ return null; }
    @Override public Unsafe unsafe(){ return null; }
}
