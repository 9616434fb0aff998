// Part of the stand-in server: the console actions, one a line.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Banner;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Runs console lines. Each runs on the main thread, except {@code chat} (an async event) and
 * {@code wait}:
 * <pre>
 * join NAME | quit NAME | op NAME | deop NAME
 * NAME /COMMAND LINE          the player runs a command
 * /COMMAND LINE               the console runs a command
 * chat NAME TEXT              the player chats
 * click NAME SLOT [right|shift|middle|CLICK_TYPE]   the player clicks a raw slot of the open view
 * view NAME                   prints the open view: title, then each filled top slot
 * hold NAME MATERIAL [PATTERN:COLOR ...]   puts an item in the main hand (for SHIELD, BASE:COLOR sets the base)
 * hit ATTACKER VICTIM | kill KILLER VICTIM | move NAME X Y Z
 * money NAME [AMOUNT]         deposits into the stand-in economy and prints the balance
 * papi NAME TEXT              prints the text with placeholders set
 * perm NAME NODE true|false|unset   sets a permission for an online player
 * tab NAME /PARTIAL LINE      prints the tab completions
 * wait SECONDS
 * </pre>
 */
final class Console {

    private final StandinServer server;

    Console(StandinServer server) {
        this.server = server;
    }

    void execute(String line) {
        try {
            dispatch(line);
        } catch (BadLine ex) {
            print("! " + ex.getMessage());
        } catch (RuntimeException ex) {
            Throwable cause = ex instanceof IllegalStateException && ex.getCause() != null ? ex.getCause() : ex;
            print("! " + line + " failed: " + cause);
        }
    }

    private void dispatch(String line) {
        if (line.startsWith("/")) {
            server.callSync(() -> server.dispatchCommand(server.getConsoleSender(), line.substring(1)));
            return;
        }
        String[] words = line.strip().split(" +");
        String action = words[0].toLowerCase(Locale.ROOT);
        switch (action) {
            case "join" -> onMain(() -> join(arg(words, 1)));
            case "quit" -> onMain(() -> quit(online(arg(words, 1))));
            case "op", "deop" -> onMain(() -> op(arg(words, 1), action.equals("op")));
            case "chat" -> chat(online(arg(words, 1)), rest(line, 2).strip());
            case "click" -> onMain(() -> click(online(arg(words, 1)), number(arg(words, 2)),
                    words.length > 3 ? words[3] : "left"));
            case "view" -> onMain(() -> view(online(arg(words, 1))));
            case "hold" -> onMain(() -> hold(online(arg(words, 1)), words));
            case "hit" -> onMain(() -> hit(online(arg(words, 1)), online(arg(words, 2))));
            case "kill" -> onMain(() -> kill(online(arg(words, 1)), online(arg(words, 2))));
            case "move" -> onMain(() -> move(online(arg(words, 1)), decimal(arg(words, 2)), decimal(arg(words, 3)),
                    decimal(arg(words, 4))));
            case "money" -> onMain(() -> money(arg(words, 1), words.length > 2 ? decimal(words[2]) : 0));
            case "papi" -> onMain(() -> print(Output.strip(PlaceholderAPI.setPlaceholders(offline(arg(words, 1)),
                    rest(line, 2).strip()))));
            case "perm" -> onMain(() -> perm(online(arg(words, 1)), arg(words, 2), arg(words, 3)));
            case "tab" -> tab(online(arg(words, 1)), rest(line, 2));
            case "wait" -> sleep(decimal(arg(words, 1)));
            default -> {
                if (words.length > 1 && words[1].startsWith("/")) {
                    String command = rest(line, 1).substring(1);
                    onMain(() -> {
                        Player player = online(words[0]);
                        server.getLogger().info(player.getName() + " issued server command: /" + command);
                        player.performCommand(command);
                    });
                } else {
                    throw new BadLine("Unknown action: " + line);
                }
            }
        }
    }

    private void join(String name) {
        if (server.getPlayerExact(name) != null) {
            throw new BadLine(name + " is already online");
        }
        StandinPlayer player = server.addPlayer(name);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00a7e" + name + " joined the game");
        server.getPluginManager().callEvent(event);
        if (event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) {
            server.broadcastMessage(event.getJoinMessage());
        }
    }

    private void quit(StandinPlayer player) {
        player.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(player, "\u00a7e" + player.getName() + " left the game");
        server.getPluginManager().callEvent(event);
        server.removePlayer(player);
        if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) {
            server.broadcastMessage(event.getQuitMessage());
        }
    }

    private void op(String name, boolean op) {
        OfflinePlayer target = offline(name);
        server.profiles().setOp(target.getUniqueId(), target.getName() == null ? name : target.getName(), op);
        server.profiles().save();
        server.getLogger().info(op ? "Made " + name + " a server operator" : "Made " + name + " no longer a server operator");
    }

    /** Fires the chat event on an async thread; unless cancelled, each recipient gets the formatted line. */
    private void chat(StandinPlayer player, String message) {
        try {
            server.scheduler().async(() -> {
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message,
                        new HashSet<>(server.getOnlinePlayers()));
                server.getPluginManager().callEvent(event);
                if (event.isCancelled()) {
                    return;
                }
                String text = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
                for (Player recipient : event.getRecipients()) {
                    recipient.sendMessage(text);
                }
                server.getLogger().info(text);
            }).get();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException ex) {
            throw new IllegalStateException(ex.getCause());
        }
    }

    private void click(StandinPlayer player, int rawSlot, String how) {
        InventoryView view = player.getOpenInventory();
        if (rawSlot != InventoryView.OUTSIDE && (rawSlot < 0 || rawSlot >= view.countSlots())) {
            throw new BadLine("slot " + rawSlot + " is outside the view (" + view.countSlots() + " slots)");
        }
        ClickType click = switch (how.toLowerCase(Locale.ROOT)) {
            case "left" -> ClickType.LEFT;
            case "right" -> ClickType.RIGHT;
            case "shift" -> ClickType.SHIFT_LEFT;
            case "middle" -> ClickType.MIDDLE;
            default -> ClickType.valueOf(how.toUpperCase(Locale.ROOT));
        };
        int topSize = view.getTopInventory().getSize();
        // Only OUTSIDE, QUICKBAR and CONTAINER are produced, whereas a real server also reports
        // types such as ARMOR, RESULT or FUEL. For example, with a 27-slot chest on top, raw slot
        // 54 counts as QUICKBAR and raw slot 53 as CONTAINER.
        SlotType slotType = rawSlot == InventoryView.OUTSIDE ? SlotType.OUTSIDE
                : rawSlot >= topSize + 27 ? SlotType.QUICKBAR : SlotType.CONTAINER;
        ItemStack current = rawSlot == InventoryView.OUTSIDE ? null : view.getItem(rawSlot);
        // The action comes only from the clicked slot's item and the click type, never from the
        // cursor. So a click on an empty slot always gives NOTHING, where a real server gives a
        // PLACE action when the cursor holds an item.
        InventoryAction action = current == null ? InventoryAction.NOTHING : switch (click) {
            case RIGHT -> InventoryAction.PICKUP_HALF;
            case SHIFT_LEFT, SHIFT_RIGHT -> InventoryAction.MOVE_TO_OTHER_INVENTORY;
            case MIDDLE -> InventoryAction.CLONE_STACK;
            default -> InventoryAction.PICKUP_ALL;
        };
        InventoryClickEvent event = new InventoryClickEvent(view, slotType, rawSlot, click, action);
        server.getPluginManager().callEvent(event);
        print("* " + player.getName() + " clicked slot " + rawSlot + " (" + click + "): "
                + (event.isCancelled() ? "cancelled" : "not cancelled"));
    }

    private void view(StandinPlayer player) {
        InventoryView view = player.getOpenInventory();
        print("* " + player.getName() + " sees \"" + Output.strip(view.getTitle()) + "\"");
        for (int slot = 0; slot < view.getTopInventory().getSize(); slot++) {
            ItemStack item = view.getTopInventory().getItem(slot);
            if (item != null) {
                print("  " + slot + ": " + describe(item));
            }
        }
    }

    private void hold(StandinPlayer player, String[] words) {
        Material material = Material.matchMaterial(arg(words, 2));
        if (material == null) {
            throw new BadLine("Unknown material " + words[2]);
        }
        ItemStack item = new ItemStack(material);
        DyeColor base = DyeColor.WHITE;
        List<Pattern> patterns = new ArrayList<>();
        for (int i = 3; i < words.length; i++) {
            String[] layer = words[i].split(":", 2);
            if (layer.length != 2) {
                throw new BadLine("Expected PATTERN:COLOR, got " + words[i]);
            }
            DyeColor color = DyeColor.valueOf(layer[1].toUpperCase(Locale.ROOT));
            if (material == Material.SHIELD && layer[0].equalsIgnoreCase("base")) {
                base = color;
            } else {
                patterns.add(new Pattern(color, patternType(layer[0])));
            }
        }
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof BannerMeta bannerMeta) {
            bannerMeta.setPatterns(patterns);
        } else if (meta instanceof BlockStateMeta stateMeta && words.length > 3) {
            Banner banner = (Banner) stateMeta.getBlockState();
            banner.setBaseColor(base);
            banner.setPatterns(patterns);
            stateMeta.setBlockState(banner);
        } else if (!patterns.isEmpty()) {
            throw new BadLine(material + " takes no patterns");
        }
        item.setItemMeta(meta);
        player.getInventory().setItemInMainHand(item);
        print("* " + player.getName() + " holds " + describe(item));
    }

    private static PatternType patternType(String name) {
        PatternType byIdentifier = PatternType.getByIdentifier(name.toLowerCase(Locale.ROOT));
        return byIdentifier != null ? byIdentifier : PatternType.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private void hit(StandinPlayer attacker, StandinPlayer victim) {
        // The damage is always 1.0, whatever the attacker holds, while a real server computes it
        // from the weapon, attributes and effects.
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, victim, DamageCause.ENTITY_ATTACK,
                1.0);
        server.getPluginManager().callEvent(event);
        print("* " + attacker.getName() + " hit " + victim.getName() + ": "
                + (event.isCancelled() ? "cancelled" : "not cancelled"));
    }

    private void kill(StandinPlayer killer, StandinPlayer victim) {
        victim.setKiller(killer);
        // The event gets an empty drop list and zero dropped experience whatever the victim
        // carries, whereas a real server fills the drops from the victim's inventory unless
        // keepInventory is on.
        PlayerDeathEvent event = new PlayerDeathEvent(victim, new ArrayList<>(), 0,
                victim.getName() + " was slain by " + killer.getName());
        server.getPluginManager().callEvent(event);
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) {
            server.broadcastMessage(event.getDeathMessage());
        } else {
            print("* " + victim.getName() + " died");
        }
    }

    private void move(StandinPlayer player, double x, double y, double z) {
        Location from = player.getLocation();
        Location to = new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch());
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || event.getTo() == null) {
            print("* " + player.getName() + "'s move was cancelled");
            return;
        }
        player.setLocation(event.getTo());
        print(String.format(Locale.ROOT, "* %s moved to %.2f %.2f %.2f", player.getName(), event.getTo().getX(),
                event.getTo().getY(), event.getTo().getZ()));
    }

    private void money(String name, double amount) {
        OfflinePlayer player = offline(name);
        if (amount != 0) {
            var response = server.vault().economy().depositPlayer(player, amount);
            if (!response.transactionSuccess()) {
                throw new BadLine(response.errorMessage);
            }
        }
        print("* " + name + " has " + server.vault().economy().format(server.vault().economy().getBalance(player)));
    }

    private void perm(StandinPlayer player, String node, String value) {
        Boolean set = switch (value.toLowerCase(Locale.ROOT)) {
            case "true" -> Boolean.TRUE;
            case "false" -> Boolean.FALSE;
            case "unset" -> null;
            default -> throw new BadLine("Expected true, false or unset, got " + value);
        };
        player.setPermission(node, set);
        print("* " + player.getName() + ": " + node + " = " + player.hasPermission(node));
    }

    private void tab(StandinPlayer player, String partial) {
        if (!partial.startsWith("/")) {
            throw new BadLine("Expected /COMMAND LINE, got " + partial);
        }
        List<String> completions = server.callSync(() -> server.plugins().tabComplete(player, partial.substring(1)));
        print("* completions: " + (completions == null ? "(none)" : String.join(", ", completions)));
    }

    private static void sleep(double seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /** One line about an item: MATERIAL xAmount "name" ["lore", ...] and its banner layers or owner. */
    static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getType().name()).append(" x").append(item.getAmount());
        if (!item.hasItemMeta()) {
            return text.toString();
        }
        ItemMeta meta = item.getItemMeta();
        if (meta.hasDisplayName()) {
            text.append(" \"").append(Output.strip(meta.getDisplayName())).append('"');
        }
        if (meta.hasLore()) {
            List<String> lore = new ArrayList<>();
            for (String line : meta.getLore()) {
                lore.add('"' + Output.strip(line) + '"');
            }
            text.append(" [").append(String.join(", ", lore)).append(']');
        }
        if (meta instanceof BannerMeta banner && banner.numberOfPatterns() > 0) {
            text.append(" patterns").append(layers(banner.getPatterns()));
        }
        if (meta instanceof BlockStateMeta state && state.hasBlockState()
                && state.getBlockState() instanceof Banner banner) {
            text.append(" shield[").append(banner.getBaseColor()).append(' ')
                    .append(layers(banner.getPatterns())).append(']');
        }
        if (meta instanceof SkullMeta skull && skull.hasOwner()) {
            text.append(" owner=").append(skull.getOwningPlayer().getName());
        }
        return text.toString();
    }

    private static String layers(List<Pattern> patterns) {
        List<String> names = new ArrayList<>();
        for (Pattern pattern : patterns) {
            names.add(pattern.getPattern() + ":" + pattern.getColor());
        }
        return "[" + String.join(", ", names) + "]";
    }

    // ---- helpers ------------------------------------------------------------------------------

    private void onMain(Runnable action) {
        server.callSync(() -> {
            action.run();
            return null;
        });
    }

    private void print(String text) {
        server.output().line(text);
    }

    private StandinPlayer online(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new BadLine(name + " is not online");
        }
        return (StandinPlayer) player;
    }

    @SuppressWarnings("deprecation")
    private OfflinePlayer offline(String name) {
        return server.getOfflinePlayer(name);
    }

    private static String arg(String[] words, int index) {
        if (index >= words.length) {
            throw new BadLine("Missing argument " + index + " in: " + String.join(" ", words));
        }
        return words[index];
    }

    /** The line after its first count words (trailing spaces kept: they matter to tab completion). */
    private static String rest(String line, int count) {
        String[] parts = line.stripLeading().split(" +", count + 1);
        if (parts.length <= count) {
            throw new BadLine("Missing text in: " + line);
        }
        return parts[count];
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            throw new BadLine("Not a number: " + text);
        }
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException ex) {
            throw new BadLine("Not a number: " + text);
        }
    }

    /** A console line that cannot be run. */
    private static final class BadLine extends RuntimeException {

        private static final long serialVersionUID = 1L;

        BadLine(String message) {
            super(message);
        }
    }
}
