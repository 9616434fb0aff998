/*
 * Routes every /clan invocation to a SubCommand found by its lowercased first argument, and drives
 * tab completion from the same lookup. The constructor fills one map with each module's name and
 * aliases. onCommand checks the player-only and permission rules, then hands the full, unshifted
 * args to the module. onTabComplete lists permitted keys for the first word; for later words it
 * asks the module for options and filters them by the word being typed. Groups receive args the
 * same way and route them to their own children.
 */
package com.ixlato.aquaclan.command;

import com.ixlato.aquaclan.AquaClan;
import com.ixlato.aquaclan.command.sub.AcceptCommand;
import com.ixlato.aquaclan.command.sub.AdminCommand;
import com.ixlato.aquaclan.command.sub.BanCommand;
import com.ixlato.aquaclan.command.sub.CancelCommand;
import com.ixlato.aquaclan.command.sub.ChatCommand;
import com.ixlato.aquaclan.command.sub.CreateCommand;
import com.ixlato.aquaclan.command.sub.DemoteCommand;
import com.ixlato.aquaclan.command.sub.DenyCommand;
import com.ixlato.aquaclan.command.sub.DescriptionCommand;
import com.ixlato.aquaclan.command.sub.DisbandCommand;
import com.ixlato.aquaclan.command.sub.FfCommand;
import com.ixlato.aquaclan.command.sub.HelpCommand;
import com.ixlato.aquaclan.command.sub.InfoCommand;
import com.ixlato.aquaclan.command.sub.InputCommand;
import com.ixlato.aquaclan.command.sub.InviteCommand;
import com.ixlato.aquaclan.command.sub.InvitesCommand;
import com.ixlato.aquaclan.command.sub.KickCommand;
import com.ixlato.aquaclan.command.sub.LeaveCommand;
import com.ixlato.aquaclan.command.sub.ListCommand;
import com.ixlato.aquaclan.command.sub.LoggerCommand;
import com.ixlato.aquaclan.command.sub.NicknameCommand;
import com.ixlato.aquaclan.command.sub.OpenCommand;
import com.ixlato.aquaclan.command.sub.PromoteCommand;
import com.ixlato.aquaclan.command.sub.ReloadCommand;
import com.ixlato.aquaclan.command.sub.RenameCommand;
import com.ixlato.aquaclan.command.sub.RevokeCommand;
import com.ixlato.aquaclan.command.sub.ShortCommand;
import com.ixlato.aquaclan.command.sub.TopCommand;
import com.ixlato.aquaclan.command.sub.TransferCommand;
import com.ixlato.aquaclan.command.sub.UnbanCommand;
import com.ixlato.aquaclan.command.sub.bank.BankGroup;
import com.ixlato.aquaclan.command.sub.banner.BannerGroup;
import com.ixlato.aquaclan.command.sub.custom.CustomGroup;
import com.ixlato.aquaclan.command.sub.home.HomeGroup;
import com.ixlato.aquaclan.command.sub.mail.MailGroup;
import com.ixlato.aquaclan.command.sub.member.MemberGroup;
import com.ixlato.aquaclan.command.sub.profile.ProfileGroup;
import com.ixlato.aquaclan.command.sub.regroup.RegroupGroup;
import com.ixlato.aquaclan.command.sub.relation.RelationGroup;
import com.ixlato.aquaclan.command.sub.relation.RelationType;
import com.ixlato.aquaclan.command.sub.role.RoleGroup;
import com.ixlato.aquaclan.command.sub.settings.SettingsGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/** Root {@code /clan} command — a thin dispatcher over {@link SubCommand} modules. */
public final class ClanCommand implements TabExecutor {

    private final AquaClan plugin;
    /**
     * Keys are command names and aliases, each pointing at its module; insertion order fixes the
     * order of first-word tab suggestions, and a later key equal to an earlier one replaces the
     * module but keeps the earlier position.
     */
    private final Map<String, SubCommand> commands = new LinkedHashMap<>();
    /**
     * Menu id opened when a player types /clan with no arguments.
     */
    private static final String MAIN_MENU = "main";

    public ClanCommand(AquaClan plugin) {
        // Registration order only matters for suggestion order and for which module wins a shared
        // name or alias.
        this.plugin = plugin;

        // Core clan lifecycle
        register(new CreateCommand());
        register(new DisbandCommand());

        // Membership & roster
        register(new InviteCommand());
        register(new InvitesCommand());
        register(new RevokeCommand());
        register(new AcceptCommand());
        register(new DenyCommand());
        register(new LeaveCommand());
        register(new KickCommand());
        register(new PromoteCommand());
        register(new DemoteCommand());
        register(new TransferCommand());

        // Public discovery
        register(new InfoCommand());
        register(new ListCommand());
        register(new TopCommand());

        // Chat & identity
        register(new ChatCommand());
        register(new DescriptionCommand());
        register(new RenameCommand());
        register(new NicknameCommand());
        register(new FfCommand());

        // Moderation extras
        register(new BanCommand());
        register(new UnbanCommand());
        register(new CancelCommand());
        register(new LoggerCommand());
        register(new ShortCommand());

        // Menus
        register(new OpenCommand());
        register(new InputCommand());

        // Feature groups
        register(new HomeGroup());
        register(new MemberGroup());
        // Two separate group instances, one per relation type, each registered under whatever name
        // it reports.
        register(new RelationGroup(RelationType.ALLY));
        register(new RelationGroup(RelationType.RIVAL));
        register(new SettingsGroup());
        register(new BankGroup());
        register(new MailGroup());
        register(new RegroupGroup());
        register(new BannerGroup());
        register(new CustomGroup());
        register(new ProfileGroup());
        register(new RoleGroup());

        // Staff + system
        register(new AdminCommand());
        register(new ReloadCommand());
        register(new HelpCommand());
    }

    private void register(SubCommand command) {
        // The name and every alias map to the same instance, so tab completion lists each alias as
        // its own suggestion.
        commands.put(command.name(), command);
        for (String alias : command.aliases()) {
            commands.put(alias, command);
        }
    }

    /** Registers an addon-provided subcommand, routed like any built-in one. */
    public void registerExternal(SubCommand command) {
        // Shares the built-in map, so an addon name or alias equal to an existing key silently
        // takes over that key.
        register(command);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            // A player gets the main menu when menus().open reports success; console senders, or
            // players whose menu cannot open, fall through to help.
            if (sender instanceof Player player && plugin.menus().open(player, MAIN_MENU)) {
                return true;
            }
            // Relies on a module registered under the key help; the args go along unchanged.
            commands.get("help").execute(plugin, sender, args);
            return true;
        }
        SubCommand sub = commands.get(args[0].toLowerCase(Locale.ROOT));
        // Unknown words show help instead of an error.
        if (sub == null) {
            commands.get("help").execute(plugin, sender, args);
            return true;
        }
        // The player-only check runs before the permission check, so a console sender gets the
        // player-only message even for a command it also lacks permission for.
        if (sub.playerOnly() && !(sender instanceof Player)) {
            plugin.messages().send(sender, "general.player-only");
            return true;
        }
        if (!sender.hasPermission(sub.permission())) {
            plugin.messages().send(sender, "general.no-permission");
            return true;
        }
        // The module receives args with its own name still at index 0, e.g. /clan kick someone
        // arrives as ["kick", "someone"].
        sub.execute(plugin, sender, args);
        // Always returning true keeps Bukkit from printing the usage text from the plugin
        // description.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            // Senders that are not players, such as the console, get no suggestions at all.
            return new ArrayList<>();
        }
        if (args.length == 1) {
            // For the first word, keys are matched by lowercase prefix and those the sender lacks
            // permission for are hidden; with keys help and home, typing "h" offers both.
            String prefix = args[0].toLowerCase(Locale.ROOT);
            List<String> matches = new ArrayList<>();
            for (Map.Entry<String, SubCommand> entry : commands.entrySet()) {
                if (entry.getKey().startsWith(prefix) && sender.hasPermission(entry.getValue().permission())) {
                    matches.add(entry.getKey());
                }
            }
            return matches;
        }
        SubCommand sub = commands.get(args[0].toLowerCase(Locale.ROOT));
        // Unknown or forbidden modules give an empty list rather than hinting at their arguments.
        if (sub == null || !sender.hasPermission(sub.permission())) {
            return new ArrayList<>();
        }
        // This filter is case-insensitive and keeps each option's own casing; the module gets the
        // full args, so for /clan home se it sees ["home", "se"] and only options starting with se
        // survive.
        String prefix = args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> suggestions = new ArrayList<>();
        for (String option : sub.complete(plugin, player, args)) {
            if (option.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                suggestions.add(option);
            }
        }
        return suggestions;
    }
}
