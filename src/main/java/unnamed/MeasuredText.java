/*
 * Holds one run of characters measured and drawn with a single Paint. The constructor fills the
 * segment's widths array with cumulative glyph offsets, and position lookups, selector filling and
 * rectangle drawing all read from that array. draw paints the text, then highlight areas, then the
 * live selection. Each area is a rectangle that drawSelectionRange builds from two SelectorState
 * endpoints, after findOffset clamps them to this run. updateSelection seeds the selector pair
 * around a given character.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import com.vallenix.android.common.data.UbbView.HighlightArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;
import com.vallenix.android.common.util.CharUtils;

import java.util.List;

public class MeasuredText extends LayoutElement {
	private CharSegment chars;
	private Paint paint;
	private Bounds bounds;
	/**
	 * Color key used for theme recoloring; 0 means applyTextColor leaves the paint unchanged.
	 */
	private int colorRes = 0;
	/**
	 * Right-edge width that findOffset uses when an endpoint lies after this run. It stays 0 if
	 * the segment has no widths.
	 */
	private float lastCharWidth = 0;
	
	public MeasuredText(CharSegment chars, Paint paint) {
		this.chars = chars;
		this.paint = paint;
		this.charCount = chars.getLength();
		measureGlyphs();
	}
	
	public MeasuredText(CharSegment seg, Paint paint, int color) {
		this(seg, paint);
		this.colorRes = color;
	}
	
	/**
	 * widths[k] becomes the summed width of the characters before k, relative to the segment
	 * start. For "ab" with glyph widths 5 and 7, the array holds 0 and 5 and lastCharWidth is 7,
	 * so the run ends at 12.
	 */
	private void measureGlyphs() {
		float[] widths = chars.getWidths();
		if (widths == null || widths.length == 0) {
			return;
		}
		
		widths[0] = 0;
		for (int i = chars.getStart() + 1; i < chars.getEnd(); i++) {
			float prev = widths[i - chars.getStart() - 1];
			float w = paint.measureText(chars.getChars(), i - 1, 1);
			widths[i - chars.getStart()] = prev + w;
		}
		lastCharWidth = paint.measureText(chars.getChars(), chars.getEnd() - 1, 1);
	}
	
	@Override
	public Bounds getBounds() {
		// Computed once and cached. top is the font ascent, which lies above the baseline, and
		// width includes trailing blanks.
		if(bounds == null) {
			Paint.FontMetrics fm = paint.getFontMetrics();
			float top = fm.ascent;
			float width = paint.measureText(chars.getChars(), chars.getStart(), chars.getLength());
			float height = fm.descent - fm.ascent;
			bounds = new Bounds(0, top, width, height);
		}
		return bounds;
	}

	/**
	 * 不考虑行末换行符宽度的宽度,用来排版时查看是否需要换行
	 * @return float
	 */
	public float measureTextWidth() {
		char[] arr = chars.getChars();
		int end = chars.getEnd();
		// Walks back over trailing blanks; an all-blank run measures zero characters and gives
		// width 0.
		while( end>chars.getStart() ){
			char ch = arr[end - 1];
			if(CharUtils.isBlank(ch)){
				end--;
			}else{
				break;
			}
		}
		return paint.measureText(chars.getChars(), chars.getStart(), end - chars.getStart());
	}

	/**
	 * Returns (index within the run, (left offset, width)) for x position p. Offsets [0, 5, 12]
	 * with p = 8 stop at 12 and give index 1 at offset 5; a p past the last offset gives the last
	 * character. widths[0] is 0 and never exceeds a positive p, so the index is not negative.
	 */
	public Pair<Integer, Pair<Float, Float>> findCharIndexAt(float p) {
		float[] glyphOffsets = chars.getWidths();
		Pair<Integer, Pair<Float, Float>> result;
		
		if (glyphOffsets.length == 0) {
			result = new Pair<Integer, Pair<Float, Float>>(0, new Pair<Float, Float>(0.0f, 0.0f));
		} else {
			if (p <= 0) {
				result = new Pair<Integer, Pair<Float, Float>>(0, new Pair<Float, Float>(0.0f, 0.0f));
			} else {
				int start = chars.getStart();
				int i;
				// 找到第一个偏移超过p的字符
				for (i = start; i < chars.getEnd() && !(glyphOffsets[i - start] > p); i++) {
				}
				result = new Pair<Integer, Pair<Float, Float>>(i - start - 1,
						new Pair<Float, Float>(glyphOffsets[i - start - 1],
								paint.measureText(chars.getChars(), i - 1, 1)));
			}
		}
		return result;
	}

	public Pair<Float, Float> getOffsetsAt(int index) {
		Pair<Float, Float> result;
		// Indexes at or past the end clamp to the last character's offset and width.
		if(index>=this.chars.getLength()){
			result = new Pair<Float, Float>(chars.getWidths()[chars.getLength() - 1],
					paint.measureText(chars.getChars(), chars.getLength() - 1 + chars.getStart(), 1));
		}else{
			result = new Pair<Float, Float>(chars.getWidths()[index],
					paint.measureText(chars.getChars(), index + chars.getStart(), 1));
		}
		
		return result;
	}
	
	/**
	 * Makes selectorState current, then places another endpoint up to two characters away. With
	 * charCount 10: index 3 sets the end selector at 5; index 8 sets the start at 7 and the end at
	 * 9; index 9 sets the start at 7. Text offsets shift by the same amounts.
	 */
	public void updateSelection(Context context, SelectorState selectorState) {// 把正在选择选择状态之外的状态信息补全
		UbbSelectorPair selectorPair = UbbSelectorPair.getInstance(context);
		selectorPair.setCurrent(selectorState);
		int offset = selectorState.getTextOffset();
		float[] gliphs = chars.getWidths();
		int charIndex = selectorState.getCharIndex();
		if (charIndex + 2 < this.charCount) {// 在selectorState后面添加两个
			charIndex += 2;
			offset += 2;
			SelectorState st = selectorPair.getEndSelector();
			fillSelectorState(st, charIndex, gliphs, offset);
		} else if (charIndex + 1 < this.charCount) {// 在selectorState的前后各添加一个
			if (charIndex - 1 >= 0) {// 有前
				charIndex -= 1;
				offset -= 1;
				fillSelectorState(selectorPair.getStartSelector(), charIndex, gliphs, offset);

				charIndex += 2;
				offset += 2;
				SelectorState st = selectorPair.getEndSelector();
				fillSelectorState(st, charIndex, gliphs, offset);
			} else {// 无前
				charIndex += 1;
				offset += 1;
				SelectorState st = selectorPair.getEndSelector();
				fillSelectorState(st, charIndex, gliphs, offset);
			}
		} else {// 在selectorState前面添加两个
			if (charIndex - 2 >= 0) {// 有前
				charIndex -= 2;
				offset -= 2;
				SelectorState st = selectorPair.getStartSelector();
				fillSelectorState(st, charIndex, gliphs, offset);
			} else if (charIndex - 1 >= 0) {// 只有一个前
				charIndex -= 1;
				offset -= 1;
				SelectorState st = selectorPair.getStartSelector();
				fillSelectorState(st, charIndex, gliphs, offset);
			}
		}
		
		// 相关的线条位置也得是确定的
		selectorPair.getStartSelector().setLinePosition(0);
		selectorPair.getEndSelector().setLinePosition(selectorPair.getEndSelector().getLinePosition());
	}

	/**
	 * charIndex is relative to the segment start; the width is measured at the matching absolute
	 * array index.
	 */
	private void fillSelectorState(SelectorState st, int charIndex, float[] gliphs, int offset) {
		st.setCharIndex(charIndex);
		st.setCharX(gliphs[charIndex]);
		st.setCharWidth(paint.measureText(chars.getChars(),chars.getStart()+charIndex, 1));
		st.setTextOffset(offset);
	}
	
	@Override
	public void draw(Canvas canvas, float x, float baseline, Bounds lineBounds, StringBuilder selectedTextBuilder,
			HighlightAreas highlightAreas, SelectorState startSelectorState, UbbSelectorPair selectorPair,
			boolean canShowSelect, FUbbParagraphView.DrawableProvider drawableProvider) {
		// Text is drawn first so that highlight and selection rectangles are painted over it.
		canvas.drawText(chars.getChars(), chars.getStart(), chars.getLength(), x, baseline, paint);

		drawHighlights(canvas, x, baseline, lineBounds, startSelectorState, selectorPair, highlightAreas);

		drawSelectionIfVisible(canvas, x, baseline, lineBounds, selectedTextBuilder, startSelectorState, selectorPair,
				canShowSelect);
	}

	/**
	 * 绘制高亮区域
	 *
	 */
	private void drawHighlights(Canvas canvas, float x, float baseline, Bounds lineBounds,
			SelectorState startSelectorState, UbbSelectorPair selectorPair, HighlightAreas highlightAreas) {
		// Highlight areas are drawn only while the selector pair exists and is neither hidden nor
		// empty.
		if (selectorPair == null || selectorPair.isHidden() || selectorPair.isEmpty()) {// 处于无选区状态
			return;
		}
		if (null == highlightAreas || null == highlightAreas.getHighlightAreaList()) {
			return;
		}

		Paint selectedPaint = new Paint();
		List<HighlightArea> list = highlightAreas.getHighlightAreaList();
		// One Paint is reused and recolored for each area. The null builder keeps highlighted text
		// out of the collected selection text.
		for (HighlightArea pair : list) {
			int highlightColor = pair.getHighlightColorIntValue();
			selectedPaint.setColor(UbbSelectorPair.HighlightColor.getRealColor(highlightColor));
			drawSelectionRange(canvas, x, baseline, lineBounds, startSelectorState, pair.getUpUbbPosition(),
					pair.getDownUbbPosition(), null, selectedPaint);
		}
	}

	/**
	 * 绘制选择区域
	 */
	private void drawSelectionIfVisible(Canvas canvas, float x, float baseline, Bounds lineBounds,
			StringBuilder selectedTextBuilder, SelectorState startSelectorState, UbbSelectorPair selectorPair,
			boolean canShowSelect) {
		if (!canShowSelect || selectorPair == null) {
			return;
		}
		// Only the live selection collects text; the HIDE and HIGH_LIGHT states draw nothing here.
		if (selectorPair.getSelectState() == UbbSelectorPair.SelectState.HIDE
				|| selectorPair.getSelectState() == UbbSelectorPair.SelectState.HIGH_LIGHT
				|| selectorPair.isEmpty()) {// 隐藏编辑框或只显示高亮区域
			return;
		}
		drawSelectionRange(canvas, x, baseline, lineBounds, startSelectorState, selectorPair.getStartSelector(),
				selectorPair.getEndSelector(), selectedTextBuilder, super.getSelectionPaint());
	}

	/**
	 * 将选择区域形成矩形后,使用给定的画笔将其绘制
	 */
	private void drawSelectionRange(Canvas canvas, float x, float baseline, Bounds lineBounds,
			SelectorState startSelectorState, SelectorState leftSelectState, SelectorState rightSelectState,
			StringBuilder selectedTextBuilder, Paint style) {
		// Each endpoint becomes a pair of (character index, x component) via findOffset.
		Pair<Integer, Float> curSelectorOffset = findOffset(startSelectorState, leftSelectState);
		Pair<Integer, Float> nextSelectorOffset = findOffset(startSelectorState, rightSelectState);

		// A positive x component moves the boundary past that character. So (2, 0) to (4, 6)
		// covers characters 2 through 4, with right = 5. An empty or reversed range draws nothing.
		int left = -1;
		if (curSelectorOffset.second > 0f) {
			left = curSelectorOffset.first + 1;
		} else {
			left = curSelectorOffset.first;
		}
		int right = nextSelectorOffset.first;
		if (nextSelectorOffset.second > 0f) {
			right += 1;
		}
		if (left >= right) {// 如果开始比结束还靠后
			return;
		}
		if (curSelectorOffset.first >= this.chars.getLength()
				|| nextSelectorOffset.first >= this.chars.getLength()) {// 如果超出范围了
			return;
		}

		if (this.chars.getWidths() != null) {
			float startX = x + this.chars.getWidths()[curSelectorOffset.first] + curSelectorOffset.second;
			float startY = baseline + lineBounds.getY();
			float endX = x + this.chars.getWidths()[nextSelectorOffset.first] + nextSelectorOffset.second;
			float endY = baseline + lineBounds.getY() + lineBounds.getHeight();
			canvas.drawRect(startX, startY, endX, endY, style);
		}

		if (selectedTextBuilder != null) {
			CharSegment chars = this.chars;
			// Uses the same boundaries as left and right for non-negative x, shifted by the
			// segment start because getText takes array indexes.
			int start = curSelectorOffset.first + (curSelectorOffset.second == 0 ? 0 : 1) + this.chars.getStart();
			int end = nextSelectorOffset.first + (nextSelectorOffset.second == 0 ? 0 : 1) + this.chars.getStart();
			selectedTextBuilder.append(chars.getText(start, end));
		}
	}

	/**
	 * @param left
	 *            如selectorState中有chars[i,chars.length)已经被贡献到之前其它的文字上,转化比较复杂
	 */
	private Pair<Integer, Float> findOffset(SelectorState state, SelectorState left) {
		// Compares the endpoint with the drawing position by block, then section, then paragraph.
		// An earlier endpoint clamps to (0, 0), a later one to (last index, lastCharWidth), and
		// only an endpoint in the same paragraph keeps its own index and x. A selection from
		// paragraph 0 to 2 therefore covers every run in paragraph 1 completely.
		if( chars.getLength()==0 ) {
			return new Pair<Integer, Float>(0,0f);
		}
		if (left.getBlockIndex() < state.getBlockIndex()) {// 返回这一区当中的0位置
			return new Pair<Integer, Float>(0, 0f);
		} else if (left.getBlockIndex() > state.getBlockIndex()) {// 返回这一区当中的末尾位置
			return new Pair<Integer, Float>(this.chars.getLength() - 1, lastCharWidth);
		} else if (left.getSectionIndex() < state.getSectionIndex()) {// 返回这一区当中的0位置
			return new Pair<Integer, Float>(0, 0f);
		} else if (left.getSectionIndex() > state.getSectionIndex()) {
			return new Pair<Integer, Float>(this.chars.getLength() - 1, lastCharWidth);
		} else if (left.getParagraphIndex() < state.getParagraphIndex()) {// 比如从paragraph 0 刷到 paragraph 1 对 paragraph 1
											// 的处理,只能返回0
			return new Pair<Integer, Float>(0, 0f);
		} else if (left.getParagraphIndex() > state.getParagraphIndex()) {// 比如从paragraph 0 刷到 paragraph
											// 1对paragraph0 的处理,只能返回最长
			return new Pair<Integer, Float>(this.chars.getLength() - 1, lastCharWidth);
		}
		return new Pair<Integer, Float>(left.getCharIndex(), left.getCharX());
	}
	
	/**
	 * The paint may be shared with other runs of the same styled text, so those runs change color
	 * too.
	 */
	public void applyTextColor(Context context) {
		if(colorRes != 0) {
			int color = ColorUtils.getThemeColor(context, colorRes);
			paint.setColor(color);
		}
	}
}
