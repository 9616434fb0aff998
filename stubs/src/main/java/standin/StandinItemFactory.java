// Stand-in for the server's item factory (org.bukkit.inventory.ItemFactory).
package standin;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Picks the meta kind of a material: banners, heads and shields have their own, air none.
 */
public final class StandinItemFactory implements ItemFactory {

    public static final StandinItemFactory INSTANCE = new StandinItemFactory();

    private StandinItemFactory() {
    }

    @Override
    public ItemMeta getItemMeta(Material material) {
        if (material == null || material.isAir()) {
            // A null material also gives null here; a server throws IllegalArgumentException for
            // it.
            return null;
        }
        return convert(new StandinItemMeta(), material);
    }

    @Override
    public boolean isApplicable(ItemMeta meta, Material material) {
        if (meta == null || material == null || material.isAir()) {
            return false;
        }
        return meta.getClass() == StandinItemMeta.class || meta.getClass() == kind(material);
    }

    @Override
    public ItemMeta asMetaFor(ItemMeta meta, Material material) {
        if (material.isAir()) {
            return null;
        }
        StandinItemMeta own = (StandinItemMeta) meta;
        return own.getClass() == kind(material) ? own.clone() : convert(own, material);
    }

    private static StandinItemMeta convert(StandinItemMeta base, Material material) {
        Class<?> kind = kind(material);
        if (kind == StandinBannerMeta.class) {
            return new StandinBannerMeta(base);
        } else if (kind == StandinSkullMeta.class) {
            return new StandinSkullMeta(base);
        } else if (kind == StandinBlockStateMeta.class) {
            return new StandinBlockStateMeta(base);
        }
        return new StandinItemMeta(base);
    }

    private static Class<? extends StandinItemMeta> kind(Material material) {
        String name = material.name();
        if (name.endsWith("_BANNER")) {
            return StandinBannerMeta.class;
        } else if (name.endsWith("_SKULL") || name.endsWith("_HEAD") && material != Material.PISTON_HEAD) {
            return StandinSkullMeta.class;
        } else if (material == Material.SHIELD) {
            return StandinBlockStateMeta.class;
        }
        // All other materials get the plain meta, where a server has more kinds, such as for
        // potions, books and leather armour.
        return StandinItemMeta.class;
    }
}
