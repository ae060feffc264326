// Stand-in game server, not a real one: loads a plugin jar (or classes folder), enables it and
// plays its players from console lines: join NAME LOCALE, chat NAME TEXT, cmd NAME COMMAND ARGS...,
// tab NAME COMMAND ARGS..., packet NAME [JSON] (without JSON, a packet whose text is in other fields),
// stop. Every message a player or the console gets is printed as [NAME] text.
package stubs;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, BukkitScheduler, BukkitTask {

    private final Map<String, Player> players = new ConcurrentSkipListMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService tasks = Executors.newScheduledThreadPool(2);
    private final CommandSender console = message -> System.out.println("[console] " + message);

    /** A player of an offline server: its UUID is made from its name. */
    private record OnlinePlayer(String name, String getLocale) implements Player {

        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[" + name + "] " + message);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        server.enable(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                server.dispatch(line.split(" ", 3));
            } catch (Exception e) {
                System.out.println("Could not run '" + line + "': " + e);
            }
        }
        // Delayed tasks that are already scheduled still run after shutdown, and exit waits up to
        // a minute for them, so scheduled chat output is printed before the process ends.
        server.tasks.shutdown();
        server.tasks.awaitTermination(1, TimeUnit.MINUTES);
    }

    @SuppressWarnings("unchecked")
    private void enable(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, command) ->
                commands.put(name, new PluginCommand(String.valueOf(command.get("usage")))));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File("plugins", (String) description.get("name")), commands);
        plugin.onEnable();
    }

    private void dispatch(String[] words) throws Exception {
        if (words[0].equals("join")) {
            players.put(words[1], new OnlinePlayer(words[1], words[2]));
            fire(new PlayerJoinEvent(players.get(words[1])));
            return;
        }
        Player player = players.get(words[1]);
        if (words[0].equals("chat")) {
            // The chat event runs here on the console thread, before the broadcast, and the text
            // then goes unchanged to every player, the sender included, in name order.
            fire(new AsyncPlayerChatEvent(player, words[2]));
            for (Player receiver : players.values()) {
                receiver.sendMessage("<" + words[1] + "> " + words[2]);
            }
        } else if (words[0].equals("packet")) {
            PacketContainer packet = new PacketContainer();
            if (words.length > 2) {
                packet.getChatComponents().write(0, WrappedChatComponent.fromJson(words[2]));
            }
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        } else {
            CommandSender sender = words[1].equals("console") ? console : player;
            String[] command = words[2].split(" ", -1);
            String[] args = Arrays.copyOfRange(command, 1, command.length);
            if (words[0].equals("cmd")) {
                commands.get(command[0]).execute(sender, command[0], args);
            } else if (words[0].equals("tab")) {
                System.out.println(commands.get(command[0]).tabComplete(sender, command[0], args));
            }
        }
    }

    /**
     * Calls handlers in registration order with no priorities, matching events on the first
     * parameter's type.
     */
    private void fire(Object event) throws ReflectiveOperationException {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                handler.getValue().invoke(handler.getKey(), event);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public @EventHandler methods are found here, whereas Bukkit also finds non-public
        // ones.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        // Each tick becomes 50 ms on a two-thread pool, e.g. a delay of 1 runs after 50 ms.
        tasks.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }
}
