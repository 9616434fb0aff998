package com.ixlato.aquaclan.api;

/**
 * Static accessor for {@link AquaClanAPI}.
 *
 * <pre>{@code
 * if (AquaClanProvider.isAvailable()) {
 *     AquaClanAPI api = AquaClanProvider.get();
 *     api.getClan("Stone").ifPresent(clan -> api.addPoints(clan, 50));
 * }
 * }</pre>
 *
 * <p>The API is registered in {@code AquaClan.onEnable} and unregistered
 * in {@code onDisable}, so it is only non-null while the plugin is alive.
 */
public final class AquaClanProvider {

    /**
     * Static, so it is shared by every plugin that reads it. It is only non-null between register
     * and unregister.
     */
    private static AquaClanAPI api;

    /**
     * Returns the live API.
     *
     * @throws IllegalStateException when AquaClan is not enabled
     */
    public static AquaClanAPI get() {
        // Throws instead of returning null; callers that cannot be sure the plugin is enabled
        // should check isAvailable() first.
        if (api == null) {
            throw new IllegalStateException(
                    "AquaClan API is not loaded yet. Add AquaClan to softdepend/depend (plugin.yml).");
        }
        return api;
    }

    /** Whether AquaClan is currently enabled and the API is reachable. */
    public static boolean isAvailable() {
        return api != null;
    }

    /** Called by the plugin on enable. */
    public static void register(AquaClanAPI instance) {
        // Replaces any earlier instance without a check.
        api = instance;
    }

    /** Called by the plugin on disable. */
    public static void unregister() {
        api = null;
    }
}
