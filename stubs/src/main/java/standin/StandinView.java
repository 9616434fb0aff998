// Stand-in for the server's inventory view (org.bukkit.inventory.InventoryView).
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** A top inventory shown above the player's own. */
final class StandinView extends InventoryView {

    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;
    private final String title;
    private final InventoryType type;

    StandinView(Inventory top, Inventory bottom, HumanEntity player, String title, InventoryType type) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
        this.title = title;
        this.type = type;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return bottom;
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
