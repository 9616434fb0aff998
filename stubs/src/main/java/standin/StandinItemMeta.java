// Stand-in for the server's item meta (the meta of an item with no special kind).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Display name, lore, custom model data and item flags. Subclasses add what banners, heads and
 * shields carry. Serialized with its class; rebuilt by the constructor taking the map.
 */
public class StandinItemMeta implements ItemMeta {

    /**
     * Only these four are kept; enchantments, attribute modifiers, the unbreakable flag and
     * persistent data of a server's meta have no field here.
     */
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    StandinItemMeta() {
    }

    /** Copies what every meta has (used when an item changes kind). */
    StandinItemMeta(StandinItemMeta other) {
        this.displayName = other.displayName;
        this.lore = other.lore == null ? null : new ArrayList<>(other.lore);
        this.customModelData = other.customModelData;
        this.flags = EnumSet.copyOf(other.flags);
    }

    /** Rebuilds a meta from {@link #serialize()}. */
    public StandinItemMeta(Map<String, Object> map) {
        this.displayName = (String) map.get("display-name");
        if (map.get("lore") instanceof List<?> list) {
            this.lore = new ArrayList<>();
            for (Object line : list) {
                this.lore.add(String.valueOf(line));
            }
        }
        if (map.get("custom-model-data") instanceof Number number) {
            this.customModelData = number.intValue();
        }
        if (map.get("ItemFlags") instanceof List<?> list) {
            for (Object flag : list) {
                flags.add(ItemFlag.valueOf(String.valueOf(flag)));
            }
        }
    }

    /** The kind of meta, as Bukkit names it in serialized items. */
    String metaType() {
        return "UNSPECIFIC";
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        if (customModelData == null) {
            throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        }
        return customModelData;
    }

    @Override
    public void setCustomModelData(Integer data) {
        this.customModelData = data;
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }

    @Override
    public void removeItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) {
            flags.remove(flag);
        }
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return Collections.unmodifiableSet(EnumSet.copyOf(flags));
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public StandinItemMeta clone() {
        try {
            StandinItemMeta copy = (StandinItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.flags = EnumSet.copyOf(flags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("meta-type", metaType());
        if (displayName != null) {
            // The name, and each lore line below, are stored as plain text, where a server writes
            // them as JSON text components.
            map.put("display-name", displayName);
        }
        if (lore != null) {
            map.put("lore", new ArrayList<>(lore));
        }
        if (customModelData != null) {
            map.put("custom-model-data", customModelData);
        }
        if (!flags.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (ItemFlag flag : flags) {
                names.add(flag.name());
            }
            map.put("ItemFlags", names);
        }
        return map;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && serialize().equals(((StandinItemMeta) obj).serialize());
    }

    @Override
    public int hashCode() {
        return Objects.hash(serialize());
    }

    @Override
    public String toString() {
        return metaType() + "_META:" + serialize();
    }
}
