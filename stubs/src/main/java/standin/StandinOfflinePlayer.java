// Stand-in for the server's offline player (org.bukkit.OfflinePlayer).
package standin;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/** A player known by UUID (and name, when the server has seen it). */
final class StandinOfflinePlayer implements OfflinePlayer {

    private final StandinServer server;
    private final UUID id;
    private final String name;

    StandinOfflinePlayer(StandinServer server, UUID id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public String getName() {
        // Only the name given when built, possibly null; a server's offline player also looks the
        // name up in its user cache.
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean hasPlayedBefore() {
        return server != null && server.profiles().hasPlayed(id);
    }

    @Override
    public Player getPlayer() {
        return Bukkit.getServer() == null ? null : Bukkit.getPlayer(id);
    }

    @Override
    public boolean isOp() {
        return server != null && server.profiles().isOp(id);
    }

    @Override
    public void setOp(boolean value) {
        if (server != null) {
            server.profiles().setOp(id, name, value);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof OfflinePlayer other && !(obj instanceof Player) && id.equals(other.getUniqueId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        return "StandinOfflinePlayer[UUID=" + id + "]";
    }
}
