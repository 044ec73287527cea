/*
 * Downloads one URL into a target file with several threads that each fetch a byte range, and can
 * resume after a restart. download sends a HEAD request for the length, and setThreadBreakpoint
 * either writes a fresh progress file or reads the saved positions from an existing one. It then
 * starts the ChildThread workers and an UpdateTask on a pool. The workers write ranges into the
 * target and record progress in the progress file. UpdateTask sums their progress into
 * downloadedLength until the shared latch reaches zero. Callers poll isFinish, statusError and
 * downloadedLength from another thread.
 */
package com.n163.ane.misc;

import android.util.Log;

import com.n163.ane.NeteaseExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DownloadTask {
	
	static class Logger {
		
		public void info(String content) {
			Log.i(NeteaseExtension.TAG, content);
		}
		
	}

	private static final Logger logger = new Logger();
	/**
	 * 指定线程数量
	 */
	public int threadNum = 5;

	/**
	 * 文件大小
	 */
	public long contentLength;

	/**
	 * 子线程请求返回错误状态码时置为true，表示下载失败
	 */
	public volatile boolean statusError = false;
	//线程等待时长
	public long sleepSeconds = 5;
	/**
	 * 已下载文件长度
	 */
	public volatile long downloadedLength;

	private URL url;
	
	private ExecutorService exec;
	/**
	 * 目标文件存储的位置
	 */
	private File targetFile;

	/**
	 * Progress file shared by this class and each ChildThread; UpdateTask deletes it once the
	 * whole length is counted, otherwise it stays so a later run resumes.
	 */
	private File tempFile;

	/**
	 * 判断文件是否完整存在
	 */
	private boolean isExistAndDone = false;

	/**
	 * 根据文件长度和线程数计算每条线程下载的数据长度
	 */
	private long threadLength = 0;

	/**
	 * 每个子线程结束时countDown()，计数归零表示所有线程已结束
	 */
	private CountDownLatch latch = new CountDownLatch(threadNum);
	private ChildThread[] childThreads = new ChildThread[threadNum];

	/**
	 * Filled by setThreadBreakpoint and read by each ChildThread constructor, so the breakpoint
	 * step must run before threads are created. On resume startPos holds each thread's saved
	 * current position, not its segment start. These arrays, the latch and childThreads are sized
	 * from threadNum when the object is built.
	 */
	private long[] startPos = new long[threadNum], endPos = new long[threadNum];

	public DownloadTask(File targetFile) {
		this.targetFile = targetFile;
		targetFile.getParentFile().mkdirs();
	}

	/**
	 * 多线程下载文件
	 * @param downloadUrl
	 * @throws IOException 
	 */
	public void download(String downloadUrl) throws IOException {

		// Reset first, so an error left by an earlier run does not mark this run failed.
		statusError = false;
		url = new URL(downloadUrl);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("HEAD");
		con.setConnectTimeout(30000);
		con.setReadTimeout(30000);
		setHeader(con);
		if (con.getResponseCode() == HttpURLConnection.HTTP_OK || con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {

			contentLength = con.getContentLength();

			//根据文件长度和线程数计算每条线程下载的数据长度
			threadLength = contentLength / threadNum;
			
			// The name joins the target name, threadNum and the length modulo 10000; for app.apk
			// with 123456 bytes and 5 threads that gives app.apk_5_3456. A different length or
			// thread count therefore starts a fresh progress file.
			tempFile = new File(targetFile.getParentFile(),targetFile.getName()+"_"+threadNum+"_"+contentLength%10000);
			//调用本地存在文件判断方法，设置断点；
			setThreadBreakpoint();
			con.disconnect();
			// When the file is already complete no thread starts and isFinish is true at once.
			// Otherwise the workers and UpdateTask run on a cached pool and this method returns
			// without waiting.
			if (!isExistAndDone) {
				exec = Executors.newCachedThreadPool();
				for (int i = 0; i < threadNum; i++) {
					ChildThread child = new ChildThread(i);
					this.childThreads[i] = child;
					exec.execute(child);
				}
				exec.execute(new UpdateTask());
			}
		} else {
			throw new IOException("httpcode_"+con.getResponseCode()+"_"+con.getResponseMessage().replaceAll(" ", "_"));
		}
	}

	/**
	 * 判断文件是否存在并下载完成，如果未完成则设置下载开始位置的断点
	 * @throws IOException 
	 */
	private void setThreadBreakpoint() throws IOException {

		RandomAccessFile tempFileFos = null;
		try {
			if (!targetFile.exists() || !tempFile.exists()) {
				targetFile.delete(); // 无临时文件则从头下载，旧文件可能更长，先删掉
				targetFile.createNewFile();
				tempFile.createNewFile();
				tempFileFos = new RandomAccessFile(tempFile,"rw");
				// 临时文件格式：线程数(int)，之后每线程依次为开始、结束、当前位置三个long
				tempFileFos.writeInt(threadNum);
				for (int i = 0; i < threadNum; i++) {
					// For 1000 bytes and 5 threads threadLength is 200: starts 0, 200, 400, 600,
					// 800, ends 199, 399, 599, 799 and, for the last segment, 1000. The third
					// long, the current position, starts equal to the start.
					startPos[i] = threadLength * i ;
					tempFileFos.writeLong(startPos[i]);
					if (i == threadNum - 1) {
						endPos[i] = contentLength;
					}else {
						endPos[i] = threadLength * (i+1) -1;
					}
					tempFileFos.writeLong(endPos[i]);
					tempFileFos.writeLong(startPos[i]);
				}
				
				return;
			}
			
			logger.info("file "+targetFile.getName()+" has exists!");
			long localFileSize = targetFile.length();
			boolean partsDone = true;
			tempFileFos = new RandomAccessFile(tempFile,"rw");
			for (int i = 0; i < threadNum ; i++) {
				// Thread i's record begins 4 + 24*i bytes in, after the int; its end is 8 bytes on
				// and its current position 16 bytes on. For example thread 2 reads its end at 60
				// and its current position at 68.
				tempFileFos.seek(i * 3 * 8 + 4 + 8); 
				endPos[i] = tempFileFos.readLong();   // 每线程的下载结束位置
				tempFileFos.seek(i * 3 * 8 + 4 + 16);
				startPos[i] = tempFileFos.readLong(); // 每线程的当前下载位置
				partsDone &= isPartDone(startPos[i], endPos[i]);
			}
			// 末段写完时文件长度已足，前面的段未必完成，故还要看每段的位置
			if (localFileSize != contentLength || !partsDone) {
				logger.info("Now download continue ... ");
				return;
			}
			
			isExistAndDone = true;

			logger.info("This file has download complete!");
		}finally {
			if (tempFileFos != null) {
				tempFileFos.close();
			}
		}

	}
	
	/**
	 * 段是否已下完：结束位置含在段内，只有末段的结束位置记为文件长度
	 */
	private boolean isPartDone(long position, long end) {
		// A middle segment ending at 399 is done once the position reaches 400. The last segment's
		// end equals contentLength, so it counts as done when the position reaches contentLength.
		return position > end || position >= contentLength;
	}

	public boolean isFinish() {
		// && binds tighter than ||, so a complete existing file is finished on its own. Otherwise
		// the threads must all have ended without an error and with the full length counted.
		return isExistAndDone || latch.getCount() == 0 && !statusError && downloadedLength == contentLength;
	}

	private void setHeader(URLConnection con) {
		con.setRequestProperty("User-Agent",
				"Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.3) Gecko/2008092510 Ubuntu/8.04 (hardy) Firefox/3.0.3");
	}

	/**
	 * 子线程类下载指定开始和结束位置的数据
	 * 
	 */
	class ChildThread implements Runnable {

		private int id;
		private volatile long startPosition;
		private long endPosition;
		private RandomAccessFile file = null;
		private RandomAccessFile tempFile = null;

		public ChildThread(int id) throws FileNotFoundException {
			this.id = id;
			this.startPosition = startPos[id];
			this.endPosition = endPos[id];
			file = new RandomAccessFile(targetFile, "rw");
			tempFile = new RandomAccessFile(new File(targetFile.getParentFile(),
					targetFile.getName()+"_"+threadNum+"_"+contentLength%10000), "rw");
		}
		
		public long downloadedLength() {
			// For threadLength 200 and end 399, a position of 300 gives 200 - 99 = 101 bytes
			// counted.
			return startPosition >= endPosition ? threadLength : threadLength - (endPosition - startPosition);
		}

		@Override
		public void run() {
			logger.info("Thread " + this.id + " run ...");
			try {
				// Points at this thread's record; the progress writes in the loop seek to their
				// own offset anyway.
				tempFile.seek(4 + this.id * 3 * 8);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			// On an IOException the connection is dropped and the thread waits sleepSeconds. It
			// then requests again from the advanced startPosition, so bytes already written are
			// not fetched twice.
			while (true) {
				HttpURLConnection con = null;
				try {
					con = (HttpURLConnection)url.openConnection();
					setHeader(con);
					con.setConnectTimeout(30000);
					con.setReadTimeout(30000);
					if (!isPartDone(startPosition, endPosition)) {
						con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);

						logger.info("Thread " + this.id + " startPosition is " + startPosition
								+ ", and endPosition is " + endPosition);
						file.seek(startPosition);
						// A status other than 200 or 206 sets the shared flag, which also stops
						// every other thread's read loop at its next chunk and keeps isFinish
						// false. The countDown still runs so UpdateTask can end.
						if (con.getResponseCode() != HttpURLConnection.HTTP_OK && con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
							logger.info("Thread " + this.id + ": code = "+con.getResponseCode()+", status = "+con.getResponseMessage());
							statusError = true;
							file.close();
							tempFile.close();
							con.disconnect();
							logger.info("Thread " + this.id + " finished.");
							latch.countDown();
							break;
						}
						InputStream inputStream = con.getInputStream();
						byte[] b = new byte[1024];
						int len;
						// After each chunk of up to 1024 bytes the new position goes to offset +16
						// of this thread's record, so a restart resumes from the last written
						// chunk.
						while (!statusError && (len = inputStream.read(b)) != -1) {
							file.write(b, 0, len);
							startPosition += len;
							tempFile.seek(4 + this.id * 3 * 8 + 8 + 8);
							tempFile.writeLong(startPosition); // 写入当前获取到的位置
						}
						inputStream.close();
					}
					file.close();
					tempFile.close();
					con.disconnect();
					logger.info("Thread " + this.id + " finished.");
					// The countDown runs only after the files are closed; the latch reaching zero
					// tells UpdateTask and isFinish that all threads have ended.
					latch.countDown();
					break;
				}catch (IOException e) {
					if (con != null) {
						con.disconnect();
					}
					try {
						TimeUnit.SECONDS.sleep(sleepSeconds);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				
			}
		}

	}

	class UpdateTask implements Runnable {
		
		public UpdateTask() {
			super();
		}


		@Override
		public void run() {
			// Refreshes the summed progress every 100 ms while any worker is still running.
			while(latch.getCount() > 0) {
				long total = 0;
				for (ChildThread child : childThreads) {
					total += child.downloadedLength();
				}
				downloadedLength = total;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Replaces the summed estimate with the exact length when no thread reported an error,
			// which lets isFinish and the temp-file cleanup below pass.
			if (!statusError) {
				downloadedLength = contentLength;
			}
			
			exec.shutdown();
			
			if (downloadedLength == contentLength) {
				logger.info("delete temp file: "+tempFile.getName());
				tempFile.delete();
			}
			
		}
		
	}

}
