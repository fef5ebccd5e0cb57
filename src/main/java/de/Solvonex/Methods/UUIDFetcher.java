package de.Solvonex.Methods;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UUIDFetcher {

    /**
     * The system property wildcard.mojang (for example http://127.0.0.1:8099) points both lookups
     * at another server; Mojang's addresses are the defaults.
     */
    private static final String PROFILES = System.getProperty("wildcard.mojang", "https://api.mojang.com");
    private static final String SESSIONS = System.getProperty("wildcard.mojang", "https://sessionserver.mojang.com");

    public static UUID getUUID(String name){
        JsonObject profile = fetch(PROFILES+"/users/profiles/minecraft/"+name);
        if(profile == null){
            return null;
        }
        // Mojang's id has no dashes; UUID.toString() has them, as getUniqueId().toString() does.
        return UUID.fromString(profile.get("id").getAsString().replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
    }

    public static String getName(UUID uuid){
        if(uuid == null){
            return null;
        }
        JsonObject profile = fetch(SESSIONS+"/session/minecraft/profile/"+uuid.toString().replace("-", ""));
        if(profile == null){
            return null;
        }
        return profile.get("name").getAsString();
    }

    // Null when the lookup finds nothing (no 200 answer) or fails.
    private static JsonObject fetch(String url){
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            if(con.getResponseCode() != 200){
                return null;
            }
            try (InputStreamReader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
