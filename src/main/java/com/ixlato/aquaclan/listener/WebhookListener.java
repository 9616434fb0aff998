/*
 * Forwards clan API events to WebhookService.send as a key string, the clan, and alternating
 * placeholder/value pairs. All handlers use MONITOR priority so they see the final outcome. The
 * disband, join, rename, tag, home and banner handlers skip cancelled events. The leave, role,
 * level-up and relation handlers post even when the event was cancelled.
 */
package com.ixlato.aquaclan.listener;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.api.event.ClanBannerChangeEvent;
import com.ixlato.aquaclan.api.event.ClanDisbandEvent;
import com.ixlato.aquaclan.api.event.ClanHomeCreateEvent;
import com.ixlato.aquaclan.api.event.ClanJoinEvent;
import com.ixlato.aquaclan.api.event.ClanLeaveEvent;
import com.ixlato.aquaclan.api.event.ClanLevelUpEvent;
import com.ixlato.aquaclan.api.event.ClanRelationEvent;
import com.ixlato.aquaclan.api.event.ClanRenameEvent;
import com.ixlato.aquaclan.api.event.ClanRoleChangeEvent;
import com.ixlato.aquaclan.api.event.ClanTagChangeEvent;
import com.ixlato.aquaclan.model.ClanRole;
import com.ixlato.aquaclan.util.ColorUtil;
import com.ixlato.aquaclan.util.WebhookService;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public final class WebhookListener implements Listener {

    private final AquaClan plugin;

    public WebhookListener(AquaClan plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDisband(ClanDisbandEvent event) {
        webhook().send("disband", event.getClan(), player(event.getActor()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onJoin(ClanJoinEvent event) {
        webhook().send("join", event.getClan(), player(event.getPlayer()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onLeave(ClanLeaveEvent event) {
        webhook().send("leave", event.getClan(), player(event.getPlayer()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onRename(ClanRenameEvent event) {
        webhook().send("rename", event.getClan(),
                "%old_name%", event.getOldName(), "%new_name%", event.getNewName());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTag(ClanTagChangeEvent event) {
        String name = event.getClan().name();
        // A null tag is reported as the clan name, and color codes are stripped in both cases so
        // the webhook gets plain text.
        webhook().send("tag", event.getClan(),
                "%old_tag%", ColorUtil.strip(event.getOldTag() == null ? name : event.getOldTag()),
                "%new_tag%", ColorUtil.strip(event.getNewTag() == null ? name : event.getNewTag()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onRole(ClanRoleChangeEvent event) {
        String[] target = player(event.getTarget());
        // The four array entries are spread as two placeholder/value pairs, %player% and
        // %player_uuid%, ahead of the role pairs.
        webhook().send("role", event.getClan(), target[0], target[1], target[2], target[3],
                "%old_role%", role(event.getOldRole()), "%new_role%", role(event.getNewRole()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onLevelUp(ClanLevelUpEvent event) {
        webhook().send("level-up", event.getClan(),
                "%old_level%", String.valueOf(event.getOldLevel()),
                "%new_level%", String.valueOf(event.getNewLevel()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onRelation(ClanRelationEvent event) {
        // The key is the type and action enum names, lowercased and joined by a hyphen, so
        // constants FOO and BAR give "foo-bar".
        String key = event.getType().name().toLowerCase(Locale.ROOT) + "-"
                + event.getAction().name().toLowerCase(Locale.ROOT);
        webhook().send(key, event.getClan(),
                "%other%", event.getOther().name(),
                "%other_leader%", webhook().name(event.getOther().leader()),
                "%other_members%", String.valueOf(event.getOther().size()),
                "%other_level%", String.valueOf(event.getOther().level()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHome(ClanHomeCreateEvent event) {
        webhook().send("home-create", event.getClan(), "%home%", event.getHomeName());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBanner(ClanBannerChangeEvent event) {
        // A null banner is reported as a deletion; any other value is reported as a change.
        webhook().send(event.getBanner() == null ? "banner-delete" : "banner-change", event.getClan());
    }

    private WebhookService webhook() {
        return plugin.webhook();
    }

    /**
     * Returns alternating placeholder and value entries; a null UUID yields an empty %player_uuid%
     * value, and name lookup is delegated to the webhook service.
     */
    private String[] player(UUID uuid) {
        return new String[]{
                "%player%", webhook().name(uuid),
                "%player_uuid%", uuid == null ? "" : uuid.toString()
        };
    }

    /**
     * A missing role is shown as "-".
     */
    private String role(ClanRole role) {
        return role == null ? "-" : role.display();
    }
}
