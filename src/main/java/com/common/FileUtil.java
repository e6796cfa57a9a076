/*
 * File helpers: deleting journey part files from the app's external files directory, deleting
 * directory trees, closing streams without throwing, and sorting File arrays in place by
 * last-modified time.
 */
package com.common;

import android.content.Context;

import com.symeria.DiagnosticLogger;
import com.app.model.JourneyPart;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FileUtil {
	
	public static void deleteFiles(Context ctx, List<JourneyPart> fileContents)
	{
		// getExternalFilesDir returns null when shared storage is unavailable; nothing is deleted
		// then.
		final File path = ctx.getExternalFilesDir(null);

        if (null != path && null != fileContents) {
            for (JourneyPart fileContent : fileContents) {
                if (null != fileContent) {
                    // Each part's file name is resolved relative to the external files directory,
                    // and the result of delete is not checked.
                    final File file = new File(path, fileContent.getFileName());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
		}
	}

	public static void deleteRecursively(final File file)
	{
		// Children are deleted first because File.delete fails on a non-empty directory; when
		// listFiles returns null the delete of the directory itself is still tried.
		if (file.isDirectory())
		{
			File[] listFiles = file.listFiles();
			if (listFiles != null)
			{
				for (File child : listFiles)
				{
					deleteRecursively(child);
				}
			}
		}
		
		file.delete();
	}

	public static void closeQuietly(final Closeable stream)
	{
		if (stream != null)
		{
			try {
				stream.close();
			} catch (final IOException e) {
				DiagnosticLogger.info(FileUtil.class.getSimpleName(),
						"Could not close safely: ", e);
			}
		}
	}
	
	/**
	 * Sorts files by last-modified time, oldest first.
	 * 
	 * @param files - array of files to be sorted
	 */
	public static void sortFilesByAge(File[] files)
	{
		sortFiles(files, true);
	}

	public static void sortFiles(File[] files, boolean ascending) {
		// Each FileEntry reads lastModified once, so the sort uses fixed keys and does no disk
		// access while comparing; Arrays.sort on objects is stable, so equal times keep their
		// original order.
		FileEntry[] fileEntries = new FileEntry[files.length];

		for (int i = 0; i < files.length; i++) {
			fileEntries[i] = new FileEntry(files[i], ascending);
		}
		Arrays.sort(fileEntries);

		for (int i = 0; i < files.length; i++) {
			files[i] = fileEntries[i].file;
		}
	}

	private static class FileEntry implements Comparable<FileEntry> {
		final File file;
		final long lastModified;
		final boolean ascending;

		public FileEntry(File file, boolean ascending) {
			this.file = file;
			lastModified = file.lastModified();
			this.ascending = ascending;
		}

		@Override
		public int compareTo(FileEntry another) {
			// Descending order negates the comparison: times 100 and 200 compare as -1 ascending,
			// putting 100 first, and +1 descending, putting 200 first. A missing file has
			// lastModified 0 and sorts first when ascending.
			return Long.valueOf(lastModified).compareTo(another.lastModified) * (ascending ? 1 : -1);
		}
	}
}
