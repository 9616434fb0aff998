/*
 * Holds one prepared menu entry: its placeholder map, the UUID it belongs to and an optional
 * banner string. The map reference is kept exactly as it is passed in.
 */
package com.ixlato.aquaclan.menu;

import java.util.Map;
import java.util.UUID;

/** A prepared menu entry: its placeholders, owner and optional banner. */
public final class ContentEntry
{
    private final Map<String, String> placeholders;
    private final UUID owner;
    private final String banner;

    public ContentEntry(Map<String, String> placeholders, UUID owner)
    {
        // An entry made without a banner stores null.
        this(placeholders, owner, null);
    }

    public ContentEntry(Map<String, String> placeholders, UUID owner, String banner)
    {
        this.placeholders = placeholders;
        this.owner = owner;
        this.banner = banner;
    }

    public Map<String, String> placeholders()
    {
        return placeholders;
    }

    public UUID owner()
    {
        return owner;
    }

    public String banner()
    {
        return banner;
    }
}
