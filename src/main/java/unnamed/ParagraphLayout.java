/*
 * Turns a paragraph's child nodes into TextLines within width and draws them. layout must run
 * first, because draw, measure and reloadImages only read lines. Styled text is cut into runs by
 * LineBreaker. Quotes, blocks and icons go in whole, wrapping when the current line lacks room,
 * and line-break nodes close the line. Layout stops once createLine refuses a line beyond maxLine.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个段落的多个元素布局。
 * 
 */
public class ParagraphLayout extends UbbNode {
	private List<UbbNode> children;
	private List<TextLine> lines = new ArrayList<TextLine>();
	private float lineSpacing = 6;// 行距
	private float width;// 段落宽度
	private int alignment = 0;// 0 左对齐, 1 居中, 2 右对齐
	/**
	 * Sum of line heights, without spacing, from the last draw; 0 before any draw.
	 */
	private int contentHeight;
	/**
	 * May be null, in which case reloadImages does nothing.
	 */
	private Context context;
	
	public void setContext(Context context) {
		this.context = context;
	}

	public ParagraphLayout() {
		children = new ArrayList<UbbNode>();
	}

	public List<UbbNode> getChildren() {
		return children;
	}

	public void addChild(UbbNode child) {
		children.add(child);
	}

	public UbbNode getLastChild() {
		if (children == null || children.size() == 0) {
			return null;
		} else {
			return children.get(children.size() - 1);
		}
	}

	public List<TextLine> getLines() {
		return lines;
	}

	public float getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(float lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	// 已到最后一行时带省略内容创建, 超过最大行数时返回null
	private TextLine createLine(Paint paint, int maxLine, LayoutConfig layoutConfig) {
		TextLine line = null;
		if (lines.size() == maxLine - 1) {
			line = new TextLine(new MeasuredText(new CharSegment(layoutConfig.getEllipsis()), paint));
			line.setMaxWidth(layoutConfig.getLastLineMaxWidth());
		} else if (lines.size() >= maxLine) {
			return null;
		} else {
			line = new TextLine();
			line.setIndent(layoutConfig.getIndent());
			line.setMaxWidth(layoutConfig.getMaxWidth());
		}
		return line;
	}

	private MeasuredText createRun(StyledText styledText, CharSegment seg, Paint p, int color) {
		MeasuredText run;
		// Anchors become HighlightedText, which ignores the color key; other text keeps the key
		// for later recoloring.
		if (styledText instanceof AnchorText) {
			AnchorText anchorText = (AnchorText) styledText;
			run = new HighlightedText(anchorText.getUrl(), seg, p);
		} else {
			run = new MeasuredText(seg, p, color);
		}
		return run;
	}

	/**
	 * 根据给定的FUbbParagraphView.ImageProvider执行这个段落的布局。
	 *
	 * @param paint
	 *            此段落的基础绘制参数
	 * @param provider
	 *            图片提供者
	 */
	public void layout(Paint paint, FUbbParagraphView.ImageProvider provider, int maxLine, LayoutConfig layoutConfig) {
		// Cleared first so a repeated layout replaces lines instead of appending them.
		lines.clear();
		TextLine line = createLine(paint, maxLine, layoutConfig);
		if (line == null) {
			return;
		}

		for (UbbNode node : getChildren()) {
			if (node instanceof StyledText) {// 有样式文本
				StyledText styledText = (StyledText) node;
				
				Paint p = styledText.applyStyle(paint, context);
				
				// The style's size value serves as the color key: applyStyle treats a nonzero
				// value as a color lookup, and MeasuredText stores it for applyTextColor.
				int color = styledText.getSize();

				int pos = styledText.getText().length();

				float lineMaxWidth = remainingWidth(width, line);
				CharSegment seg = new CharSegment(styledText.getText().toCharArray());
                LineBreaker breaker = new LineBreaker(seg, p);
                // width and lineMaxWidth are equal only when the current line has no width used,
                // which is when LineBreaker may split mid-word.
                Pair<Integer, CharSegment> segPair = breaker.nextSegment(width, lineMaxWidth);
                // A segment ending before the text end filled its line, so the line is closed. The
                // last segment stays on the open line so that following nodes continue it.
                while (segPair.first < pos) {
                    MeasuredText run = createRun(styledText, segPair.second, p, color);

                    // If the line already has content and the run, ignoring trailing blanks, would
                    // overflow it, the line is closed and the run opens the next one.
                    if (line.getElements().size() > 0 && line.getBounds().getWidth() + run.measureTextWidth() > width) {
                        lines.add(line);
                        if ((line = createLine(paint, maxLine, layoutConfig)) == null) {
                            return;
                        }
                        line.addElement(run);
                        lineMaxWidth = remainingWidth(width, line);
                        segPair = breaker.nextSegment(width, lineMaxWidth);
                    	continue;
                    }
                    line.addElement(createRun(styledText, segPair.second, p, color));
                    lines.add(line);
                    if ((line = createLine(paint, maxLine, layoutConfig)) == null) {
                        return;
                    }
                    lineMaxWidth = remainingWidth(width, line);

                    segPair = breaker.nextSegment(width, lineMaxWidth);
                }
                line.addElement(createRun(styledText, segPair.second, p, color));
			} else if (node instanceof UbbQuote) {// 引用
				UbbQuote quote = (UbbQuote) node;
				QuoteLayout quoteLayout = new QuoteLayout(quote, width, provider, paint, context);
				// Whole elements wrap only when the line is non-empty, so an element wider than
				// the paragraph still sits alone on a line.
				if (line.getElements().size() > 0 && remainingWidth(width, line) < quoteLayout.getBounds().getWidth()) {
					lines.add(line);
					if ((line = createLine(paint, maxLine, layoutConfig)) == null) {
						return;
					}
				}
				line.addElement(quoteLayout);
			} else if (node instanceof UbbBlock) {// 内容块
				UbbBlock block = (UbbBlock) node;
				BlockLayout blockLayout = new BlockLayout(block, width, provider, paint);
				if (line.getElements().size() > 0 && remainingWidth(width, line) < blockLayout.getBounds().getWidth()) {
					lines.add(line);
					if ((line = createLine(paint, maxLine, layoutConfig)) == null) {
						return;
					}
				}
				line.addElement(blockLayout);
			} else if (node instanceof UbbIcon) {// 图标
				UbbIcon icon = (UbbIcon) node;
				IconDrawable drawable = new IconDrawable(provider.getImage(icon), paint);
				if (line.getElements().size() > 0 && remainingWidth(width, line) < drawable.getBounds().getWidth()) {
					lines.add(line);
					if ((line = createLine(paint, maxLine, layoutConfig)) == null) {
						return;
					}
				}
				line.addElement(drawable);
			} else if (node instanceof UbbLineBreak) {// 换行
				// Closes the line even when it is empty, so two breaks in a row leave a blank
				// line.
				lines.add(line);
				if ((line = createLine(paint, maxLine, layoutConfig)) == null) {
					return;
				}
			}
		}
		// The open line is kept only if it has elements, so a trailing break adds no empty line;
		// an ellipsis line always has one.
		if (line.getElements().size() > 0) {
			lines.add(line);
		}
	}

	private float remainingWidth(float width, TextLine line) {
		// Clamped so an overfull line reports no room: width 300 with a 320-wide line gives 0.
		float result = width - line.getBounds().getWidth();
		if (result < 0) {
			result = 0;
		}
		return result;
	}

	public void draw(Canvas canvas, StringBuilder selectedTextBuilder, HighlightAreas highlightAreas,
			SelectorState selectState, UbbSelectorPair selectorPair, boolean canShowSelect,
			FUbbParagraphView.DrawableProvider drawableProvider) {

		// The first line's top already sits one lineSpacing down. Centring a 200-wide line in
		// width 300 gives tx 50.
		float nextLineTop = getLineSpacing();
		contentHeight = 0;
		int index = 0;
		for (TextLine l : lines) {
			
			Bounds lineBounds = l.getBounds();
			float tx;
			if (alignment == 1) {
				tx = (width - lineBounds.getWidth()) / 2;
			} else if (alignment == 2) {
				tx = width - lineBounds.getWidth();
			} else {
				tx = 0;
			}
			
			// selectState is updated for each line so that elements know which line they draw in.
			selectState.setLineIndex(index);// 设置SelectState的当前坐标
			l.draw(canvas, tx, nextLineTop, new Bounds(), selectedTextBuilder, highlightAreas, selectState, selectorPair,
					canShowSelect, drawableProvider);
			nextLineTop += lineBounds.getHeight() + lineSpacing;
			contentHeight += l.getHeight();
			index++;
		}
	}

	/**
	 * 此段落占有的空间大小
	 *
	 * @return 段落占有大小
	 */
	public Bounds measure() {
		// Width is the widest line, or the full width when centred. Height adds spacing only
		// between lines, so two 20-high lines with spacing 6 give 46.
		float b = 0, c = 0;

		for (TextLine l : lines) {
			Bounds lineBounds = l.getBounds();
			b = Math.max(b, lineBounds.getWidth());
			c += lineBounds.getHeight() + lineSpacing;
		}
		if (lines.size() > 0) {
			c -= lineSpacing;
		}

		if (alignment == 1) {
			b = width;
		}
		return new Bounds(0, 0, b, c);
	}

	public void reloadImages() {
		if(context != null && ColorUtils.isThemeColorEnabled(context)) {
			// Only MeasuredText elements, HighlightedText included, are recolored.
			for (TextLine textLine : lines) {
				List<LayoutElement> elements = textLine.getElements();
				for (LayoutElement e : elements) {
					if(e instanceof MeasuredText) {
						MeasuredText text = (MeasuredText)e;
						text.applyTextColor(context);
					}
				}
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (UbbNode node : children) {
			if (node instanceof StyledText) {
				sb.append(((StyledText) node).getText());
			}
		}
		return sb.toString();
	}

	public int getContentHeight() {
		return contentHeight;
	}

}
