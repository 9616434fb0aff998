package com.ixlato.aquaclan.api;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A custom placeholder evaluator. Register one with
 * {@link AquaClanAPI#registerPlaceholder(String, ClanPlaceholder)}.
 *
 * <p>The clan may be null, so implementations should fall back to a
 * sensible value rather than assuming a clan is present.
 */
@FunctionalInterface
public interface ClanPlaceholder {

    /**
     * Resolves the placeholder for {@code player}.
     *
     * @param player the viewer
     * @param clan   the viewer's clan, or null
     * @return the text to substitute
     */
    @NotNull String resolve(@NotNull OfflinePlayer player, @Nullable Clan clan);
}
