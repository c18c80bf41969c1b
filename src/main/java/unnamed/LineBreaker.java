/*
 * Cuts a character segment into pieces that fit a line, one nextSegment call per piece. Each call
 * measures from the running start, trims the fit back to a legal break point and then forward over
 * trailing blanks, and returns the new end with the piece. start is the only state carried between
 * calls, so calls must come in order.
 */
package unnamed;

import android.graphics.Paint;
import android.util.Pair;

import com.vallenix.android.common.util.CharUtils;

import java.util.Arrays;

public class LineBreaker {
	private static final char[] OPENING_PUNCTUATION = {
			'(', '（', '[', '‘', '“'
	};
	private static final char[] CLOSING_PUNCTUATION = {
			',', '.', '，', '。', '；', ';', '！', '!', '？', '?', '、', '：', ':', '》',
			'）', ')', ']', '’', '”'
	};
	private int start = 0;
	private int end = 0;
	private CharSegment chars;
	private Paint paint;
	private final int maxLength;

	static {
		// binarySearch in canBreakAt needs sorted arrays.
		Arrays.sort(OPENING_PUNCTUATION);
		Arrays.sort(CLOSING_PUNCTUATION);
	}

	public LineBreaker(CharSegment chars, Paint p) {
		super();
		this.maxLength = 40;
		this.chars = chars;
		paint = p;
	}

	public Pair<Integer, CharSegment> nextSegment(float maxWidth, float lineMaxWidth) {
		computeEnd(maxWidth, lineMaxWidth);
		final CharSegment nextChars = new CharSegment(chars, this.start, this.end);
		this.start = this.end;
		return new Pair<Integer, CharSegment>(this.end, nextChars);
	}

	private void computeEnd(float maxWidth, float lineMaxWidth) {
		int pos = chars.getEnd() - start;
		// breakText gives how many characters from start fit lineMaxWidth; pos is the count left.
		int offset = paint.breakText(chars.getChars(), start, pos, lineMaxWidth, null);
		if (offset < pos) {
			// 文字中包含fi连字时, 改用逐段测量求可容纳的长度
			char[] chars = this.chars.getChars();
			if (hasFiLigature(chars)) {
				offset = findFitLength(paint, offset, pos, lineMaxWidth);
			}
		}

		// maxWidth equals lineMaxWidth only when the caller's line has no width used, which lets
		// findBreakOffset fall back to a mid-word break.
		end = findBreakOffset(offset, maxWidth == lineMaxWidth) + start;
	}

	private boolean hasFiLigature(char[] chars) {
		for (int i = start + 1; i < chars.length; i++) {
			if (chars[i] == 'i' && chars[i - 1] == 'f') {
				return true;
			}
		}
		return false;
	}

	/**
	 * Binary search for the largest count, capped at maxLength, whose width fits. With lower 10
	 * and upper 50 it measures 40 characters first, then 25 if 40 is too wide. The result is never
	 * below lower.
	 */
	private int findFitLength(Paint paint, int lower, int upper, float maxWidth) {
		int maxTry = Math.min(upper, maxLength);
		int best = lower;
		int low = lower, high = maxTry;
		int mid = maxTry;
		while (low < high) {
			float w = paint.measureText(this.chars.getChars(), start, mid);
			if (w <= maxWidth) {
				low = mid + 1;
				best = mid;
			} else {
				high = mid;
			}
			mid = (low + high) / 2;
		}
		return best;
	}

	private int findBreakOffset(int currently, boolean estimate) {
		int offset = currently;
		if (start + offset >= chars.getEnd()) {
			return chars.getEnd() - start;
		} else {
			while (!canBreakAt(offset)) {
				offset--;
			}
			// If backing off reached zero on a fresh line, the original fit is kept instead of
			// returning an empty piece; otherwise zero moves the whole piece to the next line.
			if (offset <= 0 && estimate) {
				offset = currently;
			}
			if (start + offset < chars.getEnd()) {
				// Trailing blanks join this piece, so the next piece does not start with a blank.
				while (start + offset < chars.getEnd() && CharUtils.isBlank(chars.charAt(start+offset))) {
					offset++;
				}
			}
		}

		return offset;
	}

	/**
	 * No break is allowed inside an English word or a number (digits and number symbols), after
	 * opening punctuation, or before closing punctuation. Offset 0 and positions at or past the
	 * array end always allow a break.
	 */
	private boolean canBreakAt(int startAt) {
		if (startAt <= 0) {
			return true;
		}
		char[] chars = this.chars.getChars();
		if (start + startAt >= chars.length) {
			return true;
		}
		char l = chars[start + startAt - 1];
		char r = chars[start + startAt];
		if (CharUtils.isEnglishLetter(l) && CharUtils.isEnglishLetter(r)) {
			return false;
		}
		if (CharUtils.isDigit(l) && CharUtils.isDigit(r)) {
			return false;
		}
		if (CharUtils.isDigit(l) && CharUtils.isNumberSymbol(r) || CharUtils.isNumberSymbol(l) && CharUtils.isDigit(r)) {
			return false;
		}

		if (Arrays.binarySearch(OPENING_PUNCTUATION, l) >= 0) {
			return false;
		}
		if (Arrays.binarySearch(CLOSING_PUNCTUATION, r) >= 0) {
			return false;
		}
		return true;
	}
}
