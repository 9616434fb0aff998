// Part of the stand-in server: the banner layers of a banner block state and of a banner item's meta.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.block.banner.Pattern;

/** Banner layers: {@link StandinBanner} inherits these members, {@link StandinBannerMeta} forwards to them. */
class Patterns {

    List<Pattern> patterns;

    Patterns(List<Pattern> patterns) {
        this.patterns = new ArrayList<>(patterns);
    }

    public List<Pattern> getPatterns() {
        return new ArrayList<>(patterns);
    }

    public void setPatterns(List<Pattern> patterns) {
        this.patterns = new ArrayList<>(patterns);
    }

    public void addPattern(Pattern pattern) {
        patterns.add(pattern);
    }

    public Pattern getPattern(int i) {
        return patterns.get(i);
    }

    public Pattern removePattern(int i) {
        return patterns.remove(i);
    }

    public int numberOfPatterns() {
        return patterns.size();
    }

    /** Banner layers in serialized meta: Pattern objects, or their maps when read from YAML. */
    @SuppressWarnings("unchecked")
    static List<Pattern> read(Object value) {
        List<Pattern> result = new ArrayList<>();
        if (value instanceof List<?> list) {
            for (Object item : list) {
                if (item instanceof Pattern pattern) {
                    result.add(pattern);
                } else if (item instanceof Map<?, ?> map) {
                    result.add(new Pattern((Map<String, Object>) map));
                }
            }
        }
        return result;
    }
}
