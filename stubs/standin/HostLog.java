// Host side: log4j set up for the stand-in host (console) and the lines captured for Host.log().
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Sends root log4j output to the console and also records each formatted line, plus any throwable,
 * in lines; calling install again does nothing.
 */
public class HostLog extends AppenderSkeleton {
    /** Every line logged since the last clear (Host.newGame clears it). */
    public static final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    private static boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        Logger root = Logger.getRootLogger();
        root.removeAllAppenders();
        root.setLevel(Level.INFO);
        root.addAppender(new ConsoleAppender(new PatternLayout("%-5p %c{1} - %m%n")));
        HostLog capture = new HostLog();
        capture.setLayout(new PatternLayout("%-5p %c{1} - %m"));
        root.addAppender(capture);
    }

    protected void append(LoggingEvent event) {
        String line = layout.format(event);
        if (event.getThrowableInformation() != null) line += " | " + event.getThrowableInformation().getThrowable();
        lines.add(line);
    }

    public boolean requiresLayout() {
        return true;
    }

    public void close() {
    }
}
