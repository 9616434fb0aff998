package com.ixlato.aquaclan.model;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * A saved clan home position. The world is kept by name, so a home survives its world being
 * unloaded. Gson writes and reads this class by reflection inside the clan JSON, so the field
 * names below are the stored keys.
 */
public final class ClanHome {

    private String world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    /** For Gson. */
    public ClanHome() {
    }

    private ClanHome(String world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** Copies the position and facing of a location in a loaded world. */
    public static ClanHome of(Location location) {
        return new ClanHome(location.getWorld().getName(), location.getX(), location.getY(),
                location.getZ(), location.getYaw(), location.getPitch());
    }

    /** Name of the home's world, whether or not it is loaded. */
    public String world() {
        return world;
    }

    /** The home as a location, or null when its world is not loaded. */
    public Location toLocation() {
        World loaded = world == null ? null : Bukkit.getWorld(world);
        return loaded == null ? null : new Location(loaded, x, y, z, yaw, pitch);
    }
}
