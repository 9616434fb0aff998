// Stand-in for the server's banner block state (org.bukkit.block.Banner), as a shield holds it.
package standin;

import java.util.List;
import java.util.Objects;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.block.Banner;
import org.bukkit.block.banner.Pattern;

/** Base colour and layers of a banner. */
final class StandinBanner extends Patterns implements Banner {

    private DyeColor baseColor;

    StandinBanner(DyeColor baseColor, List<Pattern> patterns) {
        super(patterns);
        this.baseColor = baseColor;
    }

    StandinBanner copy() {
        return new StandinBanner(baseColor, patterns);
    }

    @Override
    public Material getType() {
        // The type comes from the base colour alone, so it is never a wall banner, as a placed
        // wall banner's state is.
        return Material.valueOf(baseColor.name() + "_BANNER");
    }

    @Override
    public boolean update() {
        return true;
    }

    @Override
    public DyeColor getBaseColor() {
        return baseColor;
    }

    @Override
    public void setBaseColor(DyeColor color) {
        if (color == null) {
            throw new IllegalArgumentException("Color cannot be null");
        }
        this.baseColor = color;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StandinBanner other && baseColor == other.baseColor && patterns.equals(other.patterns);
    }

    @Override
    public int hashCode() {
        return Objects.hash(baseColor, patterns);
    }
}
