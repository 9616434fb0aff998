// Stand-in for the server's banner item meta (org.bukkit.inventory.meta.BannerMeta).
package standin;

import java.util.List;
import java.util.Map;

import org.bukkit.block.banner.Pattern;
import org.bukkit.inventory.meta.BannerMeta;

/** The layers of a banner item; its base colour is the material's. */
public final class StandinBannerMeta extends StandinItemMeta implements BannerMeta {

    private Patterns layers = new Patterns(List.of());

    StandinBannerMeta() {
    }

    /**
     * Even when other is banner meta, its layers are not taken over, so the copy starts with no
     * patterns; the server's banner meta copies the patterns of banner meta.
     */
    StandinBannerMeta(StandinItemMeta other) {
        super(other);
    }

    public StandinBannerMeta(Map<String, Object> map) {
        super(map);
        this.layers = new Patterns(Patterns.read(map.get("patterns")));
    }

    @Override
    String metaType() {
        return "BANNER";
    }

    @Override
    public List<Pattern> getPatterns() {
        return layers.getPatterns();
    }

    @Override
    public void setPatterns(List<Pattern> patterns) {
        layers.setPatterns(patterns);
    }

    @Override
    public void addPattern(Pattern pattern) {
        layers.addPattern(pattern);
    }

    @Override
    public Pattern getPattern(int i) {
        return layers.getPattern(i);
    }

    @Override
    public Pattern removePattern(int i) {
        return layers.removePattern(i);
    }

    @Override
    public void setPattern(int i, Pattern pattern) {
        layers.patterns.set(i, pattern);
    }

    @Override
    public int numberOfPatterns() {
        return layers.numberOfPatterns();
    }

    @Override
    public StandinBannerMeta clone() {
        StandinBannerMeta copy = (StandinBannerMeta) super.clone();
        copy.layers = new Patterns(layers.patterns);
        return copy;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (!layers.patterns.isEmpty()) {
            map.put("patterns", layers.getPatterns());
        }
        return map;
    }
}
