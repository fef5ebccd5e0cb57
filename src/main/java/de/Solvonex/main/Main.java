/*
 * Sets the plugin up: it registers the wildcard command and the connect listener, loads
 * Messages.yml and MySQL.yml into static fields, connects to MySQL, and creates the table once the
 * connection is up. Both YAML files are created in the data folder with default values when
 * missing. onDisable logs a stop message and disconnects from MySQL.
 */
package de.Solvonex.main;

import de.Solvonex.Listeners.LISTENER_ServerConnectEvent;
import de.Solvonex.MySQL.MySQL;
import de.Solvonex.commands.CMD_Wildcard;
import de.Solvonex.data.Data;

import java.io.File;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Main extends Plugin {

    /**
     * Taken from the running proxy instance when the plugin object is constructed, before
     * onEnable.
     */
    PluginManager pm = BungeeCord.getInstance().getPluginManager();

    /**
     * MySQL credentials, filled by loadMySQLFile.
     */
    public static String Host;
    public static String User;
    public static String pw;
    public static String database;

    /**
     * Lines of the disconnect message the connect listener shows to players without a wildcard.
     */
    public static String KickLine1;
    public static String KickLine2;
    public static String KickLine3;
    public static String KickLine4;

    public static String Prefix;

    @Override
    public void onEnable(){

        pm.registerCommand(this, new CMD_Wildcard());
        pm.registerListener(this, new LISTENER_ServerConnectEvent());

        // Must run before the console message below, because Data copies Main.Prefix on its first
        // use and keeps that value afterwards.
        loadMessagesFile();
        // Loads the credentials before MySQL.connect, which runs a few lines later.
        loadMySQLFile();

        BungeeCord.getInstance().getConsole().sendMessage(Data.getPrefix()+"§7Das §ePlugin §7wurde §agestartet");
        MySQL.connect();
        // The table is created only when the connection succeeded; otherwise the plugin stays
        // enabled without it.
        if(MySQL.isConnected()) MySQL.createTable();
    }
    @Override
    public void onDisable(){
        BungeeCord.getInstance().getConsole().sendMessage(Data.getPrefix()+"§7Das §ePlugin §7wurde §cgestoppt");
        MySQL.disconnect();
    }

    public void loadMySQLFile(){
        // A failure is printed and leaves the fields unset.
        try {
            if(!getDataFolder().exists()){
                getDataFolder().mkdirs();
            }
            File file = new File(getDataFolder(), "MySQL.yml");
            boolean existed = true;
            if(!file.exists()){
                file.createNewFile();
                existed = false;
            }
            Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
            // Defaults are written only when the file was just created; an existing file with
            // missing keys is not filled in.
            if(!existed){
                config.set("mysql.Host", "localhost");
                config.set("mysql.Database", "System");
                config.set("mysql.Username", "root");
                config.set("mysql.Password", "password");
                ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
            }
            this.Host = config.getString("mysql.Host");
            this.database = config.getString("mysql.Database");
            this.User = config.getString("mysql.Username");
            this.pw = config.getString("mysql.Password");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadMessagesFile(){
        // A failure is printed; Prefix and the kick lines then keep their previous values, null
        // on first load.
        try {
            if(!getDataFolder().exists()){
                getDataFolder().mkdirs();
            }
            File file = new File(getDataFolder(), "Messages.yml");
            boolean existed = true;
            if(!file.exists()){
                file.createNewFile();
                existed = false;
            }
            Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
            // As with MySQL.yml, an existing file is never given the default entries.
            if(!existed){
                config.set("Einstellungen.Prefix", "&8|&eWildcard §8» ");
                config.set("Einstellungen.KickLine1", "&7&m----------");
                config.set("Einstellungen.KickLine2", "§eDu wurdest gekickt!");
                config.set("Einstellungen.KickLine3", "§7Grund: §7Du hast keine §eWildcard");
                config.set("Einstellungen.KickLine4", "&7&m----------");
                ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
            }
            // Each & becomes § so color codes can be written with &, e.g. "&8|&eWildcard §8» "
            // becomes "§8|§eWildcard §8» "; a missing key makes getString return null here and the
            // call throws, which the catch below prints.
            this.Prefix = config.getString("Einstellungen.Prefix").replace("&", "§");
            this.KickLine1 = config.getString("Einstellungen.KickLine1").replace("&", "§");
            this.KickLine2 = config.getString("Einstellungen.KickLine2").replace("&", "§");
            this.KickLine3 = config.getString("Einstellungen.KickLine3").replace("&", "§");
            this.KickLine4 = config.getString("Einstellungen.KickLine4").replace("&", "§");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
