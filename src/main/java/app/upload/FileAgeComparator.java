package app.upload;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files oldest first by last-modified time.
 */
final class FileAgeComparator implements Comparator
{

	public int compare(Object object, Object object1)
	{
		File file = (File) object;
		File file1 = (File) object1;
		if (file.lastModified() < file1.lastModified())
		{
			return -1;
		}
		// Equal times compare as 0, so the order stays consistent.
		return file.lastModified() != file1.lastModified() ? 1 : 0;
	}
}
