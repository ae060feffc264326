/*
 * Reacts to every chat event by scheduling an asynchronous ETSendRunnable with the event and its
 * message text as read when the handler ran; the handler itself sends nothing.
 */
package com.cytetor.easytranslate;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Hands each chat message to an ETSendRunnable, after the configured delay.
 */
public class ETChatListener implements Listener {

    EasyTranslatePlugin plugin;

    public ETChatListener(EasyTranslatePlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        // The delay is in server ticks and is read from config on each message, so an edited value
        // applies to the next message.
        plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin,
                new ETSendRunnable(plugin, event, event.getMessage()),
                plugin.getConfig().getLong("settings.translation_delay"));
    }
}
