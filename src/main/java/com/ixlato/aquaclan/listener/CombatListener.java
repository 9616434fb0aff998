/*
 * Applies clan rules to player combat. Damage between two members of the same clan is cancelled
 * unless global friendly fire or that clan's friendly-fire flag is on. On death it updates the
 * kill and death counters on player profiles and clans, and adjusts clan combat points through the
 * clan manager.
 */
package com.ixlato.aquaclan.listener;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.model.Clan;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.projectiles.ProjectileSource;

public final class CombatListener implements Listener {

    private final AquaClan plugin;

    public CombatListener(AquaClan plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        // With global friendly fire on, no clan protection applies at all.
        if (plugin.globalFriendlyFire()) {
            return;
        }
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player victim = (Player) event.getEntity();
        // Arrows and other projectiles count as hits by the player who shot them; hits from
        // non-players and self-inflicted damage are ignored.
        Player attacker = resolveAttacker(event);
        if (attacker == null || attacker.equals(victim)) {
            return;
        }
        Clan victimClan = plugin.clans().getByPlayer(victim.getUniqueId());
        Clan attackerClan = plugin.clans().getByPlayer(attacker.getUniqueId());
        // The clans are compared by identity, which relies on getByPlayer returning the same Clan
        // instance for both members. Clanless players are never protected.
        if (victimClan != null && victimClan == attackerClan) {
            if (!victimClan.friendlyFire()) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        plugin.profiles().get(victim.getUniqueId()).addDeath();
        Clan victimClan = plugin.clans().getByPlayer(victim.getUniqueId());
        if (victimClan != null) {
            victimClan.addDeath();
            // A positive pointsPerDeath is subtracted. Otherwise only markDirty is called, so the
            // incremented death counter is still flagged for saving.
            int deathPoints = plugin.settings().pointsPerDeath();
            if (deathPoints > 0) {
                plugin.clans().addCombatPoints(victimClan, -deathPoints);
            } else {
                plugin.clans().markDirty(victimClan);
            }
        }

        Player killer = victim.getKiller();
        if (killer != null && !killer.equals(victim)) {
            plugin.profiles().get(killer.getUniqueId()).addKill();
            Clan killerClan = plugin.clans().getByPlayer(killer.getUniqueId());
            if (killerClan != null) {
                killerClan.addKill();

                // Example: pointsPerKill 10 and rivalKillBonus 5 give 15 for killing a rival.
                // Killing an ally replaces the base instead of adding to it, so allyKillPenalty 20
                // gives -20. A victim without a clan earns the base amount.
                int points = plugin.settings().pointsPerKill();
                if (victimClan != null && killerClan.isRival(victimClan.key())) {
                    points += plugin.settings().rivalKillBonus();
                } else if (victimClan != null && killerClan.isAlly(victimClan.key())) {
                    points = -plugin.settings().allyKillPenalty();
                }
                plugin.clans().addCombatPoints(killerClan, points);
            }
        }
        // A single profile markDirty covers both the victim's death and the killer's kill recorded
        // above.
        plugin.profiles().markDirty();
    }

    private Player resolveAttacker(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player) {
            return (Player) event.getDamager();
        }
        if (event.getDamager() instanceof Projectile) {
            ProjectileSource shooter = ((Projectile) event.getDamager()).getShooter();
            if (shooter instanceof Player) {
                return (Player) shooter;
            }
        }
        return null;
    }
}
