/*
 * A scrollable text box whose text comes either from a StringTable entry, with an optional suffix,
 * or from a fixed string. enter must run before draw or scrolling: it sizes and places the box
 * from HudController.orientation, word-wraps the text into lines and works out how many lines fit
 * a page. draw paints the box, the current page of lines and, when the text is longer than a page,
 * an arrow image; scrollUp and scrollDown move by a whole page.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TextPanel extends UiNode
{
		private int textId;
		private String text;
		private String textSuffix;
		private StringTable textSource;
		private Graphics graphics;
		private int x;
		private int y;
		private int width;
		private int height;
		private int margin;
		private int containerWidth;
		private int containerHeight;
		private int topOffset;
		private int bottomOffset;
		private String[] lines;
		/**
		 * Index of the first line shown; it is moved only in whole pages.
		 */
		private int scrollIndex = 0;
		private int lineHeight;
		private int linesPerPage;
		/**
		 * Shared by all panels; if null, no arrow is drawn.
		 */
		public static Image arrowImage;
		
		public TextPanel(Graphics g, StringTable textTable, int id, int margin, int topOffset, int bottomOffset,
				int windowWidth, int windowHeight)
		{
				this.graphics = g;
				this.textSource = textTable;
				this.textId = id;
				this.x = 0;
				this.y = 0;
				this.width = 0;
				this.height = 0;
				this.margin = margin;
				this.topOffset = topOffset;
				this.bottomOffset = bottomOffset;
				this.containerWidth = windowWidth;
				this.containerHeight = windowHeight;
				this.text = null;
				this.textSuffix = null;
		}
		
		public TextPanel(Graphics g, StringTable textTable, int id, String suffix, int margin, int topOffset, int bottomOffset,
				int windowWidth, int windowHeight)
		{
				this.graphics = g;
				this.textSource = textTable;
				this.textId = id;
				this.x = 0;
				this.y = 0;
				this.width = 0;
				this.height = 0;
				this.margin = margin;
				this.topOffset = topOffset;
				this.bottomOffset = bottomOffset;
				this.containerWidth = windowWidth;
				this.containerHeight = windowHeight;
				this.text = null;
				this.textSuffix = suffix;
		}
		
		/**
		 * Sets textId to -1 so enter uses the given string and never reads textSource, which stays
		 * unset.
		 */
		public TextPanel(Graphics g, String content, int margin, int topOffset, int bottomOffset, int windowWidth,
				int windowHeight)
		{
				this.graphics = g;
				this.text = content;
				this.textId = -1;
				this.x = 0;
				this.y = 0;
				this.width = 0;
				this.height = 0;
				this.margin = margin;
				this.topOffset = topOffset;
				this.bottomOffset = bottomOffset;
				this.containerWidth = windowWidth;
				this.containerHeight = windowHeight;
				this.textSuffix = null;
		}
		
		public final void enter(Callback callback)
		{
				// measured in the font that draw uses
				TextConsole.setActive(1);
				lineHeight = TextConsole.getActiveRowHeight();
				String content = text;
				if (textId != -1)
				{
						content = textSource.getText(textId);
						if (textSuffix != null)
						{
								content = new StringBuffer().append(content).append(textSuffix).toString();
						}
				}
				// Both passes must use the same break rules, because the lines array is sized from
				// the first pass and the second fills it.
				int length = content.length();
				int start = 0;
				int lineCount = 0;
				int lastWhitespace = start;
				int i = start;
				int maxWidth = 0;
				int maxHeight = 0;
				// In the rotated layouts the text runs along the panel's height
				switch (HudController.orientation)
				{
						// Example for orientation 1 with a 240 by 320 container, margin 5,
						// topOffset 20 and bottomOffset 30: width 190, height 310, x 30, y 5, so
						// lines may be 310 wide and 190 tall.
						case 0:
								width = containerWidth - (margin * 2);
								height = containerHeight - topOffset - bottomOffset;
								x = margin;
								y = topOffset;
								maxWidth = width;
								maxHeight = height;
						break;
						case 1:
								width = containerWidth - topOffset - bottomOffset;
								height = containerHeight - (margin * 2);
								x = bottomOffset;
								y = margin;
								maxWidth = height;
								maxHeight = width;
						break;
						case 2:
								width = containerWidth - topOffset - bottomOffset;
								height = containerHeight - (margin * 2);
								x = topOffset;
								y = margin;
								maxWidth = height;
								maxHeight = width;
						break;
						default:
						break;
				}
				
				// First pass: count the wrapped lines
				for (int j = i; j < length; j++)
				{
						// Each '\n' or '\r' ends a line on its own, so "\r\n" yields an extra
						// empty line.
						if ((content.charAt(j) == '\n') || (content.charAt(j) == '\r'))
						{
								lineCount++;
								i = j + 1;
								lastWhitespace = j + 1;
						}
						else
						{
								int width = TextConsole.textWidth(content.substring(i, j));
								// A line is cut once the pending text is wider than maxWidth - 20.
								// If a space lies inside the current line, the break falls at that
								// space and the space is dropped; otherwise the line is cut one
								// character back and the next line starts there.
								if (width > (maxWidth - 20))
								{
										lineCount++;
										if (i < lastWhitespace)
										{
												i = lastWhitespace + 1;
										}
										else
										{
												lastWhitespace = j - 1;
												i = (j - 1);
										}
								}
								if (content.charAt(j) == ' ')
								{
										lastWhitespace = j;
								}
						}
				}
				int lineTotal = lineCount + 1;
				this.lines = new String[lineTotal];
				int lineIndex = 0;
				i = 0;
				lastWhitespace = 0;
				// Second pass: split the text into the wrapped lines
				for (int pos = 0; pos < length; pos++)
				{
						if ((content.charAt(pos) == '\n') || (content.charAt(pos) == '\r'))
						{
								lines[lineIndex++] = content.substring(i, pos);
								i = pos + 1;
								lastWhitespace = pos + 1;
						}
						else
						{
								int lineWidth = TextConsole.textWidth(content.substring(i, pos));
								if (lineWidth > (maxWidth - 20))
								{
										if (i < lastWhitespace)
										{
												lines[lineIndex++] = content.substring(i, lastWhitespace);
												i = lastWhitespace + 1;
										}
										else
										{
												lines[lineIndex++] = content.substring(i, pos - 1);
												lastWhitespace = pos - 1;
												i = (pos - 1);
										}
								}
								if (content.charAt(pos) == ' ')
								{
										lastWhitespace = pos;
								}
						}
				}
				// Whatever follows the last break becomes the final line, so the array always gets
				// lineCount + 1 entries, even for empty text.
				lines[lineIndex] = content.substring(i, content.length());
				// With maxHeight 190 and lineHeight 12, a page holds (190 - 20) / 12 = 14 lines.
				linesPerPage = (maxHeight - 20) / lineHeight;
				scrollIndex = 0;
				if (callback != null)
				{
						// Points the callback at this panel before UiNode.enter receives it.
						callback.owner = this;
				}
				super.enter(callback);
		}
		
		public final void draw()
		{
				// Layers: outer fill, a fill inset by 2 pixels, then a black outline.
				graphics.setColor(8026746);
				graphics.fillRect(x, y, width, height);
				graphics.setColor(4473924);
				graphics.fillRect(x + 2, y + 2, width - 3, height - 3);
				graphics.setColor(0);
				graphics.drawRect(x, y, width, height);
				int i = 0;
				TextConsole.setActive(1);
				switch (HudController.orientation)
				{
						case 0:
								for (int line = scrollIndex; (line < (linesPerPage + scrollIndex)) && (line < lines.length); line++)
								{
										TextConsole.drawText(lines[line], x + 10, y + (i++ * lineHeight) + 10);
								}
								// The arrow is shown whenever the text is longer than one page,
								// whatever the scroll position.
								if ((arrowImage != null) && (lines.length > linesPerPage))
								{
										graphics.drawImage(arrowImage, ((x + width) - 13), ((y + height) - 17), 0);
								}
						break;
						case 1:
								// In orientation 1 successive lines step leftwards from the right
								// side of the box; in orientation 2 they step rightwards from
								// topOffset.
								for (int line = scrollIndex; (line < (linesPerPage + scrollIndex)) &&
												(line < lines.length); line++)
								{
										TextConsole.drawLabel(lines[line], ((containerWidth - topOffset) - (i++ * lineHeight)) -
												10, margin + 10);
								}
								if ((arrowImage != null) && (lines.length > linesPerPage))
								{
										graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(),
												Sprite.TRANS_ROT90, x + 3, ((y + height) - 13), 0);
								}
						break;
						case 2:
								for (int line = scrollIndex; (line < (linesPerPage + scrollIndex)) &&
												(line < lines.length); line++)
								{
										TextConsole.drawCaption(lines[line], (topOffset + (i++ * lineHeight)) + 10,
												(containerHeight - margin) - 10);
								}
								if ((arrowImage != null) && (lines.length > linesPerPage))
								{
										graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(),
												Sprite.TRANS_ROT270, ((x + width) - 17), y + 3, 0);
								}
						break;
						default:
						break;
				}
				super.draw();
		}
		
		public final int getHeight()
		{
				return height;
		}
		
		public final int getWidth()
		{
				return width;
		}
		
		public final int getX()
		{
				return x;
		}
		
		public final int getY()
		{
				return y;
		}
		
		public final boolean isEnabled()
		{
				return true;
		}
		
		public final void setX(int x)
		{
				this.x = x;
		}
		
		public final void setY(int y)
		{
				this.y = y;
		}
		
		/**
		 * Moves on by a page only while lines remain beyond the current page: with 30 lines and 14
		 * per page, scrollIndex goes 0, 14, 28 and then stays at 28, showing the last two lines.
		 */
		public final void scrollDown()
		{
				if (scrollIndex < (lines.length - linesPerPage))
				{
						scrollIndex += linesPerPage;
				}
		}
		
		public final void scrollUp()
		{
				// Goes back a page and clamps at 0, so from 28 it goes to 14 and then to 0.
				scrollIndex -= linesPerPage;
				if (scrollIndex < 0)
				{
						scrollIndex = 0;
				}
		}
}
