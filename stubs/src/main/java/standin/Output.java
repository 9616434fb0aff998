// Part of the stand-in server: everything it prints, and what each player received.
package standin;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Pattern;

/**
 * Prints lines to System.out and keeps them: the whole transcript, and per player the lines the
 * player received (colour codes removed).
 */
final class Output {

    /** Legacy colour and format codes; the hex form §x§r§r§g§g§b§b consists of such codes too. */
    private static final Pattern COLOR_CODE = Pattern.compile("(?i)\u00a7[0-9a-fk-orx]");

    private final StringBuilder transcript = new StringBuilder();
    private final Map<String, List<String>> received = new HashMap<>();

    static String strip(String text) {
        return text == null ? "" : COLOR_CODE.matcher(text).replaceAll("");
    }

    /** Prints a line as it is. */
    synchronized void line(String text) {
        System.out.println(text);
        transcript.append(text).append('\n');
        notifyAll();
    }

    /** A player receives text: each of its lines prints as {@code [name] line}. */
    synchronized void toPlayer(String name, String text) {
        List<String> lines = received.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new ArrayList<>());
        for (String part : strip(text).split("\n", -1)) {
            lines.add(part);
            line("[" + name + "] " + part);
        }
    }

    synchronized int mark() {
        return transcript.length();
    }

    synchronized String since(int mark) {
        return transcript.substring(Math.min(mark, transcript.length()));
    }

    synchronized List<String> received(String name) {
        return new ArrayList<>(received.getOrDefault(name.toLowerCase(Locale.ROOT), List.of()));
    }

    synchronized void clear() {
        received.clear();
    }

    /** Waits until the player received a line containing fragment; false on timeout. */
    synchronized boolean await(String name, String fragment, Duration timeout) throws InterruptedException {
        long deadline = System.nanoTime() + timeout.toNanos();
        while (true) {
            for (String line : received.getOrDefault(name.toLowerCase(Locale.ROOT), List.of())) {
                if (line.contains(fragment)) {
                    return true;
                }
            }
            long left = deadline - System.nanoTime();
            if (left <= 0) {
                return false;
            }
            wait(Math.max(1, left / 1_000_000));
        }
    }

    /** The log handler: prints {@code [LEVEL] message} and any stack trace. */
    Handler handler() {
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                String message = getFormatter().formatMessage(record);
                StringBuilder text = new StringBuilder("[").append(record.getLevel().getName()).append("] ")
                        .append(strip(message));
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    text.append('\n').append(trace.toString().stripTrailing());
                }
                for (String part : text.toString().split("\r?\n")) {
                    line(part);
                }
            }

            @Override
            public void flush() {
                System.out.flush();
            }

            @Override
            public void close() {
            }
        };
        handler.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord record) {
                return formatMessage(record);
            }
        });
        return handler;
    }
}
