// Stand-in for the Bukkit API interface org.bukkit.inventory.meta.BannerMeta (base colour = the material's).
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.block.banner.Pattern;

/**
 * The layers of a banner item. Its base colour is that of the material (RED_BANNER, ...).
 */
public interface BannerMeta extends ItemMeta {

    List<Pattern> getPatterns();

    void setPatterns(List<Pattern> patterns);

    void addPattern(Pattern pattern);

    Pattern getPattern(int i);

    Pattern removePattern(int i);

    void setPattern(int i, Pattern pattern);

    int numberOfPatterns();

    @Override
    BannerMeta clone();
}
