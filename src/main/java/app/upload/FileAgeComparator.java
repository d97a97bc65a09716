/*
 * Orders File objects by last-modified time, oldest first, with equal timestamps comparing as
 * zero; passing anything other than a File fails the cast.
 */
package app.upload;

import java.io.File;
import java.util.Comparator;

final class FileAgeComparator implements Comparator
{

	public int compare(Object first, Object second)
	{
		File firstFile = (File) first;
		File secondFile = (File) second;
		if (firstFile.lastModified() < secondFile.lastModified())
		{
			return -1;
		}
		return firstFile.lastModified() != secondFile.lastModified() ? 1 : 0;
	}
}
