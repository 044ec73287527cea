package com.n163.ane.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.n163.ane.GameHost;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class DownloadTaskTest extends GameHost {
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
		return serverPrinted("");
	}

	@Test
	public void fiveRangesCoverTheFile() throws Exception {
		serve();
		Matcher m = Pattern.compile("GET /f.bin bytes=(\\d+)-(\\d+)").matcher(download());
		TreeMap<Long, Long> ranges = new TreeMap<Long, Long>();
		while (m.find()) {
			ranges.put(Long.parseLong(m.group(1)), Long.parseLong(m.group(2)));
		}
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
		try (DataOutputStream o = new DataOutputStream(new FileOutputStream(new File(target.getParent(), "f.bin_5_5000")))) {
			o.writeInt(5);
			for (int i = 0; i < 5; i++) {
				o.writeLong(i * 1000);
				o.writeLong(i < 4 ? i * 1000 + 999 : 5000);
				o.writeLong(i < 4 ? i * 1000 + 1000 : 4500);
			}
		}
		String printed = download();
		assertEquals(1, printed.split("GET ").length - 1);
		assertTrue(printed, printed.contains("GET /f.bin bytes=4500-"));
	}

	@Test
	public void headNotOkThrows() throws Exception {
		serve();
		try {
			new DownloadTask(target).download(url + "x");
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("httpcode_404_"));
		}
	}
}
