// Stand-in for the server's banner item meta (org.bukkit.inventory.meta.BannerMeta).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.block.banner.Pattern;
import org.bukkit.inventory.meta.BannerMeta;

/** The layers of a banner item; its base colour is the material's. */
public final class StandinBannerMeta extends StandinItemMeta implements BannerMeta {

    private List<Pattern> patterns = new ArrayList<>();

    StandinBannerMeta() {
    }

    StandinBannerMeta(StandinItemMeta other) {
        super(other);
    }

    public StandinBannerMeta(Map<String, Object> map) {
        super(map);
        this.patterns = Patterns.read(map.get("patterns"));
    }

    @Override
    String metaType() {
        return "BANNER";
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
    public void setPattern(int i, Pattern pattern) {
        patterns.set(i, pattern);
    }

    @Override
    public int numberOfPatterns() {
        return patterns.size();
    }

    @Override
    public StandinBannerMeta clone() {
        StandinBannerMeta copy = (StandinBannerMeta) super.clone();
        copy.patterns = new ArrayList<>(patterns);
        return copy;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (!patterns.isEmpty()) {
            map.put("patterns", new ArrayList<>(patterns));
        }
        return map;
    }
}
