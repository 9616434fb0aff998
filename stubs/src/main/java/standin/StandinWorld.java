// Stand-in for the server's world (org.bukkit.World): the one world, "world".
package standin;

import org.bukkit.Location;
import org.bukkit.World;

/** A world with a name and a spawn point; it has no blocks. */
final class StandinWorld implements World {

    private final String name;

    StandinWorld(String name) {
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
    public String toString() {
        return "StandinWorld{name=" + name + "}";
    }
}
