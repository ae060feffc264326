/*
 * Drives the built plugin end to end. Each test writes a config into a fresh temporary directory,
 * then starts stubs.StandInServer in a separate JVM with that directory as its working directory
 * and target/classes as the plugin. It feeds console lines through stdin and checks the printed
 * lines. A TranslationServer started once for the class is the API_HOST of every config.
 */
package com.cytetor.easytranslate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.TranslationServer;

/**
 * Runs the plugin in the stand-in server, as an admin would from its console.
 */
class EasyTranslatePluginTest {

    /**
     * The port actually bound, read back after start(0), so that config() can point API_HOST at
     * it.
     */
    static int port;

    @TempDir
    Path dir;

    @BeforeAll
    static void startTranslationService() throws Exception {
        port = TranslationServer.start(0).getAddress().getPort();
    }

    /** Starts the server with the plugin in dir, types the lines and returns what it printed. */
    List<String> run(String... lines) throws Exception {
        // Each argument becomes one console line; stdin ends after the last one, which also ends
        // the server's read loop.
        Path input = Files.write(dir.resolve("input.txt"), List.of(lines));
        // The child gets English as its default JVM language and this test's own classpath, so the
        // stub and library classes resolve; its relative plugins folder lands inside dir.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.language=en",
                "-cp", System.getProperty("java.class.path"), "stubs.StandInServer", new File("target/classes").getAbsolutePath())
                .directory(dir.toFile()).redirectInput(input.toFile()).redirectErrorStream(true).start();
        // Stderr is merged into stdout, so exceptions from the plugin also show up among the
        // returned lines.
        String output = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The server exits only after its scheduled tasks have run, so delayed chat output is
        // already in the lines read above.
        server.waitFor();
        return output.lines().toList();
    }

    /**
     * Writes a test key, the local API host, prefix [ET] and a one-tick delay, then appends
     * settings, which must be indented two spaces to fall under settings.
     */
    Path config(String settings) throws Exception {
        Path config = dir.resolve("plugins/EasyTranslate/config.yml");
        Files.createDirectories(config.getParent());
        return Files.writeString(config, "API_KEY: test-key\nAPI_HOST: http://127.0.0.1:" + port
                + "\nsettings:\n  prefix: '[ET]'\n  translation_delay: 1\n" + settings);
    }

    @Test
    void firstStartWritesConfigAndStaysBlocked() throws Exception {
        // Runs twice with no prepared config: both starts block, the written file keeps its
        // placeholder key, and /translate answers only with its usage.
        for (int start = 0; start < 2; start++) {
            List<String> out = run("join alice en_us", "cmd alice translate toggle");
            assertTrue(out.contains("\u00a7c[ET] Blocking Plugin From Starting..."));
            assertTrue(out.contains("[alice] /translate toggle | /translate locale <code>"));
            assertTrue(Files.readString(dir.resolve("plugins/EasyTranslate/config.yml")).contains("API_KEY: READ WIKI FOR INFO"));
        }
    }

    @Test
    void startTranslatesTheSelfTestAndRegistersTranslate() throws Exception {
        config("");
        // With a valid config, the start-up text comes back translated, and the console gets the
        // players-only reply.
        List<String> out = run("cmd console translate toggle");
        assertTrue(out.contains("\u00a7a[ET] If are reading this in English, \u00a1was translated from Spanish!"));
        assertTrue(out.contains("[console] [ET] Only players can use this command!"));
    }

    @Test
    void chatReachesOtherLanguagesTranslated() throws Exception {
        config("");
        // Alice and bob read English, juan and ana Spanish; bob turns translations off before juan
        // chats.
        List<String> out = run("join alice en_us", "join juan es_es", "join ana es_mx", "join bob en_gb",
                "cmd bob translate toggle", "chat juan hola amigo");
        assertTrue(out.contains("[alice] hello friend"));
        // Exactly one translated line, so bob, who toggled off, and the Spanish speakers get none.
        assertEquals(1, out.stream().filter(line -> line.endsWith("] hello friend")).count());
    }

    @Test
    void joinStoresLocaleOnceAndWelcomes() throws Exception {
        Path config = config("");
        // The second join must not overwrite the code set by the command, so the welcome shows de
        // and the saved file holds it.
        List<String> out = run("join alice en_us", "cmd alice translate locale de", "join alice en_us");
        assertTrue(out.contains("[alice] [ET] Chat is translated into your language (en). Use /translate to change that."));
        assertTrue(out.contains("[alice] [ET] Chat is translated into your language (de). Use /translate to change that."));
        assertTrue(Files.readString(config).contains("locale: de"));
    }

    @Test
    void translateCommand() throws Exception {
        config("");
        // The last four lines are two toggles, 'locale' without a code falling back to usage, and
        // the console being refused.
        List<String> out = run("join alice en_us", "cmd alice translate toggle", "cmd alice translate toggle",
                "cmd alice translate locale", "cmd console translate locale de");
        assertEquals(List.of("[alice] [ET] Translations disabled!", "[alice] [ET] Translations enabled!",
                "[alice] /translate toggle | /translate locale <code>", "[console] [ET] Only players can use this command!"),
                out.subList(out.size() - 4, out.size()));
    }

    @Test
    void tabCompletesFirstArgument() throws Exception {
        config("");
        // Trailing spaces matter: 'translate ' yields one empty argument, and 'locale ' yields two
        // arguments, hence [].
        List<String> out = run("join alice en_us", "tab alice translate t", "tab alice translate ", "tab alice translate locale ");
        assertEquals(List.of("[toggle]", "[toggle, locale]", "[]"), out.subList(out.size() - 3, out.size()));
    }

    @Test
    void totalTranslateRewritesOtherPluginsChat() throws Exception {
        // Enables settings.total_translate for this run only.
        config("  total_translate: true\n");
        String english = "{\"extra\":[{\"text\":\"hello friend\"}],\"text\":\"\"}";
        List<String> out = run("join alice en_us",
                "packet alice {\"extra\":[{\"color\":\"gold\",\"text\":\"hola \"},{\"color\":\"red\",\"text\":\"amigo \"},\"hola \"],\"text\":\"\"}",
                "packet alice " + english, "packet alice \"hola\"", "packet alice");
        // Spanish parts are flattened into one text with colour codes kept (§6 gold, §c red, §f
        // for the plain string part); English JSON, a bare JSON string and a packet without a
        // component arrive unchanged.
        assertEquals(List.of("[alice] {\"text\":\"\u00a76hello  \u00a7cfriend  \u00a7fhello \"}", "[alice] " + english,
                "[alice] \"hola\"", "[alice] (chat packet without a chat component)"),
                out.subList(out.size() - 4, out.size()));
    }
}
