package de.Solvonex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import mojang.ProfileServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs the stand-in proxy with target/Wildcard.jar in plugins/ of a fresh folder, as a user does.
class WildcardIT {

    static final String PREFIX = "§8|§eWildcard §8» ";
    static final String USAGE = PREFIX + "§7<§eadd§7/§eremove§7/§eget§7> §7<§eSpieler§7>";
    static final String KICK = "§7§m----------\n§eDu wurdest gekickt!\n§7Grund: §7Du hast keine §eWildcard\n§7§m----------";
    /**
     * The add test compares the stored row against this, so it has to equal the uuid listed for
     * Alex_Muster in stubs/profiles.txt.
     */
    static final String ALEX = "3f2a6c1e-9b4d-4e7a-8c5f-1d2e3b4a5c6d";

    static HttpServer mojang;
    static Connection db;

    @TempDir
    Path dir;

    @BeforeAll
    static void startMojangAndDatabase() throws Exception {
        // Port 0 lets the system pick a free port. run reads the real port back and passes it as
        // -Dwildcard.mojang, which UUIDFetcher uses as the base for both lookups.
        mojang = ProfileServer.start(Paths.get("stubs/profiles.txt"), 0);
        // This is the test's own connection, used to inspect tables and rows. The plugin opens its
        // own connection from MySQL.yml.
        db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
    }

    @AfterAll
    static void stopMojangAndDatabase() throws Exception {
        mojang.stop(0);
        db.close();
    }

    @BeforeEach
    void freshProxyAndTable() throws Exception {
        // Every test starts without the table, so the plugin's start has to create it and rows
        // never carry over between tests.
        db.createStatement().executeUpdate("DROP TABLE IF EXISTS Wildcard");
        Files.createDirectories(dir.resolve("plugins/Wildcard"));
        Files.copy(Paths.get("target/Wildcard.jar"), dir.resolve("plugins/Wildcard.jar"));
    }

    /**
     * Input is written in full and then stdin is closed. The stub stops at "end" or at end of
     * input and disables plugins in either case. stdout is read to its end before waitFor so a
     * full pipe cannot stall the child.
     */
    String run(String... lines) throws Exception {
        Process proxy = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dwildcard.mojang=http://127.0.0.1:" + mojang.getAddress().getPort(),
                "-jar", new File("stubs/target/BungeeCord.jar").getAbsolutePath())
                .directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (OutputStream in = proxy.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(proxy.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        proxy.waitFor();
        return out;
    }

    void useDatabase(String host) throws IOException {
        Files.writeString(dir.resolve("plugins/Wildcard/MySQL.yml"),
                "mysql:\n  Host: " + host + "\n  Database: test\n  Username: root\n  Password: ''\n");
    }

    static void assertHas(String out, String... texts){
        for(String text : texts){
            assertTrue(out.contains(text), text + " missing in:\n" + out);
        }
    }

    // Start and stop.

    @Test
    void firstStartWritesDefaultSettingsAndStopPrintsStopLine() throws Exception {
        // Files.delete succeeds only because the folder is still empty, which leaves the plugin to
        // create both files.
        Files.delete(dir.resolve("plugins/Wildcard"));
        String out = run("end");
        assertHas(out, "CONSOLE > " + PREFIX + "§7Das §ePlugin §7wurde §agestartet",
                "CONSOLE > " + PREFIX + "§7Das §ePlugin §7wurde §cgestoppt");
        assertHas(Files.readString(dir.resolve("plugins/Wildcard/Messages.yml")),
                "Prefix: '&8|&eWildcard §8» '", "KickLine1: '&7&m----------'", "KickLine2: §eDu wurdest gekickt!",
                "KickLine3: '§7Grund: §7Du hast keine §eWildcard'", "KickLine4: '&7&m----------'");
        assertHas(Files.readString(dir.resolve("plugins/Wildcard/MySQL.yml")),
                "Host: localhost", "Database: System", "Username: root", "Password: password");
    }

    @Test
    void existingSettingsAreKeptAndAmpersandsBecomeSectionSigns() throws Exception {
        String messages = "Einstellungen:\n  Prefix: '&aEigen '\n  KickLine1: '&cA'\n  KickLine2: B\n  KickLine3: C\n  KickLine4: D\n";
        Files.writeString(dir.resolve("plugins/Wildcard/Messages.yml"), messages);
        useDatabase("127.0.0.1");
        String out = run("connect Alex_Muster " + ALEX);
        // '&aEigen ' comes back as §aEigen in the output, so the ampersands are turned into
        // section signs. The four kick lines are joined by newlines. Alex is kicked because the
        // fresh table holds no rows.
        assertHas(out, "CONSOLE > §aEigen §7Das §ePlugin §7wurde §agestartet", "Alex_Muster > §cA\nB\nC\nD");
        // The file is compared whole, so a start must not rewrite settings that already exist.
        assertEquals(messages, Files.readString(dir.resolve("plugins/Wildcard/Messages.yml")));
        assertHas(Files.readString(dir.resolve("plugins/Wildcard/MySQL.yml")), "Host: 127.0.0.1", "Database: test");
    }

    // The connection gate, and the table the start creates.

    @Test
    void startCreatesTableAndOnlyHoldersPass() throws Exception {
        useDatabase("127.0.0.1:3306");
        String out = run("connect Alex_Muster " + ALEX, "wildcard add Alex_Muster", "connect Alex_Muster " + ALEX);
        assertTrue(db.getMetaData().getTables("test", null, "Wildcard", null).next());
        assertHas(out, "Alex_Muster > " + KICK);
        // indexOf gives the first "Alex_Muster connected". If the first connect had passed, that
        // line would come before the give line and this check would fail.
        assertTrue(out.indexOf("Alex_Muster connected") > out.indexOf("eine §eWildcard §7gegeben"), out);
    }

    @Test
    void unreachableDatabaseRefusesEveryone() throws Exception {
        // The test expects nothing to listen on port 1, so the plugin's connect fails and con
        // stays null.
        useDatabase("127.0.0.1:1");
        String out = run("connect Alex_Muster " + ALEX);
        assertHas(out, "§7Verbindung ist §cfehlgeschlagen", "Alex_Muster > " + KICK);
        assertFalse(out.contains("connected"), out);
    }

    // The /wildcard command.

    @Test
    void addStoresDashedUuidOnceUnderRegisteredName() throws Exception {
        useDatabase("127.0.0.1");
        // The profile server matches names in any case, so both adds resolve to Alex_Muster. The
        // second add is refused, which leaves exactly one row.
        String out = run("wildcard add alex_muster", "wildcard add ALEX_MUSTER");
        assertHas(out, PREFIX + "§7Du hast §eAlex_Muster §7eine §eWildcard §7gegeben",
                PREFIX + "§eAlex_Muster §7besitzt §abreits §7eine §eWildcard");
        ResultSet rows = db.createStatement().executeQuery("SELECT UUID FROM Wildcard");
        assertTrue(rows.next());
        assertEquals(ALEX, rows.getString("UUID"));
        assertFalse(rows.next());
    }

    @Test
    void getShowsHoldingAndRemoveTakesItAway() throws Exception {
        useDatabase("127.0.0.1");
        String out = run("wildcard add Alex_Muster", "wildcard get Alex_Muster", "wildcard remove Alex_Muster",
                "wildcard get Alex_Muster", "wildcard remove Alex_Muster");
        assertTrue(out.indexOf("§eAlex_Muster §8| §a§l✔") < out.indexOf("§7Du hast die §eWildcard §7von §eAlex_Muster §centfernt"), out);
        assertTrue(out.indexOf("§centfernt") < out.indexOf("§eAlex_Muster §8| §c§l✗"), out);
        assertHas(out, PREFIX + "§eAlex_Muster §7besitz §ckeine §eWildcard");
    }

    @Test
    void unknownNamesAndWrongArgumentsGetTheirLines() throws Exception {
        useDatabase("127.0.0.1");
        // Niemand gets a 204 answer, so fetch and getUUID return null. No arguments, three
        // arguments and an unknown subcommand each print the usage line, which makes the count
        // exactly 3.
        String out = run("wildcard add Niemand", "wildcard", "wildcard get Alex_Muster x", "wildcard give Alex_Muster");
        assertHas(out, "CONSOLE > " + PREFIX + "§7Dieser Spieler ist §cnicht §7bei Mojang Registiert");
        assertEquals(3, out.lines().filter(("CONSOLE > " + USAGE)::equals).count(), out);
    }

    @Test
    void playersNeedThePermission() throws Exception {
        useDatabase("127.0.0.1");
        // "-" equals no permission, so Ben holds none on the first line. The second line grants
        // exactly singmc.wildcard.
        String out = run("player Ben_Beispiel - wildcard get Alex_Muster", "player Ben_Beispiel singmc.wildcard wildcard add Alex_Muster");
        assertHas(out, "Ben_Beispiel > " + PREFIX + "§7Du hast nicht genung rechte",
                "Ben_Beispiel > " + PREFIX + "§7Du hast §eAlex_Muster §7eine §eWildcard §7gegeben");
    }
}
