package com.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds zip archives from a directory tree or a flat list of files.
 */
public class ZipUtils {

    /**
     * Zip the directory and place the zip file at the output location
     * @param input the input directory
     * @param output the output zip file
     * @throws IOException if the output zip file couldn't be made
     */
    public static void zipDirectory(File input, File output) throws IOException {
        // Any existing output is deleted and missing parent directories are created before the
        // stream opens. Either failure is raised as IOException.
        prepareZipFile(output);
        try (FileOutputStream outputStream = new FileOutputStream(output);
            ZipOutputStream zipStream = new ZipOutputStream(outputStream)) {
            // The input is passed as both directory and base, so entry names come out relative to
            // the input directory.
            addDirectoryToZip(input, input, zipStream);
        }
    }

    /**
     * Create a zip file containing the given input files
     * @param inputFiles the files to put in the zip (directories will be ignored)
     * @param output the output zip file
     * @throws IOException if the output zip file couldn't be made
     */
    public static void zipFiles(List<File> inputFiles, File output) throws IOException {
        prepareZipFile(output);
        try (FileOutputStream outputStream = new FileOutputStream(output);
             ZipOutputStream zipStream = new ZipOutputStream(outputStream)) {
            addFilesToZip(inputFiles, zipStream);
        }
    }

    /** Zip all files under a directory recursively */
    private static void addDirectoryToZip(File directory, File baseDirectory, ZipOutputStream outputStream) throws IOException {
        // Check that the directory exists
        if (!directory.exists()) {
            throw new FileNotFoundException("Input file does not exist");
        }
        if (!directory.isDirectory()) {
            throw new IOException("Input is not a directory");
        }
        File[] files = directory.listFiles();
        for (File file: files) {
            if (file.isDirectory()) {
                addDirectoryToZip(file, baseDirectory, outputStream);
            } else {
                addFileToZip(file, baseDirectory, outputStream);
            }
        }
    }

    /** Zip the given files together */
    private static void addFilesToZip(List<File> files, ZipOutputStream outputStream) throws IOException {
        for (File file : files) {
            // Null entries, directories and missing paths are skipped silently. An empty list
            // yields an empty archive.
            if (file == null || !file.isFile()) {
                continue;
            }
            // With no base directory, entries are named by file name alone. Two files with the
            // same name in different directories collide, and putNextEntry rejects a duplicate
            // name with a ZipException.
            addFileToZip(file, null, outputStream);
        }
    }

    /** Ensure the given file doesn't exist before we attempt to write it */
    private static void prepareZipFile(File output) throws IOException {
        if (!ensureParentDirs(output)) {
            throw new IOException("Could not create zip file directories");
        }
        if (!deleteIfExists(output)) {
            throw new IOException("Could not delete existing zip file");
        }
    }

    /** Write the file under the given base directory to the zip file */
    private static void addFileToZip(File inputFile, File baseDirectory, ZipOutputStream outputStream) throws IOException {
        // Create a zip entry for this file
        String inputFileName = inputFile.getName();
        if (baseDirectory != null) {
            String inputFilePath = inputFile.getPath();
            String baseDirectoryPath = baseDirectory.getPath();
            // Use an entry name relative to the base directory if the input file path contains it
            if (inputFilePath.contains(baseDirectoryPath)) {
                // + 1 for the directory separator
                inputFileName = inputFilePath.substring(baseDirectoryPath.length() + 1);
            }
        }
        ZipEntry fileEntry = new ZipEntry(inputFileName);
        // The entry stays open until the next putNextEntry or the stream's close.
        outputStream.putNextEntry(fileEntry);
        // Stream the contents of the input file into the zip file
        int bytesRead = 0;
        byte[] buffer = new byte[8 * 1024];
        try (FileInputStream inputStream = new FileInputStream(inputFile)) {
            while (-1 != (bytesRead = inputStream.read(buffer))) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
    }

    /** Delete a file if it exists */
    private static boolean deleteIfExists(File file) {
        // Returns true when there is nothing to delete.
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /** Create the parent directory of a file */
    private static boolean ensureParentDirs(File file) {
        // A bare file name has no parent, so there is nothing to create.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            return file.getParentFile().mkdirs();
        }
        return true;
    }

}
