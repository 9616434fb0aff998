// Stand-in for an item lying in the world (org.bukkit.entity.Item).
package standin;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A dropped item stack; it holds no permissions and cannot be an operator. */
final class StandinItem extends StandinSender implements Item {

    private final UUID id = UUID.randomUUID();
    private final ItemStack stack;
    private Location location;

    StandinItem(StandinServer server, Location location, ItemStack stack) {
        super(server);
        this.location = location.clone();
        this.stack = stack.clone();
    }

    @Override
    public String getName() {
        return stack.getType().name().toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean isPermissionSet(String name) {
        return false;
    }

    @Override
    public boolean hasPermission(String name) {
        // Always false, even for a permission whose default is true, which a server grants to an
        // entity that is not an operator.
        return false;
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public void setOp(boolean value) {
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location destination) {
        this.location = destination.clone();
        return true;
    }
}
