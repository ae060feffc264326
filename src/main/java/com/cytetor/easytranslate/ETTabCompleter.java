/*
 * Offers toggle and locale as completions for the first /translate argument, keeping those that
 * begin with what has been typed so far.
 */
package com.cytetor.easytranslate;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Completes the first argument of /translate.
 */
public class ETTabCompleter implements TabCompleter {

    EasyTranslatePlugin plugin;

    public ETTabCompleter(EasyTranslatePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        // Only the first argument is completed, e.g. 't' gives [toggle], an empty argument gives
        // both, and any second argument gives [].
        if (args.length == 1) {
            for (String option : new String[] {"toggle", "locale"}) {
                // The match is case-sensitive, so 'T' gives no suggestion.
                if (option.startsWith(args[0])) {
                    options.add(option);
                }
            }
        }
        return options;
    }
}
