package com.evrifen;

import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;
import com.drarorio.core.TelematicsCore;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;

/**
 * This class attempts to reverse-engineer the journey end time straight from
 * a raw log file. It actually decrypts the file (as it is an encrypted log)
 * and then attempt to parse the list of log messages, backwards. It is looking
 * for the last-known timestamp in the file that is above 1000
 */
public class JourneyEndTimeRebuilder {

    private final EncryptedFileReader reader;
    private byte[] decryptedData = null;

    public JourneyEndTimeRebuilder(final File file, TelematicsCore telematics) {
        // The analytics id is used as the decryption password.
        reader = new EncryptedFileReader(file, telematics.getAnalyticsId());
    }

    /**
     * Find the end-time of this journey. If a non-negative number is returned,
     * it is the end time of this journey.
     *
     * Unless no timestamp is above 1000, or the file could not be parsed at all,
     * a reasonable value should always be returned.
     *
     * @see JourneyEndTimeRebuilder#decryptFile()
     *
     * @return The timestamp of the last log message with a non-trivial timestamp, or -1.
     */
    public long findJourneyEndTime() {
        // Uses the reader's cached plaintext, so decryptFile() must have returned true first or
        // parseRecords throws.
        final List<LogEvent> messages = reader.parseRecords();
        if (messages.size() > 0) {
            // Start at end; search for non-trivial timestamp
            for (int x = 1; x <= messages.size(); x++) {
                final LogEvent e = messages.get(messages.size() - x);
                if (e != null) {
                    final long timestamp = e.getTimestamp();
                    // Null entries and timestamps of 1000 or less are skipped as trivial.
                    if (timestamp > 1000) {
                        return timestamp;
                    }
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * This method must be called before {@link JourneyEndTimeRebuilder#findJourneyEndTime()} can
     * return a sensible answer. FindJourneyEndTime uses the decrypted data provided by decryptFile()
     * to find the timestamp.
     * @return true if the file was read, false otherwise.
     */
    public boolean decryptFile() {
        try {
            decryptedData = reader.readDecrypted();
        } catch (IOException e) {
            DiagnosticLogger.verbose("JourneyEndTimeRebuilder", "Could not decrypt file: IOE", e);
        } catch (GeneralSecurityException e) {
            DiagnosticLogger.verbose("JourneyEndTimeRebuilder", "Could not decrypt file: GSE", e);
        } catch (Exception e) {
            DiagnosticLogger.verbose("JourneyEndTimeRebuilder", "Could not decrypt file: EX", e);
        }
        // Every exception is logged and swallowed; true only once decrypted data has been
        // obtained.
        return decryptedData != null;
    }
}
