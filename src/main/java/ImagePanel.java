/*
 * A UI actor that shows one image at a stored position, turned to match HudController.orientation.
 * The image is loaded once in the constructor; if loading fails it stays null, the reported size
 * is 0 by 0 and draw paints nothing of its own. In all cases draw then hands over to Actor.draw.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImagePanel extends Actor
{
		private int x;
		private int y;
		private Image image;
		private Graphics graphics;
		private int imageWidth;
		private int imageHeight;
		
		public ImagePanel(Graphics g, String imagePath, int x, int y, short softKey, ButtonAction action)
		{
				super(action, softKey);
				this.graphics = g;
				try
				{
						this.image = ImageLoader.loadImage(imagePath);
				}
				catch (Exception e)
				{
						this.image = null;
				}
				this.x = x;
				this.y = y;
				if (this.image != null)
				{
						// The size is cached unrotated, so in the rotated orientations getWidth
						// and getHeight still give the image's own width and height.
						this.imageWidth = this.image.getWidth();
						this.imageHeight = this.image.getHeight();
				}
				else
				{
						this.imageHeight = 0;
						this.imageWidth = 0;
				}
		}
		
		public final void draw()
		{
				if (this.image != null)
				{
						try
						{
								// Orientation 0 draws as is, 1 turns by 90 degrees and 2 by 270;
								// any other value draws no image. Exceptions from drawing are
								// dropped so Actor.draw still runs.
								switch (HudController.orientation)
								{
										case 0:
												this.graphics.drawImage(this.image, this.x, this.y, 0);
										break;
										case 1:
												this.graphics.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(),
														Sprite.TRANS_ROT90, this.x, this.y, 0);
										break;
										case 2:
												this.graphics.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(),
														Sprite.TRANS_ROT270, this.x, this.y, 0);
										break;
										default:
										break;
								}
						}
						catch (Exception e)
						{
						}
				}
				super.draw();
		}
		
		public final int getHeight()
		{
				return this.imageHeight;
		}
		
		public final int getWidth()
		{
				return this.imageWidth;
		}
		
		public final int getX()
		{
				return this.x;
		}
		
		public final int getY()
		{
				return this.y;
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
}
