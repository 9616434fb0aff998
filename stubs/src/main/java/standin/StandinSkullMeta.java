// Stand-in for the server's player-head item meta (org.bukkit.inventory.meta.SkullMeta).
package standin;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

/** The owner of a head, kept as UUID and name. */
public final class StandinSkullMeta extends StandinItemMeta implements SkullMeta {

    private UUID ownerId;
    private String ownerName;

    StandinSkullMeta() {
    }

    StandinSkullMeta(StandinItemMeta other) {
        super(other);
    }

    public StandinSkullMeta(Map<String, Object> map) {
        super(map);
        if (map.get("skull-owner") != null) {
            this.ownerId = UUID.fromString(map.get("skull-owner").toString());
            this.ownerName = (String) map.get("skull-owner-name");
        }
    }

    @Override
    String metaType() {
        return "SKULL";
    }

    @Override
    public boolean hasOwner() {
        return ownerId != null;
    }

    @Override
    public OfflinePlayer getOwningPlayer() {
        if (ownerId == null) {
            return null;
        }
        // With no server set, this stub still returns an offline player made from the kept UUID
        // and name, where Bukkit.getOfflinePlayer would fail.
        return Bukkit.getServer() != null ? Bukkit.getOfflinePlayer(ownerId) : new StandinOfflinePlayer(null, ownerId,
                ownerName);
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.ownerId = owner == null ? null : owner.getUniqueId();
        this.ownerName = owner == null ? null : owner.getName();
        return true;
    }

    @Override
    public StandinSkullMeta clone() {
        return (StandinSkullMeta) super.clone();
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (ownerId != null) {
            map.put("skull-owner", ownerId.toString());
            if (ownerName != null) {
                map.put("skull-owner-name", ownerName);
            }
        }
        return map;
    }
}
