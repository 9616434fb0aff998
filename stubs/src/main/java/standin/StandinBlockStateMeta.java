// Stand-in for the server's block-state item meta (org.bukkit.inventory.meta.BlockStateMeta), for shields.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.DyeColor;
import org.bukkit.block.Banner;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.meta.BlockStateMeta;

/** A shield's banner: base colour and layers. */
public final class StandinBlockStateMeta extends StandinItemMeta implements BlockStateMeta {

    private StandinBanner banner;

    StandinBlockStateMeta() {
    }

    /**
     * Even when other is block-state meta, its banner is not taken over, so hasBlockState gives
     * false; the server's block-state meta copies the stored state from block-state meta of the
     * same material.
     */
    StandinBlockStateMeta(StandinItemMeta other) {
        super(other);
    }

    public StandinBlockStateMeta(Map<String, Object> map) {
        super(map);
        if (map.get("banner-base") != null) {
            this.banner = new StandinBanner(DyeColor.valueOf(map.get("banner-base").toString()),
                    Patterns.read(map.get("banner-patterns")));
        }
    }

    @Override
    String metaType() {
        return "TILE_ENTITY";
    }

    @Override
    public boolean hasBlockState() {
        return banner != null;
    }

    @Override
    public BlockState getBlockState() {
        return banner == null ? new StandinBanner(DyeColor.WHITE, List.of()) : banner.copy();
    }

    @Override
    public void setBlockState(BlockState blockState) {
        if (!(blockState instanceof Banner state)) {
            throw new IllegalArgumentException("Invalid blockState for SHIELD");
        }
        this.banner = new StandinBanner(state.getBaseColor(), state.getPatterns());
    }

    @Override
    public StandinBlockStateMeta clone() {
        StandinBlockStateMeta copy = (StandinBlockStateMeta) super.clone();
        copy.banner = banner == null ? null : banner.copy();
        return copy;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (banner != null) {
            map.put("banner-base", banner.getBaseColor().name());
            map.put("banner-patterns", new ArrayList<>(banner.getPatterns()));
        }
        return map;
    }
}
