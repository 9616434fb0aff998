// Stand-in for the server's player inventory (org.bukkit.inventory.PlayerInventory).
package standin;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** 41 slots: 0-8 hotbar (the player holds slot 0), 9-35 main, 36-39 armour, 40 off hand. */
final class StandinPlayerInventory extends StandinInventory implements PlayerInventory {

    private final HumanEntity owner;

    StandinPlayerInventory(HumanEntity owner) {
        super(owner, 41, InventoryType.PLAYER, "Player");
        this.owner = owner;
    }

    @Override
    int storageSize() {
        return 36;
    }

    @Override
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(getHeldItemSlot());
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(getHeldItemSlot(), item);
    }

    @Override
    public int getHeldItemSlot() {
        // Always slot 0 in this stub, unlike Bukkit, where the held slot follows the player's
        // hotbar selection.
        return 0;
    }

    @Override
    public HumanEntity getHolder() {
        return owner;
    }
}
