/*
 * Draws text from a bitmap font sheet onto a MIDP Graphics context. The constructor slices one
 * image into a 16-column by 11-row grid of 176 glyph cells and scans each cell's alpha channel to
 * find how wide the glyph really is. measureText, drawText and the two rotated variants share one
 * character-to-cell mapping, which turns each char into a cell index, and one advance rule: glyph
 * width plus spacing. The Graphics passed to the most recent constructor call is held in a static
 * field and used by every instance's draw calls, so build the font before drawing with it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont {
   /**
    * Source sheet that every glyph region is cut from; set to null when loading or scanning
    * throws.
    */
   private Image image;
   /**
    * Left pixel column of each cell in the sheet, indexed by glyph number 0..175.
    */
   private int glyphX[];
   /**
    * Top pixel row of each cell in the sheet, indexed the same way as glyphX.
    */
   private int glyphY[];
   /**
    * Trimmed width of each glyph. It is both the width of the region copied from the sheet and,
    * with spacing added, the advance to the next glyph.
    */
   private int glyphWidth[];
   /**
    * Sheet height divided by 11. It places each row of cells and bounds the alpha scan in
    * glyphWidthAt.
    */
   public int  rowHeight;
   /**
    * Height of each drawn region. The constructor sets it equal to rowHeight, but both fields are
    * public, and drawTextRotated90 shifts x by any difference between them.
    */
   public int  glyphHeight;
   /**
    * Sheet width divided by 16. It is the step between cell columns and the upper limit of a
    * glyph's width.
    */
   private int cellWidth;
   /**
    * Static, so it is shared by every BitmapFont. Each constructor call replaces it, and all
    * instances then draw onto that latest Graphics.
    */
   private static Graphics  graphics;
   /**
    * Extra pixels added after every glyph, including the last, in both measuring and drawing.
    * Callers may change it after construction.
    */
   public int spacing;
   /**
    * Loads the sheet and builds the per-glyph position and width tables. The Graphics is stored
    * before the try, so it is set even when loading fails.
    */
   public BitmapFont(String imageName, Graphics g) {
      graphics = g;
      // Any exception from loading, pixel reading or scanning lands in the catch, which only nulls
      // image. Arrays not yet allocated when the exception hits stay null.
      try {   
         // The image name is resolved by Image.createImage, which throws if the resource cannot be
         // read.
         image = Image.createImage(imageName); 
         // 176 entries, one per cell of the 16 x 11 grid, which matches the highest glyph index
         // (175) used by the character switches.
         glyphX     = new int[176];
         glyphY     = new int[176];
         glyphWidth = new int[176];
         int glyph, col, row;
         // Integer division, so any leftover pixel rows at the bottom are ignored. For example, a
         // 176-pixel-high sheet gives 16-pixel rows.
         glyphHeight = rowHeight = image.getHeight() / 11;
         // Integer division again. For example, a 160-pixel-wide sheet gives 10-pixel cells, and
         // any remainder columns on the right are never read.
         cellWidth = image.getWidth() / 16;
         // The whole sheet is copied once as packed ARGB ints, so each cell's alpha can be tested
         // by array index instead of through the image API.
         int rgb[] = new int[image.getWidth() * image.getHeight()];
         // Offset 0 and scan length equal to the image width make pixel (px, py) sit at rgb[px +
         // py * width], which glyphWidthAt relies on.
         image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight()); 
         // Columns are the outer loop, but the index is row-major, so glyph n is at column n % 16
         // and row n / 16. Loop order does not change the result.
         for (col = 0; col < 16; col++) {
            for (row = 0; row < 11; row++) {
               // Example: column 1, row 2 gives 1 + 32 = 33, the cell that the switches use for
               // 'A'.
               glyph = col + (16 * row);
               glyphX[glyph] = col * cellWidth;
               glyphY[glyph] = row * rowHeight;
               // Needs the full rgb buffer and this cell's origin. It reads cellWidth and
               // rowHeight, which are both already set above.
               glyphWidth[glyph] = glyphWidthAt(glyphX[glyph], glyphY[glyph], rgb); 
            } 
         }
         // Default gap of one pixel between glyphs.
         spacing = 1;
         // Overrides the scanned width of cell 0 after the loop. A blank cell would otherwise scan
         // as the full cellWidth, so 10-pixel cells give a 1-pixel space and 16-pixel cells give
         // 2.
         glyphWidth[0] = cellWidth >> 3; //space  
      } 
      catch(Exception e) { image = null; }
      // The ARGB buffer was local to the try block and is now unreachable, so this asks the VM to
      // reclaim that sheet-sized array right away.
      System.gc();
   }
   
   // Width of a glyph cell up to its rightmost column with a non-transparent pixel
   private int glyphWidthAt(int gx, int gy, int rgb[]) {
      // Default for a blank cell: the last column index, so the result becomes cellWidth.
      int w = cellWidth - 1;
      // Every column is visited. The break only leaves the inner row loop, so w ends as the
      // highest column that has any visible pixel.
      for (int x = 0; x < cellWidth; x++) { 
         for (int y = 0; y < rowHeight; y++) { 
            // Extracts the alpha byte of the ARGB pixel. Any alpha above zero, even faint, counts
            // as ink. The index adds the cell origin to the local x and y.
            if ((((rgb[x + gx + (y + gy) * image.getWidth()] >> 24) & 0xff) > 0)) { 
               // Overwritten by each later inked column, so only the rightmost one is kept.
               w = x; 
               break; 
            }  
            
         }
      } 
      // Converts the last column index to a width. Example: ink in columns 1 through 5 of a
      // 10-pixel cell gives w = 5 and a width of 6.
      return (w + 1);
   }

   /**
    * Returns the total advance drawText would apply to the same string with the current spacing.
    * An empty string returns 0.
    */
   public final int measureText(String text) {
      // glyph is reassigned in every iteration, so its starting value is never read.
      int textWidth = 0, glyph = 0;
      for (int i = 0; i < text.length(); i++) {
         // Same mapping as the three draw methods; any change here has to be made in all four
         // switches, or measured and drawn widths will differ.
         switch(text.charAt(i)) {
            // For ' ' through '~', the cell index is the char code minus 32. For example, 'A' is
            // 65, so it maps to 33.
            case  ' ': glyph = 0; break;
            case  '!': glyph = 1; break;
            case  '"': glyph = 2; break;
            case  '#': glyph = 3; break;
            case  '$': glyph = 4; break;
            case  '%': glyph = 5; break;
            case  '&': glyph = 6; break;
            case '\'': glyph = 7; break;
            case  '(': glyph = 8; break;
            case  ')': glyph = 9; break;
            case  '*': glyph = 10; break;
            case  '+': glyph = 11; break;
            case  ',': glyph = 12; break;
            case  '-': glyph = 13; break;
            case  '.': glyph = 14; break;
            case  '/': glyph = 15; break;
            case  '0': glyph = 16; break;
            case  '1': glyph = 17; break;
            case  '2': glyph = 18; break;
            case  '3': glyph = 19; break;
            case  '4': glyph = 20; break;
            case  '5': glyph = 21; break;
            case  '6': glyph = 22; break;
            case  '7': glyph = 23; break;
            case  '8': glyph = 24; break;
            case  '9': glyph = 25; break;
            case  ':': glyph = 26; break;
            case  ';': glyph = 27; break;
            case  '<': glyph = 28; break;
            case  '=': glyph = 29; break;
            case  '>': glyph = 30; break;
            case  '?': glyph = 31; break;
            case  '@': glyph = 32; break;
            // Uppercase letters sit in cells 33 to 58, in row 2 from column 1 through row 3 column
            // 10.
            case  'A': glyph = 33; break;
            case  'B': glyph = 34; break;
            case  'C': glyph = 35; break;
            case  'D': glyph = 36; break;
            case  'E': glyph = 37; break;
            case  'F': glyph = 38; break;
            case  'G': glyph = 39; break;
            case  'H': glyph = 40; break;
            case  'I': glyph = 41; break;
            case  'J': glyph = 42; break;
            case  'K': glyph = 43; break;
            case  'L': glyph = 44; break;
            case  'M': glyph = 45; break;
            case  'N': glyph = 46; break;
            case  'O': glyph = 47; break;
            case  'P': glyph = 48; break;
            case  'Q': glyph = 49; break;
            case  'R': glyph = 50; break;
            case  'S': glyph = 51; break;
            case  'T': glyph = 52; break;
            case  'U': glyph = 53; break;
            case  'V': glyph = 54; break;
            case  'W': glyph = 55; break;
            case  'X': glyph = 56; break;
            case  'Y': glyph = 57; break;
            case  'Z': glyph = 58; break;
            case  '[': glyph = 59; break;
            case '\\': glyph = 60; break;
            case  ']': glyph = 61; break;
            case  '^': glyph = 62; break;
            case  '_': glyph = 63; break;
            case  '`': glyph = 64; break;
            // Lowercase letters follow in cells 65 to 90, again char code minus 32.
            case  'a': glyph = 65; break;
            case  'b': glyph = 66; break;
            case  'c': glyph = 67; break;
            case  'd': glyph = 68; break;
            case  'e': glyph = 69; break;
            case  'f': glyph = 70; break;
            case  'g': glyph = 71; break;
            case  'h': glyph = 72; break;
            case  'i': glyph = 73; break;
            case  'j': glyph = 74; break;
            case  'k': glyph = 75; break;
            case  'l': glyph = 76; break;
            case  'm': glyph = 77; break;
            case  'n': glyph = 78; break;
            case  'o': glyph = 79; break;
            case  'p': glyph = 80; break;
            case  'q': glyph = 81; break;
            case  'r': glyph = 82; break;
            case  's': glyph = 83; break;
            case  't': glyph = 84; break;
            case  'u': glyph = 85; break;
            case  'v': glyph = 86; break;
            case  'w': glyph = 87; break;
            case  'x': glyph = 88; break;
            case  'y': glyph = 89; break;
            case  'z': glyph = 90; break;
            case  '{': glyph = 91; break;
            case  '|': glyph = 92; break;
            case  '}': glyph = 93; break;
            case  '~': glyph = 94; break;
            // Characters past ASCII are placed by explicit table, not by arithmetic. Cell 95 is
            // never chosen by any case.
            case '\u00a1': glyph = 96; break;
            case '\u2122': glyph = 155; break;
            case '\u00ab': glyph = 97; break;
            case '\u00bb': glyph = 98; break;
            case '\u00bf': glyph = 99; break;
            // Latin-1 accented capitals fill cells 100 to 121 in code order, skipping code points
            // with no case.
            case '\u00c0': glyph = 100; break;
            case '\u00c1': glyph = 101; break;
            case '\u00c2': glyph = 102; break;

            case '\u00c4': glyph = 103; break;
            case '\u00c7': glyph = 104; break;

            case '\u00c8': glyph = 105; break;
            case '\u00c9': glyph = 106; break;
            case '\u00ca': glyph = 107; break;
            case '\u00cb': glyph = 108; break;

            case '\u00cc': glyph = 109; break;
            case '\u00cd': glyph = 110; break;
            case '\u00ce': glyph = 111; break;
            case '\u00cf': glyph = 112; break;

            case '\u00d1': glyph = 113; break;

            case '\u00d2': glyph = 114; break;
            case '\u00d3': glyph = 115; break;
            case '\u00d4': glyph = 116; break;

            case '\u00d6': glyph = 117; break;

            case '\u00d9': glyph = 118; break;
            case '\u00da': glyph = 119; break;
            case '\u00db': glyph = 120; break;

            case '\u00dc': glyph = 121; break;

            case '\u00df': glyph = 122; break;
            // Latin-1 lowercase letters fill cells 122 to 144 in code order.
            case '\u00e0': glyph = 123; break;
            case '\u00e1': glyph = 124; break;
            case '\u00e2': glyph = 125; break;

            case '\u00e4': glyph = 126; break;

            case '\u00e7': glyph = 127; break;

            case '\u00e8': glyph = 128; break;
            case '\u00e9': glyph = 129; break;
            case '\u00ea': glyph = 130; break;
            case '\u00eb': glyph = 131; break;

            case '\u00ec': glyph = 132; break;
            case '\u00ed': glyph = 133; break;
            case '\u00ee': glyph = 134; break;
            case '\u00ef': glyph = 135; break;

            case '\u00f1': glyph = 136; break;

            case '\u00f2': glyph = 137; break;
            case '\u00f3': glyph = 138; break;
            case '\u00f4': glyph = 139; break;

            case '\u00f6': glyph = 140; break;

            case '\u00f9': glyph = 141; break;
            case '\u00fa': glyph = 142; break;
            case '\u00fb': glyph = 143; break;

            case '\u00fc': glyph = 144; break;

            // Latin Extended-A and a few symbols fill cells 145 to 175. This is the only place
            // those cell indexes are reached.
            case '\u0153': glyph = 145; break;
            case '\u0152': glyph = 146; break;
            case '\u011e': glyph = 147; break;
            case '\u011f': glyph = 148; break;
            case '\u015e': glyph = 149; break;
            case '\u015f': glyph = 150; break;
            case '\u0130': glyph = 151; break;
            case '\u0131': glyph = 152; break;
            case '\u00ae': glyph = 153; break;
            case '\u00a9': glyph = 154; break;
            case '\u0099': glyph = 155; break;
            case '\u00dd': glyph = 156; break;            
            case '\u00fd': glyph = 157; break;
            case '\u010c': glyph = 158; break;
            case '\u010d': glyph = 159; break;
            case '\u010e': glyph = 160; break;
            case '\u010f': glyph = 161; break;
            case '\u011a': glyph = 162; break;
            case '\u011b': glyph = 163; break;
            case '\u0147': glyph = 164; break;
            case '\u0148': glyph = 165; break;
            case '\u0158': glyph = 166; break;
            case '\u0159': glyph = 167; break;
            case '\u0160': glyph = 168; break;
            case '\u0161': glyph = 169; break;
            case '\u0164': glyph = 170; break;
            case '\u0165': glyph = 171; break;   
            case '\u016e': glyph = 172; break; 
            case '\u016f': glyph = 173; break;
            // Cell 175 is the last index that the 176-entry arrays allow.
            case '\u017d': glyph = 174; break;
            case '\u017e': glyph = 175; break;
            // Any char not listed falls back to cell 0, so it measures as the space width.
            default: glyph = 0; break;
         }; 
         // Spacing is added after every glyph, so the total includes one trailing gap. Example:
         // two glyphs of widths 5 and 3 with spacing 1 give 10.
         textWidth += glyphWidth[glyph] + spacing;		
      }
      // Uses only glyphWidth, so it works without drawing, but it does need the glyph tables from
      // a successful construction.
      return textWidth;
   }
   
   /**
    * Draws the string left to right with each glyph's top-left at (x + offset, y). Total advance
    * equals measureText for the same string.
    */
   public final void drawText(String text, int x, int y) { 
      // xOffset is the running pen position relative to x; glyph is reassigned every pass.
      int charCount = 0, xOffset = 0, glyph = 0;
      while (charCount < text.length()) {
         // Same char-to-cell table as measureText; unlisted chars draw cell 0.
         switch(text.charAt(charCount)) {
            case  ' ': glyph = 0; break;
            case  '!': glyph = 1; break;
            case  '"': glyph = 2; break;
            case  '#': glyph = 3; break;
            case  '$': glyph = 4; break;
            case  '%': glyph = 5; break;
            case  '&': glyph = 6; break;
            case '\'': glyph = 7; break;
            case  '(': glyph = 8; break;
            case  ')': glyph = 9; break;
            case  '*': glyph = 10; break;
            case  '+': glyph = 11; break;
            case  ',': glyph = 12; break;
            case  '-': glyph = 13; break;
            case  '.': glyph = 14; break;
            case  '/': glyph = 15; break;
            case  '0': glyph = 16; break;
            case  '1': glyph = 17; break;
            case  '2': glyph = 18; break;
            case  '3': glyph = 19; break;
            case  '4': glyph = 20; break;
            case  '5': glyph = 21; break;
            case  '6': glyph = 22; break;
            case  '7': glyph = 23; break;
            case  '8': glyph = 24; break;
            case  '9': glyph = 25; break;
            case  ':': glyph = 26; break;
            case  ';': glyph = 27; break;
            case  '<': glyph = 28; break;
            case  '=': glyph = 29; break;
            case  '>': glyph = 30; break;
            case  '?': glyph = 31; break;
            case  '@': glyph = 32; break;
            case  'A': glyph = 33; break;
            case  'B': glyph = 34; break;
            case  'C': glyph = 35; break;
            case  'D': glyph = 36; break;
            case  'E': glyph = 37; break;
            case  'F': glyph = 38; break;
            case  'G': glyph = 39; break;
            case  'H': glyph = 40; break;
            case  'I': glyph = 41; break;
            case  'J': glyph = 42; break;
            case  'K': glyph = 43; break;
            case  'L': glyph = 44; break;
            case  'M': glyph = 45; break;
            case  'N': glyph = 46; break;
            case  'O': glyph = 47; break;
            case  'P': glyph = 48; break;
            case  'Q': glyph = 49; break;
            case  'R': glyph = 50; break;
            case  'S': glyph = 51; break;
            case  'T': glyph = 52; break;
            case  'U': glyph = 53; break;
            case  'V': glyph = 54; break;
            case  'W': glyph = 55; break;
            case  'X': glyph = 56; break;
            case  'Y': glyph = 57; break;
            case  'Z': glyph = 58; break;
            case  '[': glyph = 59; break;
            case '\\': glyph = 60; break;
            case  ']': glyph = 61; break;
            case  '^': glyph = 62; break;
            case  '_': glyph = 63; break;
            case  '`': glyph = 64; break;
            case  'a': glyph = 65; break;
            case  'b': glyph = 66; break;
            case  'c': glyph = 67; break;
            case  'd': glyph = 68; break;
            case  'e': glyph = 69; break;
            case  'f': glyph = 70; break;
            case  'g': glyph = 71; break;
            case  'h': glyph = 72; break;
            case  'i': glyph = 73; break;
            case  'j': glyph = 74; break;
            case  'k': glyph = 75; break;
            case  'l': glyph = 76; break;
            case  'm': glyph = 77; break;
            case  'n': glyph = 78; break;
            case  'o': glyph = 79; break;
            case  'p': glyph = 80; break;
            case  'q': glyph = 81; break;
            case  'r': glyph = 82; break;
            case  's': glyph = 83; break;
            case  't': glyph = 84; break;
            case  'u': glyph = 85; break;
            case  'v': glyph = 86; break;
            case  'w': glyph = 87; break;
            case  'x': glyph = 88; break;
            case  'y': glyph = 89; break;
            case  'z': glyph = 90; break;
            case  '{': glyph = 91; break;
            case  '|': glyph = 92; break;
            case  '}': glyph = 93; break;
            case  '~': glyph = 94; break;
            case '\u00a1': glyph = 96; break;
            case '\u2122': glyph = 155; break;
            case '\u00ab': glyph = 97; break;
            case '\u00bb': glyph = 98; break;
            case '\u00bf': glyph = 99; break;
            case '\u00c0': glyph = 100; break;
            case '\u00c1': glyph = 101; break;
            case '\u00c2': glyph = 102; break;

            case '\u00c4': glyph = 103; break;
            case '\u00c7': glyph = 104; break;

            case '\u00c8': glyph = 105; break;
            case '\u00c9': glyph = 106; break;
            case '\u00ca': glyph = 107; break;
            case '\u00cb': glyph = 108; break;

            case '\u00cc': glyph = 109; break;
            case '\u00cd': glyph = 110; break;
            case '\u00ce': glyph = 111; break;
            case '\u00cf': glyph = 112; break;

            case '\u00d1': glyph = 113; break;

            case '\u00d2': glyph = 114; break;
            case '\u00d3': glyph = 115; break;
            case '\u00d4': glyph = 116; break;

            case '\u00d6': glyph = 117; break;

            case '\u00d9': glyph = 118; break;
            case '\u00da': glyph = 119; break;
            case '\u00db': glyph = 120; break;

            case '\u00dc': glyph = 121; break;

            case '\u00df': glyph = 122; break;
            case '\u00e0': glyph = 123; break;
            case '\u00e1': glyph = 124; break;
            case '\u00e2': glyph = 125; break;

            case '\u00e4': glyph = 126; break;

            case '\u00e7': glyph = 127; break;

            case '\u00e8': glyph = 128; break;
            case '\u00e9': glyph = 129; break;
            case '\u00ea': glyph = 130; break;
            case '\u00eb': glyph = 131; break;

            case '\u00ec': glyph = 132; break;
            case '\u00ed': glyph = 133; break;
            case '\u00ee': glyph = 134; break;
            case '\u00ef': glyph = 135; break;

            case '\u00f1': glyph = 136; break;

            case '\u00f2': glyph = 137; break;
            case '\u00f3': glyph = 138; break;
            case '\u00f4': glyph = 139; break;

            case '\u00f6': glyph = 140; break;

            case '\u00f9': glyph = 141; break;
            case '\u00fa': glyph = 142; break;
            case '\u00fb': glyph = 143; break;

            case '\u00fc': glyph = 144; break;

            case '\u0153': glyph = 145; break;
            case '\u0152': glyph = 146; break;
            case '\u011e': glyph = 147; break;
            case '\u011f': glyph = 148; break;
            case '\u015e': glyph = 149; break;
            case '\u015f': glyph = 150; break;
            case '\u0130': glyph = 151; break;
            case '\u0131': glyph = 152; break;
            case '\u00ae': glyph = 153; break;
            case '\u00a9': glyph = 154; break;
            case '\u0099': glyph = 155; break;
            case '\u00dd': glyph = 156; break;            
            case '\u00fd': glyph = 157; break;
            case '\u010c': glyph = 158; break;
            case '\u010d': glyph = 159; break;
            case '\u010e': glyph = 160; break;
            case '\u010f': glyph = 161; break;
            case '\u011a': glyph = 162; break;
            case '\u011b': glyph = 163; break;
            case '\u0147': glyph = 164; break;
            case '\u0148': glyph = 165; break;
            case '\u0158': glyph = 166; break;
            case '\u0159': glyph = 167; break;
            case '\u0160': glyph = 168; break;
            case '\u0161': glyph = 169; break;
            case '\u0164': glyph = 170; break;
            case '\u0165': glyph = 171; break;   
            case '\u016e': glyph = 172; break; 
            case '\u016f': glyph = 173; break;
            case '\u017d': glyph = 174; break;
            case '\u017e': glyph = 175; break;
            default: glyph = 0; break;
         };
         // Copies only the trimmed width of the cell, so blank columns on the right of a cell are
         // never drawn. Transform 0 leaves the region unrotated.
         graphics.drawRegion(image, glyphX[glyph], glyphY[glyph], glyphWidth[glyph], glyphHeight, 0, x + xOffset, y, Graphics.TOP | Graphics.LEFT); 
         // Advances after drawing, so the first glyph starts exactly at x.
         xOffset += glyphWidth[glyph] + spacing;
         // One char per pass, so the loop ends after the last char and an empty string draws
         // nothing.
         charCount++;
      }
   }
   /**
    * Draws the string running downward from y, each glyph turned by Sprite.TRANS_ROT90, with the
    * glyphs' right edge at x.
    */
   public final void drawTextRotated90(String text, int x, int y) { 
      int charCount = 0, yOffset = 0, glyph = 0;
      // The constructor makes glyphHeight equal rowHeight, so this shifts x by 0 unless a caller
      // changed one of those public fields.
      x -= (glyphHeight - rowHeight);
      while (charCount < text.length()) {
         // Same char-to-cell table as the other methods.
         switch(text.charAt(charCount)) {
            case  ' ': glyph = 0; break;
            case  '!': glyph = 1; break;
            case  '"': glyph = 2; break;
            case  '#': glyph = 3; break;
            case  '$': glyph = 4; break;
            case  '%': glyph = 5; break;
            case  '&': glyph = 6; break;
            case '\'': glyph = 7; break;
            case  '(': glyph = 8; break;
            case  ')': glyph = 9; break;
            case  '*': glyph = 10; break;
            case  '+': glyph = 11; break;
            case  ',': glyph = 12; break;
            case  '-': glyph = 13; break;
            case  '.': glyph = 14; break;
            case  '/': glyph = 15; break;
            case  '0': glyph = 16; break;
            case  '1': glyph = 17; break;
            case  '2': glyph = 18; break;
            case  '3': glyph = 19; break;
            case  '4': glyph = 20; break;
            case  '5': glyph = 21; break;
            case  '6': glyph = 22; break;
            case  '7': glyph = 23; break;
            case  '8': glyph = 24; break;
            case  '9': glyph = 25; break;
            case  ':': glyph = 26; break;
            case  ';': glyph = 27; break;
            case  '<': glyph = 28; break;
            case  '=': glyph = 29; break;
            case  '>': glyph = 30; break;
            case  '?': glyph = 31; break;
            case  '@': glyph = 32; break;
            case  'A': glyph = 33; break;
            case  'B': glyph = 34; break;
            case  'C': glyph = 35; break;
            case  'D': glyph = 36; break;
            case  'E': glyph = 37; break;
            case  'F': glyph = 38; break;
            case  'G': glyph = 39; break;
            case  'H': glyph = 40; break;
            case  'I': glyph = 41; break;
            case  'J': glyph = 42; break;
            case  'K': glyph = 43; break;
            case  'L': glyph = 44; break;
            case  'M': glyph = 45; break;
            case  'N': glyph = 46; break;
            case  'O': glyph = 47; break;
            case  'P': glyph = 48; break;
            case  'Q': glyph = 49; break;
            case  'R': glyph = 50; break;
            case  'S': glyph = 51; break;
            case  'T': glyph = 52; break;
            case  'U': glyph = 53; break;
            case  'V': glyph = 54; break;
            case  'W': glyph = 55; break;
            case  'X': glyph = 56; break;
            case  'Y': glyph = 57; break;
            case  'Z': glyph = 58; break;
            case  '[': glyph = 59; break;
            case '\\': glyph = 60; break;
            case  ']': glyph = 61; break;
            case  '^': glyph = 62; break;
            case  '_': glyph = 63; break;
            case  '`': glyph = 64; break;
            case  'a': glyph = 65; break;
            case  'b': glyph = 66; break;
            case  'c': glyph = 67; break;
            case  'd': glyph = 68; break;
            case  'e': glyph = 69; break;
            case  'f': glyph = 70; break;
            case  'g': glyph = 71; break;
            case  'h': glyph = 72; break;
            case  'i': glyph = 73; break;
            case  'j': glyph = 74; break;
            case  'k': glyph = 75; break;
            case  'l': glyph = 76; break;
            case  'm': glyph = 77; break;
            case  'n': glyph = 78; break;
            case  'o': glyph = 79; break;
            case  'p': glyph = 80; break;
            case  'q': glyph = 81; break;
            case  'r': glyph = 82; break;
            case  's': glyph = 83; break;
            case  't': glyph = 84; break;
            case  'u': glyph = 85; break;
            case  'v': glyph = 86; break;
            case  'w': glyph = 87; break;
            case  'x': glyph = 88; break;
            case  'y': glyph = 89; break;
            case  'z': glyph = 90; break;
            case  '{': glyph = 91; break;
            case  '|': glyph = 92; break;
            case  '}': glyph = 93; break;
            case  '~': glyph = 94; break;
            case '\u00a1': glyph = 96; break;
            case '\u2122': glyph = 155; break;
            case '\u00ab': glyph = 97; break;
            case '\u00bb': glyph = 98; break;
            case '\u00bf': glyph = 99; break;
            case '\u00c0': glyph = 100; break;
            case '\u00c1': glyph = 101; break;
            case '\u00c2': glyph = 102; break;

            case '\u00c4': glyph = 103; break;
            case '\u00c7': glyph = 104; break;

            case '\u00c8': glyph = 105; break;
            case '\u00c9': glyph = 106; break;
            case '\u00ca': glyph = 107; break;
            case '\u00cb': glyph = 108; break;

            case '\u00cc': glyph = 109; break;
            case '\u00cd': glyph = 110; break;
            case '\u00ce': glyph = 111; break;
            case '\u00cf': glyph = 112; break;

            case '\u00d1': glyph = 113; break;

            case '\u00d2': glyph = 114; break;
            case '\u00d3': glyph = 115; break;
            case '\u00d4': glyph = 116; break;

            case '\u00d6': glyph = 117; break;

            case '\u00d9': glyph = 118; break;
            case '\u00da': glyph = 119; break;
            case '\u00db': glyph = 120; break;

            case '\u00dc': glyph = 121; break;

            case '\u00df': glyph = 122; break;
            case '\u00e0': glyph = 123; break;
            case '\u00e1': glyph = 124; break;
            case '\u00e2': glyph = 125; break;

            case '\u00e4': glyph = 126; break;

            case '\u00e7': glyph = 127; break;

            case '\u00e8': glyph = 128; break;
            case '\u00e9': glyph = 129; break;
            case '\u00ea': glyph = 130; break;
            case '\u00eb': glyph = 131; break;

            case '\u00ec': glyph = 132; break;
            case '\u00ed': glyph = 133; break;
            case '\u00ee': glyph = 134; break;
            case '\u00ef': glyph = 135; break;

            case '\u00f1': glyph = 136; break;

            case '\u00f2': glyph = 137; break;
            case '\u00f3': glyph = 138; break;
            case '\u00f4': glyph = 139; break;

            case '\u00f6': glyph = 140; break;

            case '\u00f9': glyph = 141; break;
            case '\u00fa': glyph = 142; break;
            case '\u00fb': glyph = 143; break;

            case '\u00fc': glyph = 144; break;

            case '\u0153': glyph = 145; break;
            case '\u0152': glyph = 146; break;
            case '\u011e': glyph = 147; break;
            case '\u011f': glyph = 148; break;
            case '\u015e': glyph = 149; break;
            case '\u015f': glyph = 150; break;
            case '\u0130': glyph = 151; break;
            case '\u0131': glyph = 152; break;
            case '\u00ae': glyph = 153; break;
            case '\u00a9': glyph = 154; break;
            case '\u0099': glyph = 155; break;
            case '\u00dd': glyph = 156; break;
            case '\u00fd': glyph = 157; break;
            case '\u010c': glyph = 158; break;
            case '\u010d': glyph = 159; break;
            case '\u010e': glyph = 160; break;
            case '\u010f': glyph = 161; break;
            case '\u011a': glyph = 162; break;
            case '\u011b': glyph = 163; break;
            case '\u0147': glyph = 164; break;
            case '\u0148': glyph = 165; break;
            case '\u0158': glyph = 166; break;
            case '\u0159': glyph = 167; break;
            case '\u0160': glyph = 168; break;
            case '\u0161': glyph = 169; break;
            case '\u0164': glyph = 170; break;
            case '\u0165': glyph = 171; break;
            case '\u016e': glyph = 172; break;
            case '\u016f': glyph = 173; break;
            case '\u017d': glyph = 174; break;
            case '\u017e': glyph = 175; break;
            default: glyph = 0; break;
         };
         // After TRANS_ROT90 the region is glyphHeight wide and glyphWidth tall. Anchoring its
         // top-left at x - glyphHeight puts its right side at x, and each glyph starts at y +
         // yOffset.
         graphics.drawRegion(image, glyphX[glyph], glyphY[glyph], glyphWidth[glyph], glyphHeight, Sprite.TRANS_ROT90, x - glyphHeight, y + yOffset, Graphics.TOP | Graphics.LEFT); 
         // Steps down by the glyph's width plus spacing, the same advance drawText uses
         // horizontally. The total vertical run therefore equals measureText.
         yOffset += glyphWidth[glyph] + spacing;
         charCount++;
      }
   }
   
   /**
    * Draws the string running upward from y, each glyph turned by Sprite.TRANS_ROT270, with the
    * glyphs' left edge at x.
    */
   public final void drawTextRotated270(String text, int x, int y) { 
      // yOffset is how far above y the pen has moved; it only grows.
      int charCount = 0, yOffset = 0, glyph = 0;
      while (charCount < text.length()) {
         // Same char-to-cell table as the other methods.
         switch(text.charAt(charCount)) {
            case  ' ': glyph = 0; break;
            case  '!': glyph = 1; break;
            case  '"': glyph = 2; break;
            case  '#': glyph = 3; break;
            case  '$': glyph = 4; break;
            case  '%': glyph = 5; break;
            case  '&': glyph = 6; break;
            case '\'': glyph = 7; break;
            case  '(': glyph = 8; break;
            case  ')': glyph = 9; break;
            case  '*': glyph = 10; break;
            case  '+': glyph = 11; break;
            case  ',': glyph = 12; break;
            case  '-': glyph = 13; break;
            case  '.': glyph = 14; break;
            case  '/': glyph = 15; break;
            case  '0': glyph = 16; break;
            case  '1': glyph = 17; break;
            case  '2': glyph = 18; break;
            case  '3': glyph = 19; break;
            case  '4': glyph = 20; break;
            case  '5': glyph = 21; break;
            case  '6': glyph = 22; break;
            case  '7': glyph = 23; break;
            case  '8': glyph = 24; break;
            case  '9': glyph = 25; break;
            case  ':': glyph = 26; break;
            case  ';': glyph = 27; break;
            case  '<': glyph = 28; break;
            case  '=': glyph = 29; break;
            case  '>': glyph = 30; break;
            case  '?': glyph = 31; break;
            case  '@': glyph = 32; break;
            case  'A': glyph = 33; break;
            case  'B': glyph = 34; break;
            case  'C': glyph = 35; break;
            case  'D': glyph = 36; break;
            case  'E': glyph = 37; break;
            case  'F': glyph = 38; break;
            case  'G': glyph = 39; break;
            case  'H': glyph = 40; break;
            case  'I': glyph = 41; break;
            case  'J': glyph = 42; break;
            case  'K': glyph = 43; break;
            case  'L': glyph = 44; break;
            case  'M': glyph = 45; break;
            case  'N': glyph = 46; break;
            case  'O': glyph = 47; break;
            case  'P': glyph = 48; break;
            case  'Q': glyph = 49; break;
            case  'R': glyph = 50; break;
            case  'S': glyph = 51; break;
            case  'T': glyph = 52; break;
            case  'U': glyph = 53; break;
            case  'V': glyph = 54; break;
            case  'W': glyph = 55; break;
            case  'X': glyph = 56; break;
            case  'Y': glyph = 57; break;
            case  'Z': glyph = 58; break;
            case  '[': glyph = 59; break;
            case '\\': glyph = 60; break;
            case  ']': glyph = 61; break;
            case  '^': glyph = 62; break;
            case  '_': glyph = 63; break;
            case  '`': glyph = 64; break;
            case  'a': glyph = 65; break;
            case  'b': glyph = 66; break;
            case  'c': glyph = 67; break;
            case  'd': glyph = 68; break;
            case  'e': glyph = 69; break;
            case  'f': glyph = 70; break;
            case  'g': glyph = 71; break;
            case  'h': glyph = 72; break;
            case  'i': glyph = 73; break;
            case  'j': glyph = 74; break;
            case  'k': glyph = 75; break;
            case  'l': glyph = 76; break;
            case  'm': glyph = 77; break;
            case  'n': glyph = 78; break;
            case  'o': glyph = 79; break;
            case  'p': glyph = 80; break;
            case  'q': glyph = 81; break;
            case  'r': glyph = 82; break;
            case  's': glyph = 83; break;
            case  't': glyph = 84; break;
            case  'u': glyph = 85; break;
            case  'v': glyph = 86; break;
            case  'w': glyph = 87; break;
            case  'x': glyph = 88; break;
            case  'y': glyph = 89; break;
            case  'z': glyph = 90; break;
            case  '{': glyph = 91; break;
            case  '|': glyph = 92; break;
            case  '}': glyph = 93; break;
            case  '~': glyph = 94; break;
            case '\u00a1': glyph = 96; break;
            case '\u2122': glyph = 155; break;
            case '\u00ab': glyph = 97; break;
            case '\u00bb': glyph = 98; break;
            case '\u00bf': glyph = 99; break;
            case '\u00c0': glyph = 100; break;
            case '\u00c1': glyph = 101; break;
            case '\u00c2': glyph = 102; break;

            case '\u00c4': glyph = 103; break;
            case '\u00c7': glyph = 104; break;

            case '\u00c8': glyph = 105; break;
            case '\u00c9': glyph = 106; break;
            case '\u00ca': glyph = 107; break;
            case '\u00cb': glyph = 108; break;

            case '\u00cc': glyph = 109; break;
            case '\u00cd': glyph = 110; break;
            case '\u00ce': glyph = 111; break;
            case '\u00cf': glyph = 112; break;

            case '\u00d1': glyph = 113; break;

            case '\u00d2': glyph = 114; break;
            case '\u00d3': glyph = 115; break;
            case '\u00d4': glyph = 116; break;

            case '\u00d6': glyph = 117; break;

            case '\u00d9': glyph = 118; break;
            case '\u00da': glyph = 119; break;
            case '\u00db': glyph = 120; break;

            case '\u00dc': glyph = 121; break;

            case '\u00df': glyph = 122; break;
            case '\u00e0': glyph = 123; break;
            case '\u00e1': glyph = 124; break;
            case '\u00e2': glyph = 125; break;

            case '\u00e4': glyph = 126; break;

            case '\u00e7': glyph = 127; break;

            case '\u00e8': glyph = 128; break;
            case '\u00e9': glyph = 129; break;
            case '\u00ea': glyph = 130; break;
            case '\u00eb': glyph = 131; break;

            case '\u00ec': glyph = 132; break;
            case '\u00ed': glyph = 133; break;
            case '\u00ee': glyph = 134; break;
            case '\u00ef': glyph = 135; break;

            case '\u00f1': glyph = 136; break;

            case '\u00f2': glyph = 137; break;
            case '\u00f3': glyph = 138; break;
            case '\u00f4': glyph = 139; break;

            case '\u00f6': glyph = 140; break;

            case '\u00f9': glyph = 141; break;
            case '\u00fa': glyph = 142; break;
            case '\u00fb': glyph = 143; break;

            case '\u00fc': glyph = 144; break;

            case '\u0153': glyph = 145; break;
            case '\u0152': glyph = 146; break;
            case '\u011e': glyph = 147; break;
            case '\u011f': glyph = 148; break;
            case '\u015e': glyph = 149; break;
            case '\u015f': glyph = 150; break;
            case '\u0130': glyph = 151; break;
            case '\u0131': glyph = 152; break;
            case '\u00ae': glyph = 153; break;
            case '\u00a9': glyph = 154; break;
            case '\u0099': glyph = 155; break;
            case '\u00dd': glyph = 156; break;
            case '\u00fd': glyph = 157; break;
            case '\u010c': glyph = 158; break;
            case '\u010d': glyph = 159; break;
            case '\u010e': glyph = 160; break;
            case '\u010f': glyph = 161; break;
            case '\u011a': glyph = 162; break;
            case '\u011b': glyph = 163; break;
            case '\u0147': glyph = 164; break;
            case '\u0148': glyph = 165; break;
            case '\u0158': glyph = 166; break;
            case '\u0159': glyph = 167; break;
            case '\u0160': glyph = 168; break;
            case '\u0161': glyph = 169; break;
            case '\u0164': glyph = 170; break;
            case '\u0165': glyph = 171; break;
            case '\u016e': glyph = 172; break;
            case '\u016f': glyph = 173; break;
            case '\u017d': glyph = 174; break;
            case '\u017e': glyph = 175; break;
            default: glyph = 0; break;
         };
         // Advances before drawing, unlike the other two draw methods, so the first glyph lies
         // entirely above y. Example: a 5-pixel glyph with spacing 1 gives yOffset 6 and covers y
         // - 6 to y - 1.
         yOffset += glyphWidth[glyph] + spacing;
         // The rotated region is glyphHeight wide and glyphWidth tall, with its top-left at (x, y
         // - yOffset). Each glyph is stacked above the previous one, with a spacing-sized gap
         // below each.
         graphics.drawRegion(image, glyphX[glyph], glyphY[glyph], glyphWidth[glyph], glyphHeight, Sprite.TRANS_ROT270, x, y - yOffset, Graphics.TOP | Graphics.LEFT); 
         charCount++;
      }
   }}
