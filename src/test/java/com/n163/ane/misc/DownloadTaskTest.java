/*
 * Tests DownloadTask, which fetches a file from the local game server in byte ranges and can
 * resume from a temp file of part positions. serve() puts 5000 bytes on the server and picks a
 * fresh target file. download() runs a task, polls isFinish up to 500 times at 20 ms each, checks
 * that the file matches, and returns the server's log. Its "GET /f.bin bytes=a-b" lines show which
 * ranges were fetched. writeTemp builds a resume file by hand in the layout the task is expected
 * to read.
 */
package com.n163.ane.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.n163.ane.GameHost;
import com.sun.net.httpserver.HttpServer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class DownloadTaskTest extends GameHost {
	/**
	 * Ten bytes repeated 500 times gives 5000 bytes, which is five parts of 1000 each.
	 */
	private final byte[] data = "abcdefghij".repeat(500).getBytes();
	private String url;
	private File target;

	private void serve() throws Exception {
		url = startServer() + "f.bin";
		Files.write(new File(serverData, "f.bin").toPath(), data);
		target = new File(Files.createTempDirectory("dl").toFile(), "f.bin");
	}

	private String download() throws Exception {
		DownloadTask t = new DownloadTask(target);
		t.download(url);
		for (int n = 0; n < 500 && !t.isFinish(); n++) {
			idle(20);
		}
		assertTrue(t.isFinish());
		assertArrayEquals(data, Files.readAllBytes(target.toPath()));
		// An empty text is found at once, so this returns everything the server has printed so
		// far.
		return serverPrinted("");
	}

	/** Writes the temp file of a download into five parts, each part at the given position. */
	private void writeTemp(long... at) throws IOException {
		// The name is the target's name, the part count and the total length. The file holds an
		// int count, then for each part its start, end and current position as longs; for example,
		// part 2 runs from 2000 to 2999, and the last part's end is written as 5000.
		try (DataOutputStream o = new DataOutputStream(new FileOutputStream(new File(target.getParent(), "f.bin_5_5000")))) {
			o.writeInt(5);
			for (int i = 0; i < 5; i++) {
				o.writeLong(i * 1000);
				o.writeLong(i < 4 ? i * 1000 + 999 : 5000);
				o.writeLong(at[i]);
			}
		}
	}

	@Test
	public void fiveRangesCoverTheFile() throws Exception {
		serve();
		Matcher m = Pattern.compile("GET /f.bin bytes=(\\d+)-(\\d+)").matcher(download());
		TreeMap<Long, Long> ranges = new TreeMap<Long, Long>();
		while (m.find()) {
			ranges.put(Long.parseLong(m.group(1)), Long.parseLong(m.group(2)));
		}
		// The ranges must chain with no gap: the first starts at 0 and each later one starts one
		// past the end before it. The last end may be 4999 or 5000.
		assertEquals(5, ranges.size());
		long next = 0;
		for (Map.Entry<Long, Long> r : ranges.entrySet()) {
			assertEquals(next, (long) r.getKey());
			next = r.getValue() + 1;
		}
		assertTrue(next == data.length || next == data.length + 1);
	}

	@Test
	public void resumeFetchesOnlyWhatIsMissing() throws Exception {
		serve();
		Files.write(target.toPath(), Arrays.copyOf(data, 4500));
		// Parts 0 to 3 have reached the start of the next part, so they count as complete; only
		// part 4, at 4500, remains, giving a single GET from 4500.
		writeTemp(1000, 2000, 3000, 4000, 4500);
		String printed = download();
		assertEquals(1, printed.split("GET ").length - 1);
		assertTrue(printed, printed.contains("GET /f.bin bytes=4500-"));
	}

	@Test
	public void resumeGoesByEachPartNotTheFileLength() throws Exception {
		serve();
		Files.write(target.toPath(), data);
		writeTemp(1000, 2000, 3000, 4000, 5000);
		// With every part at its end, no request is made at all.
		assertEquals(0, download().split("GET ").length - 1);
		byte[] part = data.clone();
		Arrays.fill(part, 999, 2000, (byte) 0);
		Files.write(target.toPath(), part);
		// Part 0 at 999 still lacks byte 999, and part 1 at 1000 lacks bytes 1000 to 1999. The
		// file is full length, but zeroes fill exactly those bytes, so only refetching both ranges
		// makes the content match.
		writeTemp(999, 1000, 3000, 4000, 5000);
		String printed = download();
		assertEquals(2, printed.split("GET ").length - 1);
		assertTrue(printed, printed.contains("GET /f.bin bytes=999-999") && printed.contains("GET /f.bin bytes=1000-1999"));
	}

	@Test
	public void aLongerOldFileIsReplaced() throws Exception {
		serve();
		// The 6000-byte old file is longer than the download; download() asserts the exact 5000
		// bytes, so it must be replaced.
		Files.write(target.toPath(), new byte[6000]);
		download();
	}

	@Test
	public void installReportsAFailedRange() throws Exception {
		// HEAD answers a length of 10, but every GET answers 503, so the ranged fetch fails; the
		// install is expected to report this as INSTALL_ERROR.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			boolean head = ex.getRequestMethod().equals("HEAD");
			ex.getResponseHeaders().set("Content-Length", head ? "10" : "0");
			ex.sendResponseHeaders(head ? 200 : 503, -1);
			ex.close();
		});
		s.start();
		try {
			call("netease_function_install", "http://127.0.0.1:" + s.getAddress().getPort() + "/a.apk",
					new File(Files.createTempDirectory("dl").toFile(), "a.apk").getPath());
			await("INSTALL_ERROR");
		} finally {
			s.stop(0);
		}
	}

	@Test
	public void headNotOkThrows() throws Exception {
		serve();
		try {
			new DownloadTask(target).download(url + "x");
			fail();
		} catch (IOException e) {
			// A missing path is expected to throw an IOException whose message starts with the
			// HTTP status, here 404.
			assertTrue(e.getMessage(), e.getMessage().startsWith("httpcode_404_"));
		}
	}
}
