package com.cytetor.easytranslate;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.google.cloud.translate.Detection;
import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.google.cloud.translate.Translation;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * EasyTranslate Plugin Object
 */
public class EasyTranslatePlugin extends JavaPlugin {

    // Preset API Key
    String apikey = null;
    // First Start Flag
    boolean firstStart = false;
    // Google Cloud Translation API Instance
    Translate translator = null;

    // Plugin Settings
    String translationPrefix = null;
    String translationColor = null;

    // Player Map for Settings and Vars
    ETPlayerMap playerMap;

    // PROTOCOL MANAGER
    ProtocolManager protocolManager;

    // Last message marker; chat packets containing it are not translated
    String lastMsg;

    /**
     * Fires When Plugin is Enabled.
     */
    @Override
    public void onEnable() {

        int pluginId = 6715;
        new MetricsLite(this, pluginId);

        // Create Config if is First Start
        File configFile = new File(getDataFolder(), "config.yml");
        // firstStart is set only when no config file exists yet. It blocks the API setup below so
        // the admin can fill in the key first.
        if (!configFile.exists()) {
            this.saveDefaultConfig();
            firstStart = true;
        }

        // SETUP PROTOCOL MANAGER
        protocolManager = ProtocolLibrary.getProtocolManager();


        playerMap = new ETPlayerMap(this);
        translationPrefix = this.getConfig().getString("settings.prefix");
        translationColor = this.getConfig().getString("settings.translation_color");

        // Chat packets whose JSON contains this marker pass through untranslated. It starts as a NUL
        // character, which JSON text always escapes, so until setLastMsg no packet holds it.
        lastMsg = "\u0000";

        // This listener is registered before the API key check below, so it is registered even
        // when startup is later blocked and translator stays null.
        if (this.getConfig().getBoolean("settings.total_translate")) {
            System.out.println("[EasyTranslation] PLUGIN TRANSLATIONS ARE ENABLED! THIS IS A BETA FEATURE AND MAY BREAK STYLING FOR PLUGINS!!");

            // Translate outgoing chat packets for players with translations enabled
            protocolManager.addPacketListener(new PacketAdapter(this, ListenerPriority.HIGHEST, PacketType.Play.Server.CHAT) {

                @Override
                public void onPacketSending(PacketEvent e) {

                    if (e.getPacketType() == PacketType.Play.Server.CHAT) {
                        if (e.getPlayer() != null) {
                            PacketContainer packet = e.getPacket();

                            if(playerMap.hasTranslationsEnabled(e.getPlayer())) {
                                boolean shouldSendTM = true;
                                if (packet != null && packet.getChatComponents() != null && packet.getChatComponents().read(0) != null) {
                                    // Only the first chat component is read, and only its "extra"
                                    // array is used. A top-level "text" outside "extra" is never
                                    // translated.
                                    String chatJSON = packet.getChatComponents().read(0).getJson();
                                    if (chatJSON != null) {
                                        if (!chatJSON.contains(getLastMsg())) {
                                            JsonElement chatElement = new JsonParser().parse(chatJSON);
                                            JsonObject jsonObject = chatElement.isJsonObject() ? chatElement.getAsJsonObject() : null;
                                            if (jsonObject != null) {
                                                JsonElement extraElement = jsonObject.get("extra");
                                                JsonArray extraArray = extraElement != null ? extraElement.getAsJsonArray() : null;
                                                if (extraArray != null) {
                                                    if (extraArray.size() > 0) {
                                                        LinkedList<Map.Entry<String, String>> messages = new LinkedList<>();
                                                        LinkedList<String> msgsToTranslate = new LinkedList<>();
                                                        StringBuilder msg = new StringBuilder();
                                                        StringBuilder lazyMsg = new StringBuilder();

                                                        for(JsonElement ct : extraArray) {
                                                            // A plain string element is a text segment without a colour.
                                                            JsonObject colorTextObj = ct.isJsonObject() ? ct.getAsJsonObject() : new JsonObject();
                                                            if(ct.isJsonPrimitive()) {
                                                                colorTextObj.add("text", ct);
                                                            }
                                                            if(colorTextObj != null && colorTextObj.size() > 0) {
                                                                String text = "";
                                                                String color = "white";

                                                                for(Map.Entry<String, JsonElement> ent : colorTextObj.entrySet()) {
                                                                    if (ent.getKey().equalsIgnoreCase("text")) {
                                                                        text = ent.getValue().getAsString();
                                                                    }
                                                                    if (ent.getKey().equalsIgnoreCase("color")) {
                                                                        color = ent.getValue().getAsString();
                                                                    }
                                                                }

                                                                // Each segment is stored once, in order, with its own
                                                                // text and colour. Empty segments and segments starting
                                                                // with "/" keep their colour but are never translated or
                                                                // used for detection.
                                                                if(text.isEmpty() || text.startsWith("/")) {
                                                                    messages.add(Map.entry(text, color));
                                                                } else {
                                                                    lazyMsg.append(text);
                                                                    messages.add(Map.entry(text, color));
                                                                    msgsToTranslate.add(text);
                                                                }
                                                            }
                                                        }

                                                        // Detection runs on the concatenation of all
                                                        // non-command segments, so the whole line is assumed
                                                        // to be in one language.
                                                        Detection detect = translator.detect(lazyMsg.toString());
                                                        String detectedLocale = detect.getLanguage();
                                                        // The detected code is cut to two letters, for
                                                        // example "zh-CN" to "zh", so it can match a
                                                        // two-letter player locale.
                                                        detectedLocale = detectedLocale.substring(0, 2);
                                                        String playerLocale = e.getPlayer().getLocale().substring(0, 2);
                                                        if(plugin.getConfig().getString("player_settings." + e.getPlayer().getUniqueId().toString() + ".locale") != null) {
                                                            playerLocale = plugin.getConfig().getString("player_settings." + e.getPlayer().getUniqueId().toString() + ".locale");
                                                        }

                                                        // If the line is already in the player's language,
                                                        // the packet is left untouched.
                                                        if(detectedLocale.equals(playerLocale)) {
                                                            shouldSendTM = false;
                                                        }



                                                        if(!shouldSendTM) {
                                                            e.setCancelled(false);
                                                        } else {
                                                            // If nothing is translatable, for example when every
                                                            // segment is a command, the original packet is
                                                            // delivered unchanged.
                                                            if(msgsToTranslate.size() > 0 && messages.size() > 0) {
                                                                for(Map.Entry<String, String> m : messages) {
                                                                    if(msgsToTranslate.contains(m.getKey())) {
                                                                        Translation t = translator.translate(m.getKey(),
                                                                                Translate.TranslateOption.sourceLanguage(detectedLocale),
                                                                                Translate.TranslateOption.targetLanguage(playerLocale));
                                                                        // When the API returns nothing or the same text, the
                                                                        // original segment is kept with its colour.
                                                                        if (t.getTranslatedText() != null && !StringEscapeUtils.unescapeHtml(t.getTranslatedText()).equalsIgnoreCase(m.getKey())) {
                                                                            msg.append(backToColor(m.getValue(), StringEscapeUtils.unescapeHtml(t.getTranslatedText())));
                                                                        } else {
                                                                            msg.append(backToColor(m.getValue(), m.getKey()));
                                                                        }
                                                                        msg.append(" ");
                                                                    } else {
                                                                        msg.append(backToColor(m.getValue(), m.getKey()));
                                                                        msg.append(" ");
                                                                    }
                                                                }
                                                                // The packet itself carries the translated line, so no
                                                                // new message passes through this listener again.
                                                                packet.getChatComponents().write(0, WrappedChatComponent.fromText(msg.toString().substring(0, msg.toString().length() - 1)));
                                                            } else {
                                                                e.setCancelled(false);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }

                                }
                            }



                        }
                    }
                }
            });
        }

        // On first start nothing past this point is loaded, and the translate command and chat
        // listeners are not registered.
        if (firstStart) {
            System.out.println("" + ChatColor.RED + "[ET] You must provide an API key in the config file! If you do not, EasyTranslate will not run!");
            System.out.println("" + ChatColor.RED + "[ET] Read the wiki for more information!");
            System.out.println("" + ChatColor.RED + "[ET] Blocking Plugin From Starting...");
        } else {
            // LOAD API KEY FROM CONFIG FILE
            apikey = this.getConfig().getString("API_KEY");
            // LOAD SETTINGS
            if (!getConfig().contains("settings.welcome_message")) {
                // Missing settings are added with defaults and saved immediately, so older config
                // files gain the new keys.
                getConfig().set("settings.welcome_message", true);
                saveConfig();
            }
            if (!getConfig().contains("settings.translation_delay")) {
                getConfig().set("settings.translation_delay", 10L);
                saveConfig();
            }

            // The placeholder text shipped in the default config counts as a missing key.
            if (apikey == null || apikey.equalsIgnoreCase("READ WIKI FOR INFO")) {
                System.out.println("" + ChatColor.RED + "[ET] You must provide an API key in the config file! If you do not, EasyTranslate will not run!");
                System.out.println("" + ChatColor.RED + "[ET] Read the wiki for more information!");
                System.out.println("" + ChatColor.RED + "[ET] Blocking Plugin From Starting...");
            } else {
                System.out.println("" + ChatColor.GREEN + "[ET] Found API Key in Configuration!");
                System.out.println("" + ChatColor.GREEN + "[ET] Attempting to Authorize with GCP...");

                // INITIALIZE TRANSLATION SERVICE
                translator = TranslateOptions.newBuilder().setApiKey(apikey).setHost(getConfig().getString("API_HOST")).build().getService();

                String mysteriousText = "If you are reading this in your native language, it was translated from English!";

                // The sample text is chosen so that it differs from the English target on an
                // English-language JVM. A Spanish sentence is then translated into English, making
                // the test visibly work.
                if (System.getProperty("user.language").equalsIgnoreCase("en")) {
                    mysteriousText = "Si est\u00e1 leyendo esto en ingl\u00e9s, \u00a1fue traducido del espa\u00f1ol!";
                }

                // TEST TRANSLATOR
                Detection detection = translator.detect(mysteriousText);
                String detectedLanguage = detection.getLanguage();
                Translation translation =
                        translator.translate(
                                mysteriousText,
                                Translate.TranslateOption.sourceLanguage(detectedLanguage),
                                Translate.TranslateOption.targetLanguage("en"));

                System.out.println("" + ChatColor.GREEN + "[ET] " + translation.getTranslatedText());
                System.out.println("" + ChatColor.GREEN + "[ET] Plugin Load and Authorization Complete!");

                // REGISTER EXECUTORS
                this.getCommand("translate").setExecutor(new ETCommand(this));
                this.getCommand("translate").setTabCompleter(new ETTabCompleter(this));

                // REGISTER LISTENERS
                getServer().getPluginManager().registerEvents(new ETJoinListener(this), this);
                getServer().getPluginManager().registerEvents(new ETChatListener(this), this);
            }
        }
    }

    public void setLastMsg(String newMsg) {
        lastMsg = newMsg;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    /**
     * Maps JSON colour names to legacy section-sign colour codes placed before the text. Unknown
     * names are returned without a code. The switch throws if color is null.
     */
    public String backToColor(String color, String text) {
        switch(color) {
            case "dark_aqua" : text = "\u00a73" + text;System.out.println("IN 1");return text;
            case "dark_blue" : text = "\u00a71" + text;System.out.println("IN 2");return text;
            case "dark_green" : text = "\u00a72" + text;System.out.println("IN 3");return text;
            case "dark_purple" : text = "\u00a75" + text;System.out.println("IN 4");return text;
            case "dark_red" : text = "\u00a74" + text;System.out.println("IN 5");return text;
            case "gold"	: text = "\u00a76" + text;System.out.println("IN 6");return text;
            case "gray" : text = "\u00a77" + text;System.out.println("IN 7");return text;
            case "black" : text = "\u00a70" + text;System.out.println("IN 8");return text;
            case "dark_gray" : text = "\u00a78" + text;System.out.println("IN 9");return text;
            case "green" : text = "\u00a7a" + text;System.out.println("IN 10");return text;
            case "red" : text = "\u00a7c" + text;System.out.println("IN 11");return text;
            case "aqua" : text = "\u00a7b" + text;System.out.println("IN 12");return text;
            case "blue"	: text = "\u00a79" + text;System.out.println("IN 13");return text;
            case "light_purple" : text = "\u00a7d" + text;System.out.println("IN 14");return text;
            case "white" : text = "\u00a7f" + text;System.out.println("IN 15");return text;
            case "yellow" : text = "\u00a7e" + text;System.out.println("IN 16");return text;
            default : System.out.println("IN DEFAULT");return text;
        }
    }

    /**
     * Assumes English source text. Returns the input unchanged for an "en" target or on any API
     * error, so callers always get a string back.
     */
    private String translateString(String str, String playerLocale) {
        // EasyTranslation Translation Method

        try {
            if (playerLocale.equalsIgnoreCase("en")) {
                return str;
            } else {
                Translation trans = translator.translate(str,
                        Translate.TranslateOption.sourceLanguage("en"),
                        Translate.TranslateOption.targetLanguage(playerLocale));
                return StringEscapeUtils.unescapeHtml(trans.getTranslatedText());
            }
        } catch (Exception e) {
            System.out.println("[EasyTranslation] Error Translating Text!");
            return str;
        }
    }
}
