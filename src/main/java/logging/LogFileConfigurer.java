/*
 * Replaces the whole logback setup with one rolling file appender on the root logger, at the given
 * level and pattern. Nothing changes when the directory is empty or can't be created.
 */
package logging;

import org.slf4j.LoggerFactory;

import java.io.File;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

/**
 * Sends the slf4j logs (logback-android) into a file per day under a directory: dir/name.log, rolled
 * to dir/name-yyyy-MM-dd.log, keeping maxHistory days.
 */
public class LogFileConfigurer {

    public static void configure(String dir, String name, Level level, int maxHistory, String pattern) {
        // A null or empty dir leaves the current logging setup as it is.
        if (dir == null || dir.isEmpty()) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Reset drops the appenders and levels set up before, so a second call replaces the setup
        // instead of adding to it.
        context.reset();

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(context);
        encoder.setPattern(pattern);
        encoder.start();

        RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<>();
        appender.setContext(context);
        appender.setAppend(true);
        appender.setFile(new File(folder, name + ".log").getAbsolutePath());

        TimeBasedRollingPolicy<ILoggingEvent> policy = new TimeBasedRollingPolicy<>();
        policy.setContext(context);
        // The policy needs its parent appender to know which active file it rolls over.
        policy.setParent(appender);
        policy.setFileNamePattern(new File(folder, name + "-%d{yyyy-MM-dd}.log").getAbsolutePath());
        // With maxHistory 7, archived daily files older than seven days are removed when the file
        // rolls over.
        policy.setMaxHistory(maxHistory);
        policy.start();

        appender.setRollingPolicy(policy);
        appender.setEncoder(encoder);
        // Started last, after its policy and encoder are set, because the appender checks both
        // when it starts.
        appender.start();

        Logger root = context.getLogger(Logger.ROOT_LOGGER_NAME);
        // Set on the root, so loggers without their own level inherit it.
        root.setLevel(level);
        root.addAppender(appender);
    }
}
