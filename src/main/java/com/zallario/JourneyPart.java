/*
 * Describes one stored journey-part file and rebuilds the list of such files from the app's
 * external files directory, parsing the journey id and part number from each file name and
 * ordering the result by part number. Instances are immutable value holders read through getters.
 */
package com.zallario;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.symeria.DiagnosticLogger;

public class JourneyPart implements Comparable<JourneyPart> {

    private final String journeyId;
    private final int partNumber;
    private final File file;
    private final String fileName;

    public JourneyPart(String journeyId, int partNumber, File file, String fileName) {
        this.journeyId = journeyId;
        this.partNumber = partNumber;
        this.file = file;
        this.fileName = fileName;
    }

    public static List<JourneyPart> listFromFilesystem(Context context) {
        List<JourneyPart> pendingParts = new ArrayList<>();
        // A null directory, returned when external storage is unavailable, yields an empty list.
        File filesDir = context.getExternalFilesDir(null);
        if (filesDir != null) {

            DiagnosticLogger.verboseIfEnabled("FileSystemJourneyPart", "getFromFilesystem: Folder " + filesDir);
            File[] part_files = filesDir.listFiles();
            if (part_files != null) {
                for (File file : part_files) {
                    String fileName = file.getName();

                    // skip files without the .del marker
                    if (!fileName.contains(".del"))
                        continue;

                    // Example: "abc123.json.part-3.del" splits into four pieces, giving journey id
                    // "abc123" and part number 3; names with more or fewer dots are skipped.
                    String[] parts = fileName.split("\\.");

                    int expectedParts = 4;
                    if (parts.length != expectedParts)
                        continue;

                    String journeyId = parts[0];
                    if (journeyId == null || journeyId.equals("null")) {
                        DiagnosticLogger.info("FileSystemJourneyPart", "Ignoring null journey ID - file is broken");
                        continue;
                    }

                    String partStr = parts[2].replace("part-", "");
                    // A non-numeric part such as "part-x" throws NumberFormatException out of the
                    // whole scan.
                    final int partNo = Integer.parseInt(partStr);

                    JourneyPart entry = new JourneyPart(journeyId, partNo, file, fileName);
                    pendingParts.add(entry);
                }
            }
        }
        // Sorting uses compareTo, which ignores journey id, so parts of different journeys
        // interleave by number, and equal numbers keep listFiles order because the sort is stable.
        Collections.sort(pendingParts);
        return pendingParts;
    }

    @Override
    public int compareTo(JourneyPart other) {
        return Integer.valueOf(this.partNumber).
                compareTo(other.partNumber);
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public int getPartNumber() {
        return partNumber;
    }
}
