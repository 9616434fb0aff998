// Stand-in for the server's banner block state (org.bukkit.block.Banner), as a shield holds it.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.block.Banner;
import org.bukkit.block.banner.Pattern;

/** Base colour and layers of a banner. */
final class StandinBanner implements Banner {

    private DyeColor baseColor;
    private List<Pattern> patterns;

    StandinBanner(DyeColor baseColor, List<Pattern> patterns) {
        this.baseColor = baseColor;
        this.patterns = new ArrayList<>(patterns);
    }

    StandinBanner copy() {
        return new StandinBanner(baseColor, patterns);
    }

    @Override
    public Material getType() {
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
    public List<Pattern> getPatterns() {
        return new ArrayList<>(patterns);
    }

    @Override
    public void setPatterns(List<Pattern> patterns) {
        this.patterns = new ArrayList<>(patterns);
    }

    @Override
    public void addPattern(Pattern pattern) {
        patterns.add(pattern);
    }

    @Override
    public Pattern getPattern(int i) {
        return patterns.get(i);
    }

    @Override
    public Pattern removePattern(int i) {
        return patterns.remove(i);
    }

    @Override
    public int numberOfPatterns() {
        return patterns.size();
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
