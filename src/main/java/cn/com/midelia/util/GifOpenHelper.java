/*
 * Decodes a whole GIF stream up front into a list of full-canvas bitmaps with per-frame delays.
 * read resets all state, parses the header and global color table, then walks the blocks. A
 * graphic control extension sets disposal, transparency and delay for the next image only. Each
 * image is LZW-decoded to color indices, drawn onto the shared canvas after the previous frame is
 * disposed of, and copied into a new bitmap. The accessors only read the finished list, so they
 * are meaningful after read; a second read discards earlier frames.
 */
package cn.com.midelia.util;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF 动画的解码（动态表情用）：read 读入整个 GIF，把每一帧合成为一张完整大小的图片。
 * getImage 得到第一帧，nextBitmap 依次得到后面的帧（到最后一帧后回到第一帧），getDelay 为每帧的显示时间。
 */
public class GifOpenHelper {

	/** 解码成功 */
	public static final int STATUS_OK = 0;
	/** 不是 GIF 或数据有误，没有得到任何一帧 */
	public static final int STATUS_FORMAT_ERROR = 1;
	/** 没有输入流 */
	public static final int STATUS_OPEN_ERROR = 2;

	/** LZW 字典的最大长度 */
	private static final int MAX_STACK_SIZE = 4096;

	/** 帧延时为0时使用的显示时间（毫秒） */
	private static final int DEFAULT_DELAY = 100;

	/**
	 * Set by read and used by every low-level reader below.
	 */
	private InputStream in;
	private int status;
	/** 读到了流的末尾 */
	private boolean eof;

	/** 画布大小 */
	private int width;
	private int height;

	/** 全局颜色表 */
	private int[] gct;
	/** 当前帧使用的颜色表 */
	private int[] act;

	/** 当前帧的位置和大小 */
	private int ix, iy, iw, ih;
	private boolean interlace;

	/** 图形控制扩展：处置方法、透明色、延时 */
	private int dispose = 0;
	private boolean transparency = false;
	private int transIndex;
	private int delay = 0;

	/** 上一帧的处置方法和区域 */
	private int lastDispose = 0;
	private int lastX, lastY, lastW, lastH;

	/** 当前合成的画布（ARGB） */
	private int[] image;
	/** 画上一帧之前的画布（处置方法3时恢复用） */
	private int[] restoreImage;

	/** 数据子块 */
	private final byte[] block = new byte[256];

	private final List<GifFrame> frames = new ArrayList<GifFrame>();
	/** nextBitmap 当前所在的帧 */
	private int frameIndex = 0;

	/** 一帧：合成后的图片和显示时间（毫秒） */
	private static class GifFrame {
		final Bitmap image;
		final int delay;

		GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	/**
	 * 读入并解码整个 GIF，读完后关闭流
	 * 
	 * @return STATUS_OK、STATUS_FORMAT_ERROR 或 STATUS_OPEN_ERROR
	 */
	public int read(InputStream is) {
		// Clearing first lets one helper decode several GIFs in turn.
		init();
		if (is == null) {
			status = STATUS_OPEN_ERROR;
			return status;
		}
		in = is instanceof BufferedInputStream ? is : new BufferedInputStream(is);
		try {
			readHeader();
			if (status == STATUS_OK) {
				readContents();
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 数据不完整时保留已经解出的帧
		status = frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
		return status;
	}

	/** 帧数 */
	public int getFrameCount() {
		return frames.size();
	}

	/** 第一帧，没有时返回null */
	public Bitmap getImage() {
		return frames.isEmpty() ? null : frames.get(0).image;
	}

	/** 第 n 帧的显示时间（毫秒），n 超出范围时返回 -1 */
	public int getDelay(int n) {
		if (n < 0 || n >= frames.size()) {
			return -1;
		}
		return frames.get(n).delay;
	}

	/** 下一帧：第一次调用得到第2帧，最后一帧之后回到第1帧。没有帧时返回null */
	public Bitmap nextBitmap() {
		if (frames.isEmpty()) {
			return null;
		}
		// Example with 3 frames: starting from index 0, successive calls return frames 1, 2, 0, 1
		// and so on.
		frameIndex = (frameIndex + 1) % frames.size();
		return frames.get(frameIndex).image;
	}

	private void init() {
		status = STATUS_OK;
		eof = false;
		frames.clear();
		frameIndex = 0;
		gct = null;
		act = null;
		image = null;
		restoreImage = null;
		dispose = 0;
		lastDispose = 0;
		transparency = false;
		delay = 0;
	}

	/** 文件头与逻辑屏幕描述 */
	private void readHeader() {
		StringBuilder id = new StringBuilder();
		// Only the "GIF" prefix of the signature is checked, so any version is accepted.
		for (int i = 0; i < 6; i++) {
			id.append((char) read());
		}
		if (!id.toString().startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		width = readShort();
		height = readShort();
		int packed = read();
		boolean gctFlag = (packed & 0x80) != 0;
		// The low three bits n give 2^(n+1) entries; for example, 7 gives 256 and 0 gives 2.
		int gctSize = 2 << (packed & 7);
		read(); // 背景色序号：处置方法2恢复为透明
		read(); // 像素宽高比
		// eof catches a header cut short, because readShort then returns 0 and read returns -1.
		if (eof || width <= 0 || height <= 0) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		if (gctFlag) {
			gct = readColorTable(gctSize);
		}
		// One canvas the size of the logical screen is reused for all frames.
		image = new int[width * height];
	}

	/** 依次读各个块，直到结束符或数据结束 */
	private void readContents() {
		boolean done = false;
		while (!done && !eof && status == STATUS_OK) {
			int code = read();
			switch (code) {
			case 0x2C: // 图像描述
				readImage();
				break;
			case 0x21: // 扩展
				// Only the graphic control extension is interpreted; every other extension is
				// skipped block by block.
				if (read() == 0xF9) {
					readGraphicControlExt();
				} else {
					skip();
				}
				break;
			case 0x3B: // 结束
				done = true;
				break;
			case 0x00: // 填充
				break;
			// Any other byte means the stream is out of step; frames decoded so far are kept.
			default:
				// 数据有误，不再往下读
				done = true;
				break;
			}
		}
	}

	private void readGraphicControlExt() {
		read(); // 块大小
		int packed = read();
		// Bits 2 to 4 of the packed byte hold the disposal method.
		dispose = (packed & 0x1c) >> 2;
		if (dispose == 0) {
			// Unspecified disposal (0) is handled like 1, which leaves the frame in place.
			dispose = 1; // 不处置
		}
		transparency = (packed & 1) != 0;
		// The delay is stored in hundredths of a second; for example, 5 becomes 50 ms.
		delay = readShort() * 10;
		transIndex = read();
		read(); // 块结束
	}

	private void readImage() {
		ix = readShort();
		iy = readShort();
		iw = readShort();
		ih = readShort();
		int packed = read();
		boolean lctFlag = (packed & 0x80) != 0;
		interlace = (packed & 0x40) != 0;
		int lctSize = 2 << (packed & 7);
		// Without a local table act points at gct itself, so changes to act also change gct. With
		// neither table the frame cannot be colored and decoding stops.
		act = lctFlag ? readColorTable(lctSize) : gct;
		if (act == null || eof) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		int save = 0;
		boolean hideTrans = transparency && transIndex < act.length;
		if (hideTrans) {
			save = act[transIndex];
			// A color of 0 means "do not draw" in setPixels, so transparent pixels leave the
			// canvas below visible. The saved color is restored afterwards because act may be the
			// shared global table.
			act[transIndex] = 0;
		}
		// Pixels the decoder does not reach stay at index 0.
		byte[] pixels = new byte[Math.max(0, iw * ih)];
		boolean ended = decodeImageData(pixels);
		if (!ended) {
			// After an early stop, the remaining sub-blocks up to the terminator are consumed so
			// the next read lands on a block introducer.
			skip();
		}
		setPixels(pixels);
		int frameDelay = delay > 0 ? delay : DEFAULT_DELAY;
		// createBitmap copies the canvas, so later frames drawn into image leave this bitmap
		// unchanged.
		frames.add(new GifFrame(Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888), frameDelay));
		if (hideTrans) {
			act[transIndex] = save;
		}
		// 本帧的处置方法在画下一帧之前执行
		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		// The graphic control values apply to one image only, so a following image without its own
		// extension gets no transparency and the default delay.
		dispose = 0;
		transparency = false;
		delay = 0;
	}

	/** 先处置上一帧，再把本帧（颜色序号）画到画布上 */
	private void setPixels(byte[] pixels) {
		// Disposal 3 returns the canvas to its state before the previous frame was drawn. Without
		// a snapshot it clears the area, as disposal 2 does.
		if (lastDispose == 3 && restoreImage != null) {
			System.arraycopy(restoreImage, 0, image, 0, image.length);
		} else if (lastDispose == 2 || lastDispose == 3) {
			for (int y = lastY; y < lastY + lastH && y < height; y++) {
				for (int x = lastX; x < lastX + lastW && x < width; x++) {
					image[y * width + x] = 0;
				}
			}
		}
		if (dispose == 3) {
			// The snapshot is taken before this frame is drawn, so the next frame can restore it.
			restoreImage = image.clone();
		}
		int pass = 1;
		int inc = 8;
		int iline = 0;
		// Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
		// from 2, every 2nd from 1. Example with ih 10: rows 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				if (iline >= ih) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					default:
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += iy;
			if (line < 0 || line >= height) {
				continue;
			}
			int k = line * width;
			int dx = k + ix;
			int dlim = dx + iw;
			// Clips the row to the canvas; for example, width 100, ix 90 and iw 20 draw only 10
			// pixels.
			if (k + width < dlim) {
				dlim = k + width;
			}
			// sx always starts at source row i, so the pixels clipped at a row's end are skipped
			// over.
			int sx = i * iw;
			while (dx < dlim) {
				int index = pixels[sx++] & 0xff;
				int c = index < act.length ? act[index] : 0;
				// A color of 0 comes from transparent entries, unused table slots or indices past
				// the table. Opaque black is 0xff000000, not 0, so it is drawn.
				if (c != 0) {
					image[dx] = c;
				}
				dx++;
			}
		}
	}

	/**
	 * LZW 解码一帧的像素（颜色序号）
	 * 
	 * @return 是否已读到数据子块的结束块
	 */
	private boolean decodeImageData(byte[] pixels) {
		int npix = pixels.length;
		int dataSize = read();
		// A minimum code size above 11 would start with codes of more than 12 bits, beyond the
		// 4096-entry dictionary.
		if (dataSize < 0 || dataSize > 11) {
			return false;
		}
		// Example: dataSize 8 gives clear 256, end code 257, first free code 258 and 9-bit codes.
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = -1;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		short[] prefix = new short[MAX_STACK_SIZE];
		byte[] suffix = new byte[MAX_STACK_SIZE];
		byte[] pixelStack = new byte[MAX_STACK_SIZE + 1];
		// The first clear entries are single-byte roots whose suffix is the index itself.
		for (int code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}
		int datum = 0;
		int bits = 0;
		int count = 0;
		int first = 0;
		int top = 0;
		int pi = 0;
		int bi = 0;
		boolean ended = false;
		while (pi < npix) {
			// pixelStack holds a decoded string in reverse; a new code is read only after the
			// whole string has been emitted.
			if (top == 0) {
				if (bits < codeSize) {
					// 取下一个字节
					if (count == 0) {
						count = readBlock();
						if (count <= 0) {
							ended = true;
							break;
						}
						bi = 0;
					}
					// Each byte is added above the bits already held, so codes come off the low
					// end, least significant bit first.
					datum += (block[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				// A code above the next free one cannot be valid; it and the end code both stop
				// decoding.
				if (code > available || code == endOfInformation) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				// The first code after a clear is a root; it is output as it is, and no dictionary
				// entry is added.
				if (oldCode == -1) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// This code is not yet in the table: its string is the previous string plus that
				// string's first byte.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				// Follows the prefix chain, pushing suffixes, until a root code is reached.
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				pixelStack[top++] = (byte) first;
				if (available < MAX_STACK_SIZE) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					// Widens codes when the next free code needs another bit; at 512, codeSize
					// goes from 9 to 10 and codeMask from 511 to 1023. Codes stay at 12 bits once
					// 4096 entries exist.
					if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = pixelStack[top];
		}
		// 缺少的像素按序号0
		for (int i = pi; i < npix; i++) {
			pixels[i] = 0;
		}
		return ended;
	}

	/** 颜色表：每项 RGB 三个字节，转为不透明的 ARGB */
	private int[] readColorTable(int size) {
		byte[] c = new byte[size * 3];
		int n = 0;
		try {
			while (n < c.length) {
				int r = in.read(c, n, c.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (n < c.length) {
			eof = true;
			return null;
		}
		// The table always has 256 entries, so any byte index stays in range; entries past size
		// stay 0 and are not drawn.
		int[] table = new int[256];
		for (int i = 0, j = 0; i < size; i++) {
			int r = c[j++] & 0xff;
			int g = c[j++] & 0xff;
			int b = c[j++] & 0xff;
			// Alpha is forced to 0xff, so only the transparency handling produces a color of 0.
			table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	/** 读一个数据子块到 block，返回其长度（结束块为0，出错为-1） */
	private int readBlock() {
		int size = read();
		if (size <= 0) {
			return size;
		}
		int n = 0;
		try {
			// in.read may return fewer bytes than asked, so it is called until the block is full
			// or the stream ends.
			while (n < size) {
				int r = in.read(block, n, size - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (n < size) {
			eof = true;
			return -1;
		}
		return n;
	}

	/** 跳过数据子块，直到结束块 */
	private void skip() {
		int size;
		do {
			// Stops at the terminator (0) or on an error (-1).
			size = readBlock();
		} while (size > 0);
	}

	private int read() {
		try {
			int b = in.read();
			if (b < 0) {
				eof = true;
			}
			return b;
		} catch (IOException e) {
			e.printStackTrace();
			eof = true;
			return -1;
		}
	}

	/** 小端的两字节整数 */
	private int readShort() {
		int lo = read();
		int hi = read();
		if (lo < 0 || hi < 0) {
			return 0;
		}
		// Example: bytes 0x2C 0x01 give 300.
		return lo | (hi << 8);
	}
}
