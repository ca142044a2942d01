/*
 * Writes obb indexes to temporary files and checks how ResourceManager reads them. A lookup by
 * path returns that record's offset and size, and a truncated index fails while it is being read.
 */
package com.dralavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

public class ResourceManagerTest {
	/**
	 * An obb index of (path, offset, size) records: the count, then each record's path length,
	 * path, offset and size, as little-endian ints.
	 */
	public static byte[] index(Object... records) {
		// The buffer holds 1024 bytes, so a larger index overflows. One record with the 15-byte
		// path music/theme.ogg takes 4 + 15 + 4 + 4 bytes after the 4-byte count, 31 bytes in all.
		ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(records.length / 3);
		for (int i = 0; i < records.length; i += 3) {
			byte[] path = ((String) records[i]).getBytes();
			b.putInt(path.length).put(path).putInt((Integer) records[i + 1]).putInt((Integer) records[i + 2]);
		}
		// Only the bytes written are kept, so the file ends where the last record ends.
		return Arrays.copyOf(b.array(), b.position());
	}

	private static ResourceManager read(byte[] content) throws IOException {
		File file = File.createTempFile("index", ".obb");
		file.deleteOnExit();
		Files.write(file.toPath(), content);
		return new ResourceManager(file.getPath());
	}

	@Test
	public void readsTheLittleEndianIndexUnderLowerCasedPathsAndALaterRecordWins() throws IOException {
		ResourceManager resources = read(index("Music/Theme.OGG", 70000, 300, "sfx/hit.wav", 1, 2,
				"music/theme.ogg", 90000, 400));
		ResourceManager.FileDescription theme = resources.getDescription("music/theme.ogg");
		assertEquals(90000, theme.offset);
		assertEquals(400, theme.size);
		assertEquals(2, resources.getDescription("sfx/hit.wav").size);
		assertNull(resources.getDescription("Music/Theme.OGG"));
	}

	@Test(expected = EOFException.class)
	public void aShortIndexThrows() throws IOException {
		byte[] whole = index("music/theme.ogg", 100, 200);
		// Dropping 2 bytes cuts the last record's size int short, so the reader runs past the end
		// of the file.
		read(Arrays.copyOf(whole, whole.length - 2));
	}
}
