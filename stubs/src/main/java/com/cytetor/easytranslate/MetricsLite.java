// Stand-in for bStats' MetricsLite: the metrics service can't be reached, so nothing is sent.
package com.cytetor.easytranslate;

import org.bukkit.plugin.java.JavaPlugin;

public class MetricsLite {

    public MetricsLite(JavaPlugin plugin, int serviceId) {
    }
}
