/*
 * Stores event payloads in cache files and hands them to the uploader. File names are a prefix
 * ("f_" for fast events, "r_" for the rest), the tid and one or more dashes. saveData either
 * appends at once through RecordStore or queues records in pendingRecords until flushPending
 * writes them grouped by path. upload scans the cache for the matching prefix and tid, then moves,
 * deletes or renames each file before calling the dispatcher. All state is static, and init sets
 * the size limit.
 */
package app.upload;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.athena.util.AthenaHelper;
import app.cache.codec.RecordStore;
import com.transsion.athena.data.AthenaCore;
import com.transsion.athena.data.StepCallBack;
import com.transsion.athena.data.submit.BaseSubmitter;
import com.transsion.athena.entry.payload.AppData;
import com.transsion.core.CoreUtil;
import com.transsion.ga.GaManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(3)
public class UploadManager
{

	/**
	 * Set by init, or lazily by getCachePath; it is returned only when the AthenaCore data path is
	 * not in use.
	 */
	private static String cacheDirPath;

	/**
	 * Raises the limit to at least AthenaCore.minCacheSize, then creates whatever folder
	 * getCachePath currently resolves to, which may be the data path rather than cacheDirPath.
	 */
	public static void init(Context ctx, long sizeLimit)
	{
		UploadManager.sizeLimit = sizeLimit;
		if (UploadManager.sizeLimit < AthenaCore.minCacheSize)
		{
			UploadManager.sizeLimit = AthenaCore.minCacheSize;
		}

		cacheDirPath = ctx.getFilesDir() + File.separator + AthenaCore.cacheDirName;
		File cacheDir = new File(getCachePath());
		if (!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
	}

	/**
	 * One queued payload and the file path it will later be appended to.
	 */
	private static class PendingRecord
	{
		int tid;
		String path;
		String content;

		PendingRecord(int tid, String path, String content)
		{
			this.tid = tid;
			this.path = path;
			this.content = content;
		}
	}

	public interface UploadCallback
	{
		/**
		 * upload casts the callback it receives to BaseSubmitter, so callers must pass one.
		 */
		boolean onSubmitResult(String data, int tid, int streamFlag);
	}

	private static Map<String, String> uploadPaths = new HashMap<String, String>();

	/**
	 * Stays 0 until init runs.
	 */
	private static long sizeLimit;

	public static long getCacheSize()
	{
		// the cached size is reused for up to 100 calls before it is measured again
		if (cacheSize != 0 && sizeCheckCounter < 100)
		{
			sizeCheckCounter++;
			return cacheSize;
		}
		// A measured size of 0 is never reused, so empty folders are measured again on every call.
		sizeCheckCounter = 0;
		cacheSize = UploadHelper.getDirSize(getCachePath()) + UploadHelper.getDirSize(AppData.getDataDir());
		return cacheSize;
	}

	private static ArrayList<PendingRecord> pendingRecords = new ArrayList<PendingRecord>();

	/**
	 * Records queued since the last flush; flushPending resets it.
	 */
	private static int pendingCount = 0;

	/**
	 * 0 means "measure on the next getCacheSize call"; saveData clears it after trimming.
	 */
	private static long cacheSize = 0;

	private static int sizeCheckCounter = 0;

	/**
	 * Each pass takes the last queued record's path and collects every record with that path,
	 * scanning backwards so removals don't shift unvisited indices. For example, [A1, B1, A2]
	 * writes "A2\nA1" to A, then B1 to B, so each group is written newest first.
	 */
	public static void flushPending()
	{
		pendingCount = 0;
		StringBuilder path = new StringBuilder();
		StringBuilder content = new StringBuilder();

		while (pendingRecords.size() > 0)
		{
			path.setLength(0);
			content.setLength(0);

			for (int i = pendingRecords.size() - 1; i >= 0; --i)
			{
				if (path.length() == 0)
				{
					path.append(pendingRecords.get(i).path);
					content.append(pendingRecords.get(i).content);
					pendingRecords.remove(i);
				}
				else if (path.toString().equals(pendingRecords.get(i).path))
				{
					content.append("\n");
					content.append(pendingRecords.get(i).content);
					pendingRecords.remove(i);
				}
			}

			if (content.length() > 0)
			{
				new RecordStore(path.toString()).append(content.toString());
			}
			else
			{
				// An empty group ends the flush, and any records still queued stay for a later
				// flush.
				break;
			}
		}
	}

	public static String getCachePath()
	{
		if (!AthenaCore.isStopUpload() && !TextUtils.isEmpty(AthenaCore.getDataPath()))
		{
			return AthenaCore.getDataPath();
		}
		if (cacheDirPath == null)
		{
			cacheDirPath = CoreUtil.getContext().getFilesDir() + File.separator + AthenaCore.cacheDirName;
		}
		return cacheDirPath;
	}

	/**
	 * Returns a bare file name, not a path. A tid shorter than two characters skips the scan, e.g.
	 * prefix "r_" and tid "7" give "r_7-".
	 */
	private static synchronized String findFileName(String prefix, String tid)
	{
		File[] files = new File(getCachePath()).listFiles();
		String fileName = prefix + tid + "-";

		if (tid.length() < 2)
		{
			return fileName;
		}

		for (File file : files)
		{
			String name = file.getName();
			// Only this tid's files ("prefix + tid + -" and longer) match; files already renamed
			// with "upload" are being submitted and are never picked as an append target.
			if (name.startsWith(prefix + tid + "-") && !name.contains("upload"))
			{
				// A file under 921600 bytes whose store is not full ends the scan and is reused;
				// otherwise the longest matching name plus "-" is kept, so a new file gets a name
				// longer than any existing one.
				if (!(file.length() < 921600L && !new RecordStore(file.getPath()).isFull()))
				{
					// Assuming "r_12-" and "r_12--" are both full and listed in that order, the
					// name grows "r_12-" → "r_12--" → "r_12---". The trailing dash keeps tid 123's
					// files from matching tid 12.
					fileName = fileName.length() > name.length() ? fileName : name + "-";//get max
				}
				else
				{
					fileName = name;
					break;
				}
			}
		}
		return fileName;
	}

	/**
	 * Files are visited in UploadHelper.listSortedFiles order. The result is true if any file was
	 * skipped for the wrong prefix, moved, deleted or renamed.
	 */
	public static synchronized boolean upload(int tid, boolean isFastEvent, final UploadManager.UploadCallback callback)
	{
		List<File> cacheList = UploadHelper.listSortedFiles(getCachePath());
		int mCurrTid = 0;
		boolean isShouldClearFiles = false;
		AthenaHelper.logger.i("TEST: upload tid " + tid);

		if (cacheList.size() == 0)
		{
			AthenaHelper.logger.i("TEST: no file to upload");
			return isShouldClearFiles;
		}
		try
		{
			for (File cacheFile : cacheList)
			{
				if (!cacheFile.isFile())
				{
					continue;
				}
				String cacheFileName = cacheFile.getName();
				String tempFileName = cacheFileName.substring(cacheFileName.lastIndexOf("/") + 1);

				// "f_" files hold fast events, "r_" files the others
				if (!(isFastEvent && tempFileName.startsWith("f_") || !isFastEvent && tempFileName.startsWith("r_")))
				{
					isShouldClearFiles = true;
					continue;
				}

				long fileSize = cacheFile.length();
				// The tid lies between the prefix and the first dash, e.g. "r_12--upload…" gives
				// "12". A name that fails to parse throws and ends the whole scan.
				String tmpTid = tempFileName.substring(2, tempFileName.indexOf('-'));
				mCurrTid = Integer.parseInt(tmpTid);

				if (mCurrTid == tid)
				{
					AthenaCore.getInstance().step(mCurrTid, StepCallBack.SUBMIT_DATA_SIZE, "size:" + fileSize);
					AthenaHelper.logger.i("TEST: file size " + fileSize);
					if (AthenaCore.isStopUpload())
					{
						// While uploads are stopped, files are not submitted: they are moved to
						// the data path if one is set, and otherwise left in place.
						AthenaHelper.logger.w("Forbid upload data by app.");
						if (!TextUtils.isEmpty(AthenaCore.getDataPath()))
						{
							File tmpFile = new File(AthenaCore.getDataPath());
							if (!tmpFile.exists())
							{
								tmpFile.mkdirs();
							}
							AthenaHelper.logger.w("move file " + cacheFile.getPath() + "to " + AthenaCore.getDataPath());
							UploadHelper.copyFile(cacheFile.getPath(), AthenaCore.getDataPath() + File.separator + tempFileName);
							UploadHelper.deleteFile(cacheFile);
							isShouldClearFiles = true;
						}
						continue;
					}
					// 1843200 is twice the 921600 append limit used by findFileName. Files this
					// large are deleted rather than submitted.
					if (fileSize >= 1843200L)
					{
						AthenaCore.getInstance().step(mCurrTid, StepCallBack.STEP_DELETE_LARGE_FILE, "file:" + tempFileName + " size:" + cacheFile.length());
						UploadHelper.deleteFile(cacheFile);
						isShouldClearFiles = true;
						GaManager.getInstance().getDispatcher().uploadFiles();
						continue;
					}

					int lineCount = UploadHelper.countLines(cacheFile);
					if (callback != null)
					{
						if (!((BaseSubmitter) callback).checkNetwork(tmpTid, lineCount))
						{
							// A failed network check leaves the file unchanged for a later call.
							continue;
						}

					}
					AthenaCore.getInstance().step(mCurrTid, StepCallBack.SUBMIT_DATA_FILE, "file:" + tempFileName + " Line:" + lineCount);
					// The "upload" suffix and timestamp keep findFileName from appending to this
					// file and stop it being renamed again. The dispatcher runs whether or not the
					// rename succeeded.
					if (!tempFileName.contains("upload") && cacheFile.renameTo(new File(cacheFile.getPath() + "upload" + System.currentTimeMillis())))
					{
						isShouldClearFiles = true;
					}
					GaManager.getInstance().getDispatcher().uploadFiles();
				}
			}
		}
		catch (Exception e)
		{
			// The step is reported with the last parsed tid, or 0 if none was parsed.
			AthenaHelper.logger.e(Log.getStackTraceString(e));
			AthenaCore.getInstance().step(mCurrTid, StepCallBack.STEP_SUBMIT_ERROR, "SubmitError:" + e.getMessage());
		}
		return isShouldClearFiles;
	}

	public static synchronized boolean saveData(boolean isFastEvent, int tid, String data)
	{
		boolean isTriggerUpload = false;
		File cacheFolder = new File(getCachePath());
		if (!cacheFolder.exists())
		{
			cacheFolder.mkdirs();
		}

		long tmpCacheSize = getCacheSize();
		if (tmpCacheSize > sizeLimit)
		{
			// Trims only the excess over the limit, e.g. 5 MB cached with a 4 MB limit trims 1 MB;
			// the size is then measured again.
			UploadHelper.trimToSize(getCachePath(), tmpCacheSize - sizeLimit);
			// Forces the next getCacheSize call to measure the trimmed folders.
			cacheSize = 0;
		}
		String prefix = isFastEvent ? "f_" : "r_";

		// With a batch count of 0 or 1, each payload is written immediately.
		if (AthenaCore.batchCount <= 1)
		{
			String    thisPath   = getCachePath() + File.separator + findFileName(prefix, tid + "");

			final RecordStore store = new RecordStore(thisPath);
			store.append(data);
		}
		else
		{
			String    thisPath   = null;
			for (PendingRecord pedRecord : pendingRecords)
			{
				// The last queued record with this tid supplies the path, so the tid's batch stays
				// in the file chosen when it was first queued.
				if (pedRecord.tid == tid)
				{
					thisPath = pedRecord.path;
				}
			}
			if (TextUtils.isEmpty(thisPath))
			{
				thisPath = getCachePath() + File.separator + findFileName(prefix, tid + "");
			}

			pendingRecords.add(new PendingRecord(tid, thisPath, data));
			pendingCount++;
			// With batchCount 5, the fifth queued record triggers the flush.
			if (pendingCount >= AthenaCore.batchCount)
			{
				flushPending();
			}
		}

		return isTriggerUpload;
	}

}
