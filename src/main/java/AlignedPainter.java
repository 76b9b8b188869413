/*
 * Places text, rectangle outlines, outlined and filled round rectangles and images against the
 * screen's edges or centre, either upright or in two quarter-turn frames called label and caption.
 * init stores the Graphics target and the screen size in static fields and resets the anchor mask,
 * which setAnchor can later replace. Each drawing method ANDs its align argument with that mask
 * and switches on the result. It then turns the caller's offsets, which are gaps from an edge or
 * shifts from the centre, into absolute screen coordinates for Graphics or TextConsole. init must
 * run before any drawing, and all callers share the one target, size and mask.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * All members are static, so one target, one screen size and one mask serve the whole program. A
 * setAnchor call anywhere changes how every later aligned call elsewhere is placed.
 */
public final class  AlignedPainter {

	/**
	 * Used by the rect, round rect and image methods. It stays null until init runs, so calling
	 * those methods first throws a NullPointerException. drawAlignedString never reads it and
	 * draws through TextConsole instead.
	 */
	private static Graphics g;
	
	// screen size
	private static int w, h;

	// current anchor mask.
	// Position bits: 0x1000 left, 0x2000 right, 0x3000 hcenter, 0x4000 top, 0x8000 bottom, 0xC000 vcenter.
	// Size bits for rects: 0x1 fixed width, 0x2 stretched width, 0x4 fixed height, 0x8 stretched height.
	// The label (rotated) layout is the same pattern shifted left by 4 bits, the caption layout by 8 bits.
	private static int anchor;

	/**
	 * Gives right, bottom and centre placements the extent they measure from. It also overwrites
	 * the mask, so calling it again, for example after the screen size changes, drops any rotated
	 * layout chosen earlier until setAnchor is called again.
	 */
	public static final void init(Graphics g, int w, int h) {

		AlignedPainter.g = g;
		// The parameters shadow the static fields, so the class name is needed to assign them.
		AlignedPainter.w = w;
		AlignedPainter.h = h;
		// only the plain layout passes until another mask is set
		anchor = 0xF00F;
	}

	/**
	 * The mask is ANDed with every align value, so a case is reachable only when all of its bits
	 * are also in the mask. One align value can carry several layouts and the mask picks one:
	 * align 0x555000 gives 0x5000 (plain top-left) under mask 0xF00F, 0x50000 (label) under
	 * 0xF0000 and 0x500000 (caption) under 0xF00000. The value is stored without any check.
	 */
	public static final void setAnchor(int anchor) {
		AlignedPainter.anchor = anchor;
	}

	/* Aligned drawings */

	public static final void drawAlignedString(String str, int x, int y, int align) {

		// There is no default branch, so only the 27 listed values draw. A zero result, or a value
		// that mixes two layouts, draws nothing at all, unlike the other methods, which fall back
		// to an unaligned draw. Horizontally, left uses x as the gap from the left edge, right as
		// the gap from the right edge and hcenter as a shift from the middle, each using textWidth
		// of the same string.
		switch (anchor & align) {
		// top
		case 0x5000:
			// Top-left is the only text placement that passes the caller's coordinates through
			// unchanged.
			TextConsole.drawText(str, x, y);
			break;
		case 0x6000:
			// Right alignment makes x the gap between the text's right end and the screen's right
			// edge. For example, w = 240, a 60-pixel string and x = 10 give a left edge of 170.
			TextConsole.drawText(str, w - TextConsole.textWidth(str) - x, y);
			break;
		case 0x7000:
			// The two halvings each round down, so an odd text width leaves the right gap one
			// pixel smaller than the left. For example, w = 240, width 61 and x = 0 give 120 - 30
			// = 90, and the text ends at 151, leaving 89.
			TextConsole.drawText(str, (w >> 1) - (TextConsole.textWidth(str) >> 1) + x, y);
			break;
		// bottom
		case 0x9000:
			// Bottom placement subtracts the active glyph height, which is taken as the line
			// height, so y is the gap between the screen bottom and the text's lower edge.
			TextConsole.drawText(str, x, h - y - TextConsole.getActiveGlyphHeight());
			break;
		case 0xA000:
			TextConsole.drawText(str, w - TextConsole.textWidth(str) - x, h - TextConsole.getActiveGlyphHeight()
					- y);
			break;
		case 0xB000:
			TextConsole.drawText(str, (w >> 1) - (TextConsole.textWidth(str) >> 1) + x, h - y
					- TextConsole.getActiveGlyphHeight());
			break;
		// vcenter
		case 0xD000:
			// Vertical centre: y shifts the line up or down from the middle. For example, h = 320
			// and glyph height 16 give a top of 152 + y.
			TextConsole.drawText(str, x, (h >> 1) - (TextConsole.getActiveGlyphHeight() >> 1) + y);
			break;
		case 0xE000:
			TextConsole.drawText(str, w - TextConsole.textWidth(str) - x,
					(h >> 1) - (TextConsole.getActiveGlyphHeight() >> 1) + y);
			break;
		case 0xF000:
			TextConsole.drawText(str, (w >> 1) - (TextConsole.textWidth(str) >> 1) + x, (h >> 1)
					- (TextConsole.getActiveGlyphHeight() >> 1) + y);
			break;

		// label - top
		case 0x50000:
			// In the label frame the text runs down the screen: its top edge lies along the
			// screen's right edge and its left end at the top. So y is measured in from the right
			// edge and x down from the top. drawAlignedImage subtracts the image height from w - y
			// for the same anchor, but this passes w - y itself.
			TextConsole.drawLabel(str, w - y, x);
			break;
		case 0x60000:
			// The label's right end sits x pixels above the screen bottom, measured along the
			// screen height. For example, h = 320, a 60-pixel string and x = 10 give 250.
			TextConsole.drawLabel(str, w - y, h - TextConsole.textWidth(str) - x);
			break;
		case 0x70000:
			// Label hcenter centres the string along the screen height, and x shifts it downwards,
			// toward the label's right.
			TextConsole.drawLabel(str, w - y, (h >> 1) - (TextConsole.textWidth(str) >> 1) + x);
			break;
		// label - bottom
		case 0x90000:
			// Label bottom starts at glyph height + y from the left screen edge, which keeps the
			// rotated line's full thickness on screen.
			TextConsole.drawLabel(str, TextConsole.getActiveGlyphHeight() + y, x);
			break;
		case 0xA0000:
			// Label bottom-right combines the two rules: the string ends x pixels above the screen
			// bottom, and the first coordinate is glyph height + y from the left edge.
			TextConsole.drawLabel(str, TextConsole.getActiveGlyphHeight() + y, h - TextConsole.textWidth(str)
					- x);
			break;
		case 0xB0000:
			TextConsole.drawLabel(str, TextConsole.getActiveGlyphHeight() + y, (h >> 1) - (TextConsole.textWidth(str)
					>> 1) + x);
			break;
		// label - vcenter
		case 0xD0000:
			// The vertical centre for labels is measured across the screen width. Adding half the
			// glyph height offsets for the rotated line's thickness. For example, w = 240 and
			// glyph height 16 give 128 - y.
			TextConsole.drawLabel(str, (w >> 1) + (TextConsole.getActiveGlyphHeight() >> 1) - y, x);
			break;
		case 0xE0000:
			// Here y is subtracted, while the upright vcenter cases add it. In the label frame a
			// larger y moves the line toward the screen's left edge, which is the label's bottom.
			TextConsole.drawLabel(str, (w >> 1) + (TextConsole.getActiveGlyphHeight() >> 1) - y, h
					- TextConsole.textWidth(str) - x);
			break;
		case 0xF0000:
			TextConsole.drawLabel(str, (w >> 1) + (TextConsole.getActiveGlyphHeight() >> 1) - y, (h >> 1)
					- (TextConsole.textWidth(str) >> 1) + x);
			break;

		// caption - top
		case 0x500000:
			// The caption frame turns the other way: the text runs up the screen, with its top
			// edge along the left screen edge and its left end at the bottom. So y is the gap from
			// the left edge and x the gap from the bottom. The second coordinate is h - x, whereas
			// the image and rect caption cases pass the upper coordinate h - x - width.
			TextConsole.drawCaption(str, y, h - x);
			break;
		case 0x600000:
			// The caption's right end lies at the screen top, so x is measured down from there.
			// Adding the text width keeps the same convention as the left case, passing a
			// coordinate one string width below the upper end: x = 10 with a 60-pixel string gives
			// 70.
			TextConsole.drawCaption(str, y, x + TextConsole.textWidth(str));
			break;
		case 0x700000:
			// x is subtracted because a positive shift along the caption moves toward its right,
			// which is the top of the screen. For example, h = 320, a 60-pixel string and x = 10
			// give 160 + 30 - 10 = 180.
			TextConsole.drawCaption(str, y, (h >> 1) + (TextConsole.textWidth(str) >> 1) - x);
			break;
		// caption - bottom
		case 0x900000:
			// Caption bottom lies along the screen's right edge, with the same form as the image
			// case but with the glyph height in place of the image height. For example, w = 240, y
			// = 4 and glyph height 16 give 220.
			TextConsole.drawCaption(str, w - y - TextConsole.getActiveGlyphHeight(), h - x);
			break;
		case 0xA00000:
			TextConsole.drawCaption(str, w - y - TextConsole.getActiveGlyphHeight(), x + TextConsole.textWidth(str));
			break;
		case 0xB00000:
			TextConsole.drawCaption(str, w - y - TextConsole.getActiveGlyphHeight(), (h >> 1)
					+ (TextConsole.textWidth(str) >> 1) - x);
			break;
		// caption - vcenter
		case 0xD00000:
			// Caption vcenter centres across the screen width and adds y, the opposite sign to the
			// label vcenter cases, because the caption frame's downward direction points to the
			// screen's right.
			TextConsole.drawCaption(str, (w >> 1) - (TextConsole.getActiveGlyphHeight() >> 1) + y, h - x);
			break;
		case 0xE00000:
			TextConsole.drawCaption(str, (w >> 1) - (TextConsole.getActiveGlyphHeight() >> 1) + y, x
					+ TextConsole.textWidth(str));
			break;
		case 0xF00000:
			TextConsole.drawCaption(str, (w >> 1) - (TextConsole.getActiveGlyphHeight() >> 1) + y, (h >> 1)
					+ (TextConsole.textWidth(str) >> 1) - x);
			break;
		}

	}

	/**
	 * Inside this method, w and h are the caller's values, while AlignedPainter.w and
	 * AlignedPainter.h are the screen size; mixing them up silently moves shapes. On a fixed axis,
	 * w or h is the size. On a stretched axis it becomes a margin, and the drawn size spans the
	 * screen minus both margins. The size modes sit in the low nibble for plain cases, the next
	 * nibble for label cases and the third for caption cases.
	 */
	public static final void drawAlignedRect(int x, int y, int w, int h, int align) {

		switch (anchor & align) {
		// top - left, and any anchor not listed
		default:
			// The default covers top-left with fixed size (0x5005) and every value no case lists,
			// including rotated layouts the anchor masks away. Those are drawn at the raw x, y, w,
			// h without rotation.
			g.drawRect(x, y, w, h);
			break;
		// top
		case 0x5006:
			// For a stretched width from the left, x is the left margin and w the right margin.
			// For example, screen width 240, x = 10 and w = 30 give a 200-pixel width that ends 30
			// pixels from the right edge.
			g.drawRect(x, y, AlignedPainter.w - w - x, h);
			break;
		case 0x5009:
			// A stretched height from the top works the same way vertically: y is the top margin
			// and h the bottom margin.
			g.drawRect(x, y, w, AlignedPainter.h - h - y);
			break;
		case 0x500A:
			g.drawRect(x, y, AlignedPainter.w - w - x, AlignedPainter.h - h - y);
			break;
		case 0x6005:
			// A fixed width on the right puts the rectangle's right edge x pixels from the
			// screen's right edge.
			g.drawRect(AlignedPainter.w - w - x, y, w, h);
			break;
		case 0x6006:
			// When anchored right, the margins swap: w becomes the left margin and x the right
			// one, so x keeps meaning the gap at the anchored edge. For example, screen width 240,
			// w = 30 and x = 10 draw from 30 to 230.
			g.drawRect(w, y, AlignedPainter.w - w - x, h);
			break;
		case 0x6009:
			g.drawRect(AlignedPainter.w - w - x, y, w, AlignedPainter.h - h - y);
			break;
		case 0x600A:
			g.drawRect(w, y, AlignedPainter.w - w - x, AlignedPainter.h - h - y);
			break;
		case 0x7005:
			// A fixed width is centred, with x as a shift from the middle; the halves round down
			// as in the text cases.
			g.drawRect((AlignedPainter.w >> 1) - (w >> 1) + x, y, w, h);
			break;
		case 0x7006:
			// A centred stretch uses w as an equal margin on both sides and x as a shift.
			// Subtraction binds tighter than >>, so the middle term is (screen width - 2w) >> 1.
			// For example, screen width 240, w = 20 and x = 5 give a 200-pixel width starting at
			// 25.
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, y, AlignedPainter.w
					- (w << 1), h);
			break;
		case 0x7009:
			g.drawRect((AlignedPainter.w >> 1) - (w >> 1) + x, y, w, AlignedPainter.h - h - y);
			break;
		case 0x700A:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, y, AlignedPainter.w
					- (w << 1), AlignedPainter.h - h - y);
			break;
		// bottom
		case 0x9005:
			// A fixed height at the bottom puts the lower edge y pixels above the screen bottom.
			g.drawRect(x, AlignedPainter.h - h - y, w, h);
			break;
		case 0x9006:
			g.drawRect(x, AlignedPainter.h - h - y, AlignedPainter.w - w - x, h);
			break;
		case 0x9009:
			// Anchoring at the bottom with a stretched height swaps the margins, as the right case
			// does: h is the top margin and y the bottom one. For example, screen height 320, h =
			// 40 and y = 8 give a rectangle from 40 to 312.
			g.drawRect(x, h, w, AlignedPainter.h - h - y);
			break;
		case 0x900A:
			g.drawRect(x, h, AlignedPainter.w - w - x, AlignedPainter.h - h - y);
			break;
		case 0xA005:
			g.drawRect(AlignedPainter.w - w - x, AlignedPainter.h - h - y, w, h);
			break;
		case 0xA006:
			g.drawRect(w, AlignedPainter.h - h - y, AlignedPainter.w - w - x, h);
			break;
		case 0xA009:
			g.drawRect(AlignedPainter.w - w - x, h, w, AlignedPainter.h - h - y);
			break;
		case 0xA00A:
			// With both axes stretched from the bottom-right, the origin is simply (w, h). The
			// rectangle reaches to x from the right edge and to y from the bottom.
			g.drawRect(w, h, AlignedPainter.w - w - x, AlignedPainter.h - h - y);
			break;
		case 0xB005:
			g.drawRect((AlignedPainter.w >> 1) - (w >> 1) + x, AlignedPainter.h - h - y, w, h);
			break;
		case 0xB006:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, AlignedPainter.h - h - y,
					AlignedPainter.w - (w << 1), h);
			break;
		case 0xB009:
			g.drawRect((AlignedPainter.w >> 1) - (w >> 1) + x, h, w, AlignedPainter.h - h - y);
			break;
		case 0xB00A:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, h, AlignedPainter.w
					- (w << 1), AlignedPainter.h - h - y);
			break;
		// vcenter
		case 0xD005:
			// A fixed height is centred vertically, and y is a shift from the middle, positive
			// downwards.
			g.drawRect(x, (AlignedPainter.h >> 1) - (h >> 1) + y, w, h);
			break;
		case 0xD006:
			g.drawRect(x, (AlignedPainter.h >> 1) - (h >> 1) + y, AlignedPainter.w - w - x, h);
			break;
		case 0xD009:
			// The vertical centre stretch mirrors the horizontal one: h is the margin above and
			// below, and y is a shift. For example, screen height 320 and h = 30 give a 260-pixel
			// height starting at 30 + y.
			g.drawRect(x, (AlignedPainter.h >> 1) - (AlignedPainter.h - (h << 1) >> 1) + y, w, AlignedPainter.h
					- (h << 1));
			break;
		case 0xD00A:
			g.drawRect(x, (AlignedPainter.h >> 1) - (AlignedPainter.h - (h << 1) >> 1) + y, AlignedPainter.w - w
					- x, AlignedPainter.h - (h << 1));
			break;
		case 0xE005:
			g.drawRect(AlignedPainter.w - w - x, (AlignedPainter.h >> 1) - (h >> 1) + y, w, h);
			break;
		case 0xE006:
			g.drawRect(w, (AlignedPainter.h >> 1) - (h >> 1) + y, AlignedPainter.w - w - x, h);
			break;
		case 0xE009:
			g.drawRect(AlignedPainter.w - w - x, (AlignedPainter.h >> 1) - (AlignedPainter.h - (h << 1) >> 1) + y,
					w, AlignedPainter.h - (h << 1));
			break;
		case 0xE00A:
			g.drawRect(w, (AlignedPainter.h >> 1) - (AlignedPainter.h - (h << 1) >> 1) + y, AlignedPainter.w - w
					- x, AlignedPainter.h - (h << 1));
			break;
		case 0xF005:
			g.drawRect((AlignedPainter.w >> 1) - (w >> 1) + x, (AlignedPainter.h >> 1) - (h >> 1) + y, w, h);
			break;
		case 0xF006:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, (AlignedPainter.h >> 1)
					- (h >> 1) + y, AlignedPainter.w - (w << 1), h);
			break;
		case 0xF009:
			g.drawRect((AlignedPainter.w >> 1) - (w >> 1) + x, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (h << 1) >> 1) + y, w, AlignedPainter.h - (h << 1));
			break;
		case 0xF00A:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (h << 1) >> 1) + y, AlignedPainter.w - (w << 1), AlignedPainter.h
					- (h << 1));
			break;

		// label - top
		case 0x50050:
			// Label rectangles swap axes: the caller's w runs down the screen and h runs across
			// it. The label's top lies on the screen's right edge, so the left edge is screen
			// width - y - h. For example, screen width 240, x = 10, y = 5, w = 50 and h = 20 give
			// drawRect(215, 10, 20, 50), ending 5 pixels from the right edge.
			g.drawRect(AlignedPainter.w - y - h, x, h, w);
			break;
		case 0x50060:
			// Stretching the label width stretches along the screen height: x is the gap from the
			// top and w the gap from the bottom.
			g.drawRect(AlignedPainter.w - y - h, x, h, AlignedPainter.h - w - x);
			break;
		case 0x50090:
			// Stretching the label height spans the screen width: the rectangle starts at h on the
			// left and ends y pixels from the right edge, so h is the margin on the label's bottom
			// side.
			g.drawRect(h, x, AlignedPainter.w - h - y, w);
			break;
		case 0x500A0:
			g.drawRect(h, x, AlignedPainter.w - h - y, AlignedPainter.h - w - x);
			break;
		case 0x60050:
			// The label's right end is at the screen bottom, so the rectangle ends x pixels above
			// it. For example, screen height 320, w = 50 and x = 10 give a top of 260.
			g.drawRect(AlignedPainter.w - y - h, AlignedPainter.h - w - x, h, w);
			break;
		case 0x60060:
			// As with upright right alignment, the stretched margins swap: w is measured from the
			// screen top, and x stays the gap at the bottom, which is the anchored edge.
			g.drawRect(AlignedPainter.w - y - h, w, h, AlignedPainter.h - w - x);
			break;
		case 0x60090:
			g.drawRect(h, AlignedPainter.h - w - x, AlignedPainter.w - h - y, w);
			break;
		case 0x600A0:
			g.drawRect(h, w, AlignedPainter.w - h - y, AlignedPainter.h - w - x);
			break;
		case 0x70050:
			// Label hcenter centres along the screen height and adds x, so a positive shift moves
			// the rectangle down the screen, toward the label's right.
			g.drawRect(AlignedPainter.w - y - h, (AlignedPainter.h >> 1) - (w >> 1) + x, h, w);
			break;
		case 0x70060:
			g.drawRect(AlignedPainter.w - y - h, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) + x,
					h, AlignedPainter.h - (w << 1));
			break;
		case 0x70090:
			g.drawRect(h, (AlignedPainter.h >> 1) - (w >> 1) + x, AlignedPainter.w - h - y, w);
			break;
		case 0x700A0:
			g.drawRect(h, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) + x, AlignedPainter.w
					- h - y, AlignedPainter.h - (w << 1));
			break;
		// label - bottom
		case 0x90050:
			// Label bottom rests y pixels from the screen's left edge. Unlike the label text
			// cases, no glyph height is added here; the rectangle's own h sets how far it reaches.
			g.drawRect(y, x, h, w);
			break;
		case 0x90060:
			g.drawRect(y, x, h, AlignedPainter.h - w - x);
			break;
		case 0x90090:
			g.drawRect(y, x, AlignedPainter.w - h - y, w);
			break;
		case 0x900A0:
			g.drawRect(y, x, AlignedPainter.w - h - y, AlignedPainter.h - w - x);
			break;
		case 0xA0050:
			g.drawRect(y, AlignedPainter.h - w - x, h, w);
			break;
		case 0xA0060:
			// Here too, w turns into the top margin because the label's right end is anchored and
			// its width is stretched.
			g.drawRect(y, w, h, AlignedPainter.h - w - x);
			break;
		case 0xA0090:
			g.drawRect(y, AlignedPainter.h - w - x, AlignedPainter.w - h - y, w);
			break;
		case 0xA00A0:
			g.drawRect(y, w, AlignedPainter.w - h - y, AlignedPainter.h - w - x);
			break;
		case 0xB0050:
			g.drawRect(y, (AlignedPainter.h >> 1) - (w >> 1) + x, h, w);
			break;
		case 0xB0060:
			g.drawRect(y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) + x, h, AlignedPainter.h
					- (w << 1));
			break;
		case 0xB0090:
			g.drawRect(y, (AlignedPainter.h >> 1) - (w >> 1) + x, AlignedPainter.w - h - y, w);
			break;
		case 0xB00A0:
			g.drawRect(y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) + x, AlignedPainter.w
					- h - y, AlignedPainter.h - (w << 1));
			break;
		// label - vcenter
		case 0xD0050:
			// Label vcenter centres across the screen width and subtracts y, so a positive y moves
			// the rectangle toward the screen's left edge, the label's bottom. For example, screen
			// width 240, h = 20 and y = 10 give a left edge of 100.
			g.drawRect((AlignedPainter.w >> 1) - (h >> 1) - y, x, h, w);
			break;
		case 0xD0060:
			g.drawRect((AlignedPainter.w >> 1) - (h >> 1) - y, x, h, AlignedPainter.h - w - x);
			break;
		case 0xD0090:
			// The stretched label height is screen width - 2h, with h as the margin on each side.
			// For example, screen width 240 and h = 20 give 200 pixels starting at 20 - y.
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, x, AlignedPainter.w
					- (h << 1), w);
			break;
		case 0xD00A0:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, x, AlignedPainter.w
					- (h << 1), AlignedPainter.h - w - x);
			break;
		case 0xE0050:
			g.drawRect((AlignedPainter.w >> 1) - (h >> 1) - y, AlignedPainter.h - w - x, h, w);
			break;
		case 0xE0060:
			g.drawRect((AlignedPainter.w >> 1) - (h >> 1) - y, w, h, AlignedPainter.h - w - x);
			break;
		case 0xE0090:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, AlignedPainter.h - w
					- x, AlignedPainter.w - (h << 1), w);
			break;
		case 0xE00A0:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, w, AlignedPainter.w
					- (h << 1), AlignedPainter.h - w - x);
			break;
		case 0xF0050:
			g.drawRect((AlignedPainter.w >> 1) - (h >> 1) - y, (AlignedPainter.h >> 1) - (w >> 1) + x, h, w);
			break;
		case 0xF0060:
			g.drawRect((AlignedPainter.w >> 1) - (h >> 1) - y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1)
					>> 1) + x, h, AlignedPainter.h - (w << 1));
			break;
		case 0xF0090:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, (AlignedPainter.h >> 1)
					- (w >> 1) + x, AlignedPainter.w - (h << 1), w);
			break;
		case 0xF00A0:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (w << 1) >> 1) + x, AlignedPainter.w - (h << 1), AlignedPainter.h
					- (w << 1));
			break;

		// caption - top
		case 0x500500:
			// Caption rectangles also swap axes but turn the other way: the caption's top is the
			// screen's left edge and its left end is the screen's bottom. So y is the left gap,
			// and the rectangle ends x pixels above the bottom. For example, screen height 320, x
			// = 10 and w = 50 give a top of 260.
			g.drawRect(y, AlignedPainter.h - x - w, h, w);
			break;
		case 0x500600:
			// A stretched caption width with the left end anchored runs from w at the top to x
			// above the bottom, so x remains the gap at the anchored end.
			g.drawRect(y, w, h, AlignedPainter.h - w - x);
			break;
		case 0x500900:
			// A stretched caption height starts y from the left edge and ends h from the right
			// edge, which is the caption's bottom side.
			g.drawRect(y, AlignedPainter.h - x - w, AlignedPainter.w - h - y, w);
			break;
		case 0x500A00:
			g.drawRect(y, w, AlignedPainter.w - h - y, AlignedPainter.h - w - x);
			break;
		case 0x600500:
			// The caption's right end lies on the screen's top edge, so x is measured down from
			// the top and used directly.
			g.drawRect(y, x, h, w);
			break;
		case 0x600600:
			g.drawRect(y, x, h, AlignedPainter.h - w - x);
			break;
		case 0x600900:
			g.drawRect(y, x, AlignedPainter.w - h - y, w);
			break;
		case 0x600A00:
			g.drawRect(y, x, AlignedPainter.w - h - y, AlignedPainter.h - w - x);
			break;
		case 0x700500:
			// Caption hcenter subtracts x, since the caption's rightward direction points up the
			// screen. For example, screen height 320, w = 50 and x = 10 give 160 - 25 - 10 = 125.
			g.drawRect(y, (AlignedPainter.h >> 1) - (w >> 1) - x, h, w);
			break;
		case 0x700600:
			g.drawRect(y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) - x, h, AlignedPainter.h
					- (w << 1));
			break;
		case 0x700900:
			g.drawRect(y, (AlignedPainter.h >> 1) - (w >> 1) - x, AlignedPainter.w - h - y, w);
			break;
		case 0x700A00:
			g.drawRect(y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) - x, AlignedPainter.w
					- h - y, AlignedPainter.h - (w << 1));
			break;
		// caption - bottom
		case 0x900500:
			// Caption bottom lies along the screen's right edge, so the rectangle ends y pixels
			// from it.
			g.drawRect(AlignedPainter.w - h - y, AlignedPainter.h - x - w, h, w);
			break;
		case 0x900600:
			g.drawRect(AlignedPainter.w - h - y, w, h, AlignedPainter.h - w - x);
			break;
		case 0x900900:
			// With the caption bottom anchored and the height stretched, the rectangle starts h
			// from the left and ends y from the right, so y stays the gap at the anchored edge.
			g.drawRect(h, AlignedPainter.h - x - w, AlignedPainter.w - h - y, w);
			break;
		case 0x900A00:
			g.drawRect(h, w, AlignedPainter.w - h - y, AlignedPainter.h - w - x);
			break;
		case 0xA00500:
			g.drawRect(AlignedPainter.w - h - y, x, h, w);
			break;
		case 0xA00600:
			g.drawRect(AlignedPainter.w - h - y, x, h, AlignedPainter.h - w - x);
			break;
		case 0xA00900:
			g.drawRect(h, x, AlignedPainter.w - h - y, w);
			break;
		case 0xA00A00:
			g.drawRect(h, x, AlignedPainter.w - h - y, AlignedPainter.h - w - x);
			break;
		case 0xB00500:
			g.drawRect(AlignedPainter.w - h - y, (AlignedPainter.h >> 1) - (w >> 1) - x, h, w);
			break;
		case 0xB00600:
			g.drawRect(AlignedPainter.w - h - y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) - x,
					h, AlignedPainter.h - (w << 1));
			break;
		case 0xB00900:
			g.drawRect(h, (AlignedPainter.h >> 1) - (w >> 1) - x, AlignedPainter.w - h - y, w);
			break;
		case 0xB00A00:
			g.drawRect(h, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) - x, AlignedPainter.w
					- h - y, AlignedPainter.h - (w << 1));
			break;
		// caption - vcenter
		case 0xD00500:
			// Caption vcenter adds y, the opposite sign to label vcenter, because the caption's
			// downward direction is the screen's rightward one. For example, screen width 240, h =
			// 20 and y = 10 give a left edge of 120.
			g.drawRect((AlignedPainter.w >> 1) - (h >> 1) + y, AlignedPainter.h - x - w, h, w);
			break;
		case 0xD00600:
			g.drawRect((AlignedPainter.w >> 1) - (h >> 1) + y, w, h, AlignedPainter.h - w - x);
			break;
		case 0xD00900:
			// The stretched vcenter caption height is screen width - 2h; with even sizes it starts
			// at h + y.
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, AlignedPainter.h - x
					- w, AlignedPainter.w - (h << 1), w);
			break;
		case 0xD00A00:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, w, AlignedPainter.w
					- (h << 1), AlignedPainter.h - w - x);
			break;
		case 0xE00500:
			g.drawRect((AlignedPainter.w >> 1) - (h >> 1) + y, x, h, w);
			break;
		case 0xE00600:
			g.drawRect((AlignedPainter.w >> 1) - (h >> 1) + y, x, h, AlignedPainter.h - w - x);
			break;
		case 0xE00900:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, x, AlignedPainter.w
					- (h << 1), w);
			break;
		case 0xE00A00:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, x, AlignedPainter.w
					- (h << 1), AlignedPainter.h - w - x);
			break;
		case 0xF00500:
			g.drawRect((AlignedPainter.w >> 1) - (h >> 1) + y, (AlignedPainter.h >> 1) - (w >> 1) - x, h, w);
			break;
		case 0xF00600:
			g.drawRect((AlignedPainter.w >> 1) - (h >> 1) + y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1)
					>> 1) - x, h, AlignedPainter.h - (w << 1));
			break;
		case 0xF00900:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, (AlignedPainter.h >> 1)
					- (w >> 1) - x, AlignedPainter.w - (h << 1), w);
			break;
		case 0xF00A00:
			g.drawRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (w << 1) >> 1) - x, AlignedPainter.w - (h << 1), AlignedPainter.h
					- (w << 1));
			break;
		}
	}

	/**
	 * Positions and sizes repeat those of drawAlignedRect for each anchor value, and the default
	 * again draws unaligned at the raw values. ax and ay are the corner arc width and height that
	 * Graphics.drawRoundRect takes. The plain cases pass them in order, while every label and
	 * caption case passes ay first, so the arcs turn with the rectangle's axes.
	 */
	public static final void drawAlignedRoundRect(int x, int y, int w, int h, int ax, int ay, int align) {
		switch (anchor & align) {
		// top - left, and any anchor not listed
		default:
			g.drawRoundRect(x, y, w, h, ax, ay);
			break;
		// top
		case 0x5006:
			g.drawRoundRect(x, y, AlignedPainter.w - w - x, h, ax, ay);
			break;
		case 0x5009:
			g.drawRoundRect(x, y, w, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0x500A:
			g.drawRoundRect(x, y, AlignedPainter.w - w - x, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0x6005:
			g.drawRoundRect(AlignedPainter.w - w - x, y, w, h, ax, ay);
			break;
		case 0x6006:
			g.drawRoundRect(w, y, AlignedPainter.w - w - x, h, ax, ay);
			break;
		case 0x6009:
			g.drawRoundRect(AlignedPainter.w - w - x, y, w, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0x600A:
			g.drawRoundRect(w, y, AlignedPainter.w - w - x, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0x7005:
			g.drawRoundRect((AlignedPainter.w >> 1) - (w >> 1) + x, y, w, h, ax, ay);
			break;
		case 0x7006:
			// The precedence note for drawAlignedRect holds here as well: (screen width - 2w) is
			// halved as a whole, so w is an equal margin on both sides.
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, y,
					AlignedPainter.w - (w << 1), h, ax, ay);
			break;
		case 0x7009:
			g.drawRoundRect((AlignedPainter.w >> 1) - (w >> 1) + x, y, w, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0x700A:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, y,
					AlignedPainter.w - (w << 1), AlignedPainter.h - h - y, ax, ay);
			break;
		// bottom
		case 0x9005:
			g.drawRoundRect(x, AlignedPainter.h - h - y, w, h, ax, ay);
			break;
		case 0x9006:
			g.drawRoundRect(x, AlignedPainter.h - h - y, AlignedPainter.w - w - x, h, ax, ay);
			break;
		case 0x9009:
			g.drawRoundRect(x, h, w, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0x900A:
			g.drawRoundRect(x, h, AlignedPainter.w - w - x, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0xA005:
			g.drawRoundRect(AlignedPainter.w - w - x, AlignedPainter.h - h - y, w, h, ax, ay);
			break;
		case 0xA006:
			g.drawRoundRect(w, AlignedPainter.h - h - y, AlignedPainter.w - w - x, h, ax, ay);
			break;
		case 0xA009:
			g.drawRoundRect(AlignedPainter.w - w - x, h, w, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0xA00A:
			g.drawRoundRect(w, h, AlignedPainter.w - w - x, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0xB005:
			g.drawRoundRect((AlignedPainter.w >> 1) - (w >> 1) + x, AlignedPainter.h - h - y, w, h, ax, ay);
			break;
		case 0xB006:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, AlignedPainter.h - h
					- y, AlignedPainter.w - (w << 1), h, ax, ay);
			break;
		case 0xB009:
			g.drawRoundRect((AlignedPainter.w >> 1) - (w >> 1) + x, h, w, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0xB00A:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, h,
					AlignedPainter.w - (w << 1), AlignedPainter.h - h - y, ax, ay);
			break;
		// vcenter
		case 0xD005:
			g.drawRoundRect(x, (AlignedPainter.h >> 1) - (h >> 1) + y, w, h, ax, ay);
			break;
		case 0xD006:
			g.drawRoundRect(x, (AlignedPainter.h >> 1) - (h >> 1) + y, AlignedPainter.w - w - x, h, ax, ay);
			break;
		case 0xD009:
			g.drawRoundRect(x, (AlignedPainter.h >> 1) - (AlignedPainter.h - (h << 1) >> 1) + y, w, AlignedPainter.h
					- (h << 1), ax, ay);
			break;
		case 0xD00A:
			g.drawRoundRect(x, (AlignedPainter.h >> 1) - (AlignedPainter.h - (h << 1) >> 1) + y, AlignedPainter.w
					- w - x, AlignedPainter.h - (h << 1), ax, ay);
			break;
		case 0xE005:
			g.drawRoundRect(AlignedPainter.w - w - x, (AlignedPainter.h >> 1) - (h >> 1) + y, w, h, ax, ay);
			break;
		case 0xE006:
			g.drawRoundRect(w, (AlignedPainter.h >> 1) - (h >> 1) + y, AlignedPainter.w - w - x, h, ax, ay);
			break;
		case 0xE009:
			g.drawRoundRect(AlignedPainter.w - w - x, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (h << 1) >> 1) + y, w, AlignedPainter.h - (h << 1), ax, ay);
			break;
		case 0xE00A:
			g.drawRoundRect(w, (AlignedPainter.h >> 1) - (AlignedPainter.h - (h << 1) >> 1) + y, AlignedPainter.w
					- w - x, AlignedPainter.h - (h << 1), ax, ay);
			break;
		case 0xF005:
			g.drawRoundRect((AlignedPainter.w >> 1) - (w >> 1) + x, (AlignedPainter.h >> 1) - (h >> 1) + y, w, h,
					ax, ay);
			break;
		case 0xF006:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, (AlignedPainter.h >> 1)
					- (h >> 1) + y, AlignedPainter.w - (w << 1), h, ax, ay);
			break;
		case 0xF009:
			g.drawRoundRect((AlignedPainter.w >> 1) - (w >> 1) + x, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (h << 1) >> 1) + y, w, AlignedPainter.h - (h << 1), ax, ay);
			break;
		case 0xF00A:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (h << 1) >> 1) + y, AlignedPainter.w - (w << 1), AlignedPainter.h
					- (h << 1), ax, ay);
			break;

		// label - top
		case 0x50050:
			// Swapping ay and ax matches the swapped sizes: h is drawn as the screen width here,
			// so the arc the caller gave for the h direction becomes the screen-axis arc width.
			g.drawRoundRect(AlignedPainter.w - y - h, x, h, w, ay, ax);
			break;
		case 0x50060:
			g.drawRoundRect(AlignedPainter.w - y - h, x, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x50090:
			g.drawRoundRect(h, x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x500A0:
			g.drawRoundRect(h, x, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x60050:
			g.drawRoundRect(AlignedPainter.w - y - h, AlignedPainter.h - w - x, h, w, ay, ax);
			break;
		case 0x60060:
			g.drawRoundRect(AlignedPainter.w - y - h, w, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x60090:
			g.drawRoundRect(h, AlignedPainter.h - w - x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x600A0:
			g.drawRoundRect(h, w, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x70050:
			g.drawRoundRect(AlignedPainter.w - y - h, (AlignedPainter.h >> 1) - (w >> 1) + x, h, w, ay, ax);
			break;
		case 0x70060:
			g.drawRoundRect(AlignedPainter.w - y - h, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1)
					+ x, h, AlignedPainter.h - (w << 1), ay, ax);
			break;
		case 0x70090:
			g.drawRoundRect(h, (AlignedPainter.h >> 1) - (w >> 1) + x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x700A0:
			g.drawRoundRect(h, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) + x, AlignedPainter.w
					- h - y, AlignedPainter.h - (w << 1), ay, ax);
			break;
		// label - bottom
		case 0x90050:
			g.drawRoundRect(y, x, h, w, ay, ax);
			break;
		case 0x90060:
			g.drawRoundRect(y, x, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x90090:
			g.drawRoundRect(y, x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x900A0:
			g.drawRoundRect(y, x, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xA0050:
			g.drawRoundRect(y, AlignedPainter.h - w - x, h, w, ay, ax);
			break;
		case 0xA0060:
			g.drawRoundRect(y, w, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xA0090:
			g.drawRoundRect(y, AlignedPainter.h - w - x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0xA00A0:
			g.drawRoundRect(y, w, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xB0050:
			g.drawRoundRect(y, (AlignedPainter.h >> 1) - (w >> 1) + x, h, w, ay, ax);
			break;
		case 0xB0060:
			g.drawRoundRect(y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) + x, h,
					AlignedPainter.h - (w << 1), ay, ax);
			break;
		case 0xB0090:
			g.drawRoundRect(y, (AlignedPainter.h >> 1) - (w >> 1) + x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0xB00A0:
			g.drawRoundRect(y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) + x, AlignedPainter.w
					- h - y, AlignedPainter.h - (w << 1), ay, ax);
			break;
		// label - vcenter
		case 0xD0050:
			g.drawRoundRect((AlignedPainter.w >> 1) - (h >> 1) - y, x, h, w, ay, ax);
			break;
		case 0xD0060:
			g.drawRoundRect((AlignedPainter.w >> 1) - (h >> 1) - y, x, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xD0090:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, x, AlignedPainter.w
					- (h << 1), w, ay, ax);
			break;
		case 0xD00A0:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, x, AlignedPainter.w
					- (h << 1), AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xE0050:
			g.drawRoundRect((AlignedPainter.w >> 1) - (h >> 1) - y, AlignedPainter.h - w - x, h, w, ay, ax);
			break;
		case 0xE0060:
			g.drawRoundRect((AlignedPainter.w >> 1) - (h >> 1) - y, w, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xE0090:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, AlignedPainter.h - w
					- x, AlignedPainter.w - (h << 1), w, ay, ax);
			break;
		case 0xE00A0:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, w, AlignedPainter.w
					- (h << 1), AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xF0050:
			g.drawRoundRect((AlignedPainter.w >> 1) - (h >> 1) - y, (AlignedPainter.h >> 1) - (w >> 1) + x, h, w,
					ay, ax);
			break;
		case 0xF0060:
			g.drawRoundRect((AlignedPainter.w >> 1) - (h >> 1) - y, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (w << 1) >> 1) + x, h, AlignedPainter.h - (w << 1), ay, ax);
			break;
		case 0xF0090:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, (AlignedPainter.h >> 1)
					- (w >> 1) + x, AlignedPainter.w - (h << 1), w, ay, ax);
			break;
		case 0xF00A0:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (w << 1) >> 1) + x, AlignedPainter.w - (h << 1), AlignedPainter.h
					- (w << 1), ay, ax);
			break;

		// caption - top
		case 0x500500:
			// Caption cases swap the arcs in the same way, since a quarter turn in either
			// direction exchanges the axes.
			g.drawRoundRect(y, AlignedPainter.h - x - w, h, w, ay, ax);
			break;
		case 0x500600:
			g.drawRoundRect(y, w, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x500900:
			g.drawRoundRect(y, AlignedPainter.h - x - w, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x500A00:
			g.drawRoundRect(y, w, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x600500:
			g.drawRoundRect(y, x, h, w, ay, ax);
			break;
		case 0x600600:
			g.drawRoundRect(y, x, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x600900:
			g.drawRoundRect(y, x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x600A00:
			g.drawRoundRect(y, x, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x700500:
			g.drawRoundRect(y, (AlignedPainter.h >> 1) - (w >> 1) - x, h, w, ay, ax);
			break;
		case 0x700600:
			g.drawRoundRect(y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) - x, h,
					AlignedPainter.h - (w << 1), ay, ax);
			break;
		case 0x700900:
			g.drawRoundRect(y, (AlignedPainter.h >> 1) - (w >> 1) - x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x700A00:
			g.drawRoundRect(y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) - x, AlignedPainter.w
					- h - y, AlignedPainter.h - (w << 1), ay, ax);
			break;
		// caption - bottom
		case 0x900500:
			g.drawRoundRect(AlignedPainter.w - h - y, AlignedPainter.h - x - w, h, w, ay, ax);
			break;
		case 0x900600:
			g.drawRoundRect(AlignedPainter.w - h - y, w, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x900900:
			g.drawRoundRect(h, AlignedPainter.h - x - w, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x900A00:
			g.drawRoundRect(h, w, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xA00500:
			g.drawRoundRect(AlignedPainter.w - h - y, x, h, w, ay, ax);
			break;
		case 0xA00600:
			g.drawRoundRect(AlignedPainter.w - h - y, x, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xA00900:
			g.drawRoundRect(h, x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0xA00A00:
			g.drawRoundRect(h, x, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xB00500:
			g.drawRoundRect(AlignedPainter.w - h - y, (AlignedPainter.h >> 1) - (w >> 1) - x, h, w, ay, ax);
			break;
		case 0xB00600:
			g.drawRoundRect(AlignedPainter.w - h - y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1)
					- x, h, AlignedPainter.h - (w << 1), ay, ax);
			break;
		case 0xB00900:
			g.drawRoundRect(h, (AlignedPainter.h >> 1) - (w >> 1) - x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0xB00A00:
			g.drawRoundRect(h, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) - x, AlignedPainter.w
					- h - y, AlignedPainter.h - (w << 1), ay, ax);
			break;
		// caption - vcenter
		case 0xD00500:
			g.drawRoundRect((AlignedPainter.w >> 1) - (h >> 1) + y, AlignedPainter.h - x - w, h, w, ay, ax);
			break;
		case 0xD00600:
			g.drawRoundRect((AlignedPainter.w >> 1) - (h >> 1) + y, w, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xD00900:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, AlignedPainter.h - x
					- w, AlignedPainter.w - (h << 1), w, ay, ax);
			break;
		case 0xD00A00:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, w, AlignedPainter.w
					- (h << 1), AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xE00500:
			g.drawRoundRect((AlignedPainter.w >> 1) - (h >> 1) + y, x, h, w, ay, ax);
			break;
		case 0xE00600:
			g.drawRoundRect((AlignedPainter.w >> 1) - (h >> 1) + y, x, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xE00900:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, x, AlignedPainter.w
					- (h << 1), w, ay, ax);
			break;
		case 0xE00A00:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, x, AlignedPainter.w
					- (h << 1), AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xF00500:
			g.drawRoundRect((AlignedPainter.w >> 1) - (h >> 1) + y, (AlignedPainter.h >> 1) - (w >> 1) - x, h, w,
					ay, ax);
			break;
		case 0xF00600:
			g.drawRoundRect((AlignedPainter.w >> 1) - (h >> 1) + y, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (w << 1) >> 1) - x, h, AlignedPainter.h - (w << 1), ay, ax);
			break;
		case 0xF00900:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, (AlignedPainter.h >> 1)
					- (w >> 1) - x, AlignedPainter.w - (h << 1), w, ay, ax);
			break;
		case 0xF00A00:
			g.drawRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (w << 1) >> 1) - x, AlignedPainter.w - (h << 1), AlignedPainter.h
					- (w << 1), ay, ax);
			break;
		}
	}

	/**
	 * Fills where drawAlignedRoundRect outlines, using the same case table, margins and arc
	 * swapping. A placement change in any of the three rectangle methods needs the same change in
	 * the other two, or outlines and fills drawn with the same arguments stop lining up.
	 */
	public static final void fillAlignedRoundRect(int x, int y, int w, int h, int ax, int ay, int align) {
		switch (anchor & align) {
		// top - left, and any anchor not listed
		default:
			// Unlisted or masked-away values fill at the raw values, matching the outline method's
			// fallback.
			g.fillRoundRect(x, y, w, h, ax, ay);
			break;
		// top
		case 0x5006:
			g.fillRoundRect(x, y, AlignedPainter.w - w - x, h, ax, ay);
			break;
		case 0x5009:
			g.fillRoundRect(x, y, w, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0x500A:
			g.fillRoundRect(x, y, AlignedPainter.w - w - x, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0x6005:
			g.fillRoundRect(AlignedPainter.w - w - x, y, w, h, ax, ay);
			break;
		case 0x6006:
			g.fillRoundRect(w, y, AlignedPainter.w - w - x, h, ax, ay);
			break;
		case 0x6009:
			g.fillRoundRect(AlignedPainter.w - w - x, y, w, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0x600A:
			g.fillRoundRect(w, y, AlignedPainter.w - w - x, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0x7005:
			g.fillRoundRect((AlignedPainter.w >> 1) - (w >> 1) + x, y, w, h, ax, ay);
			break;
		case 0x7006:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, y, AlignedPainter.w
					- (w << 1), h, ax, ay);
			break;
		case 0x7009:
			g.fillRoundRect((AlignedPainter.w >> 1) - (w >> 1) + x, y, w, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0x700A:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, y, AlignedPainter.w
					- (w << 1), AlignedPainter.h - h - y, ax, ay);
			break;
		// bottom
		case 0x9005:
			g.fillRoundRect(x, AlignedPainter.h - h - y, w, h, ax, ay);
			break;
		case 0x9006:
			g.fillRoundRect(x, AlignedPainter.h - h - y, AlignedPainter.w - w - x, h, ax, ay);
			break;
		case 0x9009:
			g.fillRoundRect(x, h, w, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0x900A:
			g.fillRoundRect(x, h, AlignedPainter.w - w - x, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0xA005:
			g.fillRoundRect(AlignedPainter.w - w - x, AlignedPainter.h - h - y, w, h, ax, ay);
			break;
		case 0xA006:
			g.fillRoundRect(w, AlignedPainter.h - h - y, AlignedPainter.w - w - x, h, ax, ay);
			break;
		case 0xA009:
			g.fillRoundRect(AlignedPainter.w - w - x, h, w, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0xA00A:
			g.fillRoundRect(w, h, AlignedPainter.w - w - x, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0xB005:
			g.fillRoundRect((AlignedPainter.w >> 1) - (w >> 1) + x, AlignedPainter.h - h - y, w, h, ax, ay);
			break;
		case 0xB006:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, AlignedPainter.h - h
					- y, AlignedPainter.w - (w << 1), h, ax, ay);
			break;
		case 0xB009:
			g.fillRoundRect((AlignedPainter.w >> 1) - (w >> 1) + x, h, w, AlignedPainter.h - h - y, ax, ay);
			break;
		case 0xB00A:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, h,
					AlignedPainter.w - (w << 1), AlignedPainter.h - h - y, ax, ay);
			break;
		// vcenter
		case 0xD005:
			g.fillRoundRect(x, (AlignedPainter.h >> 1) - (h >> 1) + y, w, h, ax, ay);
			break;
		case 0xD006:
			g.fillRoundRect(x, (AlignedPainter.h >> 1) - (h >> 1) + y, AlignedPainter.w - w - x, h, ax, ay);
			break;
		case 0xD009:
			g.fillRoundRect(x, (AlignedPainter.h >> 1) - (AlignedPainter.h - (h << 1) >> 1) + y, w, AlignedPainter.h
					- (h << 1), ax, ay);
			break;
		case 0xD00A:
			g.fillRoundRect(x, (AlignedPainter.h >> 1) - (AlignedPainter.h - (h << 1) >> 1) + y, AlignedPainter.w
					- w - x, AlignedPainter.h - (h << 1), ax, ay);
			break;
		case 0xE005:
			g.fillRoundRect(AlignedPainter.w - w - x, (AlignedPainter.h >> 1) - (h >> 1) + y, w, h, ax, ay);
			break;
		case 0xE006:
			g.fillRoundRect(w, (AlignedPainter.h >> 1) - (h >> 1) + y, AlignedPainter.w - w - x, h, ax, ay);
			break;
		case 0xE009:
			g.fillRoundRect(AlignedPainter.w - w - x, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (h << 1) >> 1) + y, w, AlignedPainter.h - (h << 1), ax, ay);
			break;
		case 0xE00A:
			g.fillRoundRect(w, (AlignedPainter.h >> 1) - (AlignedPainter.h - (h << 1) >> 1) + y, AlignedPainter.w
					- w - x, AlignedPainter.h - (h << 1), ax, ay);
			break;
		case 0xF005:
			g.fillRoundRect((AlignedPainter.w >> 1) - (w >> 1) + x, (AlignedPainter.h >> 1) - (h >> 1) + y, w, h,
					ax, ay);
			break;
		case 0xF006:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, (AlignedPainter.h >> 1)
					- (h >> 1) + y, AlignedPainter.w - (w << 1), h, ax, ay);
			break;
		case 0xF009:
			g.fillRoundRect((AlignedPainter.w >> 1) - (w >> 1) + x, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (h << 1) >> 1) + y, w, AlignedPainter.h - (h << 1), ax, ay);
			break;
		case 0xF00A:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (w << 1) >> 1) + x, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (h << 1) >> 1) + y, AlignedPainter.w - (w << 1), AlignedPainter.h
					- (h << 1), ax, ay);
			break;

		// label - top
		case 0x50050:
			g.fillRoundRect(AlignedPainter.w - y - h, x, h, w, ay, ax);
			break;
		case 0x50060:
			g.fillRoundRect(AlignedPainter.w - y - h, x, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x50090:
			g.fillRoundRect(h, x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x500A0:
			g.fillRoundRect(h, x, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x60050:
			g.fillRoundRect(AlignedPainter.w - y - h, AlignedPainter.h - w - x, h, w, ay, ax);
			break;
		case 0x60060:
			g.fillRoundRect(AlignedPainter.w - y - h, w, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x60090:
			g.fillRoundRect(h, AlignedPainter.h - w - x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x600A0:
			g.fillRoundRect(h, w, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x70050:
			g.fillRoundRect(AlignedPainter.w - y - h, (AlignedPainter.h >> 1) - (w >> 1) + x, h, w, ay, ax);
			break;
		case 0x70060:
			g.fillRoundRect(AlignedPainter.w - y - h, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1)
					+ x, h, AlignedPainter.h - (w << 1), ay, ax);
			break;
		case 0x70090:
			g.fillRoundRect(h, (AlignedPainter.h >> 1) - (w >> 1) + x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x700A0:
			g.fillRoundRect(h, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) + x, AlignedPainter.w
					- h - y, AlignedPainter.h - (w << 1), ay, ax);
			break;
		// label - bottom
		case 0x90050:
			// Label bottom fills start y from the left edge exactly as the outline does, so an
			// outline and a fill with the same arguments coincide.
			g.fillRoundRect(y, x, h, w, ay, ax);
			break;
		case 0x90060:
			g.fillRoundRect(y, x, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x90090:
			g.fillRoundRect(y, x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x900A0:
			g.fillRoundRect(y, x, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xA0050:
			g.fillRoundRect(y, AlignedPainter.h - w - x, h, w, ay, ax);
			break;
		case 0xA0060:
			g.fillRoundRect(y, w, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xA0090:
			g.fillRoundRect(y, AlignedPainter.h - w - x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0xA00A0:
			g.fillRoundRect(y, w, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xB0050:
			g.fillRoundRect(y, (AlignedPainter.h >> 1) - (w >> 1) + x, h, w, ay, ax);
			break;
		case 0xB0060:
			g.fillRoundRect(y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) + x, h,
					AlignedPainter.h - (w << 1), ay, ax);
			break;
		case 0xB0090:
			g.fillRoundRect(y, (AlignedPainter.h >> 1) - (w >> 1) + x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0xB00A0:
			g.fillRoundRect(y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) + x, AlignedPainter.w
					- h - y, AlignedPainter.h - (w << 1), ay, ax);
			break;
		// label - vcenter
		case 0xD0050:
			g.fillRoundRect((AlignedPainter.w >> 1) - (h >> 1) - y, x, h, w, ay, ax);
			break;
		case 0xD0060:
			g.fillRoundRect((AlignedPainter.w >> 1) - (h >> 1) - y, x, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xD0090:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, x, AlignedPainter.w
					- (h << 1), w, ay, ax);
			break;
		case 0xD00A0:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, x, AlignedPainter.w
					- (h << 1), AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xE0050:
			g.fillRoundRect((AlignedPainter.w >> 1) - (h >> 1) - y, AlignedPainter.h - w - x, h, w, ay, ax);
			break;
		case 0xE0060:
			g.fillRoundRect((AlignedPainter.w >> 1) - (h >> 1) - y, w, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xE0090:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, AlignedPainter.h - w
					- x, AlignedPainter.w - (h << 1), w, ay, ax);
			break;
		case 0xE00A0:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, w, AlignedPainter.w
					- (h << 1), AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xF0050:
			g.fillRoundRect((AlignedPainter.w >> 1) - (h >> 1) - y, (AlignedPainter.h >> 1) - (w >> 1) + x, h, w,
					ay, ax);
			break;
		case 0xF0060:
			g.fillRoundRect((AlignedPainter.w >> 1) - (h >> 1) - y, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (w << 1) >> 1) + x, h, AlignedPainter.h - (w << 1), ay, ax);
			break;
		case 0xF0090:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, (AlignedPainter.h >> 1)
					- (w >> 1) + x, AlignedPainter.w - (h << 1), w, ay, ax);
			break;
		case 0xF00A0:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) - y, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (w << 1) >> 1) + x, AlignedPainter.w - (h << 1), AlignedPainter.h
					- (w << 1), ay, ax);
			break;

		// caption - top
		case 0x500500:
			// Caption top fills use the caption axes: the shape starts y from the left edge and
			// ends x pixels above the screen bottom.
			g.fillRoundRect(y, AlignedPainter.h - x - w, h, w, ay, ax);
			break;
		case 0x500600:
			g.fillRoundRect(y, w, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x500900:
			g.fillRoundRect(y, AlignedPainter.h - x - w, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x500A00:
			g.fillRoundRect(y, w, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x600500:
			g.fillRoundRect(y, x, h, w, ay, ax);
			break;
		case 0x600600:
			g.fillRoundRect(y, x, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x600900:
			g.fillRoundRect(y, x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x600A00:
			g.fillRoundRect(y, x, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x700500:
			g.fillRoundRect(y, (AlignedPainter.h >> 1) - (w >> 1) - x, h, w, ay, ax);
			break;
		case 0x700600:
			g.fillRoundRect(y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) - x, h,
					AlignedPainter.h - (w << 1), ay, ax);
			break;
		case 0x700900:
			g.fillRoundRect(y, (AlignedPainter.h >> 1) - (w >> 1) - x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x700A00:
			g.fillRoundRect(y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) - x, AlignedPainter.w
					- h - y, AlignedPainter.h - (w << 1), ay, ax);
			break;
		// caption - bottom
		case 0x900500:
			g.fillRoundRect(AlignedPainter.w - h - y, AlignedPainter.h - x - w, h, w, ay, ax);
			break;
		case 0x900600:
			g.fillRoundRect(AlignedPainter.w - h - y, w, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0x900900:
			g.fillRoundRect(h, AlignedPainter.h - x - w, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0x900A00:
			g.fillRoundRect(h, w, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xA00500:
			g.fillRoundRect(AlignedPainter.w - h - y, x, h, w, ay, ax);
			break;
		case 0xA00600:
			g.fillRoundRect(AlignedPainter.w - h - y, x, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xA00900:
			g.fillRoundRect(h, x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0xA00A00:
			g.fillRoundRect(h, x, AlignedPainter.w - h - y, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xB00500:
			g.fillRoundRect(AlignedPainter.w - h - y, (AlignedPainter.h >> 1) - (w >> 1) - x, h, w, ay, ax);
			break;
		case 0xB00600:
			g.fillRoundRect(AlignedPainter.w - h - y, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1)
					- x, h, AlignedPainter.h - (w << 1), ay, ax);
			break;
		case 0xB00900:
			g.fillRoundRect(h, (AlignedPainter.h >> 1) - (w >> 1) - x, AlignedPainter.w - h - y, w, ay, ax);
			break;
		case 0xB00A00:
			g.fillRoundRect(h, (AlignedPainter.h >> 1) - (AlignedPainter.h - (w << 1) >> 1) - x, AlignedPainter.w
					- h - y, AlignedPainter.h - (w << 1), ay, ax);
			break;
		// caption - vcenter
		case 0xD00500:
			g.fillRoundRect((AlignedPainter.w >> 1) - (h >> 1) + y, AlignedPainter.h - x - w, h, w, ay, ax);
			break;
		case 0xD00600:
			g.fillRoundRect((AlignedPainter.w >> 1) - (h >> 1) + y, w, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xD00900:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, AlignedPainter.h - x
					- w, AlignedPainter.w - (h << 1), w, ay, ax);
			break;
		case 0xD00A00:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, w, AlignedPainter.w
					- (h << 1), AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xE00500:
			g.fillRoundRect((AlignedPainter.w >> 1) - (h >> 1) + y, x, h, w, ay, ax);
			break;
		case 0xE00600:
			g.fillRoundRect((AlignedPainter.w >> 1) - (h >> 1) + y, x, h, AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xE00900:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, x, AlignedPainter.w
					- (h << 1), w, ay, ax);
			break;
		case 0xE00A00:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, x, AlignedPainter.w
					- (h << 1), AlignedPainter.h - w - x, ay, ax);
			break;
		case 0xF00500:
			g.fillRoundRect((AlignedPainter.w >> 1) - (h >> 1) + y, (AlignedPainter.h >> 1) - (w >> 1) - x, h, w,
					ay, ax);
			break;
		case 0xF00600:
			g.fillRoundRect((AlignedPainter.w >> 1) - (h >> 1) + y, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (w << 1) >> 1) - x, h, AlignedPainter.h - (w << 1), ay, ax);
			break;
		case 0xF00900:
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, (AlignedPainter.h >> 1)
					- (w >> 1) - x, AlignedPainter.w - (h << 1), w, ay, ax);
			break;
		case 0xF00A00:
			// With both axes stretched and centred in the caption frame, h is the margin across
			// the screen and w the margin along it. y shifts the shape right and x shifts it up.
			g.fillRoundRect((AlignedPainter.w >> 1) - (AlignedPainter.w - (h << 1) >> 1) + y, (AlignedPainter.h >> 1)
					- (AlignedPainter.h - (w << 1) >> 1) - x, AlignedPainter.w - (h << 1), AlignedPainter.h
					- (w << 1), ay, ax);
			break;
		}
	}

	/**
	 * Image placement uses the image's own width and height instead of caller sizes. Plain cases
	 * call drawImage, while label cases draw the whole image through drawRegion with TRANS_ROT90
	 * and caption cases with TRANS_ROT270. After the turn, the drawn area is getHeight() wide and
	 * getWidth() tall, and each rotated formula uses the sizes that way round.
	 */
	public static final void drawAlignedImage(Image img, int x, int y, int align) {

		switch (anchor & align) {
		// top - left, and any anchor not listed
		default:
			// Graphics treats an anchor of 0 as TOP | LEFT for drawImage and drawRegion, so every
			// computed position in this method is the upper-left corner of the drawn area. The
			// default also catches values no case lists and draws the image upright at (x, y).
			g.drawImage(img, x, y, 0);
			break;
		// top
		case 0x6000:
			// Right alignment ends the image x pixels from the screen's right edge.
			g.drawImage(img, w - img.getWidth() - x, y, 0);
			break;
		case 0x7000:
			g.drawImage(img, (w >> 1) - (img.getWidth() >> 1) + x, y, 0);
			break;
		// bottom
		case 0x9000:
			// Bottom alignment puts the image's lower edge y pixels above the screen bottom.
			g.drawImage(img, x, h - img.getHeight() - y, 0);
			break;
		case 0xA000:
			g.drawImage(img, w - img.getWidth() - x, h - img.getHeight() - y, 0);
			break;
		case 0xB000:
			g.drawImage(img, (w >> 1) - (img.getWidth() >> 1) + x, h - img.getHeight() - y, 0);
			break;
		// vcenter
		case 0xD000:
			// For vcenter, y shifts the image downward from the middle, and both halvings round
			// down.
			g.drawImage(img, x, (h >> 1) - (img.getHeight() >> 1) + y, 0);
			break;
		case 0xE000:
			g.drawImage(img, w - img.getWidth() - x, (h >> 1) - (img.getHeight() >> 1) + y, 0);
			break;
		case 0xF000:
			g.drawImage(img, (w >> 1) - (img.getWidth() >> 1) + x, (h >> 1) - (img.getHeight() >> 1) + y, 0);
			break;

		// label - top
		case 0x50000:
			// Screen x subtracts the image height because, after a quarter turn, that height is
			// the drawn width. For example, screen width 240, y = 4 and a 60 x 16 image give a
			// left edge of 220, so the image covers 220 to 236 across and x to x + 60 down.
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90, w - y - img.getHeight(), x, 0);
			break;
		case 0x60000:
			// For label right, the rotated image ends x pixels above the screen bottom. For
			// example, screen height 320, a 60-pixel-wide image and x = 10 give 250.
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90, w - y - img.getHeight(), h
					- img.getWidth() - x, 0);
			break;
		case 0x70000:
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90, w - y - img.getHeight(),
					(h >> 1) - (img.getWidth() >> 1) + x, 0);
			break;
		// label - bottom
		case 0x90000:
			// For label bottom, unlike the text case, no size is added, since y already is the
			// left edge of the drawn area.
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90, y, x, 0);
			break;
		case 0xA0000:
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90, y, h - img.getWidth() - x, 0);
			break;
		case 0xB0000:
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90, y,
					(h >> 1) - (img.getWidth() >> 1) + x, 0);
			break;
		// label - vcenter
		case 0xD0000:
			// Label vcenter subtracts y, so a positive y moves the image toward the screen's left
			// edge, the label's bottom.
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90, (w >> 1)
					- (img.getHeight() >> 1) - y, x, 0);
			break;
		case 0xE0000:
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90, (w >> 1)
					- (img.getHeight() >> 1) - y, h - img.getWidth() - x, 0);
			break;
		case 0xF0000:
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90, (w >> 1)
					- (img.getHeight() >> 1) - y, (h >> 1) - (img.getWidth() >> 1) + x, 0);
			break;
		// caption - top
		case 0x500000:
			// In the caption frame with TRANS_ROT270, y is the gap from the left edge and the
			// image ends x pixels above the bottom. For example, screen height 320, x = 10 and a
			// 60-pixel-wide image give a top of 250.
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT270, y, h - x
					- img.getWidth(), 0);
			break;
		case 0x600000:
			// The caption's right end sits at the screen top, so x is used directly as the top
			// coordinate.
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT270, y, x, 0);
			break;
		case 0x700000:
			// Caption hcenter subtracts x, which moves the image up the screen for positive
			// shifts.
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT270, y, (h >> 1)
					- (img.getWidth() >> 1) - x, 0);
			break;
		// caption - bottom
		case 0x900000:
			// For caption bottom the drawn width is the image height, so the image ends y pixels
			// from the screen's right edge.
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT270, w - img.getHeight()
					- y, h - x - img.getWidth(), 0);
			break;
		case 0xA00000:
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT270, w - img.getHeight()
					- y, x, 0);
			break;
		case 0xB00000:
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT270, w - img.getHeight()
					- y, (h >> 1) - (img.getWidth() >> 1) - x, 0);
			break;
		// caption - vcenter
		case 0xD00000:
			// Caption vcenter adds y, the opposite of the label case, because the caption's
			// downward direction is the screen's rightward one.
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT270, (w >> 1)
					- (img.getHeight() >> 1) + y, h - x - img.getWidth(), 0);
			break;
		case 0xE00000:
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT270, (w >> 1)
					- (img.getHeight() >> 1) + y, x, 0);
			break;
		case 0xF00000:
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT270, (w >> 1)
					- (img.getHeight() >> 1) + y, (h >> 1) - (img.getWidth() >> 1) - x, 0);
			break;
		}

	}

}
