/*
 * Hooks into the clan API when the plug-in is enabled. It registers a "war" subcommand, a
 * placeholder, a menu source and action, and three annotated handlers. It also adds one reflective
 * listener for each name in EVENTS, which logs every getter of the event. The vetoes set is
 * toggled by the "veto" argument and read by onJoin and observe to cancel matching events. Other
 * arguments go to call, which picks a target by the first word's prefix, finds a public method by
 * name and word count, converts each word with value and prints the result through show.
 */
package com.ixlato.aquaclan.addon;

import com.ixlato.aquaclan.api.AquaClanAPI;
import com.ixlato.aquaclan.api.AquaClanProvider;
import com.ixlato.aquaclan.api.Clan;
import com.ixlato.aquaclan.api.ClanData;
import com.ixlato.aquaclan.api.command.ClanSubCommand;
import com.ixlato.aquaclan.api.event.ClanChatEvent;
import com.ixlato.aquaclan.api.event.ClanCreateEvent;
import com.ixlato.aquaclan.api.event.ClanEvent;
import com.ixlato.aquaclan.api.event.ClanJoinEvent;
import com.ixlato.aquaclan.api.menu.MenuEntry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** An add-on on AquaClan's public API; its /addon command calls API, Clan and ClanData methods by name. */
public final class ExampleAddon extends JavaPlugin implements Listener {

    /**
     * In onEnable each name becomes com.ixlato.aquaclan.api.event.Clan<name>Event, e.g. "Kick"
     * becomes ClanKickEvent; a name with no such class stops the enable with
     * IllegalStateException.
     */
    private static final String[] EVENTS = {"BankTransaction", "BannerChange", "Disband", "HomeCreate", "Kick",
        "Leave", "LevelUp", "MailSend", "PointsChange", "Relation", "Rename", "RoleChange", "SettingChange",
        "TagChange"};

    /**
     * Event names, such as "ClanJoinEvent", whose cancellable events get cancelled; onCommand adds
     * and removes them, and the event handlers read them.
     */
    private final Set<String> vetoes = new HashSet<>();
    private AquaClanAPI api;

    @Override
    public void onEnable() {
        // Must come first, since every registration below goes through this instance.
        api = AquaClanProvider.get();
        // An identity check of whether Bukkit's service registry hands out the very object the
        // provider gave; it only changes the log line.
        boolean same = getServer().getServicesManager().load(AquaClanAPI.class) == api;
        getLogger().info("Hooked into AquaClan " + api.getVersion() + (same ? " (service: same API)" : ""));
        api.registerCommand(new ClanSubCommand() {
            @Override
            public String name() {
                return "war";
            }

            @Override
            public void execute(CommandSender sender, String[] args) {
                api.sendMessage(sender, "&cWar orders: " + String.join(" ", args));
                // Opens the menu fed by the "wars" source registered below.
                api.openMenu((Player) sender, "wars");
            }
        });
        // Gives "-" to a player outside any clan, otherwise e.g. "Strength of Sharks" for a clan
        // named Sharks.
        api.registerPlaceholder("motto", (player, clan) -> clan == null ? "-" : "Strength of " + clan.name());
        api.registerMenuSource("wars", player -> List.of(new MenuEntry().set("front", "north"),
                new MenuEntry().set("front", "south")));
        // The message reads e.g. "<player name> marches north".
        api.registerMenuAction("warjoin", (player, front) -> api.sendMessage(player, player.getName()
                + " marches " + front));
        // Covers the three @EventHandler methods; the loop below adds the reflective listeners.
        getServer().getPluginManager().registerEvents(this, this);
        for (String name : EVENTS) {
            try {
                Class<? extends ClanEvent> type = Class.forName("com.ixlato.aquaclan.api.event.Clan" + name + "Event")
                        .asSubclass(ClanEvent.class);
                // Registered per concrete class instead of by annotation, so one observer serves
                // all fourteen event types; the executor casts because it receives a plain Event.
                getServer().getPluginManager().registerEvent(type, this, EventPriority.NORMAL,
                        (listener, event) -> observe((ClanEvent) event), this);
            } catch (ClassNotFoundException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    @EventHandler
    public void onCreate(ClanCreateEvent event) {
        getLogger().info("Clan " + event.getName() + " founded by " + show(event.getLeader()));
        // Case-sensitive: "Xeno" is cancelled, "xeno" is not; setting false also clears a cancel
        // made by an earlier listener.
        event.setCancelled(event.getName().startsWith("X"));
    }

    @EventHandler
    public void onJoin(ClanJoinEvent event) {
        getLogger().info(show(event.getPlayer()) + " joins " + event.getClan().name());
        // The key is the fixed text "ClanJoinEvent", so only that exact veto entry blocks joins.
        event.setCancelled(vetoes.contains("ClanJoinEvent"));
    }

    @EventHandler
    public void onChat(ClanChatEvent event) {
        // Both steps always run: a message containing "secret" is cancelled, and every "darn" is
        // masked anyway, e.g. "darn it" becomes "**** it".
        event.setCancelled(event.getMessage().contains("secret"));
        event.setMessage(event.getMessage().replace("darn", "****"));
    }

    /**
     * Collects each no-argument get* method declared on the event's own class, skipping
     * getHandlers and getHandlerList, and keys it by the name without "get", e.g. getAmount gives
     * "Amount"; getters inherited from ClanEvent are not among declared methods.
     */
    private void observe(ClanEvent event) {
        // A sorted map keeps the logged order stable whatever order reflection returns the methods
        // in.
        TreeMap<String, String> values = new TreeMap<>();
        for (Method method : event.getClass().getDeclaredMethods()) {
            if (method.getName().startsWith("get") && method.getParameterCount() == 0
                    && !method.getName().startsWith("getHandler")) {
                try {
                    values.put(method.getName().substring(3), show(method.invoke(event)));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        getLogger().info(event.getEventName() + " " + show(event.getClan()) + " " + values);
        // Sets the flag both ways, so an event that is not vetoed is uncancelled even if an
        // earlier listener cancelled it.
        if (event instanceof Cancellable cancellable) {
            cancellable.setCancelled(vetoes.contains(event.getEventName()));
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments it asks the provider afresh instead of using the stored api, and
        // reports an IllegalStateException from it as text.
        if (args.length == 0) {
            try {
                sender.sendMessage("API " + AquaClanProvider.get().getVersion());
            } catch (IllegalStateException ex) {
                sender.sendMessage("No API: " + ex.getMessage());
            }
        } else if (args[0].equals("veto")) {
            // Toggles the name: removes it when present, otherwise adds it.
            if (!vetoes.remove(args[1])) vetoes.add(args[1]);
        } else if (args[0].equals("async")) {
            // Drops the word "async" and runs the same call on a scheduler thread, so API methods
            // are exercised off the main thread.
            getServer().getScheduler().runTaskAsynchronously(this, () -> call(sender, Arrays.copyOfRange(args, 1,
                    args.length)));
        } else {
            call(sender, args);
        }
        // Always true, so Bukkit never prints the command's usage text.
        return true;
    }

    /**
     * "clan.<method> <clan> ..." calls a Clan, "data.<method> <clan> <arg> ..." calls the ClanData
     * from api.getData, and any other first word calls the API itself; skip counts the words
     * before the method's own arguments.
     */
    private void call(CommandSender sender, String[] args) {
        Object target = api;
        Class<?> type = AquaClanAPI.class;
        int skip = 1;
        if (args[0].startsWith("clan.")) {
            // An unknown clan name ends the call with NoSuchElementException from orElseThrow.
            target = api.getClan(args[1]).orElseThrow();
            type = Clan.class;
            skip = 2;
        } else if (args[0].startsWith("data.")) {
            target = api.getData(api.getClan(args[1]).orElseThrow(), args[2]);
            type = ClanData.class;
            skip = 3;
        }
        // Text after the first dot; with no dot indexOf gives -1 and -1 + 1 = 0, so "clan.name"
        // gives "name" while "getVersion" stays whole.
        String name = args[0].substring(args[0].indexOf('.') + 1);
        // Words left for parameters, e.g. "clan.setTag Sharks A B" gives 4 - 2 = 2.
        int given = args.length - skip;
        for (Method method : type.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Skips a method with another name, one needing more words than given, or one given
            // extra words when its last parameter is not a String to absorb them.
            if (!method.getName().equals(name) || given < types.length
                    || given > types.length && (types.length == 0 || types[types.length - 1] != String.class)) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // The last parameter takes all remaining words joined by spaces, e.g. (Clan,
                // String) with words "Sharks hello there" gets Sharks and "hello there".
                String text = i == types.length - 1
                        ? String.join(" ", Arrays.copyOfRange(args, skip + i, args.length)) : args[skip + i];
                values[i] = value(types[i], text);
            }
            try {
                // A void method returns null from invoke, so it prints "name = null".
                sender.sendMessage(name + " = " + show(method.invoke(target, values)));
            } catch (InvocationTargetException ex) {
                // Exceptions thrown inside the API method are shown to the sender instead of
                // propagating.
                sender.sendMessage(name + " failed: " + ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
            // Stops at the first match in getMethods order, so later overloads are never tried.
            return;
        }
        sender.sendMessage("No method " + name);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object value(Class<?> type, String text) {
        if (text.equals("null")) return null;
        if (type == Clan.class) return api.getClan(text).orElseThrow();
        // Expects a player name, not UUID text: the id comes from the offline player looked up by
        // that name.
        if (type == UUID.class) return getServer().getOfflinePlayer(text).getUniqueId();
        if (type == OfflinePlayer.class) return getServer().getOfflinePlayer(text);
        // getPlayerExact needs the exact name of an online player; a CommandSender parameter also
        // receives a player.
        if (type == Player.class || type == CommandSender.class) return getServer().getPlayerExact(text);
        if (type == long.class) return Long.parseLong(text);
        if (type == int.class) return Integer.parseInt(text);
        if (type == double.class) return Double.parseDouble(text);
        // Anything other than "true", in any letter case, gives false.
        if (type == boolean.class) return Boolean.parseBoolean(text);
        // The word must be the exact constant name, otherwise valueOf throws
        // IllegalArgumentException.
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, text);
        if (type == Location.class) {
            // Expects "x,y,z" in the first world, e.g. "10,64,-5" gives (10.0, 64.0, -5.0) with
            // yaw and pitch 0.
            String[] xyz = text.split(",");
            return new Location(getServer().getWorlds().get(0), Double.parseDouble(xyz[0]),
                    Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
        }
        // Any other type, String included, receives the text unchanged.
        return text;
    }

    /**
     * Renders results recursively: an Optional unwraps or reads "empty", a Clan shows its name, a
     * UUID the offline player's name, and a collection each element, e.g. two clans give "[Sharks,
     * Eels]".
     */
    private String show(Object value) {
        if (value instanceof Optional<?> optional) return optional.map(this::show).orElse("empty");
        if (value instanceof Clan clan) return clan.name();
        if (value instanceof UUID id) return getServer().getOfflinePlayer(id).getName();
        if (value instanceof Collection<?> values) return values.stream().map(this::show).toList().toString();
        return String.valueOf(value);
    }
}
