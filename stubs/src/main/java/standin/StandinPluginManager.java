// Stand-in for the server's plug-in manager (org.bukkit.plugin.PluginManager) and its command map.
package standin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * Loads plug-ins in dependency order, enables and disables them, hands events to their handlers
 * and runs their commands.
 */
final class StandinPluginManager implements PluginManager {

    private static final Pattern ON_SPACE = Pattern.compile(" ", Pattern.LITERAL);

    private final StandinServer server;
    private final JavaPluginLoader loader;
    private final List<Plugin> plugins = new ArrayList<>();
    private final Map<String, Plugin> lookupNames = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    StandinPluginManager(StandinServer server) {
        this.server = server;
        this.loader = new JavaPluginLoader(server);
    }

    JavaPluginLoader loader() {
        return loader;
    }

    /** Adds a plug-in the server built itself. */
    synchronized void addPlugin(Plugin plugin) {
        plugins.add(plugin);
        // Only the plug-in's own name can be looked up here. Bukkit also maps each name in a
        // plug-in's "provides" list to it, and this stub's dependency ordering ignores those names
        // as well.
        lookupNames.put(plugin.getDescription().getName(), plugin);
        for (Permission permission : plugin.getDescription().getPermissions()) {
            server.permissions().add(permission);
        }
    }

    /**
     * Loads the plug-ins of these files (jars or class folders) in dependency order.
     *
     * @param classPath jars searched after a class folder's own classes
     */
    void loadPlugins(List<File> files, File pluginsFolder, List<URL> classPath) {
        Map<String, PluginDescriptionFile> descriptions = new LinkedHashMap<>();
        Map<String, File> fileOf = new LinkedHashMap<>();
        for (File file : files) {
            try {
                PluginDescriptionFile description = loader.getPluginDescription(file);
                String name = description.getName();
                // The first file with a given name keeps it here, whereas Bukkit keeps the later
                // file. Names that Bukkit refuses as restricted are not checked here either.
                if (descriptions.containsKey(name) || getPlugin(name) != null) {
                    server.getLogger().severe("Ambiguous plugin name `" + name + "' for files `" + file
                            + "' and `" + fileOf.getOrDefault(name, pluginsFolder) + "' in `" + pluginsFolder + "'");
                    continue;
                }
                descriptions.put(name, description);
                fileOf.put(name, file);
            } catch (InvalidDescriptionException ex) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + file + "' in folder '" + pluginsFolder + "'",
                        ex);
            }
        }
        for (PluginDescriptionFile description : order(descriptions)) {
            File file = fileOf.get(description.getName());
            try {
                Plugin plugin = loader.loadPlugin(file, description, new File(pluginsFolder, description.getName()),
                        file.isDirectory() ? classPath : List.of());
                addPlugin(plugin);
            } catch (InvalidPluginException ex) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + file + "' in folder '" + pluginsFolder + "'",
                        ex);
            }
        }
    }

    /** Dependencies first; a plug-in whose hard dependency is missing is left out (and logged). */
    private List<PluginDescriptionFile> order(Map<String, PluginDescriptionFile> descriptions) {
        Map<String, Set<String>> after = new LinkedHashMap<>();
        for (PluginDescriptionFile description : descriptions.values()) {
            after.put(description.getName(), new HashSet<>());
        }
        for (PluginDescriptionFile description : descriptions.values()) {
            Set<String> waits = after.get(description.getName());
            for (String name : description.getDepend()) {
                waits.add(name);
            }
            for (String name : description.getSoftDepend()) {
                if (descriptions.containsKey(name)) {
                    waits.add(name);
                }
            }
            for (String name : description.getLoadBefore()) {
                if (after.containsKey(name)) {
                    after.get(name).add(description.getName());
                }
            }
        }
        List<PluginDescriptionFile> ordered = new ArrayList<>();
        Set<String> done = new HashSet<>();
        for (Plugin plugin : getPlugins()) {
            done.add(plugin.getName());
        }
        boolean progress = true;
        while (progress && !after.isEmpty()) {
            progress = false;
            for (Map.Entry<String, Set<String>> entry : new ArrayList<>(after.entrySet())) {
                PluginDescriptionFile description = descriptions.get(entry.getKey());
                List<String> missing = new ArrayList<>();
                for (String name : description.getDepend()) {
                    if (!done.contains(name) && !descriptions.containsKey(name)) {
                        missing.add(name);
                    }
                }
                if (!missing.isEmpty()) {
                    server.getLogger().severe("Could not load '" + description.getName() + "': Unknown/missing "
                            + "dependency plugins: " + missing + ". Please download and install these plugins to run '"
                            + description.getName() + "'.");
                    after.remove(entry.getKey());
                    descriptions.remove(entry.getKey());
                    progress = true;
                } else if (done.containsAll(entry.getValue())) {
                    ordered.add(description);
                    done.add(entry.getKey());
                    after.remove(entry.getKey());
                    progress = true;
                }
            }
        }
        // When no remaining plug-in can be ordered, Bukkit retries while ignoring soft
        // dependencies before it gives up. This stub does not, so a loop made only of soft
        // dependencies or loadbefore entries ends here as circular.
        for (String name : after.keySet()) {
            server.getLogger().severe("Could not load '" + name + "': circular dependency detected");
        }
        return ordered;
    }

    /** onLoad of every plug-in, in load order. */
    void loadAll() {
        for (Plugin plugin : getPlugins()) {
            try {
                plugin.getLogger().info("Loading " + plugin.getDescription().getFullName());
                plugin.onLoad();
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, ex.getMessage() + " initializing "
                        + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
            }
        }
    }

    void enableAll() {
        for (Plugin plugin : getPlugins()) {
            enablePlugin(plugin);
        }
    }

    /** onDisable of every plug-in, in reverse load order. */
    void disableAll() {
        Plugin[] all = getPlugins();
        for (int i = all.length - 1; i >= 0; i--) {
            disablePlugin(all[i]);
        }
    }

    void closeAll() {
        for (Plugin plugin : getPlugins()) {
            try {
                loader.closePlugin(plugin);
            } catch (IOException ex) {
                server.getLogger().log(Level.WARNING, "Cannot close " + plugin.getName(), ex);
            }
        }
    }

    @Override
    public synchronized Plugin getPlugin(String name) {
        return lookupNames.get(name.replace(' ', '_'));
    }

    @Override
    public synchronized Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.contains(plugin) && plugin.isEnabled();
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        registerCommands(plugin);
        if (!loader.enablePlugin(plugin)) {
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        // Bukkit also unregisters the plug-in's incoming and outgoing messaging channels when it
        // is disabled; this stub leaves them registered.
        loader.disablePlugin(plugin);
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        HandlerList.unregisterAll(plugin);
    }

    @Override
    public void callEvent(Event event) {
        if (event.isAsynchronous()) {
            if (server.isPrimaryThread()) {
                throw new IllegalStateException(event.getEventName()
                        + " cannot be triggered asynchronously from primary server thread.");
            }
        } else if (!server.isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered synchronously.");
        }
        // Bukkit runs a synchronous event's handlers while holding the manager's lock, and so it
        // refuses an asynchronous event fired from inside one. This stub takes no lock and makes
        // no such check.
        for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
            if (!registration.getPlugin().isEnabled()) {
                continue;
            }
            try {
                registration.callEvent(event);
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + registration.getPlugin().getDescription().getFullName(), ex);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods;
        try {
            methods = new HashSet<>(Arrays.asList(listener.getClass().getMethods()));
            methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        } catch (NoClassDefFoundError e) {
            server.getLogger().severe("Plugin " + plugin.getDescription().getFullName()
                    + " has failed to register events for " + listener.getClass() + " because " + e.getMessage()
                    + " does not exist.");
            return;
        }
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            Class<?> checkClass;
            if (method.getParameterTypes().length != 1
                    || !Event.class.isAssignableFrom(checkClass = method.getParameterTypes()[0])) {
                server.getLogger().severe(plugin.getDescription().getFullName()
                        + " attempted to register an invalid EventHandler method signature \""
                        + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            Class<? extends Event> eventClass = checkClass.asSubclass(Event.class);
            method.setAccessible(true);
            EventExecutor executor = (target, event) -> {
                if (!eventClass.isAssignableFrom(event.getClass())) {
                    return;
                }
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException ex) {
                    throw new EventException(ex.getCause());
                } catch (Throwable t) {
                    throw new EventException(t);
                }
            };
            handlerList(eventClass).register(new RegisteredListener(listener, executor, handler.priority(), plugin,
                    handler.ignoreCancelled()));
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
            EventExecutor executor, Plugin plugin) {
        registerEvent(event, listener, priority, executor, plugin, false);
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
            EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        // The arguments are not checked for null here, unlike Bukkit, which rejects a null event
        // class, listener, priority, executor or plugin with an exception.
        if (!plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Plugin attempted to register " + event + " while not enabled");
        }
        handlerList(event).register(new RegisteredListener(listener, executor, priority, plugin, ignoreCancelled));
    }

    /** The handler list of the event class, or of the nearest superclass that declares one. */
    private HandlerList handlerList(Class<? extends Event> type) {
        Class<?> clazz = type;
        while (true) {
            try {
                Method method = clazz.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException ex) {
                Class<?> superclass = clazz.getSuperclass();
                if (superclass == null || superclass == Event.class || !Event.class.isAssignableFrom(superclass)) {
                    throw new IllegalPluginAccessException("Unable to find handler list for event " + type.getName()
                            + ". Static getHandlerList method required!");
                }
                clazz = superclass;
            } catch (ReflectiveOperationException ex) {
                throw new IllegalPluginAccessException(ex.toString());
            }
        }
    }

    /** Registers the commands of the plug-in's plugin.yml under their names, aliases and "plugin:name". */
    private synchronized void registerCommands(Plugin plugin) {
        String prefix = plugin.getDescription().getName().toLowerCase(Locale.ROOT) + ":";
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            Map<String, Object> data = entry.getValue();
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            if (data.get("description") != null) {
                command.setDescription(data.get("description").toString());
            }
            if (data.get("usage") != null) {
                command.setUsage(data.get("usage").toString());
            }
            if (data.get("permission") != null) {
                command.setPermission(data.get("permission").toString());
            }
            if (data.get("permission-message") != null) {
                command.setPermissionMessage(data.get("permission-message").toString());
            }
            List<String> aliases = new ArrayList<>();
            Object aliasData = data.get("aliases");
            if (aliasData instanceof List<?> list) {
                for (Object alias : list) {
                    aliases.add(alias.toString());
                }
            } else if (aliasData != null) {
                aliases.add(aliasData.toString());
            }
            command.setAliases(aliases);
            String name = entry.getKey().toLowerCase(Locale.ROOT);
            commands.put(prefix + name, command);
            commands.putIfAbsent(name, command);
            for (String alias : aliases) {
                // Unlike Bukkit's command map, an alias or label that loses to a name already
                // taken stays in the command's alias list, and the command is not relabelled to
                // its prefixed form. Names and aliases containing a colon are not rejected here as
                // they are in Bukkit.
                commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
                commands.put(prefix + alias.toLowerCase(Locale.ROOT), command);
            }
        }
    }

    synchronized PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs a command line (without the slash); false when no such command exists. */
    boolean dispatch(CommandSender sender, String commandLine) {
        String[] args = ON_SPACE.split(commandLine);
        if (args.length == 0) {
            return false;
        }
        // Only plug-in commands are known to this stub. Bukkit's command map also holds the
        // server's own commands, so those give false here.
        Command target = getPluginCommand(args[0]);
        if (target == null) {
            return false;
        }
        try {
            target.execute(sender, args[0].toLowerCase(Locale.ROOT), Arrays.copyOfRange(args, 1, args.length));
        } catch (CommandException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, ex);
        }
        return true;
    }

    /** Completions for a partly typed command line (without the slash), or null. */
    List<String> tabComplete(CommandSender sender, String commandLine) {
        int space = commandLine.indexOf(' ');
        if (space == -1) {
            List<String> names = new ArrayList<>();
            String start = commandLine.toLowerCase(Locale.ROOT);
            synchronized (this) {
                for (Map.Entry<String, PluginCommand> entry : commands.entrySet()) {
                    if (entry.getKey().startsWith(start) && entry.getValue().testPermissionSilent(sender)) {
                        // Unlike Bukkit's command map, these names come in registration order
                        // rather than sorted, and each one gets a slash, not only those completed
                        // for a player.
                        names.add("/" + entry.getKey());
                    }
                }
            }
            return names;
        }
        String label = commandLine.substring(0, space);
        Command target = getPluginCommand(label);
        if (target == null || !target.testPermissionSilent(sender)) {
            return null;
        }
        String[] args = ON_SPACE.split(commandLine.substring(space + 1), -1);
        return target.tabComplete(sender, label, args);
    }
}
