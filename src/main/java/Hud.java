/*
 * Static race HUD drawing: loadImages fills the digit, rank badge, speedometer and laps images and
 * the cached best-time parts, and the draw methods then paint times, speed, lap digits, rank
 * badges and the standings tables. Every method reads shared state from Game (screenMode,
 * currentLevel, race results, graphics, stringTable), so loadImages must run before any method
 * that touches the images or bestTimeParts. Screen modes 1 and 2 are the rotated layouts (the rank
 * badge is turned by 90 and 270 degrees in them); other modes draw nothing in the switch-based
 * methods.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Hud
{
		/**
		 * Minutes, seconds and hundredths of the current level's best time, refreshed by
		 * computeBestTimeParts and read by drawBestTime.
		 */
		public static int[] bestTimeParts;
		private static Image[] digitImages;
		private static Image[] rankImages;
		private static Image speedometerImage;
		private static Image lapsImage;
		
		public Hud()
		{
		}
		
		public static final void loadImages()
		{
				// Index 0 to 9 holds the image of that digit; the rank array holds rank_1 to
				// rank_4, so index 0 is first place.
				digitImages = new Image[10];
				rankImages = new Image[4];
				try
				{
						for (int digit = 0; digit < digitImages.length; digit++)
						{
								digitImages[digit] = ImageLoader.loadImage(new StringBuffer().append(
										"/content/interface/mph/").append(digit).append("_mph.png").toString());
						}
						for (int rank = 0; rank < rankImages.length; rank++)
						{
								rankImages[rank] = ImageLoader.loadImage(new StringBuffer()
										.append("/content/interface/rank/rank_").append(rank + 1).append(".png").toString());
						}
						speedometerImage = ImageLoader.loadImage("/content/interface/anzeige_mph.png");
						lapsImage = ImageLoader.loadImage("/content/interface/laps.png");
						computeBestTimeParts();
				}
				catch (Exception e)
				{
						System.out.println(e.toString());
				}
		}
		
		public static final void computeBestTimeParts()
		{
				// Times are split as milliseconds: 83456 gives 1 minute, 83 - 60 = 23 seconds, and
				// (83456 - 60000 - 23000) / 10 = 45 hundredths.
				long lapTime = Game.bestTimes[Game.currentLevel];
				bestTimeParts = new int[3];
				bestTimeParts[0] = ((int) (lapTime / 60000L)) % 100;
				bestTimeParts[1] = (((int) lapTime) / 1000) - (bestTimeParts[0] * 60);
				bestTimeParts[2] = (int) ((lapTime - (bestTimeParts[0] * 60000) - (bestTimeParts[1] * 1000)) / 10L);
		}
		
		public static final void drawLapTime(long lapTime)
		{
				// Same split as computeBestTimeParts; each part is then printed as two digits with
				// / 10 and % 10, so 83456 shows as 01:23:45.
				int minutes = ((int) (lapTime / 60000L)) % 100;
				int seconds = (((int) lapTime) / 1000) - (minutes * 60);
				int hundredths = (int) ((lapTime - (minutes * 60000) - (seconds * 1000)) / 10L);
				String displaystring = new StringBuffer().append("").append(minutes / 10)
						.append("").append(minutes % 10).append(":").append(seconds / 10).append("").append(seconds % 10)
						.append(":").append(hundredths / 10).append("").append(hundredths % 10).toString();
				// Console 1 is used for the current lap time and console 2 for the best time, so
				// the two can look different.
				TextConsole.setActive(1);
				switch (Game.screenMode)
				{
						case 0:
								TextConsole.drawText(displaystring, Game.screenWidth - 55, 0);
						break;
						case 1:
								TextConsole.drawLabel(displaystring,
										Game.screenWidth + TextConsole.getActiveRowHeight(), Game.screenHeight - 59);
						break;
						case 2:
								TextConsole.drawCaption(displaystring, 0, 59);
						break;
						default:
						break;
				}
		}
		
		/**
		 * Needs bestTimeParts from computeBestTimeParts. It sits one 10-pixel step beside the lap
		 * time: 10 lower in mode 0, 10 to the left in mode 1, 10 further along in mode 2.
		 */
		public static final void drawBestTime()
		{
				String displaystring = new StringBuffer().append("").append(bestTimeParts[0] / 10)
						.append("").append(bestTimeParts[0] % 10).append(":").append(bestTimeParts[1] / 10)
						.append("").append(bestTimeParts[1] % 10).append(":").append(bestTimeParts[2] / 10)
						.append("").append(bestTimeParts[2] % 10).toString();
				TextConsole.setActive(2);
				switch (Game.screenMode)
				{
						case 0:
								TextConsole.drawText(displaystring, Game.screenWidth - 55, 10);
						break;
						case 1:
								TextConsole.drawLabel(displaystring,
										(Game.screenWidth + TextConsole.getActiveRowHeight()) - 10,
										Game.screenHeight - 59);
						break;
						case 2:
								TextConsole.drawCaption(displaystring, 10, 59);
						break;
						default:
						break;
				}
		}
		
		/**
		 * Draws one standings entry over two text rows: the place number and name on row
		 * rowOffset*2+2 and the score on the next row. With rowOffset 1 and a row height of 9, the
		 * rows fall at y 10 + 8*4 = 42 and 10 + 8*5 = 50, plus the mode shift.
		 */
		private static void drawRankLine(byte driverIdx, String driverName, byte score, byte rowOffset)
		{
				int shiftY = 0;
				int lineX;
				switch (Game.screenMode)
				{
						case 0:
								// The width of a sample entry is the reference width, so every row
								// starts at the same centred x; rotated modes centre against the
								// screen height.
								lineX = (Game.screenWidth - TextConsole.textWidth("5. ORANGE BLITZ")) / 2;
						break;
						case 1:
								shiftY = -TextConsole.getRowHeight(1);
								// falls through
						default:
								lineX = (Game.screenHeight - TextConsole.textWidth("5. ORANGE BLITZ")) / 2;
						break;
				}
				
				AlignedPainter.drawAlignedString(new StringBuffer().append(driverIdx + 1).append(". ").toString(), lineX,
						10 + shiftY + (TextConsole.getActiveRowHeight() - 1) * ((rowOffset * 2) + 2), 5591040);
				// The name and the score are indented by the width of the place prefix so they
				// line up under each other.
				AlignedPainter.drawAlignedString(driverName, lineX + TextConsole.textWidth("5. "),
						10 + shiftY + (TextConsole.getActiveRowHeight() - 1) * ((rowOffset * 2) + 2), 5591040);
				AlignedPainter
						.drawAlignedString(new StringBuffer().append(score).append(" ").append(Game.stringTable.getText(62)).toString(),
						lineX + TextConsole.textWidth("5. "),
						10 + shiftY + (TextConsole.getActiveRowHeight() - 1) * ((rowOffset * 2) + 3), 5591040);
		}
		
		/**
		 * Shows the points totals of the current group of three races, ranked. The title depends
		 * on the difficulty, and the subtitle differs on the third race of a group (levels 2, 5, 8
		 * and 11).
		 */
		public static final void drawRankings()
		{
				String title;
				switch (Game.difficulty)
				{
						case 3:
								title = Game.stringTable.getText(50);
						break;
						case 4:
								title = Game.stringTable.getText(51);
						break;
						case 5:
								title = Game.stringTable.getText(52);
						break;
						default:
								title = Game.stringTable.getText(53);
						break;
				}
				
				String subtitle;
				if (((Game.currentLevel + 1) % 3) == 0)
				{
						subtitle = Game.stringTable.getText(60);
				}
				else
				{
						subtitle = Game.stringTable.getText(61);
				}
				
				byte score0 = 0;
				byte score1 = 0;
				byte score2 = 0;
				byte score3 = 0;
				byte rank0 = 0;
				byte rank1 = 0;
				byte rank2 = 0;
				byte rank3 = 0;
				
				// A level outside 0 to 11 leaves races at 0, so all scores stay 0 and all four
				// drivers are listed as first.
				int races = 0;
				// The standings add up the points from the races so far in the current group of
				// three. For example, currentLevel 4 is the second race, so indices 4 and 3 are
				// summed.
				switch (Game.currentLevel)
				{
						case 0:
						case 3:
						case 6:
						case 9:
								races = 1;
						break;
						case 1:
						case 4:
						case 7:
						case 10:
								races = 2;
						break;
						case 2:
						case 5:
						case 8:
						case 11:
								races = 3;
						break;
						default:
						break;
				}
				
				for (int i = 0; i < races; i++)
				{
						// Game.rivalPlaces holds one block of 12 entries for each of the other three
						// drivers, at offsets 0, 12 and 24. Each sum is held in a byte and wraps
						// past 127.
						score0 = (byte) (score0 +
								Game.placePoints[Game.playerPlaces[Game.currentLevel - i]]);
						score1 = (byte) (score1 +
								Game.placePoints[Game.rivalPlaces[Game.currentLevel - i]]);
						score2 = (byte) (score2 +
								Game.placePoints[Game.rivalPlaces[(Game.currentLevel - i) + 12]]);
						score3 = (byte) (score3 +
								Game.placePoints[Game.rivalPlaces[(Game.currentLevel - i) + 24]]);
				}
				// Each rank is the count of other drivers with a strictly higher score, so ties
				// share a rank. Scores 10, 10, 6, 3 give ranks 0, 0, 2, 3.
				if (score1 > score0)
				{
						rank0 = 1;
				}
				if (score2 > score0)
				{
						rank0++;
				}
				if (score3 > score0)
				{
						rank0++;
				}
				
				if (score0 > score1)
				{
						rank1 = 1;
				}
				if (score2 > score1)
				{
						rank1++;
				}
				if (score3 > score1)
				{
						rank1++;
				}
				
				if (score0 > score2)
				{
						rank2 = 1;
				}
				if (score1 > score2)
				{
						rank2++;
				}
				if (score3 > score2)
				{
						rank2++;
				}
				
				if (score0 > score3)
				{
						rank3 = 1;
				}
				if (score1 > score3)
				{
						rank3++;
				}
				if (score2 > score3)
				{
						rank3++;
				}
				
				int titleY = 0;
				int boxWidth;
				// The box is as wide as the wider of the subtitle and the sample entry, centred
				// and moved 10 pixels left for the border.
				int subtitleWidth = TextConsole.textWidth(subtitle);
				if (subtitleWidth > TextConsole.textWidth("5. ORANGE BLITZ"))
				{
						boxWidth = TextConsole.textWidth(subtitle);
				}
				else
				{
						boxWidth = TextConsole.textWidth("5. ORANGE BLITZ");
				}
				int boxX;
				switch (Game.screenMode)
				{
						case 0:
								boxX = ((Game.screenWidth - boxWidth) / 2) - 10;
						break;
						case 1:
								titleY = -TextConsole.getRowHeight(1) + 4;
								// falls through
						default:
								boxX = ((Game.screenHeight - boxWidth) / 2) - 10;
						break;
				}
				// The panel is painted in layers: outer fill, inset fill, outline, then a rule
				// under the two header lines.
				Game.graphics.setColor(8026746);
				AlignedPainter.fillAlignedRoundRect(boxX, 5, boxX, 105, 5, 5, 5592678);
				Game.graphics.setColor(4473924);
				AlignedPainter.fillAlignedRoundRect(boxX + 2, 6, boxX + 1, 102, 5, 5, 5592678);
				Game.graphics.setColor(0);
				AlignedPainter.drawAlignedRoundRect(boxX, 5, boxX, 105, 5, 5, 5592678);
				Game.graphics.setColor(16777215);
				AlignedPainter.drawAlignedRect(0, 16 + TextConsole.getRowHeight(1), boxX + 4, 0,
						7829094);
				TextConsole.setActive(1);
				AlignedPainter.drawAlignedString(title, 0, titleY + 4, 7827456);
				AlignedPainter.drawAlignedString(subtitle, 0, titleY + 12, 7827456);
				
				// rowIndex grows once per drawn entry while d walks the ranks in order, so tied
				// drivers take consecutive rows with the same number and the next number is
				// skipped. For ranks 0, 0, 2, 3 the rows read 1., 1., 3., 4.
				byte rowIndex = 0;
				
				for (byte d = 0; d < 4; d = (byte) (d + 1))
				{
						if (d == rank0)
						{
								// The player, driver 0, is drawn with console 2 and the rivals
								// with console 1.
								TextConsole.setActive(2);
								drawRankLine(d, Game.carNames[Game.raceCars[0]], score0, rowIndex++);
						}
						if (d == rank1)
						{
								TextConsole.setActive(1);
								drawRankLine(d, Game.carNames[Game.raceCars[1]], score1, rowIndex++);
						}
						if (d == rank2)
						{
								TextConsole.setActive(1);
								drawRankLine(d, Game.carNames[Game.raceCars[2]], score2, rowIndex++);
						}
						if (d == rank3)
						{
								TextConsole.setActive(1);
								drawRankLine(d, Game.carNames[Game.raceCars[3]], score3, rowIndex++);
						}
				}
		}
		
		/**
		 * Same panel as drawRankings, but with the level name and fixed label as header, listing
		 * each driver at the place earned in the current race alone with that race's points.
		 * Entries are ordered by place; two drivers with the same place both appear, and an unused
		 * place leaves no row.
		 */
		public static final void drawStandings()
		{
				String levelName = Level.levelName;
				String label = Game.stringTable.getText(59);
				int titleY = 0;
				int boxWidth;
				if (TextConsole.textWidth(label) > TextConsole.textWidth("5. ORANGE BLITZ"))
				{
						boxWidth = TextConsole.textWidth(label);
				}
				else
				{
						boxWidth = TextConsole.textWidth("5. ORANGE BLITZ");
				}
				int boxX;
				switch (Game.screenMode)
				{
						case 0:
								boxX = (Game.screenWidth - boxWidth) / 2 - 10;
						break;
						case 1:
								titleY = -TextConsole.getRowHeight(1) + 4;
								// falls through
						default:
								boxX = (Game.screenHeight - boxWidth) / 2 - 10;
						break;
				}
				Game.graphics.setColor(8026746);
				AlignedPainter.fillAlignedRoundRect(boxX, 5, boxX, 105, 5, 5, 5592678);
				Game.graphics.setColor(4473924);
				AlignedPainter.fillAlignedRoundRect(boxX + 2, 6, boxX + 1, 102, 5, 5, 5592678);
				Game.graphics.setColor(0);
				AlignedPainter.drawAlignedRoundRect(boxX, 5, boxX, 105, 5, 5, 5592678);
				Game.graphics.setColor(16777215);
				AlignedPainter.drawAlignedRect(0, 16 + TextConsole.getRowHeight(1), boxX + 4, 0,
						7829094);
				TextConsole.setActive(1);
				AlignedPainter.drawAlignedString(levelName, 0, titleY + 4, 7827456);
				AlignedPainter.drawAlignedString(label, 0, titleY + 12, 7827456);
				
				byte rowIndex = 0;
				for (byte driverNr = 0; driverNr < 4; driverNr++)
				{
						if (driverNr == Game.playerPlaces[Game.currentLevel])
						{
								TextConsole.setActive(2);
								drawRankLine(driverNr, Game.carNames[Game.raceCars[0]],
										Game.placePoints[Game.playerPlaces[Game.currentLevel]], rowIndex++);
						}
						if (driverNr == Game.rivalPlaces[Game.currentLevel])
						{
								TextConsole.setActive(1);
								drawRankLine(driverNr, Game.carNames[Game.raceCars[1]],
										Game.placePoints[Game.rivalPlaces[Game.currentLevel]], rowIndex++);
						}
						if (driverNr == Game.rivalPlaces[Game.currentLevel + 12])
						{
								TextConsole.setActive(1);
								drawRankLine(driverNr, Game.carNames[Game.raceCars[2]],
										Game.placePoints[Game.rivalPlaces[Game.currentLevel + 12]], rowIndex++);
						}
						if (driverNr == Game.rivalPlaces[Game.currentLevel + 24])
						{
								TextConsole.setActive(1);
								drawRankLine(driverNr, Game.carNames[Game.raceCars[3]],
										Game.placePoints[Game.rivalPlaces[Game.currentLevel + 24]], rowIndex++);
						}
				}
		}
		
		/**
		 * Shows value modulo 1000 as three digit images, hundreds then tens then units, so 1257
		 * shows 2, 5, 7, then draws the speedometer image. value must not be negative, as a
		 * negative remainder would index before the digit array. slot is not read.
		 */
		public static final void drawNumber(int value, int slot)
		{
				int remainder = value % 1000;
				AlignedPainter.drawAlignedImage(digitImages[remainder / 100],
						(2 * digitImages[0].getWidth()) - 12, speedometerImage.getHeight(), 11182080);
				AlignedPainter.drawAlignedImage(digitImages[(remainder % 100) / 10],
						digitImages[0].getWidth() - 7, speedometerImage.getHeight(), 11182080);
				AlignedPainter.drawAlignedImage(digitImages[remainder % 10], -2,
						speedometerImage.getHeight(), 11182080);
				AlignedPainter.drawAlignedImage(speedometerImage, 0, 0, 11182080);
		}
		
		/**
		 * Draws the laps image, then the last digit of n2 at x 30 and of n1 at x 0, both at y 17;
		 * 12 and 3 show 2 and 3.
		 */
		public static final void drawTwoDigits(int n1, int n2)
		{
				int digit0 = n1 % 10;
				int digit1 = n2 % 10;
				AlignedPainter.drawAlignedImage(lapsImage, 0, 7, 10063872);
				AlignedPainter.drawAlignedImage(digitImages[digit1], 30, 17, 10063872);
				AlignedPainter.drawAlignedImage(digitImages[digit0], 0, 17, 10063872);
		}
		
		/**
		 * place is 0 to 3 and picks rank_1 to rank_4. Mode 1 turns the badge by 90 degrees and
		 * puts it 5 pixels from the right edge, using its height as its on-screen width; mode 2
		 * turns it by 270 degrees and puts it at the bottom left.
		 */
		public static final void drawRankBadge(int place)
		{
				switch (Game.screenMode)
				{
						case 0:
								Game.graphics.drawImage(rankImages[place], 0, 0, 0);
						break;
						case 1:
								Game.graphics.drawRegion(rankImages[place], 0, 0,
										rankImages[place].getWidth(), rankImages[place].getHeight(), Sprite.TRANS_ROT90,
										Game.screenWidth - rankImages[place].getHeight() - 5, 0, Graphics.TOP | Graphics.LEFT);
						break;
						case 2:
								Game.graphics.drawRegion(rankImages[place], 0, 0,
										rankImages[place].getWidth(), rankImages[place].getHeight(), Sprite.TRANS_ROT270, 0,
										Game.screenHeight - rankImages[place].getWidth(), Graphics.TOP | Graphics.LEFT);
						break;
						default:
						break;
				}
		}
}
