// Stand-in for the server's player (org.bukkit.entity.Player).
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * An online player: receives messages (printed as {@code [name] text}), stands somewhere in the
 * world, holds an inventory and may look into another one.
 */
final class StandinPlayer extends StandinSender implements Player {

    private final UUID id;
    private final String name;
    private final StandinPlayerInventory inventory = new StandinPlayerInventory(this);
    private final StandinInventory crafting = new StandinInventory(this, 5, InventoryType.CRAFTING, "Crafting");
    private final Map<String, Boolean> permissions = new HashMap<>();
    private String displayName;
    private volatile Location location;
    private volatile StandinView openView;
    private volatile Player killer;

    StandinPlayer(StandinServer server, UUID id, String name, Location location) {
        super(server);
        this.id = id;
        this.name = name;
        this.displayName = name;
        this.location = location.clone();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name == null ? this.name : name;
    }

    @Override
    public boolean isPermissionSet(String node) {
        return server.permissions().isSet(permissions, isOp(), node);
    }

    @Override
    public boolean hasPermission(String node) {
        return server.permissions().has(permissions, isOp(), node);
    }

    /** Sets a permission for this player (null unsets it), with the children the node declares. */
    void setPermission(String node, Boolean value) {
        String key = node.toLowerCase(Locale.ROOT);
        synchronized (permissions) {
            if (value == null) {
                permissions.remove(key);
            } else {
                permissions.put(key, value);
            }
        }
    }

    @Override
    public boolean isOp() {
        return server.profiles().isOp(id);
    }

    @Override
    public void setOp(boolean value) {
        server.profiles().setOp(id, name, value);
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    void setLocation(Location location) {
        this.location = location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location destination) {
        // No teleport event is fired and the result is always true, where a server fires
        // PlayerTeleportEvent and returns false when it is cancelled.
        this.location = destination.clone();
        server.output().line(String.format(Locale.ROOT, "* %s teleported to %s %.2f %.2f %.2f", name,
                destination.getWorld() == null ? "?" : destination.getWorld().getName(),
                destination.getX(), destination.getY(), destination.getZ()));
        return true;
    }

    @Override
    public Location getEyeLocation() {
        // A fixed standing eye height, where a server's eye height shrinks when the player sneaks,
        // swims or glides.
        return getLocation().add(0, 1.62, 0);
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    void setKiller(Player killer) {
        this.killer = killer;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // The earlier view is dropped without an InventoryCloseEvent, and no InventoryOpenEvent is
        // fired either, unlike on a server.
        closeView();
        StandinInventory top = (StandinInventory) inventory;
        StandinView view = new StandinView(top, this.inventory, this,
                top.title() == null ? top.getType().getDefaultTitle() : top.title(), top.getType());
        top.addViewer(this);
        openView = view;
        server.output().line("* " + name + " opened \"" + Output.strip(view.getTitle()) + "\"");
        return view;
    }

    @Override
    public void closeInventory() {
        if (openView != null) {
            closeView();
            server.output().line("* " + name + " closed the inventory");
        }
    }

    private void closeView() {
        StandinView view = openView;
        if (view != null) {
            ((StandinInventory) view.getTopInventory()).removeViewer(this);
            openView = null;
        }
    }

    @Override
    public InventoryView getOpenInventory() {
        StandinView view = openView;
        return view != null ? view : new StandinView(crafting, inventory, this, "Crafting", InventoryType.CRAFTING);
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(id) == this;
    }

    @Override
    public boolean hasPlayedBefore() {
        // Always true, where a server gives false for a player on the first join.
        return true;
    }

    @Override
    public Player getPlayer() {
        return isOnline() ? this : null;
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // sounds are not shown
    }

    @Override
    public String toString() {
        return "StandinPlayer{name=" + name + "}";
    }
}
