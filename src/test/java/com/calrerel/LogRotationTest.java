package com.calrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.symeria.DiagnosticLogger;
import com.zenbevex.Clocks;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 23: the SDK's diagnostic log (DiagnosticLogger's rotating file logger) starts a new file each
 * day, and opens one again when its file is deleted; the days pass on the SDK's wall clock.
 */
@RunWith(RobolectricTestRunner.class)
public class LogRotationTest {

    private final AtomicLong now = new AtomicLong(System.currentTimeMillis());

    @After
    public void realClock() {
        ReflectionHelpers.setStaticField(Clocks.class, "wallClockTicker", ReflectionHelpers.getStaticField(Clocks.class, "wallTicker"));
    }

    @Test
    public void theLogStartsAFileEachDayAndReopensADeletedOne() throws Exception {
        ReflectionHelpers.setStaticField(Clocks.class, "wallClockTicker", (Clocks.Ticker) now::get);
        com.drarorio.testing.SdkHostTestBase.newProcessLogs(); // no writer left open by earlier work, as at a start
        DiagnosticLogger.initialize(RuntimeEnvironment.getApplication(), false);
        File dir = new File(DiagnosticLogger.getLogsDirectory());

        DiagnosticLogger.info("Trip", "first day");
        File[] firstDay = logs(dir);
        assertEquals(1, firstDay.length);

        now.addAndGet(TimeUnit.DAYS.toMillis(1) + 1000);
        DiagnosticLogger.info("Trip", "second day");
        File[] twoDays = logs(dir);
        assertEquals(2, twoDays.length);
        assertTrue(text(twoDays[0]).contains("first day") ^ text(twoDays[1]).contains("first day"));

        // Deleted by someone else: the next line opens a file again.
        File secondDay = Arrays.stream(twoDays).filter(f -> !f.equals(firstDay[0])).findFirst().get();
        assertTrue(secondDay.delete());
        DiagnosticLogger.info("Trip", "still the second day");
        assertTrue(text(secondDay).contains("still the second day"));
    }

    @Test
    public void aFileWhoseFinishFailsIsClosedAndTheNextLineOpensANewOne() throws Exception {
        ReflectionHelpers.setStaticField(Clocks.class, "wallClockTicker", (Clocks.Ticker) now::get);
        com.drarorio.testing.SdkHostTestBase.newProcessLogs();
        DiagnosticLogger.initialize(RuntimeEnvironment.getApplication(), false);
        File dir = new File(DiagnosticLogger.getLogsDirectory());
        RotatingFileLogger logger = new RotatingFileLogger();
        logger.init(LoggerType.DSD_LOG, RotationPeriod.DAILY);
        logger.setEncoder(new BinaryLogSink() {
            @Override public void initialize() {}
            @Override public void prepare(java.io.FileOutputStream writer) {}
            @Override public boolean writeChunk(java.io.FileOutputStream writer, byte[] buf) throws java.io.IOException { writer.write(buf); return true; }
            @Override public void finish(java.io.FileOutputStream writer) throws java.io.IOException { throw new java.io.IOException("disk full"); }
        });
        logger.write("first day");

        now.addAndGet(TimeUnit.DAYS.toMillis(1) + 1000);
        try {
            logger.write("lost at the rotation");
        } catch (java.io.IOException expected) {
        }
        logger.write("second day");
        File[] files = dir.listFiles((d, name) -> name.startsWith(LoggerType.DSD_LOG.getLoggerName() + "_"));
        assertEquals(2, files.length);
        assertTrue(text(files[0]).contains("second day") ^ text(files[1]).contains("second day"));
    }

    @Test
    public void anErrorLoggedWithOnlyAThrowableIsWrittenAsAnError() throws Exception {
        com.drarorio.testing.SdkHostTestBase.newProcessLogs();
        DiagnosticLogger.initialize(RuntimeEnvironment.getApplication(), false);
        DiagnosticLogger.setMinLevel(1); // errors only

        DiagnosticLogger.error("Trip", new IllegalStateException("trip failed"));
        DiagnosticLogger.setMinLevel(Integer.MAX_VALUE);

        String written = "";
        for (File log : logs(new File(DiagnosticLogger.getLogsDirectory()))) {
            written += text(log);
        }
        assertTrue(written, written.contains("ERROR:  ThreadId") && written.contains("trip failed"));
    }

    private static File[] logs(File dir) {
        File[] logs = dir.listFiles((d, name) -> name.startsWith(LoggerType.L_JAVA.getLoggerName() + "_"));
        return logs == null ? new File[0] : logs;
    }

    private static String text(File log) throws Exception {
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }
}
