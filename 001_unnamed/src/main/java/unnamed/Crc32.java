/*
 * Table-driven 32-bit CRC over a byte prefix, plus little-endian and unsigned helpers. initTable
 * must run before crc32: it fills crcTable entry by entry using reverseBits, and until then every
 * entry is 0.
 */
package unnamed;

public final class Crc32 {
	private long[] crcTable = new long[256];

	private static int toUnsigned(byte value) {
		return 0xff & value;
	}

	/**
	 * Assembles four bytes from offset, lowest first: {1, 2, 3, 4} at offset 0 gives 0x04030201.
	 * Needs offset + 3 inside the array.
	 */
	public static int readIntLittleEndian(byte[] bytes,
			int offset) {
		return (0xff & bytes[(offset + 3)]) << 24
				| (0xff & bytes[(offset + 2)]) << 16
				| (0xff & bytes[(offset + 1)]) << 8
				| 0xff & bytes[(offset + 0)];
	}

	private static long toUnsignedLong(int value) {
		return 4294967295L & value;
	}

	/**
	 * Returns the low n_left bits of n_right in reverse order; bit k moves to position n_left - 1
	 * - k, so reverseBits(1, 8) is 128.
	 */
	private static int reverseBits(long n_right, byte n_left) {
		int result = 0;
		int bit = 1;
		while (true) {
			if (bit >= n_left + 1)
				return result;
			if ((n_right & 1L) != 0L)
				result |= 1 << n_left - bit;
			n_right >>= 1;
			++bit;
		}
	}

	public final void initTable() {
		int[] table = new int[256];
		for (int i = 0; i <= 255; ++i) {
			table[i] = (reverseBits(i, (byte) 8) << 24);
			for (int bit = 0; bit < 8; ++bit) {
				table[i] = table[i] << 1 ^ ((table[i] & 0x80000000) != 0 ? -1429581397 : 0);
			}
			table[i] = reverseBits(table[i], (byte) 32);
		}
		for (int i = 0; i <= 255; ++i)
			this.crcTable[i] = (table[i] & 4294967295L);
	}

	/**
	 * Starts from all ones, folds each of the first length bytes in through the low byte of crc,
	 * and inverts at the end; length 0 returns 0. A length beyond data prints the exception and
	 * returns the CRC of the bytes already read.
	 */
	public final int crc32(byte[] data, int length) {
		long crc = 4294967295L;
		int remaining = length;
		try {
			while (true) {
				if (remaining-- <= 0)
					return (int) (crc ^ 4294967295L);
				int index = (int) ((0xff & crc) ^ 0xff & data[(length - remaining - 1)]);
				crc = crc >> 8 ^ this.crcTable[index];
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return (int) (crc ^ 4294967295L);
	}

	private static void runDemo(String[] args) {
		Crc32 crc32 = new Crc32();
		crc32.initTable();
		byte[] textBytes = new byte[14];
		System.arraycopy("测试1234567890".getBytes(), 0, textBytes, 0, 14);
		int checksum = crc32.crc32(textBytes, 14);
		System.out.println(checksum);
		byte[] sampleBytes = new byte[8];
		sampleBytes[0] = 1;
		sampleBytes[1] = 2;
		sampleBytes[2] = 3;
		sampleBytes[3] = 4;
		sampleBytes[4] = 5;
		sampleBytes[5] = 6;
		sampleBytes[6] = 7;
		sampleBytes[7] = 8;
		String str = "9JxFqe4_OMw~";
		byte[] encodedBytes = new byte[12];
		System.arraycopy(str.getBytes(), 0, encodedBytes, 0, 12);
		Base64Decoder.decode(encodedBytes);
	}
}
