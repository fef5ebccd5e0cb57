/*
 * Stand-in for Mojang's profile lookup, which can't be had here: an HTTP server on 127.0.0.1 answering
 * /users/profiles/minecraft/NAME (any case) and /session/minecraft/profile/UUID (32 hex digits) from a
 * file of "name uuid" lines with {"id":..,"name":..}, or 204 and no body.
 * Run: java -cp BungeeCord.jar mojang.ProfileServer PROFILES-FILE PORT
 */
package mojang;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ProfileServer {

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]), Integer.parseInt(args[1]));
    }

    public static HttpServer start(Path profiles, int port) throws IOException {
        Map<String, JsonObject> byName = new HashMap<>();
        Map<String, JsonObject> byId = new HashMap<>();
        for(String line : Files.readAllLines(profiles)){
            String[] words = line.trim().split("\\s+");
            if(words.length < 2) continue;
            // Each answer in this stub carries only id and name, unlike Mojang's session server,
            // whose profile answer also holds a properties list with the skin textures.
            JsonObject profile = new JsonObject();
            profile.addProperty("id", words[1].replace("-", "").toLowerCase());
            profile.addProperty("name", words[0]);
            byName.put(words[0].toLowerCase(), profile);
            byId.put(profile.get("id").getAsString(), profile);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/users/profiles/minecraft/", exchange -> answer(exchange, byName.get(last(exchange).toLowerCase())));
        server.createContext("/session/minecraft/profile/", exchange -> answer(exchange, byId.get(last(exchange))));
        server.start();
        return server;
    }

    private static String last(HttpExchange exchange){
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void answer(HttpExchange exchange, JsonObject profile) throws IOException {
        if(profile == null){
            exchange.sendResponseHeaders(204, -1);
        }else{
            byte[] body = profile.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
