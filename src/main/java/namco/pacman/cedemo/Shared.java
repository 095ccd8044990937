/*
 * Static helpers for a clock-seeded pseudo-random generator, CRC-32, PNG palette tinting, building
 * an uncompressed PNG from ARGB pixels and decoding it to a Bitmap, and UTF-8 decoding. The static
 * initializer seeds the generator and fills crcTable before any method runs. Both PNG routines go
 * through writeCrc, which depends on that table to keep chunk checksums valid after writing.
 */
package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class Shared implements Resources {

	static byte[] png_hdr = { 'P', 'L', 'T', 'E' };

	public static int[] crcTable = new int[256];

	static {

		// rnd() returns -1 only when the state reaches 0, and once there it would stay 0 forever.
		// The clock is therefore re-read until the first step is non-zero.
		while (true) {

			prevRnd = (int) System.currentTimeMillis();

			if (rnd() >= 0) {

				// initialize CRC table
				for (int i1 = 256; i1-- != 0;) {

					int j1 = i1;

					for (int k1 = 8; --k1 >= 0;) {

						if ((j1 & 1) != 0) {

							// Builds a standard reflected CRC-32 table entry, one bit per round
							// over 8 rounds.
							j1 = 0xedb88320 ^ j1 >>> 1;

						} else {

							j1 >>>= 1;

						}

					}

					crcTable[i1] = j1;

				}

				break;

			}

		}

	}

	static int prevRnd;

	// next pseudo random number
	public static int rnd() {

		// The remainder keeps the state within ±2796202, so abs never sees Integer.MIN_VALUE.
		// Results range from -1 (state 0) to 2796201.
		prevRnd = 125 * prevRnd % 2796203;

		return (java.lang.Math.abs(prevRnd) - 1);

	}

	// pseudo random integer number in range from 0 to number - 1
	public static int rnd(int number) {

		// Counts below 1 become 1, so rnd(0) always yields 0.
		if (number < 1) {

			number = 1;

		}

		return (rnd() % number);

	}

	/// change palette of png image
	public static void changeImagePalette(byte[] imageData, int mixColor, int mixLevel) {

		int pnt = 0;
		int hdrPnt = 0;
		int len = imageData.length;

		int components[] = new int[3];

		for (int j = 3; --j >= 0;) {

			components[j] = (mixColor >> ((2 - j) << 3)) & 0xff;

		}


		// Scans for the bytes PLTE. On exit, pnt points at the first palette byte, just past the
		// chunk type.
		while (pnt < len) {

			if (imageData[pnt++] == png_hdr[hdrPnt]) {

				hdrPnt++;

			} else {

				hdrPnt = 0;

			}

			if (hdrPnt >= 4) {

				break;

			}

		}


		if (pnt < len) {

			// The palette length is taken from the two low bytes of the length field before PLTE,
			// and the two high bytes are ignored. start below is the chunk-type offset, where the
			// PNG CRC begins.
			len = (imageData[pnt - 5] & 0xff) + ((imageData[pnt - 6] & 0xff) << 8);

			int pnt2 = pnt - 1;

			int start = pnt2 - 3;

			for (int component = 0; --len >= 0;) {

				int color1 = imageData[++pnt2] & 0xff;
				int color2 = components[component++ % 3];

				// Each component moves toward the mix color by mixLevel/256. For example, palette
				// value 0, mix 200 and level 128 give ((200*128)>>8) = 100.
				if (color1 < color2) {

					imageData[pnt2] = (byte) ((((color2 - color1) * mixLevel) >> 8) + color1);

				} else {

					imageData[pnt2] = (byte) ((((color1 - color2) * (256 - mixLevel)) >> 8) + color2);

				}

			}


			// Rewrites the 4-byte CRC right after the palette so the edited chunk stays valid.
			writeCrc(imageData, start, pnt2 + 1);


		} // if

	}


	public static Bitmap createRGBImage(int[] rgb, int scanlength, boolean alpha) {
		byte[] pngData = createPngDataStructure(rgb, scanlength, alpha);
		BitmapFactory.Options theBtmpFactoryOpts = new BitmapFactory.Options();
		theBtmpFactoryOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap theImage = BitmapFactory.decodeByteArray(pngData, 0, pngData.length, theBtmpFactoryOpts);
		return theImage;
	}
	

	
	public static byte[] createPngDataStructure(int[] rgb, int scanlength, boolean alpha){

		final byte[] PNG_HEADER_south = {
		(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n',
		0, 0, 0, 0x0d, 'I', 'H', 'D', 'R',
		0, 0, 0, 0,
		'I', 'E', 'N', 'D', (byte) 0xae, 'B', 0x60, (byte) 0x82
		};

		int srcPnt = 0;
		int h = rgb.length / scanlength;

		int bpp = alpha ? 4 : 3;
		// Stored deflate blocks hold at most 65535 bytes, so rows (each with one filter byte) are
		// grouped per block. For example, width 100 with alpha gives 401-byte rows and 163 rows
		// per block.
		int scanLinesPerPackedBlock = 0xffff / (scanlength * bpp + 1);
		int packedBlocksNum = (h - 1) / scanLinesPerPackedBlock + 1;
		// The IDAT payload is all rows, plus 5 header bytes per block, plus 2 zlib header bytes
		// and 4 Adler-32 bytes.
		int size = h * (scanlength * bpp + 1) + packedBlocksNum * 5 + 6;
			
		// The extra 57 bytes are 8 for the signature, 25 for IHDR, 12 for IDAT length, type and
		// CRC, and 12 for IEND.
		byte[] pngData = new byte[size + 41 +16];
		int pnt = 0;
		int mark = 0;

		System.arraycopy(PNG_HEADER_south, 0, pngData, pnt, 16);
		pnt += 16;

		pngData[pnt] = (byte) (scanlength >> 24);
		pngData[pnt+1] = (byte) (scanlength >> 16);
		pngData[pnt+2] = (byte) (scanlength >> 8);
		pngData[pnt+3] = (byte) scanlength;
		pnt += 4;

		pngData[pnt] = (byte) (h >> 24);
		pngData[pnt+1] = (byte) (h >> 16);
		pngData[pnt+2] = (byte) (h >> 8);
		pngData[pnt+3] = (byte) h;
		pnt += 4;
		pngData[pnt++] = 8;

		// Writes bit depth 8 and colour type 6 (RGBA) or 2 (RGB), then default compression, filter
		// and interlace.
		pngData[pnt++] = (byte) (alpha ? 6 : 2);
		pngData[pnt++] = 0;
		pngData[pnt++] = 0;
		pngData[pnt++] = 0;
		//mark is the start of the CRC calculation: from the IHDR chunk type until here.
		mark += 12;
		//writeCrc is inserting the CRC Code for IHDR before IDAT
		pnt = writeCrc(pngData, mark, pnt);

		//now add the IDAT size four bytes
		pngData[pnt++] = (byte) (size >> 24);
		pngData[pnt++] = (byte) (size >> 16);
		pngData[pnt++] = (byte) (size >> 8);
		pngData[pnt++] = (byte) size;
		//mark is the start of the CRC calculation: from the IDAT chunk type onwards
		mark = pnt;

		pngData[pnt++] = 'I';
		pngData[pnt++] = 'D';
		pngData[pnt++] = 'A';
		pngData[pnt++] = 'T';

		pngData[pnt++] = 0x78;
		pngData[pnt++] = 0x01;
			
		int adler32_1 = 0x01;
		int adler32_2 = 0x00;
		// stored (uncompressed) deflate blocks, each followed by its ADLER32 update
		for (;--packedBlocksNum >= 0;) {
			
			// Only the last block carries the final-block flag, and LEN and its complement NLEN
			// follow little-endian.
			pngData[pnt++] = (byte) ((packedBlocksNum == 0) ? 0x1 : 0x0);
			int scanLines = (h > scanLinesPerPackedBlock ? scanLinesPerPackedBlock : h);
			int size1 = scanLines * (scanlength * bpp + 1);
			h -= scanLines;
				
			pngData[pnt++] = (byte) size1;
			pngData[pnt++] = (byte) (size1 >> 8);
			pngData[pnt++] = (byte) ~size1;
			pngData[pnt++] = (byte) (~size1 >> 8);

			for (;--scanLines >= 0;) {
				
				pngData[pnt++] = 0x0;
				
				for (int i2 = scanlength; --i2 >= 0;) {
					
					int argb = rgb[srcPnt++];
						
					pngData[pnt++] = (byte) (argb >> 16);
					pngData[pnt++] = (byte) (argb >> 8);
					pngData[pnt++] = (byte) argb;
					
					if (alpha) {
						pngData[pnt++] = (byte) (argb >> 24);
					}
				}
			}


			// Adler-32 runs over the bytes just written for this block, counted back from pnt.
			for (;size1 > 0;size1--) {
				
				adler32_1 = (adler32_1 + (((int) pngData[pnt-size1]) & 0xff)) % 0xfff1;
				adler32_2 = (adler32_2 + adler32_1) % 0xfff1;
				
			}
			
		}
		
		pngData[pnt++] = (byte) (adler32_2 >> 8);
		pngData[pnt++] = (byte) adler32_2;
		pngData[pnt++] = (byte) (adler32_1 >> 8);
		pngData[pnt++] = (byte) adler32_1;
		pnt = writeCrc(pngData, mark, pnt);
		System.arraycopy(PNG_HEADER_south, 16, pngData, pnt, 12);

		return pngData;

	}

	/** calculate crc
	@param buf       byte array for which crc is calculated
	@param offset    offset in byte array 
	@param len       length
	@return crc value
	*/
	
	public static int crc(byte[] buf, int offset, int len) {

		int c = -1;

		for (; --len >= 0;) {

			// Table-driven CRC-32 with initial and final inversion, as PNG uses.
			c = crcTable[(c ^ buf[offset++]) & 0xff] ^ (c >>> 8);

		}

		return ~c;

	}


	public static int crc(byte[] data, int initialValue) {

		// Continues from a previous result, so chained calls over consecutive arrays give the CRC
		// of their concatenation.
		int i = ~initialValue;
		int i1 = -1;
		for (int j1 = data.length; ++i1 < j1; ) {

			i = crcTable[(data[i1] ^ i) & 0xff] ^ i >>> 8;

		}

		return ~i;

	}


	/**
	 * Writes the big-endian CRC of buf[start, end) at end and returns the index after it.
	 */
	private static int writeCrc(byte[] buf, int start, int end) {
		int crc = crc(buf, start, end - start);
		buf[end++] = (byte) (crc >> 24);
		buf[end++] = (byte) (crc >> 16);
		buf[end++] = (byte) (crc >> 8);
		buf[end++] = (byte) crc;

		return end;

	}
	
	public static final String decodeUTF8(byte[] in, int len) {
	    char[] out = new char[len];
	    int count = 0;
	    // Decodes 1- to 4-byte sequences by lead-byte pattern. Code points above 0xFFFF become a
	    // surrogate pair; for example, U+1F600 gives D83D DE00. Other lead bytes, including stray
	    // continuation bytes, are skipped by the final i++.
	    for (int i = 0; i < len;) {
	        int c = in[i] & 0xff;
	        if (c <= 0x7f) {
	            out[count++] = (char) c;
	        }
	        else if ((c >> 3) == 0x1e)
        	{
          		c = (c & 0x07);
          		c = (c << 6) | ((char) (in[i + 1]) & 0x3f);
          		c = (c << 6) | ((char) (in[i + 2]) & 0x3f);
          		c = (c << 6) | ((char) (in[i + 3]) & 0x3f);
          		if (c >= 0x10000) {
          			c -= 0x10000;
          			out[count++] = (char) (0xd800 + (c >> 10));
          			out[count++] = (char) (0xdc00 + (c & 0x3ff));
          		} else {
          			out[count++] = (char) c;
          		}
          		i += 3;
        	}
	        else if ((c >> 4) == 0x0e)
        	{
	          	c = (c & 0x0f);
	          	c = (c << 6) | ((char) (in[i + 1]) & 0x3f);
	          	c = (c << 6) | ((char) (in[i + 2]) & 0x3f);
	          	out[count++] = (char) c;
	          	i += 2;
        	}
	        else if ((c >> 5) == 0x06)
        	{
	          	c = (c &0x1f);
	          	c = (c << 6) | ((char) (in[i + 1]) & 0x3f);
	          	out[count++] = (char) c;
	          	i++;
        	}
	        i++;
	    }
	    return new String(out, 0, count);
	}
}
