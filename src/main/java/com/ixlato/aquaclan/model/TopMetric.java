/*
 * Leaderboard metrics over clans. Each constant pairs a display label, a sort order and an
 * abstract value formatter for showing the clan's figure. comparator() appends the clan key as a
 * last tie-breaker, so clans with equal figures still sort in a fixed order.
 */
package com.ixlato.aquaclan.model;

import java.util.Comparator;
import java.util.Locale;

public enum TopMetric {
    /**
     * Reversed comparators put the highest figure first.
     */
    POINTS("Points", Comparator.comparingLong(Clan::points).reversed()) {
        @Override public String value(Clan clan) { return String.valueOf(clan.points()); }
    },
    KILLS("Kills", Comparator.comparingLong(Clan::kills).reversed()) {
        @Override public String value(Clan clan) { return String.valueOf(clan.kills()); }
    },
    DEATHS("Deaths", Comparator.comparingLong(Clan::deaths).reversed()) {
        @Override public String value(Clan clan) { return String.valueOf(clan.deaths()); }
    },
    KDR("KDR", Comparator.comparingDouble(Clan::kdr).reversed()) {
        // The ROOT locale keeps '.' as the decimal separator, so 3.456 shows as "3.46".
        @Override public String value(Clan clan) { return String.format(Locale.ROOT, "%.2f", clan.kdr()); }
    },
    /**
     * Clans at the same level are ordered by points, highest first.
     */
    LEVEL("Level", Comparator.comparingInt(Clan::level).reversed().thenComparing(Comparator.comparingLong(Clan::points).reversed())) {
        @Override public String value(Clan clan) { return String.valueOf(clan.level()); }
    },
    MEMBERS("Members", Comparator.comparingInt(Clan::size).reversed()) {
        @Override public String value(Clan clan) { return String.valueOf(clan.size()); }
    },
    BANK("Bank", Comparator.comparingDouble(Clan::bank).reversed()) {
        @Override public String value(Clan clan) { return String.format(Locale.ROOT, "%.2f", clan.bank()); }
    },
    ALLIES("Allies", Comparator.comparingInt((Clan clan) -> clan.allies().size()).reversed()) {
        @Override public String value(Clan clan) { return String.valueOf(clan.allies().size()); }
    },
    RIVALS("Rivals", Comparator.comparingInt((Clan clan) -> clan.rivals().size()).reversed()) {
        @Override public String value(Clan clan) { return String.valueOf(clan.rivals().size()); }
    },
    /**
     * Not reversed, so the earliest creation time, the oldest clan, comes first.
     */
    OLDEST("Oldest", Comparator.comparingLong(Clan::createdAt)) {
        @Override public String value(Clan clan) { return String.valueOf(clan.createdAt()); }
    };

    private final String display;
    private final Comparator<Clan> comparator;
    TopMetric(String display, Comparator<Clan> comparator) { this.display = display; this.comparator = comparator; }
    public String display() { return display; }
    public String id() { return name().toLowerCase(Locale.ROOT); }
    /**
     * Ties on the metric fall back to the lower-cased name, for example "alpha" before "beta".
     */
    public Comparator<Clan> comparator() { return comparator.thenComparing(Clan::key); }
    public abstract String value(Clan clan);
    public static TopMetric fromString(String value) {
        if (value == null) return null;
        // Input is trimmed and upper-cased, so " kdr " resolves to KDR. Null or unknown names
        // return null.
        try { return valueOf(value.trim().toUpperCase(Locale.ROOT)); } catch (IllegalArgumentException ex) { return null; }
    }
}
