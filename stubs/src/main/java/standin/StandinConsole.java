// Stand-in for the server console (org.bukkit.command.ConsoleCommandSender).
package standin;

import java.util.Map;

import org.bukkit.command.ConsoleCommandSender;

/** The console: an operator; what it is sent prints as {@code [CONSOLE] text}. */
final class StandinConsole extends StandinSender implements ConsoleCommandSender {

    StandinConsole(StandinServer server) {
        super(server);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean isPermissionSet(String name) {
        return server.permissions().isSet(Map.of(), true, name);
    }

    @Override
    public boolean hasPermission(String name) {
        return server.permissions().has(Map.of(), true, name);
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
