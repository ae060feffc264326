/*
 * Translates one chat message for each other online player, run off the chat thread through run.
 * The message's language is detected once with the plugin's translator. Each player with
 * translations enabled then gets a target code, which is the first two characters of their client
 * locale, replaced by their configured locale when the two differ. The message is translated from
 * the detected language into that code and sent to every recipient except the sender.
 */
package com.cytetor.easytranslate;

import com.google.cloud.translate.Detection;
import com.google.cloud.translate.Translate;
import com.google.cloud.translate.Translation;

import java.util.Objects;

import org.apache.commons.lang.StringEscapeUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ETSendRunnable implements Runnable {

    /**
     * Set once by the constructor; run passes message and event to translateMessage.
     */
    AsyncPlayerChatEvent event;
    EasyTranslatePlugin plugin;
    String message;

    public ETSendRunnable(EasyTranslatePlugin plugin, AsyncPlayerChatEvent event, String message) {
        this.event = event;
        this.message = message;
        this.plugin = plugin;
    }

    @Override
    public void run() {
        translateMessage(message, event);
    }

    /**
     * Detects what language the message is in and then translates to each client (unless language is the same.)
     * @param originalMessage The message to translate
     * @param e The async player chat event
     */
    private void translateMessage(String originalMessage, AsyncPlayerChatEvent e) {
        // Determine Language of Message
        Detection detection = plugin.translator.detect(originalMessage);
        String detectedLanguage = detection.getLanguage();

        // Iterate Through Online Players
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {

            if (plugin.playerMap.hasTranslationsEnabled(p)) {

                // Cutting to two characters keeps only the language part, for example "en_us"
                // becomes "en". A locale shorter than two characters throws here, outside both try
                // blocks, which ends the whole loop.
                String senderLocaleCode = e.getPlayer().getLocale().substring(0, 2);
                String targetLocaleCode = p.getLocale().substring(0, 2);
                // Determine Translation Target Locale
                if(!Objects.requireNonNull(plugin.getConfig().getString("player_settings." + p.getUniqueId().toString() + ".locale")).equalsIgnoreCase(targetLocaleCode)) {
                    targetLocaleCode = plugin.getConfig().getString("player_settings." + p.getUniqueId().toString() + ".locale");
                }

                // Determine Translation Current Locale
                if(!Objects.requireNonNull(plugin.getConfig().getString("player_settings." + e.getPlayer().getUniqueId().toString() + ".locale")).equalsIgnoreCase(senderLocaleCode)) {
                    senderLocaleCode = plugin.getConfig().getString("player_settings." + e.getPlayer().getUniqueId().toString() + ".locale");
                }


                try {
                    assert targetLocaleCode != null;
                    assert senderLocaleCode != null;
                    // The sender code is only checked for being non-empty and is not used for
                    // translation. Translation is skipped when detection returns "und", meaning
                    // the language could not be determined.
                    if (targetLocaleCode.length() > 0 && senderLocaleCode.length() > 0 && !detectedLanguage.equalsIgnoreCase("und")) {

                        // Dont Translate If Same Lang
                        if (!detectedLanguage.equalsIgnoreCase(targetLocaleCode)) {
                            try {
                                // Send to Translation API
                                Translation trans = plugin.translator.translate(originalMessage,
                                        Translate.TranslateOption.sourceLanguage(detectedLanguage),
                                        Translate.TranslateOption.targetLanguage(targetLocaleCode));

                                // Output the Translation if not same input/output as well as not the author
                                if (trans != null && trans.getTranslatedText() != null && !StringEscapeUtils.unescapeHtml(trans.getTranslatedText()).equalsIgnoreCase(originalMessage) && !e.getPlayer().equals(p)) {
                                    p.sendMessage(StringEscapeUtils.unescapeHtml(trans.getTranslatedText()));
                                }
                            } catch (Exception e1) {
                                // Errors are caught per player, so the loop continues with the
                                // next player.
                                System.out.println("[ET] Ran into an Error trying to translate! " + e1.getMessage());
                            }
                        }
                    }
                } catch (Exception f) {
                    System.out.println("[ET] Error Parsing Locale Codes");
                }
            }
        }
    }
}
