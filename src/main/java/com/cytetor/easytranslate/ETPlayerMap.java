/*
 * Keeps each player's translation switch in a ConcurrentHashMap keyed by UUID, held in memory
 * only, so it starts empty after a restart.
 */
package com.cytetor.easytranslate;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Player Map for Settings and Vars
 */
public class ETPlayerMap {

    EasyTranslatePlugin plugin;
    // Whose translations are on, by player UUID
    Map<UUID, Boolean> translationsEnabled = new ConcurrentHashMap<>();

    public ETPlayerMap(EasyTranslatePlugin plugin) {
        this.plugin = plugin;
    }

    public boolean hasTranslationsEnabled(Player player) {
        // Players that were never set read as false.
        return translationsEnabled.getOrDefault(player.getUniqueId(), false);
    }

    public void setTranslationsEnabled(Player player, boolean enabled) {
        translationsEnabled.put(player.getUniqueId(), enabled);
    }
}
