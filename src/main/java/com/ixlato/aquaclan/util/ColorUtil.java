package com.ixlato.aquaclan.util;

import com.ixlato.aquaclan.lib.kyori.adventure.text.Component;
import com.ixlato.aquaclan.lib.kyori.adventure.text.flattener.ComponentFlattener;
import com.ixlato.aquaclan.lib.kyori.adventure.text.format.NamedTextColor;
import com.ixlato.aquaclan.lib.kyori.adventure.text.minimessage.MiniMessage;
import com.ixlato.aquaclan.lib.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text colouring for every line the plug-in shows. Input may mix legacy {@code &} codes
 * ({@code &a}, {@code &l}, ...), hex {@code &#RRGGBB} and MiniMessage tags ({@code <bold>},
 * {@code <gradient:...>}, ...). Legacy codes are first rewritten as MiniMessage tags, then the
 * whole string is parsed by MiniMessage; a {@code <...>} that is no known tag stays plain text,
 * so usage strings such as {@code <player>} print as written. {@code §} codes are read like
 * {@code &} codes, so already coloured text can pass through again. Stateless and thread-safe.
 */
public final class ColorUtil {

    private static final MiniMessage MINI = MiniMessage.miniMessage();
    /**
     * Bukkit's legacy format: § codes, hex written as §x§R§R§G§G§B§B.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.builder()
            .character(LegacyComponentSerializer.SECTION_CHAR)
            .hexColors()
            .useUnusualXRepeatedCharacterHexFormat()
            .build();

    /** Legacy colour codes 0-9 and a-f, by code character. */
    private static final String COLOR_CODES = "0123456789abcdef";
    private static final String[] COLOR_TAGS = {
            "black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple", "gold", "gray",
            "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white"
    };
    /** Legacy format codes k-o, by code character. */
    private static final Map<Character, String> DECORATION_TAGS = Map.of(
            'k', "obfuscated", 'l', "bold", 'm', "strikethrough", 'n', "underlined", 'o', "italic");

    /**
     * MiniMessage tag names (and their aliases) mapped to the format name formats() reports.
     * Colour tags are handled apart, because their argument decides between "color" and "hex".
     */
    private static final Map<String, String> TAG_FORMATS = Map.ofEntries(
            Map.entry("bold", "bold"), Map.entry("b", "bold"),
            Map.entry("italic", "italic"), Map.entry("i", "italic"), Map.entry("em", "italic"),
            Map.entry("underlined", "underlined"), Map.entry("u", "underlined"),
            Map.entry("strikethrough", "strikethrough"), Map.entry("st", "strikethrough"),
            Map.entry("obfuscated", "obfuscated"), Map.entry("obf", "obfuscated"),
            Map.entry("gradient", "gradient"), Map.entry("rainbow", "rainbow"),
            Map.entry("transition", "transition"), Map.entry("pride", "pride"),
            Map.entry("shadow", "shadow"), Map.entry("font", "font"), Map.entry("reset", "reset"),
            Map.entry("newline", "newline"), Map.entry("br", "newline"),
            Map.entry("key", "keybind"),
            Map.entry("lang", "translatable"), Map.entry("translate", "translatable"),
            Map.entry("tr", "translatable"), Map.entry("lang_or", "translatable"),
            Map.entry("translate_or", "translatable"), Map.entry("tr_or", "translatable"),
            Map.entry("selector", "selector"), Map.entry("sel", "selector"),
            Map.entry("score", "score"), Map.entry("nbt", "nbt"), Map.entry("data", "nbt"),
            Map.entry("click", "click"), Map.entry("hover", "hover"), Map.entry("insert", "insert"));
    /** Tags that make text clickable or hoverable; refused in custom tags. */
    private static final Set<String> INTERACTIVE = Set.of("click", "hover", "insert");

    /**
     * The start of a tag MiniMessage would read: not escaped with a backslash, optional '!'
     * negation, the name (followed by ':' or '>'), then an optional first argument. The end of the
     * tag is not looked for, so a quoted argument holding further tags does not hide this one.
     */
    private static final Pattern TAG = Pattern.compile("(?<!\\\\)<!?([a-zA-Z0-9_#-]+)(?=[:>])(?::([^:>]*))?");
    private static final Pattern HEX = Pattern.compile("#[0-9a-fA-F]{6}");

    /** Parses & codes, &#RRGGBB and MiniMessage tags into a component; null gives an empty one. */
    public static Component parse(String text) {
        if (text == null || text.isEmpty()) return Component.empty();
        return MINI.deserialize(toMiniMessage(text));
    }

    /** The same text as a Bukkit § string (item names, inventory titles, placeholders). */
    public static String toLegacy(String text) {
        if (text == null || text.isEmpty()) return text == null ? "" : text;
        return LEGACY.serialize(parse(text));
    }

    /**
     * Makes player text inert: once inserted into a line that goes through parse, it shows exactly
     * as typed, with no & code, hex code or tag taking effect.
     */
    public static String escape(String text) {
        if (text == null || text.isEmpty()) return text == null ? "" : text;
        // Backslashes are doubled first (MiniMessage reads "\\" as one), then tags are escaped,
        // then every & gets the backslash that toMiniMessage reads as "literal". Chat text cannot
        // hold §, so that character needs nothing.
        return MINI.escapeTags(text.replace("\\", "\\\\")).replace("&", "\\&");
    }

    /** The visible text alone, with codes and tags removed. */
    public static String strip(String text) {
        if (text == null || text.isEmpty()) return text == null ? "" : text;
        StringBuilder plain = new StringBuilder();
        ComponentFlattener.basic().flatten(parse(text), plain::append);
        return plain.toString();
    }

    /** Whether the text uses a click, hover or insertion tag. */
    public static boolean hasInteractiveTags(String text) {
        if (text == null || text.isEmpty()) return false;
        Matcher matcher = TAG.matcher(text);
        while (matcher.find()) {
            String format = TAG_FORMATS.get(matcher.group(1).toLowerCase(Locale.ROOT));
            if (format != null && INTERACTIVE.contains(format)) return true;
        }
        return false;
    }

    /**
     * Lower-case names of the formats the text uses, in order of first use: "color" (a legacy
     * colour code or a named colour tag), "hex" (&#RRGGBB or a hex colour tag), "bold", "italic",
     * "underlined", "strikethrough", "obfuscated", "reset", and for other MiniMessage tags their
     * full name ("gradient", "rainbow", "transition", "pride", "shadow", "font", ...). These are
     * the keys of {@code clan.tag.custom.formats} in config.yml. Tags that are not MiniMessage tags
     * are plain text and give no name.
     */
    public static Set<String> formats(String text) {
        Set<String> used = new LinkedHashSet<>();
        if (text == null || text.isEmpty()) return used;
        Matcher matcher = TAG.matcher(toMiniMessage(text));
        while (matcher.find()) {
            String name = matcher.group(1).toLowerCase(Locale.ROOT);
            String argument = matcher.group(2);
            if (name.startsWith("#")) {
                if (HEX.matcher(name).matches()) used.add("hex");
            } else if (name.equals("color") || name.equals("colour") || name.equals("c")) {
                if (argument != null && HEX.matcher(argument).matches()) used.add("hex");
                else if (argument != null && isColorName(argument.toLowerCase(Locale.ROOT))) used.add("color");
            } else if (isColorName(name)) {
                used.add("color");
            } else {
                String format = TAG_FORMATS.get(name);
                if (format != null) used.add(format);
            }
        }
        return used;
    }

    /** Length of the visible text, so codes and tags do not count. */
    public static int visibleLength(String text) {
        return strip(text).length();
    }

    private static boolean isColorName(String name) {
        // MiniMessage also accepts the British spellings of the two grays.
        return NamedTextColor.NAMES.value(name) != null || name.equals("grey") || name.equals("dark_grey");
    }

    /**
     * Rewrites legacy codes as MiniMessage tags. As in legacy text, a colour code ends the bold,
     * italic, ... opened by earlier codes, and &r resets everything. A backslash before & keeps
     * the & as plain text (see escape).
     */
    private static String toMiniMessage(String text) {
        StringBuilder out = new StringBuilder(text.length() + 16);
        Deque<String> open = new ArrayDeque<>();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < length && text.charAt(i + 1) == '&') {
                out.append(text.charAt(i + 1));
                i++;
                continue;
            }
            if (!isCodeChar(c) || i + 1 >= length) {
                out.append(c);
                continue;
            }
            char code = Character.toLowerCase(text.charAt(i + 1));
            // &#RRGGBB
            if (code == '#' && i + 8 <= length && HEX.matcher(text.substring(i + 1, i + 8)).matches()) {
                closeDecorations(out, open);
                out.append('<').append(text, i + 1, i + 8).append('>');
                i += 7;
                continue;
            }
            // &x&R&R&G&G&B&B, the form toLegacy writes (with §)
            if (code == 'x') {
                String hex = repeatedHex(text, i);
                if (hex != null) {
                    closeDecorations(out, open);
                    out.append("<#").append(hex).append('>');
                    i += 13;
                    continue;
                }
            }
            int color = COLOR_CODES.indexOf(code);
            if (color >= 0) {
                closeDecorations(out, open);
                out.append('<').append(COLOR_TAGS[color]).append('>');
                i++;
                continue;
            }
            String decoration = DECORATION_TAGS.get(code);
            if (decoration != null) {
                out.append('<').append(decoration).append('>');
                open.push(decoration);
                i++;
                continue;
            }
            if (code == 'r') {
                open.clear();
                out.append("<reset>");
                i++;
                continue;
            }
            out.append(c);
        }
        return out.toString();
    }

    private static boolean isCodeChar(char c) {
        return c == '&' || c == LegacyComponentSerializer.SECTION_CHAR;
    }

    /** Closes the decorations opened by legacy codes, innermost first. */
    private static void closeDecorations(StringBuilder out, Deque<String> open) {
        while (!open.isEmpty()) {
            out.append("</").append(open.pop()).append('>');
        }
    }

    /** The RRGGBB of an "&x&R&R&G&G&B&B" starting at from, or null when it is not one. */
    private static String repeatedHex(String text, int from) {
        if (from + 14 > text.length()) return null;
        StringBuilder hex = new StringBuilder(6);
        for (int k = 0; k < 6; k++) {
            int at = from + 2 + k * 2;
            char digit = text.charAt(at + 1);
            if (!isCodeChar(text.charAt(at)) || Character.digit(digit, 16) < 0) return null;
            hex.append(digit);
        }
        return hex.toString();
    }
}
