// Stand-in for the server's boss bar (org.bukkit.boss.BossBar).
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * A boss bar. Whenever the title a player sees changes, the player "receives"
 * {@code [bossbar] title}.
 */
final class StandinBossBar implements BossBar {

    private final Output output;
    private final Map<Player, String> shown = new LinkedHashMap<>();
    private final Set<BarFlag> flags = EnumSet.noneOf(BarFlag.class);
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1.0;
    private boolean visible = true;

    StandinBossBar(Output output, String title, BarColor color, BarStyle style, BarFlag... flags) {
        this.output = output;
        this.title = title;
        this.color = color;
        this.style = style;
        for (BarFlag flag : flags) {
            this.flags.add(flag);
        }
    }

    private synchronized void show() {
        for (Map.Entry<Player, String> entry : shown.entrySet()) {
            String seen = visible ? title : null;
            if (seen != null && !Objects.equals(entry.getValue(), seen)) {
                output.toPlayer(entry.getKey().getName(), "[bossbar] " + seen);
            }
            entry.setValue(seen);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        show();
    }

    @Override
    public BarColor getColor() {
        return color;
    }

    @Override
    public void setColor(BarColor color) {
        // Colour, style, progress and flags are only stored: no player is told of them, where a
        // server resends the bar to each of its players.
        this.color = color;
    }

    @Override
    public BarStyle getStyle() {
        return style;
    }

    @Override
    public void setStyle(BarStyle style) {
        this.style = style;
    }

    @Override
    public void removeFlag(BarFlag flag) {
        flags.remove(flag);
    }

    @Override
    public void addFlag(BarFlag flag) {
        flags.add(flag);
    }

    @Override
    public boolean hasFlag(BarFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        }
        this.progress = progress;
    }

    @Override
    public double getProgress() {
        return progress;
    }

    @Override
    public synchronized void addPlayer(Player player) {
        shown.putIfAbsent(player, null);
        show();
    }

    @Override
    public synchronized void removePlayer(Player player) {
        // Removal prints nothing, where a server hides the bar from that player.
        shown.remove(player);
    }

    @Override
    public synchronized void removeAll() {
        shown.clear();
    }

    @Override
    public synchronized List<Player> getPlayers() {
        return new ArrayList<>(shown.keySet());
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        show();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
