/*
 * Builds the player's car from a per-car text setup file and frees it again. buildCar reads
 * "KEY=value" lines from /content/car/car_<carIndex>_setup.txt and loads the named mesh, wheel,
 * ghost, texture and animation resources. It then assembles the rig, the four wheels and the
 * VehicleController into the public statics. disposeCar releases the native figures, textures and
 * action table and clears every reference.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Texture;

import java.io.InputStream;

public final class Camera {
	public static FigureNode carRig;
	public static FigureNode2 ghostNode;
	public static Wheel wheels[];
	public static VehicleController vehicle;
	private static Figure bodyFigure;
	private static Figure frontFigure;
	private static Figure rearFigure;
	private static Figure ghostFigure;
	private static Texture textures[];
	private static ActionTable actionTable;
	/**
	 * Parser state: 0 while a key is being collected, otherwise the number of the value being read
	 * until the line ends.
	 */
	private static short loadState;
	public static Class resourceClass;

	public static final void buildCar(boolean spawnGhost) {
		loadState = 0;
		InputStream stream = null;
		try {
			if (resourceClass == null)
				resourceClass = classForName("java.lang.Class");
			stream = resourceClass.getResourceAsStream((new StringBuffer()).append("/content/car/car_").append(Game.carIndex).append("_setup.txt").toString());
			String key = "";
			String meshName = "";
			String texture0Name = "";
			String texture1Name = "";
			String envMapName = "";
			String bboxValue = "";
			String ghostName = "";
			String animName = "";
			String wheelName = "";
			String wheelCfgValue = "";
			String wheel1Name = "";
			String wheelCfg1Value = "";
			float bbox[] = new float[3];
			int bboxCount = 0;
			int wheelCfg[] = new int[4];
			int wheelCfgCount = 0;
			int wheelCfg1[] = new int[4];
			int wheelCfg1Count = 0;
			// parse "KEY=value" lines; a line break ends the current value
			while (stream.available() > 0) {
				char c = (char) stream.read();
				if (c != '\n' && c != '\r') {
					switch (loadState) {
					default:
						break;

					case 0:
						// The key is compared after every character, so the state switches as soon
						// as a whole known key with its '=' has been read. "WHEEL1=" never matches
						// "WHEEL=" because equals needs the full string. Unknown keys keep
						// accumulating until the line ends.
						key = (new StringBuffer()).append(key).append(c).toString();
						if (key.equals("MESH="))
							loadState = 1;
						if (key.equals("TEXTURE0="))
							loadState = 2;
						if (key.equals("TEXTURE1="))
							loadState = 3;
						if (key.equals("BBOX="))
							loadState = 5;
						if (key.equals("ENVMAP="))
							loadState = 4;
						if (key.equals("GHOST="))
							loadState = 6;
						if (key.equals("ANIM="))
							loadState = 7;
						if (key.equals("WHEEL="))
							loadState = 8;
						if (key.equals("WHEEL1="))
							loadState = 10;
						if (key.equals("WHEEL_CFG="))
							loadState = 9;
						if (key.equals("WHEEL_CFG1="))
							loadState = 11;
						break;

					case 1:
						meshName = (new StringBuffer()).append(meshName).append(c).toString();
						break;

					case 2:
						texture0Name = (new StringBuffer()).append(texture0Name).append(c).toString();
						break;

					case 3:
						texture1Name = (new StringBuffer()).append(texture1Name).append(c).toString();
						break;

					case 4:
						envMapName = (new StringBuffer()).append(envMapName).append(c).toString();
						break;

					case 5:
						// A number is stored only when ',' or ';' follows it, so the last one
						// needs a trailing separator. "BBOX=1.5,2,3;" yields 1.5, 2 and 3, while
						// "1.5,2,3" leaves bbox[2] at 0. Once three are stored, further characters
						// just pile up in bboxValue.
						if ((c == ',' || c == ';') && bboxCount < 3) {
							bbox[bboxCount++] = Float.parseFloat(bboxValue);
							bboxValue = "";
						} else {
							bboxValue = (new StringBuffer()).append(bboxValue).append(c).toString();
						}
						break;

					case 6:
						ghostName = (new StringBuffer()).append(ghostName).append(c).toString();
						break;

					case 7:
						animName = (new StringBuffer()).append(animName).append(c).toString();
						break;

					case 8:
						wheelName = (new StringBuffer()).append(wheelName).append(c).toString();
						break;

					case 9:
						// The four wheel integers follow the same separator rule. A malformed
						// number throws NumberFormatException, which ends the build in the catch
						// below.
						if ((c == ',' || c == ';') && wheelCfgCount < 4) {
							wheelCfg[wheelCfgCount++] = Integer.parseInt(wheelCfgValue);
							wheelCfgValue = "";
						} else {
							wheelCfgValue = (new StringBuffer()).append(wheelCfgValue).append(c).toString();
						}
						break;

					case 10:
						wheel1Name = (new StringBuffer()).append(wheel1Name).append(c).toString();
						break;

					case 11:
						if ((c == ',' || c == ';') && wheelCfg1Count < 4) {
							wheelCfg1[wheelCfg1Count++] = Integer.parseInt(wheelCfg1Value);
							wheelCfg1Value = "";
						} else {
							wheelCfg1Value = (new StringBuffer()).append(wheelCfg1Value).append(c).toString();
						}
						break;
					}
				} else {
					// Both '\r' and '\n' reset the state, so CRLF files work and blank lines do
					// nothing.
					loadState = 0;
					key = "";
				}
			}
			bodyFigure = new Figure(ImageLoader.loadResource(meshName));
			frontFigure = new Figure(ImageLoader.loadResource(wheelName));
			rearFigure = new Figure(ImageLoader.loadResource(wheel1Name));
			if (spawnGhost)
				ghostFigure = new Figure(ImageLoader.loadResource(ghostName));
			// The size of the texture array depends on which optional names were given. The
			// environment map is always the last entry and is loaded with false as the Texture
			// flag, while model textures use true. texture0Name is used in every branch.
			if (texture1Name.length() != 0 && envMapName.length() != 0) {
				textures = new Texture[3];
				textures[0] = new Texture(ImageLoader.loadResource(texture0Name), true);
				textures[1] = new Texture(ImageLoader.loadResource(texture1Name), true);
				textures[2] = new Texture(ImageLoader.loadResource(envMapName), false);
				bodyFigure.setTexture(textures);
				frontFigure.setTexture(textures);
				rearFigure.setTexture(textures);
				if (spawnGhost)
					ghostFigure.setTexture(textures);
			} else
			if (texture1Name.length() != 0) {
				textures = new Texture[2];
				textures[0] = new Texture(ImageLoader.loadResource(texture0Name), true);
				textures[1] = new Texture(ImageLoader.loadResource(texture1Name), true);
				bodyFigure.setTexture(textures);
				frontFigure.setTexture(textures);
				rearFigure.setTexture(textures);
				if (spawnGhost)
					ghostFigure.setTexture(textures);
			} else
			if (envMapName.length() != 0) {
				textures = new Texture[2];
				textures[0] = new Texture(ImageLoader.loadResource(texture0Name), true);
				textures[1] = new Texture(ImageLoader.loadResource(envMapName), false);
				bodyFigure.setTexture(textures);
				frontFigure.setTexture(textures);
				rearFigure.setTexture(textures);
				if (spawnGhost)
					ghostFigure.setTexture(textures);
			} else
			{
				textures = new Texture[1];
				textures[0] = new Texture(ImageLoader.loadResource(texture0Name), true);
				bodyFigure.setTexture(textures[0]);
				frontFigure.setTexture(textures[0]);
				rearFigure.setTexture(textures[0]);
				if (spawnGhost)
					ghostFigure.setTexture(textures[0]);
			}
			wheels = new Wheel[4];
			// The front wheels share frontFigure and take wheelCfg[0] and wheelCfg[1]
			// respectively, with wheelCfg[2] and wheelCfg[3] in common. The rear pair reads
			// wheelCfg1 the same way.
			wheels[0] = new Wheel(frontFigure, wheelCfg[0], wheelCfg[2], wheelCfg[3], 500);
			wheels[1] = new Wheel(frontFigure, wheelCfg[1], wheelCfg[2], wheelCfg[3], 500);
			wheels[2] = new Wheel(rearFigure, wheelCfg1[0], wheelCfg1[2], wheelCfg1[3], 500);
			wheels[3] = new Wheel(rearFigure, wheelCfg1[1], wheelCfg1[2], wheelCfg1[3], 500);
			// An empty ANIM value leaves the rig without an action table.
			if (!animName.equals(""))
				actionTable = new ActionTable(ImageLoader.loadResource(animName));
			else
				actionTable = null;
			carRig = new FigureNode(bodyFigure, actionTable, 1000);
			if (spawnGhost)
				ghostNode = new FigureNode2(ghostFigure, 1000);
			vehicle = new VehicleController(bbox[0], bbox[1], bbox[2], 0.0F, 0.0F, 0.0F, carRig, wheels);
			// Level.track must already be loaded when the car is built.
			vehicle.setTrack(Level.track);
			return;
		}
		catch (Exception exception)
		{
			// A failure only logs. Statics assigned before it keep their new values, and the rest
			// keep what they held before.
			System.out.println((new StringBuffer()).append("ERROR | building car from \"car_").append(Game.carIndex).append("_setup.txt").append("\"").toString());
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (Exception exception)
			{
			}
		}
	}

	/**
	 * Every release is null-guarded, so this can run after a partial build or with nothing built.
	 * Native resources are disposed before their references are cleared.
	 */
	public static final void disposeCar() {
		if (textures != null)
		{
			for (int i = 0; i < textures.length; i++)
			{
				textures[i].dispose();
				textures[i] = null;
			}

		}
		textures = null;
		if (bodyFigure != null)
			bodyFigure.dispose();
		bodyFigure = null;
		if (frontFigure != null)
			frontFigure.dispose();
		frontFigure = null;
		if (rearFigure != null)
			rearFigure.dispose();
		rearFigure = null;
		if (ghostFigure != null)
			ghostFigure.dispose();
		ghostFigure = null;
		carRig = null;
		wheels = null;
		ghostNode = null;
		vehicle = null;
		if (actionTable != null)
			actionTable.dispose();
		actionTable = null;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need no try block.
	 */
	public static final Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	public Camera() {
	}

}
