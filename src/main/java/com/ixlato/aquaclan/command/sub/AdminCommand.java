/*
 * Dispatches the "/clan admin" actions. execute lower-cases the second argument and routes it to a
 * private handler; a missing or unknown action sends the admin.help lines instead. Most handlers
 * resolve the target clan through requireClan, change clan or profile state, persist it through
 * the clan manager or by marking profiles dirty, and reply with a message key. Migration splits
 * its work across schedulers: library loading and backend init run on an async task, and the clan
 * snapshot is taken back on the global scheduler. The writes are then awaited, the backend is shut
 * down asynchronously, and the result is reported globally. Tab completion suggests actions,
 * storage types or clan names depending on the argument position.
 */
package com.ixlato.aquaclan.command.sub;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.SubCommand;
import com.ixlato.aquaclan.database.StorageProvider;
import com.ixlato.aquaclan.database.StorageType;
import com.ixlato.aquaclan.library.LibraryLoader;
import com.ixlato.aquaclan.model.Clan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /clan admin — reload, delete, points, slots, forcejoin, kdr resets, verification,
 * tag changes, chatspy, global friendly fire and migration.
 */
public final class AdminCommand implements SubCommand {

    /**
     * Tells the shared points and slots handlers how to apply the parsed amount: ADD adds it, SET
     * replaces the current value, and REMOVE subtracts it.
     */
    private enum Mode {
        ADD,
        SET,
        REMOVE
    }

    /**
     * Action names offered by tab completion. They mirror the cases of the switch in execute, so a
     * new action has to be added in both places to be both runnable and suggested.
     */
    private static final List<String> ACTIONS = Arrays.asList(
            "reload", "delete", "addpoints", "setpoints", "removepoints", "forcejoin",
            "resetclankdr", "resetplayerkdr", "verify", "addslot", "setslot",
            "removeslot", "changetag", "chatspy", "globalff", "migrate"
    );

    /**
     * Backend names suggested after "migrate". migrate upper-cases whatever is typed before
     * calling StorageType.valueOf, so "sqlite" is looked up as SQLITE.
     */
    private static final List<String> STORAGE_TYPES = Arrays.asList("sqlite", "mysql", "mariadb", "json");

    @Override
    public String name() {
        return "admin";
    }

    @Override
    public String permission() {
        return "aquaclan.admin";
    }

    @Override
    public boolean playerOnly() {
        return false;
    }

    @Override
    public void execute(AquaClan plugin, CommandSender sender, String[] args) {
        // A bare "/clan admin" prints every line of the admin.help list, one message per line.
        if (args.length < 2) {
            for (String line : plugin.messages().rawList("admin.help")) {
                plugin.messages().sendLine(sender, line);
            }
            return;
        }

        // Locale.ROOT keeps matching independent of the server's default locale, so "RELOAD" or
        // "Reload" always reaches the reload case.
        switch (args[1].toLowerCase(Locale.ROOT)) {
            case "reload" -> {
                plugin.reloadAll();
                plugin.messages().send(sender, "reload.success");
            }
            case "delete" -> delete(plugin, sender, args);
            case "addpoints" -> points(plugin, sender, args, Mode.ADD);
            case "setpoints" -> points(plugin, sender, args, Mode.SET);
            case "removepoints" -> points(plugin, sender, args, Mode.REMOVE);
            case "addslot" -> slots(plugin, sender, args, Mode.ADD);
            case "setslot" -> slots(plugin, sender, args, Mode.SET);
            case "removeslot" -> slots(plugin, sender, args, Mode.REMOVE);
            case "forcejoin" -> forceJoin(plugin, sender, args);
            case "resetclankdr" -> resetClanKdr(plugin, sender, args);
            case "resetplayerkdr" -> resetPlayerKdr(plugin, sender, args);
            case "verify" -> verify(plugin, sender, args);
            case "changetag" -> changeTag(plugin, sender, args);
            case "chatspy" -> chatSpy(plugin, sender);
            case "globalff" -> {
                // The flag is toggled before the reply is chosen, so the message reflects the new
                // state: if friendly fire was off, it is now on and admin.globalff-on is sent.
                plugin.toggleGlobalFriendlyFire();
                plugin.messages().send(sender, plugin.globalFriendlyFire()
                        ? "admin.globalff-on"
                        : "admin.globalff-off");
            }
            case "migrate" -> migrate(plugin, sender, args);
            default -> {
                for (String line : plugin.messages().rawList("admin.help")) {
                    plugin.messages().sendLine(sender, line);
                }
            }
        }
    }

    private void delete(AquaClan plugin, CommandSender sender, String[] args) {
        Clan clan = requireClan(plugin, sender, args, 2);
        if (clan == null) {
            return;
        }

        // When disband reports false, the handler stops without the success message; any feedback
        // for that case comes from disband.
        if (!plugin.clans().disband(clan)) return;
        plugin.messages().send(sender, "admin.deleted", "%clan%", clan.name());
    }

    /**
     * Expects "/clan admin <action> <tag> <amount>" with a whole number that fits a long. For
     * example, "removepoints Foo 50" calls addPoints with -50, while setpoints passes 50
     * unchanged. The reply reads points and level back from the clan after the update, so it shows
     * the resulting values rather than the amount typed.
     */
    private void points(AquaClan plugin, CommandSender sender, String[] args, Mode mode) {
        if (args.length < 4) {
            // args[1] is echoed into the usage text so it names whichever of the three point
            // actions was typed.
            plugin.messages().send(sender, "general.usage", "%usage%", "/clan admin " + args[1] + " <tag> <amount>");
            return;
        }

        Clan clan = requireClan(plugin, sender, args, 2);
        if (clan == null) {
            return;
        }

        long amount;
        try {
            amount = Long.parseLong(args[3]);
        } catch (NumberFormatException ex) {
            plugin.messages().send(sender, "admin.not-a-number", "%value%", args[3]);
            return;
        }

        if (mode == Mode.SET) {
            plugin.clans().setPoints(clan, amount);
        } else {
            plugin.clans().addPoints(clan, mode == Mode.REMOVE ? -amount : amount);
        }

        plugin.messages().send(sender, "admin.points",
                "%clan%", clan.name(),
                "%points%", String.valueOf(clan.points()),
                "%level%", String.valueOf(clan.level()));
    }

    /**
     * Slot changes start from clan.slots(maxMembers), the effective slot count given the
     * configured maximum, and the result is stored on the clan with setSlots. For example, with a
     * base of 10, "addslot Foo 5" stores 15, "removeslot Foo 15" stores max(1, -5) = 1, and
     * "setslot Foo 0" stores 1. SET and REMOVE never go below 1.
     */
    private void slots(AquaClan plugin, CommandSender sender, String[] args, Mode mode) {
        if (args.length < 4) {
            plugin.messages().send(sender, "general.usage", "%usage%", "/clan admin " + args[1] + " <tag> <amount>");
            return;
        }

        Clan clan = requireClan(plugin, sender, args, 2);
        if (clan == null) {
            return;
        }

        int amount;
        try {
            amount = Integer.parseInt(args[3]);
        } catch (NumberFormatException ex) {
            plugin.messages().send(sender, "admin.not-a-number", "%value%", args[3]);
            return;
        }

        int base = clan.slots(plugin.settings().maxMembers());
        if (mode == Mode.SET) {
            clan.setSlots(Math.max(1, amount));
        } else if (mode == Mode.REMOVE) {
            clan.setSlots(Math.max(1, base - amount));
        } else {
            clan.setSlots(base + amount);
        }

        // The new slot value is saved before the reply. The reported count is read again through
        // slots(maxMembers), not taken from the value just computed.
        plugin.clans().save(clan);
        plugin.messages().send(sender, "admin.slots",
                "%clan%", clan.name(),
                "%slots%", String.valueOf(clan.slots(plugin.settings().maxMembers())));
    }

    /**
     * Expects "<player> <tag>". The player must be online under that exact name, because
     * getPlayerExact returns null otherwise. A player already in any clan is refused rather than
     * moved. On success, both the admin and the joined player get a message.
     */
    private void forceJoin(AquaClan plugin, CommandSender sender, String[] args) {
        if (args.length < 4) {
            plugin.messages().send(sender, "general.usage", "%usage%", "/clan admin forcejoin <player> <tag>");
            return;
        }

        Player target = Bukkit.getPlayerExact(args[2]);
        if (target == null) {
            plugin.messages().send(sender, "general.player-not-found", "%name%", args[2]);
            return;
        }

        Clan clan = requireClan(plugin, sender, args, 3);
        if (clan == null) {
            return;
        }

        if (plugin.clans().hasClan(target.getUniqueId())) {
            plugin.messages().send(sender, "admin.already-in-clan", "%name%", target.getName());
            return;
        }

        plugin.clans().join(clan, target.getUniqueId());
        plugin.messages().send(sender, "admin.forcejoined", "%name%", target.getName(), "%clan%", clan.name());
        plugin.messages().send(target, "accept.success", "%clan%", clan.name());
    }

    private void resetClanKdr(AquaClan plugin, CommandSender sender, String[] args) {
        Clan clan = requireClan(plugin, sender, args, 2);
        if (clan == null) {
            return;
        }

        // Both counters are zeroed together, so the clan's kill/death record starts empty; save
        // then persists the change.
        clan.setKills(0L);
        clan.setDeaths(0L);
        plugin.clans().save(clan);

        plugin.messages().send(sender, "admin.kdr-reset", "%clan%", clan.name());
    }

    private void resetPlayerKdr(AquaClan plugin, CommandSender sender, String[] args) {
        if (args.length < 3) {
            plugin.messages().send(sender, "general.usage", "%usage%", "/clan admin resetplayerkdr <player>");
            return;
        }

        Player target = Bukkit.getPlayerExact(args[2]);
        // An online player is resolved by exact name. Otherwise the name cache is asked, so an
        // offline player can still be reset if the cache knows their name.
        UUID id = target != null ? target.getUniqueId() : plugin.names().lookup(args[2]);
        if (id == null) {
            plugin.messages().send(sender, "general.player-not-found", "%name%", args[2]);
            return;
        }

        // The profile is fetched once per counter. markDirty flags the profile store as changed;
        // no save is called from this handler.
        plugin.profiles().get(id).setKills(0L);
        plugin.profiles().get(id).setDeaths(0L);
        plugin.profiles().markDirty();

        // The reply shows the name stored for the id, not the argument as typed.
        plugin.messages().send(sender, "admin.player-kdr-reset", "%name%", plugin.names().get(id));
    }

    private void verify(AquaClan plugin, CommandSender sender, String[] args) {
        Clan clan = requireClan(plugin, sender, args, 2);
        if (clan == null) {
            return;
        }

        // Flips the "verified" setting, treating an unset value as false: the first verify of a
        // clan turns it on and the next turns it off. The reply reads the flag back after saving,
        // so it matches the stored state.
        clan.setSetting("verified", !clan.setting("verified", false));
        plugin.clans().save(clan);

        plugin.messages().send(sender,
                clan.setting("verified", false) ? "admin.verified" : "admin.unverified", "%clan%", clan.name());
    }

    /**
     * Expects "<tag> <newtag>". The new name is refused when exists reports it taken, using the
     * same create.exists message as clan creation. The old name is captured before rename so the
     * reply can show both names.
     */
    private void changeTag(AquaClan plugin, CommandSender sender, String[] args) {
        if (args.length < 4) {
            plugin.messages().send(sender, "general.usage", "%usage%", "/clan admin changetag <tag> <newtag>");
            return;
        }

        Clan clan = requireClan(plugin, sender, args, 2);
        if (clan == null) {
            return;
        }

        if (plugin.clans().exists(args[3])) {
            plugin.messages().send(sender, "create.exists", "%name%", args[3]);
            return;
        }

        String old = clan.name();
        plugin.clans().rename(clan, args[3]);
        plugin.messages().send(sender, "rename.success", "%old%", old, "%clan%", args[3]);
    }

    private void migrate(AquaClan plugin, CommandSender sender, String[] args) {
        if (args.length < 3) {
            plugin.messages().send(sender, "admin.migrate-usage");
            return;
        }

        StorageType target;
        try {
            // trim and upper-casing let an input such as " mysql " match MYSQL. An unknown name
            // makes valueOf throw IllegalArgumentException, which shows the usage message instead.
            target = StorageType.valueOf(args[2].trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            plugin.messages().send(sender, "admin.migrate-usage");
            return;
        }

        // This count is taken when the command runs. The count in the done message is taken again
        // later, inside writeSnapshot, so the two can differ if clans change in between.
        plugin.messages().send(sender, "admin.migrate-start",
                "%type%", target.name(), "%count%", String.valueOf(plugin.clans().count()));

        // Library loading and init().join() block, so they run on an async task. join waits there
        // until the new backend is ready. Any exception from either step reaches the catch, which
        // logs it and sends the failure message on the global scheduler.
        plugin.scheduler().async(() -> {
            try {
                // Make sure the libraries for the target backend are loaded.
                LibraryLoader.load(plugin, target);

                StorageProvider provider = plugin.storageFor(target);
                provider.init().join();

                // Control returns to the global scheduler to read the clan list and start the
                // writes, rather than doing so from the async task.
                plugin.scheduler().global(() -> writeSnapshot(plugin, sender, target, provider));
            } catch (Throwable throwable) {
                plugin.getLogger().log(Level.SEVERE, "Migration to " + target + " failed", throwable);
                plugin.scheduler().global(() ->
                        plugin.messages().send(sender, "admin.migrate-failed", "%type%", target.name()));
            }
        });
    }

    /**
     * Writes the live in-memory clans to the new backend, then shuts the
     * backend down and reports the result.
     */
    private void writeSnapshot(AquaClan plugin, CommandSender sender, StorageType target, StorageProvider provider) {
        // One save future is created per clan. count is fixed here, before any save completes, and
        // it is the number the done message reports.
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        for (Clan clan : plugin.clans().all()) {
            futures.add(provider.save(clan));
        }
        int count = futures.size();

        // allOf completes once every save has finished, and error is non-null if any of them
        // failed. Shutdown runs only after that point, so the backend stays open for every pending
        // write. It happens on an async task in both the success and the failure case, and the
        // outcome message is sent back on the global scheduler.
        CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).whenComplete((ignored, error) ->
                plugin.scheduler().async(() -> {
                    provider.shutdown();

                    plugin.scheduler().global(() -> {
                        if (error == null) {
                            plugin.messages().send(sender, "admin.migrate-done",
                                    "%type%", target.name(), "%count%", String.valueOf(count));
                        } else {
                            plugin.getLogger().log(Level.SEVERE, "Migration write to " + target + " failed", error);
                            plugin.messages().send(sender, "admin.migrate-failed", "%type%", target.name());
                        }
                    });
                }));
    }

    private void chatSpy(AquaClan plugin, CommandSender sender) {
        // The spy set holds player UUIDs, so the console is refused with the player-only message.
        if (!(sender instanceof Player)) {
            plugin.messages().send(sender, "general.player-only");
            return;
        }

        UUID id = ((Player) sender).getUniqueId();
        // remove returns true when the id was present. A spying admin is therefore removed (spying
        // becomes false), and anyone else is added, so each call flips membership of the set.
        boolean spying = !plugin.chatSpies().remove(id);
        if (spying) {
            plugin.chatSpies().add(id);
        }

        plugin.messages().send(sender, spying ? "admin.chatspy-on" : "admin.chatspy-off");
    }

    /**
     * Returns the clan named by args[index], looked up by name. On null, the sender has already
     * been sent either the usage text (argument missing) or info.not-found, so callers can simply
     * return.
     */
    private Clan requireClan(AquaClan plugin, CommandSender sender, String[] args, int index) {
        if (args.length <= index) {
            plugin.messages().send(sender, "general.usage", "%usage%", "/clan admin " + args[1] + " <tag>");
            return null;
        }

        Clan clan = plugin.clans().getByName(args[index]);
        if (clan == null) {
            plugin.messages().send(sender, "info.not-found", "%clan%", args[index]);
        }
        return clan;
    }

    /**
     * At position 2, actions are filtered by the typed prefix. At position 3, "migrate" gets the
     * storage types, forcejoin and resetplayerkdr get nothing because a player name goes there,
     * and every other action gets all clan names unfiltered. Anything later gets an empty list.
     */
    @Override
    public List<String> complete(AquaClan plugin, Player player, String[] args) {
        List<String> out = new ArrayList<>();
        if (args.length == 2) {
            String prefix = args[1].toLowerCase(Locale.ROOT);
            for (String action : ACTIONS) {
                if (action.startsWith(prefix)) {
                    out.add(action);
                }
            }
        } else if (args.length == 3 && args[1].equalsIgnoreCase("migrate")) {
            return STORAGE_TYPES;
        } else if (args.length == 3 && !args[1].equalsIgnoreCase("forcejoin")
                && !args[1].equalsIgnoreCase("resetplayerkdr")) {
            for (Clan clan : plugin.clans().all()) {
                out.add(clan.name());
            }
        }

        return out;
    }
}
