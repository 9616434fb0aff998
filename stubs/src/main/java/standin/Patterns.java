// Part of the stand-in server: reads banner layers back from serialized item meta.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.block.banner.Pattern;

/** Banner layers in serialized meta: Pattern objects, or their maps when read from YAML. */
final class Patterns {

    private Patterns() {
    }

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
