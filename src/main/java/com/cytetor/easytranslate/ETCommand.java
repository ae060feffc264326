/*
 * Handles /translate for players only. toggle flips the player's in-memory switch in
 * plugin.playerMap and reports the new state. locale stores the given code in config under the
 * player's UUID and writes the file at once.
 */
package com.cytetor.easytranslate;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /translate toggle | /translate locale <code>
 */
public class ETCommand implements CommandExecutor {

    EasyTranslatePlugin plugin;

    public ETCommand(EasyTranslatePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.translationPrefix + " Only players can use this command!");
            return true;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("toggle")) {
            // A player missing from the map reads as disabled, so a first toggle turns
            // translations on.
            boolean enabled = !plugin.playerMap.hasTranslationsEnabled(player);
            plugin.playerMap.setTranslationsEnabled(player, enabled);
            player.sendMessage(plugin.translationPrefix + " Translations " + (enabled ? "enabled!" : "disabled!"));
            return true;
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("locale")) {
            // The code is stored as typed, e.g. '/translate locale de' stores de under
            // player_settings.<uuid>.locale.
            plugin.getConfig().set("player_settings." + player.getUniqueId().toString() + ".locale", args[1]);
            plugin.saveConfig();
            player.sendMessage(plugin.translationPrefix + " Your language is now " + args[1] + ".");
            return true;
        }
        // Any other shape returns false, such as 'locale' without a code or three arguments, so
        // the server answers with the command's usage.
        return false;
    }
}
