/*
 * Stand-in for Mojang's profile lookup, a server that can't be had here. A small HTTP server on
 * 127.0.0.1 answers the two lookups that UUIDFetcher makes, from a profiles file of "name uuid" lines:
 *   /users/profiles/minecraft/NAME            (the name in any case)
 *   /session/minecraft/profile/UUID           (32 hex digits)
 * with {"id":"<32 hex digits>","name":"<name as registered>"}, or 204 and no body when none matches.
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
