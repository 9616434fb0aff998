// Stand-in for the server's world (org.bukkit.World): the one world, "world".
package standin;

import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A world with a name and a spawn point; it has no blocks. Dropped items print a line. */
final class StandinWorld implements World {

    private final StandinServer server;
    private final String name;

    StandinWorld(StandinServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64.0, 0.5);
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        server.output().line(String.format(Locale.ROOT, "* %s x%d dropped in %s at %.2f %.2f %.2f",
                item.getType().name(), item.getAmount(), name, location.getX(), location.getY(), location.getZ()));
        return new StandinItem(server, location, item);
    }

    @Override
    public String toString() {
        return "StandinWorld{name=" + name + "}";
    }
}
