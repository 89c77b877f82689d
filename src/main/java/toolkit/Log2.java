/*
 * Sends debug messages through one shared Logger2 tagged "toolkit".
 */
package toolkit;

import com.prirator.frame.common.util.Logger2;

/** Debug print of the media tools. */
public class Log2 {

    /**
     * One printer for all callers, created when the class loads.
     */
    public static final Printer printer = new Printer();

    public static class Printer {
        private final Logger2 logger = new Logger2("toolkit");

        public void print(String msg) {
            logger.debug(msg);
        }
    }
}
