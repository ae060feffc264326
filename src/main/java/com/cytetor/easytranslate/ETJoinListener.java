/*
 * On each join, makes sure the player has a stored language code and switches their translations
 * on in plugin.playerMap. If settings.welcome_message is true, it also names the code now in
 * effect.
 */
package com.cytetor.easytranslate;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Stores a joining player's language and turns their translations on.
 */
public class ETJoinListener implements Listener {

    EasyTranslatePlugin plugin;

    public ETJoinListener(EasyTranslatePlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        String localePath = "player_settings." + player.getUniqueId().toString() + ".locale";

        // First Join: Store the Client's Two-Letter Language
        if (!plugin.getConfig().contains(localePath)) {
            // Keeps the first two characters of the client locale, so en_us becomes en. Once any
            // code exists, even one set by /translate locale, it is left alone.
            plugin.getConfig().set(localePath, player.getLocale().substring(0, 2));
            plugin.saveConfig();
        }
        // Runs on every join, so turning translations off lasts only until the player rejoins.
        plugin.playerMap.setTranslationsEnabled(player, true);

        if (plugin.getConfig().getBoolean("settings.welcome_message")) {
            player.sendMessage(plugin.translationPrefix + " Chat is translated into your language ("
                    + plugin.getConfig().getString(localePath) + "). Use /translate to change that.");
        }
    }
}
