/*
 * Runs the main menu scene. A demo car loops around a track behind a page-based menu. enter loads
 * the interface images and builds eighteen menu pages into a HudController, then resets the car
 * and clears the level. Until the title level has loaded, update draws a loading bar; once it has,
 * setupScene runs. After that, each update advances the car, renders the 3D scene, draws the bars,
 * logo or trophies, and the menu, and handles keys. lastPage, the rename form flags and the buddy
 * list are shared between the button actions and update. leave drops the references that enter
 * created.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Holds its state in instance fields that enter rebuilds and leave clears. The exceptions are
 * lastPage and the static restart flag, which decide the page that enter opens.
 */
public final class MenuScreen extends Scene
{
	public void enter()
	{
		// False sends update down the level-loading path until setupScene sets it again.
		loaded = false;
		Game.inCup = false;
		Game.raceMode = 0;
		// The trail deltas in updateScene start from the origin.
		lastZ = lastX = 0;
		// Puts the car at the start of the track's 0 to 1 progress range.
		progress=0.0f;
		// transform and position are passed back into getTransform and getPosition each frame, so
		// they must exist before the first updateScene.
		transform = new AffineTrans();
		transform.setIdentity();
		position = new Vector3D();
		
		// Created before the pages because the buddy page shows it and each SearchResultItem
		// receives it. The label is changed later to the selected buddy's name.
		buddyNameButton=new ImageButton("no",Game.graphics,new NoAction(),false);
		renameForm=new ResultForm();
		renamePending=false;
		
		try
		{
			logo = ImageLoader.loadImage("/content/interface/logo.png");
			topBar = ImageLoader.loadImage("/content/interface/balken_oben.png");
			bottomBar = ImageLoader.loadImage("/content/interface/balken_unten.png");
			goldTrophy = ImageLoader.loadImage("/content/interface/rank/t_gold.png");
			silverTrophy = ImageLoader.loadImage("/content/interface/rank/t_silver.png");
			bronzeTrophy = ImageLoader.loadImage("/content/interface/rank/t_bronze.png");

			// stretch the bars across the screen's long side
			switch(Game.screenMode)
			{
				case 0:
					// The first load supplies the bar's height. The reload stretches the bar to
					// the screen width in mode 0, keeping that height.
					topBar = ImageLoader.loadScaled("/content/interface/balken_oben.png",Game.screenWidth,topBar.getHeight());
					bottomBar = ImageLoader.loadScaled("/content/interface/balken_unten.png",Game.screenWidth,bottomBar.getHeight());
					break;
				case 1:
				case 2:
					// Modes 1 and 2 stretch the bars to the screen height instead of the width.
					topBar = ImageLoader.loadScaled("/content/interface/balken_oben.png",Game.screenHeight,topBar.getHeight());
					bottomBar = ImageLoader.loadScaled("/content/interface/balken_unten.png",Game.screenHeight,bottomBar.getHeight());
					break;
				default:
					break;
			}

			// This is reached only if every image above loaded. Any failure jumps to the empty
			// catch, which leaves the remaining images unassigned and logoHeight unchanged.
			Game.logoHeight = logo.getHeight();
			
		}
		catch(Exception e) {}

		// Receives the pages through addPage near the end of enter. Their order there fixes the
		// indexes used by showPage.
		menu = new HudController();

		// menu pages, registered with the controller in this order below
		Callback main = new Callback();
		Callback options = new Callback();
		Callback info = new Callback();
		Callback help = new Callback();
		Callback trackInfo = new Callback();
		Callback begin = new Callback();
		Callback about = new Callback();
		Callback exit = new Callback();
		Callback language = new Callback();
		Callback bluetooth = new Callback();
		Callback orientation = new Callback();
		Callback championship = new Callback();
		Callback trophy = new Callback();
		Callback bonusCups = new Callback();
		Callback exitLink = new Callback();
		Callback buddy = new Callback();
		Callback quitGame = new Callback();
		
		// buddyPage and buddyList are fields because the Delete action and the rename handling in
		// update rebuild them after enter returns.
		buddyPage=new Callback();
		// Starts below the logo height. If an image failed to load, Game.logoHeight still holds
		// whatever value it had before.
		buddyList = new ItemScroller(Game.listMargin,10,Game.logoHeight,10,Game.screenWidth,Game.screenHeight,10,Game.graphics);
		
		UiNode submenu = new ButtonBar(Game.listMargin,10,Game.screenWidth,Game.screenHeight,Game.graphics);
		
		// Main page buttons each store a target page index and also record it in lastPage, so
		// re-entering the scene reopens that page. This one opens page 17, the quit page.
		submenu.addChild(new ImageButton(Game.stringTable,5,Game.graphics,new ButtonAction()
		{
			private int index=17;
			public boolean isEnabled() { return true; }
			public void run() { menu.showPage(index); lastPage=index; }
		}));
		
		submenu.addChild(new ImageButton(Game.stringTable,18,Game.graphics,new ButtonAction()
		{
			private int index=6;
			public boolean isEnabled() { return true; }
			public void run() { menu.showPage(index); lastPage=index; }
		}));

		submenu.addChild(new ImageButton(Game.stringTable,4,Game.graphics,new ButtonAction()
		{
			private int index=2;
			public boolean isEnabled() { return true; }
			public void run() { menu.showPage(index); lastPage=index; }
		}));

		submenu.addChild(new ImageButton(Game.stringTable,3,Game.graphics,new ButtonAction()
		{
			private int index=1;
			public boolean isEnabled() { return true; }
			public void run() { menu.showPage(index); lastPage=index; }
		}));
		
		// Without Bluetooth support this button is left out. The later buttons move up in the bar,
		// but the page indexes they open stay the same.
		if(Game.bluetoothSupported)
		{
			submenu.addChild(new ImageButton(Game.stringTable,2,Game.graphics,new ButtonAction()
			{
				private int index=9;
				public boolean isEnabled() {return true;}
				public void run() { menu.showPage(index); lastPage=index; }
			}));
		}

		submenu.addChild(new ImageButton(Game.stringTable,1,Game.graphics,new ButtonAction()
		{
			private int index=13;
			public boolean isEnabled() {return true;}
			public void run() { menu.showPage(index); lastPage=index; }
		}));
		
		submenu.addChild(new ImageButton(Game.stringTable,0,Game.graphics,new ButtonAction()
		{
			private int index=11;
			public boolean isEnabled() {return true;}
			public void run() { menu.showPage(index); lastPage=index; }
		}));
			
		main.addChild(submenu);

		// A back panel at the bottom-left corner that returns to main (0). Its (short)0 matches
		// the value update passes to menu.pressSoftKey for key bit 0x4000. The play panels use
		// (short)2, matching bit 0x2000.
		options.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=0;
		}));

		submenu = new ButtonBar(Game.listMargin,10,Game.screenWidth,Game.screenHeight,Game.graphics);

		submenu.addChild(new ImageButton(Game.stringTable,8,Game.graphics,new ButtonAction()
		{
			public boolean isEnabled() {return true;}
			private int index=8;
			public void run() { menu.showPage(index); lastPage=index; }
		}));

		// The label order follows the current setting, so the button first shows string 11 when
		// effects is 2 and string 12 otherwise. Both actions switch between 1 and 2, and any value
		// other than 2 becomes 2.
		if(Game.effects==2)
		{
			submenu.addChild(new ToggleButton(Game.stringTable,11,12,Game.graphics,new ButtonAction()
			{
				public void run() { if(Game.effects==2) { Game.effects=1; } else { Game.effects = 2; } }
				public boolean isEnabled() { return true; }
			}));
		}
		else
		{
			submenu.addChild(new ToggleButton(Game.stringTable,12,11,Game.graphics,new ButtonAction()
			{
				public void run() { if(Game.effects==2) { Game.effects=1; } else { Game.effects = 2; } }
				public boolean isEnabled() { return true; }
			}));
		}

		if(Game.vibrateOn)
		{
			// Both flags are flipped together, so the vehicle code sees the same vibration setting
			// as the menu.
			submenu.addChild(new ToggleButton(Game.stringTable,9,10,Game.graphics,new ButtonAction()
			{
				public void run() { if(Game.vibrateOn) { Game.vibrateOn=false; VehicleController.vibrateOn=false; } else { Game.vibrateOn=true; VehicleController.vibrateOn=true; } }
				public boolean isEnabled() { return true; }
			}));
		}
		else
		{
			submenu.addChild(new ToggleButton(Game.stringTable,10,9,Game.graphics,new ButtonAction()
			{
				public void run() { if(Game.vibrateOn) { Game.vibrateOn=false; VehicleController.vibrateOn=false; } else { Game.vibrateOn=true; VehicleController.vibrateOn=true; } }
				public boolean isEnabled() { return true; }
			}));
		}

		if(Game.musicOn)
		{
			// Turning music on sets Game.musicPath before play, so the path always names the track
			// that was started. Turning it off only stops playback.
			submenu.addChild(new ToggleButton(Game.stringTable,6,7,Game.graphics,new ButtonAction()
			{
				public void run() { if(Game.musicOn) { Game.musicOn=false; Game.sound.stop(); } else { Game.musicOn=true; Game.musicPath="/content/sound/speed_spirit.mid"; Game.sound.play(Game.musicPath); } }
				public boolean isEnabled() { return true; }
			}));
		}
		else
		{
			submenu.addChild(new ToggleButton(Game.stringTable,7,6,Game.graphics,new ButtonAction()
			{
				public void run() { if(Game.musicOn) { Game.musicOn=false; Game.sound.stop(); } else { Game.musicOn=true; Game.musicPath="/content/sound/speed_spirit.mid"; Game.sound.play(Game.musicPath); } }
				public boolean isEnabled() { return true; }
			}));
		}

		// Opens the orientation page (10).
		submenu.addChild(new ImageButton(Game.stringTable,26,Game.graphics,new ButtonAction()
		{
			private int index=10;
			public boolean isEnabled() {return true;}
			public void run() { menu.showPage(index); lastPage=index; }
		}));

		options.addChild(submenu);
		
		info.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=0;
		}));

		submenu = new ButtonBar(Game.listMargin,10,Game.screenWidth,Game.screenHeight,Game.graphics);

		submenu.addChild(new ImageButton(Game.stringTable,16,Game.graphics,new ButtonAction()
		{
			// This goes to the track page (4) but leaves lastPage unchanged, unlike the other
			// page buttons.
			public void run() { menu.showPage(4); }
			public boolean isEnabled() { return true; }
		}));

		submenu.addChild(new ImageButton(Game.stringTable,13,Game.graphics,new ButtonAction()
		{
			private int index=3;
			public boolean isEnabled() { return true; }
			public void run() { menu.showPage(index); lastPage=index; }
		}));

		info.addChild(submenu);
		
		help.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=2;
		}));
		
		// The help text depends on Bluetooth support: string 15 with it, string 14 without.
		if(Game.bluetoothSupported)
			help.addChild(new TextPanel(Game.graphics,Game.stringTable,15,5,20,32,Game.screenWidth,Game.screenHeight));
		else
			help.addChild(new TextPanel(Game.graphics,Game.stringTable,14,5,20,32,Game.screenWidth,Game.screenHeight));
			

		trackInfo.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=2;
		}));

		trackInfo.addChild(new TextPanel(Game.graphics,Game.stringTable,17,5,20,32,Game.screenWidth,Game.screenHeight));
		
		// The begin page has only a back panel, which returns to info (2).
		begin.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=2;
		}));
		
		about.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=0;
		}));

		// Appends the MIDlet-Version application property to string 19. If the property is absent,
		// getAppProperty returns null and the concatenation shows the word null.
		about.addChild(new TextPanel(Game.graphics,Game.stringTable,19,"\nv."+Game.midlet.getAppProperty("MIDlet-Version"),5,20,32,Game.screenWidth,Game.screenHeight));
		
		exit.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=0;
		}));

		// Any exception from platformRequest is ignored, so director.exit runs whether or not the
		// request succeeded.
		exit.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_play.png",Game.screenWidth-19,Game.screenHeight-19,(short)2,new ButtonAction()
		{
			public void run()
			{
				try
				{
					Game.director.midlet.platformRequest("http://wap.publisher.example/redirect/vrally-None-/");
				}
				catch(Exception e) { }
				Game.director.exit();
			}
			public boolean isEnabled() { return true; }
		}));

		// Built the same way as the exit page: back to main, and a play panel that makes the same
		// request and then exits.
		exitLink.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=0;
		}));

		exitLink.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_play.png",Game.screenWidth-19,Game.screenHeight-19,(short)2,new ButtonAction()
		{
			public void run()
			{
				try
				{
					Game.director.midlet.platformRequest("http://wap.publisher.example/redirect/vrally-None-/");
				}
				catch(Exception e) { }
				Game.director.exit();
			}
			public boolean isEnabled() { return true; }
		}));

		language.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=1;
		}));

		submenu = new ButtonBar(Game.listMargin,10,Game.screenWidth,Game.screenHeight,Game.graphics);

		// Each language button stores its own index. The buttons are ordered differently from the
		// indexes: Español 4, Italiano 3, Français 2, Deutsch 0, English 1.
		submenu.addChild(new ImageButton("Espa\u00f1ol",Game.graphics,new ButtonAction()
		{
			public int index=4;
			// The language is stored and applied to the string table, then the options page (1) is
			// shown.
			public void run() { Game.language=index; Game.stringTable.load(index); menu.showPage(1); }
			public boolean isEnabled() { return true; }
		}));

		submenu.addChild(new ImageButton("Italiano",Game.graphics,new ButtonAction()
		{
			public int index=3;
			public void run() { Game.language=index; Game.stringTable.load(index); menu.showPage(1); }
			public boolean isEnabled() { return true; }
		}));

		submenu.addChild(new ImageButton("Fran\u00e7ais",Game.graphics,new ButtonAction()
		{
			public int index=2;
			public void run() { Game.language=index; Game.stringTable.load(index); menu.showPage(1); }
			public boolean isEnabled() { return true; }
		}));

		submenu.addChild(new ImageButton("Deutsch",Game.graphics,new ButtonAction()
		{
			public int index=0;
			public void run() { Game.language=index; Game.stringTable.load(index); menu.showPage(1); }
			public boolean isEnabled() { return true; }
		}));

		submenu.addChild(new ImageButton("English",Game.graphics,new ButtonAction()
		{
			public int index=1;
			public void run() { Game.language=index; Game.stringTable.load(index); menu.showPage(1); }
			public boolean isEnabled() { return true; }
		}));

		language.addChild(submenu);
		
		bluetooth.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=0;
		}));
		
		submenu= new ButtonBar(Game.listMargin,10,Game.screenWidth,Game.screenHeight,Game.graphics);
		
		// This button and the join button are enabled only when Game.bluetoothSupported is true.
		submenu.addChild(new ImageButton(Game.stringTable,48,Game.graphics,new ButtonAction()
		{
			// A new game clears the race, the player name, the pending name and the slot before
			// switching page 5 to mode 0 and opening the championship page (11).
			public void run() { 
				Game.drawBackground();
				Game.raceMode=1;
				Game.buddyName=null;
				Game.buddyIndex= -1;
				Game.linkAddress=null;
				((RaceScreen)Game.scenes[5]).setMode(0); 
				menu.showPage(11);
			}
			public boolean isEnabled() { return Game.bluetoothSupported; }
		}));

		// Joining opens the buddy list, whose last button searches for a new one.
		submenu.addChild(new ImageButton(Game.stringTable,49,Game.graphics,new ButtonAction()
		{
			public void run() { Game.linkAddress=null; menu.showPage(15); }
			public boolean isEnabled() { return Game.bluetoothSupported; }
		}));
		
		// Buttons built with NoAction and a false flag act as a spacer and a heading in the bar.
		submenu.addChild(new ImageButton(" ",Game.graphics,new NoAction(),false));

		submenu.addChild(new ImageButton("BLUETOOTH",Game.graphics,new NoAction(),false));
		
		bluetooth.addChild(submenu);

		orientation.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=1;
		}));

		submenu= new ButtonBar(Game.listMargin,10,Game.screenWidth,Game.screenHeight,Game.graphics);
		
		// The orientation buttons request modes 2, 1 and 0. Each then switches on Game.screenMode,
		// not on its own level, so the bars are rescaled for the mode that setScreenMode actually
		// applied.
		submenu.addChild(new ImageButton(Game.stringTable,25,Game.graphics,new ButtonAction()
		{
			public short level=2;
			public boolean isEnabled() {return true;}
			public void run() { Game.setScreenMode(level);
					switch(Game.screenMode)
					{
						case 0:
						topBar = ImageLoader.loadScaled("/content/interface/balken_oben.png",Game.screenWidth,topBar.getHeight());
						bottomBar = ImageLoader.loadScaled("/content/interface/balken_unten.png",Game.screenWidth,bottomBar.getHeight());
						break;
						case 1:
						case 2:
						topBar = ImageLoader.loadScaled("/content/interface/balken_oben.png",Game.screenHeight,topBar.getHeight());
						bottomBar = ImageLoader.loadScaled("/content/interface/balken_unten.png",Game.screenHeight,bottomBar.getHeight());
						break;
						default:
						break;
					}
			}
		}));
		
		submenu.addChild(new ImageButton(Game.stringTable,24,Game.graphics,new ButtonAction()
		{
			public short level=1;
			public boolean isEnabled() {return true;}
			public void run() { Game.setScreenMode(level);
					switch(Game.screenMode)
					{
						case 0:
						topBar = ImageLoader.loadScaled("/content/interface/balken_oben.png",Game.screenWidth,topBar.getHeight());
						bottomBar = ImageLoader.loadScaled("/content/interface/balken_unten.png",Game.screenWidth,bottomBar.getHeight());
						break;
						case 1:
						case 2:
						topBar = ImageLoader.loadScaled("/content/interface/balken_oben.png",Game.screenHeight,topBar.getHeight());
						bottomBar = ImageLoader.loadScaled("/content/interface/balken_unten.png",Game.screenHeight,bottomBar.getHeight());
						break;
						default:
						break;
					}
			}
		}));
		
		submenu.addChild(new ImageButton(Game.stringTable,23,Game.graphics,new ButtonAction()
		{
			public short level=0;
			public boolean isEnabled() {return true;}
			public void run() { Game.setScreenMode(level);
					switch(Game.screenMode)
					{
						case 0:
						topBar = ImageLoader.loadScaled("/content/interface/balken_oben.png",Game.screenWidth,topBar.getHeight());
						bottomBar = ImageLoader.loadScaled("/content/interface/balken_unten.png",Game.screenWidth,bottomBar.getHeight());
						break;
						case 1:
						case 2:
						topBar = ImageLoader.loadScaled("/content/interface/balken_oben.png",Game.screenHeight,topBar.getHeight());
						bottomBar = ImageLoader.loadScaled("/content/interface/balken_unten.png",Game.screenHeight,bottomBar.getHeight());
						break;
						default:
						break;
					} }
		}));

		orientation.addChild(submenu);
		
		championship.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=0;
		}));
		
		submenu = new ButtonBar(Game.listMargin,10,Game.screenWidth,Game.screenHeight,Game.graphics);

		// Championship difficulties 2, 1 and 0 start at the track with the same index, then switch
		// to scene 4.
		submenu.addChild(new ImageButton(Game.stringTable,33,Game.graphics,new ButtonAction()
		{
			private short level=2;
			public boolean isEnabled() {return true;}
			public void run() { 
				Game.difficulty=level;
				// Levels 0 to 2 start at their own index. Levels 3 to 6 start three tracks apart:
				// 3 starts at 0, 4 at 3, 5 at 6 and 6 at 9. Values above 6 leave currentLevel
				// unchanged.
				if(Game.difficulty<3) { Game.currentLevel=level; }
				else switch(Game.difficulty)
				{
					case 3: Game.currentLevel=0; break;
					case 4: Game.currentLevel=3; break;
					case 5: Game.currentLevel=6; break;
					case 6: Game.currentLevel=9; break;
				}
				Game.drawBackground();
				Game.director.setScene(Game.scenes[4]);

			}
		}));

		submenu.addChild(new ImageButton(Game.stringTable,32,Game.graphics,new ButtonAction()
		{
			private short level=1;
			public boolean isEnabled() {return true;}
			public void run() { 
				Game.difficulty=level;
				if(Game.difficulty<3) { Game.currentLevel=level; }
				else switch(Game.difficulty)
				{
					case 3: Game.currentLevel=0; break;
					case 4: Game.currentLevel=3; break;
					case 5: Game.currentLevel=6; break;
					case 6: Game.currentLevel=9; break;
				}
				Game.drawBackground();
				Game.director.setScene(Game.scenes[4]);

			}
		}));

		submenu.addChild(new ImageButton(Game.stringTable,31,Game.graphics,new ButtonAction()
		{
			private short level=0;
			public boolean isEnabled() {return true;}
			public void run() { 
				Game.difficulty=level;
				if(Game.difficulty<3) { Game.currentLevel=level; }
				else switch(Game.difficulty)
				{
					case 3: Game.currentLevel=0; break;
					case 4: Game.currentLevel=3; break;
					case 5: Game.currentLevel=6; break;
					case 6: Game.currentLevel=9; break;
				}
				Game.drawBackground();
				Game.director.setScene(Game.scenes[4]);

			}
		}));
		
		championship.addChild(submenu);
		
		trophy.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=0;
		}));
		
		trophy.addChild(new ButtonBar(Game.listMargin,10,Game.screenWidth,Game.screenHeight,Game.graphics));
		
		bonusCups.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=0;
		}));
		
		// This bar is shifted 8 pixels left of the other bars.
		submenu= new ButtonBar(Game.listMargin-8,10,Game.screenWidth,Game.screenHeight,Game.graphics);
		
		// bonus levels unlock once the cup progress is far enough
		submenu.addChild(new MessageLabel(Game.stringTable,53,Game.graphics,new ButtonAction()
		{
			private short level=6;
			// Bonus levels 4, 5 and 6 need a cupProgress of 5, 8 and 11. Any other level is always
			// enabled.
			public boolean isEnabled() 
			{
				switch(level)
				{
					case 4: return (Game.cupProgress>=5)?true:false;
					case 5: return (Game.cupProgress>=8)?true:false;
					case 6: return (Game.cupProgress>=11)?true:false;
					default: return true;
				}
			}
			
			public void run() { 
				Game.difficulty=level;
				if(Game.difficulty<3) { Game.currentLevel=level; }
				else switch(Game.difficulty)
				{
					case 3: Game.currentLevel=0; break;
					case 4: Game.currentLevel=3; break;
					case 5: Game.currentLevel=6; break;
					case 6: Game.currentLevel=9; break;
				}
				Game.drawBackground();
				Game.director.setScene(Game.scenes[4]);

			}
		},9));
		
		submenu.addChild(new MessageLabel(Game.stringTable,52,Game.graphics,new ButtonAction()
		{
			private short level=5;
			public boolean isEnabled() 
			{
				switch(level)
				{
					case 4: return (Game.cupProgress>=5)?true:false;
					case 5: return (Game.cupProgress>=8)?true:false;
					case 6: return (Game.cupProgress>=11)?true:false;
					default: return true;
				}
			}
			public void run() { 
				Game.difficulty=level;
				if(Game.difficulty<3) { Game.currentLevel=level; }
				else switch(Game.difficulty)
				{
					case 3: Game.currentLevel=0; break;
					case 4: Game.currentLevel=3; break;
					case 5: Game.currentLevel=6; break;
					case 6: Game.currentLevel=9; break;
				}
				Game.drawBackground();
				Game.director.setScene(Game.scenes[4]);

			}
		},6));
		
		submenu.addChild(new MessageLabel(Game.stringTable,51,Game.graphics,new ButtonAction()
		{
			private short level=4;
			public boolean isEnabled() 
			{
				switch(level)
				{
					case 4: return (Game.cupProgress>=5)?true:false;
					case 5: return (Game.cupProgress>=8)?true:false;
					case 6: return (Game.cupProgress>=11)?true:false;
					default: return true;
				}
			}
			public void run() { 
				Game.difficulty=level;
				if(Game.difficulty<3) { Game.currentLevel=level; }
				else switch(Game.difficulty)
				{
					case 3: Game.currentLevel=0; break;
					case 4: Game.currentLevel=3; break;
					case 5: Game.currentLevel=6; break;
					case 6: Game.currentLevel=9; break;
				}
				Game.drawBackground();
				Game.director.setScene(Game.scenes[4]);

			}
		},3));
		
		// Level 3 has no cupProgress condition, so its isEnabled always returns true.
		submenu.addChild(new MessageLabel(Game.stringTable,50,Game.graphics,new ButtonAction()
		{
			private short level=3;
			public boolean isEnabled() {return true;}
			public void run() { 
				Game.difficulty=level;
				if(Game.difficulty<3) { Game.currentLevel=level; }
				else switch(Game.difficulty)
				{
					case 3: Game.currentLevel=0; break;
					case 4: Game.currentLevel=3; break;
					case 5: Game.currentLevel=6; break;
					case 6: Game.currentLevel=9; break;
				}
				Game.drawBackground();
				Game.director.setScene(Game.scenes[4]);

			}
		},0));
		
		bonusCups.addChild(submenu);
		
		buddyPage.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=9;
		}));
		
		// buddyList is attached to the page first and then filled with one button per saved buddy.
		buddyPage.addChild(buddyList);
		String[] buddies;
		// loadBuddies returns flat pairs, with the name at an even index and the second value just
		// after it. Pair i/2 becomes the slot number. For example, six entries give three buttons
		// for slots 0, 1 and 2. The array length must be even, or entries[i+1] goes out of bounds.
		if((buddies = Game.loadBuddies())!=null)
		{
			for(int i=0;i<buddies.length;i+=2)
			{
				buddyList.addChild(new ImageButton(buddies[i],Game.graphics,new SearchResultItem(i/2,buddies[i],buddies[i+1],buddyNameButton,menu)));
			}
		}
		// Always added last, so the list ends with a search entry even when no buddies are saved.
		buddyList.addChild(new ImageButton("New Search",Game.graphics,new LoadingState()));
		
		buddy.addChild(new ImagePanel(Game.graphics,"/content/interface/soft_back.png",5,Game.screenHeight-19,(short)0,new ButtonAction()
		{
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
			private int index=15;
		}));
		
		submenu= new ButtonBar(Game.listMargin,10,Game.screenWidth,Game.screenHeight,Game.graphics);
		// Opens the form prefilled with Game.buddyName. renamePending tells update to apply the
		// result once the form is no longer active.
		submenu.addChild(new ImageButton("Rename",Game.graphics,new ButtonAction()
		{
			public void run() { renameForm.show(Game.buddyName,"Click More to go on"); renamePending=true; }
			public boolean isEnabled() { return true; }
		}));

		submenu.addChild(new ImageButton("Delete",Game.graphics,new ButtonAction()
		{
			public void run()
			{
				// The list is rebuilt from the saved records after the selected slot changes, then
				// the buddyPage (15) is shown.
				Game.removeBuddy(Game.buddyIndex);
				// The old buttons are removed first; otherwise the rebuilt entries would be added
				// after them.
				buddyList.clearChildren();
				String[] entries;
				if((entries = Game.loadBuddies())!=null)
				{
					for(int i=0;i<entries.length;)
					{
						buddyList.addChild(new ImageButton(entries[i],Game.graphics,new SearchResultItem(i/2,entries[i],entries[i+1],buddyNameButton,menu)));
						i+=2;
					}
				}
				buddyList.addChild(new ImageButton("New Search",Game.graphics,new LoadingState()));
				buddyList.addChild(buddyPage);
				buddyPage.reset();
				menu.showPage(15);
			}
			
			public boolean isEnabled() { return true; }
		}));

		// Uses a LoadingState action, like the New Search entry.
		submenu.addChild(new ImageButton("Connect",Game.graphics,new LoadingState()));
		
		submenu.addChild(new ImageButton("",Game.graphics,new NoAction(),false));

		// The same instance that every SearchResultItem receives and that update relabels after a
		// rename.
		submenu.addChild(buddyNameButton);
		
		buddy.addChild(submenu);
		
		// The quit page: string 64 opens the exit page (7) without touching lastPage, string 65
		// returns to main and records it, and string 63 is an inactive label.
		submenu= new ButtonBar(Game.listMargin,10,Game.screenWidth,Game.screenHeight,Game.graphics);

		submenu.addChild(new ImageButton(Game.stringTable,64,Game.graphics,new ButtonAction()
		{
			public void run() { menu.showPage(7); }
			public boolean isEnabled() { return true; }
		}));

		submenu.addChild(new ImageButton(Game.stringTable,65,Game.graphics,new ButtonAction()
		{
			private int index=0;
			public void run() { menu.showPage(index); lastPage=index; }
			public boolean isEnabled() { return true; }
		}));

		submenu.addChild(new ImageButton(Game.stringTable,63,Game.graphics,new NoAction(),false));
		
		quitGame.addChild(submenu);
		

		// Group order sets each page's index, which the buttons pass to menu.showPage: main 0,
		// options 1, info 2, help 3, trackInfo 4, begin 5, about 6, exit 7, language 8, bluetooth 9,
		// orientation 10, championship 11, trophy 12, bonusCups 13, exitLink 14, buddyPage 15, buddy
		// 16, quitGame 17. Inserting or reordering a group shifts every later index, so all
		// hard-coded showPage values must change with it.
		menu.addPage(main);
		menu.addPage(options);
		menu.addPage(info);
		menu.addPage(help);
		menu.addPage(trackInfo);
		menu.addPage(begin);
		menu.addPage(about);
		menu.addPage(exit);
		menu.addPage(language);
		menu.addPage(bluetooth);
		menu.addPage(orientation);
		menu.addPage(championship);
		menu.addPage(trophy);
		menu.addPage(bonusCups);
		menu.addPage(exitLink);
		menu.addPage(buddyPage);
		menu.addPage(buddy);
		menu.addPage(quitGame);

		// Runs after every page has been added. Only then does showPage select one of them.
		menu.layout();

		// A restart opens the language page (index 8). Otherwise the page last chosen through
		// lastPage is opened, because that field keeps its value across enter calls.
		if(restart) { menu.showPage(8); }
		else menu.showPage(lastPage);
		
		// Starts the bonus page trophies at the same height and velocity. drawHud moves them one
		// step per frame while page 13 is shown.
		trophyIndex=0;

		bronzeVelocity=bronzeOffset=50;
		silverVelocity=silverOffset=50;
		goldVelocity=goldOffset=50;

		
		restart=false;
		timer = 0;
		// Starting time and prevTime equal keeps the first elapsed small, so the key timer and
		// track progress don't jump on the first frame.
		this.time = prevTime = System.currentTimeMillis();

		// The car is rebuilt and the level cleared, so update must load the world again before the
		// scene is drawn.
		Camera.disposeCar();
		Camera.buildCar(false);
		Level.clear();
	}

	/**
	 * Called from update once loadWorld returns 0. It builds the trails, a chase camera on the car
	 * rig and the car's shadow, places the car at the level's start pose, and sets loaded last.
	 */
	private void setupScene()
	{
		Game.createTrails(Level.type);

		view = new ChaseCamera(Game.screenWidth,Game.screenHeight);
		((ChaseCamera)view).target = Camera.carRig;

		Vector3D offset = Camera.vehicle.getHalfSize();
		((ChaseCamera)view).setOffset(offset);

		// Converts the start heading from degrees to 4096 units per turn and negates it. For
		// example, 90 degrees gives 90/360*4096 = 1024, which is set as -1024.
		Camera.carRig.setPose((int)Level.startPose[0],0,(int)Level.startPose[2],0,-(int)(Level.startPose[3]/360.0f*4096.0f),0);
		Camera.vehicle.updateWheels(0L,0);
		Camera.vehicle.resetWheels();
		
		// The shadow uses the level's first texture and follows the car rig over Level.terrain.
		shadow = new TexturedQuad(Level.getTextures()[0],
			Camera.carRig,Level.terrain);
		
		Level.attachCamera(Camera.carRig,Camera.vehicle);

		loaded = true;
	}

	/**
	 * Called once per frame with the pressed-key bits. Until loaded is true it loads the title
	 * level and draws progress. After that it handles input and draws the menu over the 3D scene.
	 */
	public void update(int keyCode)
	{
		if(loaded)
		{
			prevTime = this.time;
			this.time = System.currentTimeMillis();
			// elapsed is this frame's time in milliseconds. It drives the key timer, track
			// progress and Level.update.
			elapsed = this.time-prevTime;
			
			// The timer counts down even while paused or while the rename form is open. A key
			// action is allowed only after it drops below zero.
			timer=(int)(timer-elapsed);
			
			// A paused frame draws nothing and ignores keys.
			if(paused) { prevTime = this.time; return; }
			
			// While the form reports active as 1, the scene neither handles keys nor redraws.
			if(renameForm.active==1) { return; }
			
			if(renamePending)
			{
				renamePending=false;
				// A null result leaves the stored name, the label and the list unchanged. The
				// pending flag is cleared either way.
				if(renameForm.result!=null)
				{
					// Renames the stored record by Game.linkAddress, then rebuilds the list from
					// the saved records so it shows the new name.
					Game.renameBuddy(Game.linkAddress,renameForm.result);
					
					Game.buddyName=renameForm.result;
					buddyNameButton.setLabel(Game.buddyName);

					buddyList.clearChildren();
					
					String[] entries;
					if((entries = Game.loadBuddies())!=null)
					{
						for(int i=0;i<entries.length;)
						{
							buddyList.addChild(new ImageButton(entries[i],Game.graphics,new SearchResultItem(i/2,entries[i],entries[i+1],buddyNameButton,menu)));
							i+=2;
						}
					}
					buddyList.addChild(new ImageButton("New Search",Game.graphics,new LoadingState()));
					buddyList.addChild(buddyPage);
					buddyPage.reset();

				}
				
			}
			
			// Each check needs timer below zero, and a firing key resets it to 200 ms. So at most
			// one action runs per frame, in the order up, down, fire, soft key 0, soft key 2.
			// While a key is held, its action repeats about every 200 ms.
			if(timer<0 && (keyCode & Game.keyUp)!=0) { timer=200; menu.moveUp(); }
			if(timer<0 && (keyCode & Game.keyDown)!=0) { timer=200; menu.moveDown(); }
			if(timer<0 && (keyCode & GameCanvas.FIRE_PRESSED)!=0) { timer=200; menu.choose(); }
			if(timer<0 && (keyCode & 0x4000)!=0) { timer=200; menu.pressSoftKey((short)0); }
			if(timer<0 && (keyCode & 0x2000)!=0) { timer=200; menu.pressSoftKey((short)2); }

			// Clears the frame before the 3D scene and HUD are drawn over it.
			Game.graphics.setColor(Game.backgroundColor);
			Game.graphics.fillRect(0,0,Game.screenWidth,Game.screenHeight);

			updateScene();

			drawHud();
			
			return;
		}
		
		// title level is still loading: draw a progress bar for the current layout
		int levels;
		// A result of 0 means loading is done and the scene is set up. Any other value is drawn as
		// remaining work out of Level.totalLength().
		if((levels = Level.loadWorld("/content/level/1.wb1",false))==0)
		{
			Game.message="";
			setupScene();
		}
		else
		{
		    Game.graphics.setColor(0x00000000);
		        Game.graphics.fillRect(0,0,Game.screenWidth,Game.screenHeight);
		    Game.graphics.setColor(0xFBBC00);
		    TextConsole.setActive(2);
		    switch(Game.screenMode)
		    {
				case 0:
				// The horizontal bar starts at a quarter of the width and fills as the remaining
				// count drops. For example, with width 240, total 10 and 4 left, the fill is 120 -
				// 4*240/2/10 = 72 pixels.
				Game.graphics.fillRoundRect(Game.screenWidth/4,Game.screenHeight/2,(Game.screenWidth/2)-(levels*Game.screenWidth/2/Level.totalLength()),4,2,2);
				Game.graphics.drawRoundRect((Game.screenWidth/4)-2,(Game.screenHeight/2)-2,(Game.screenWidth/2)+4,8,2,2); 
				TextConsole.drawText(Game.message,(Game.screenWidth/2)-(Game.font.stringWidth(Game.message))/2, (Game.font.getHeight()));
				break;
				case 1:
				// In mode 1 the bar is vertical and grows downward from a quarter of the height.
				Game.graphics.fillRoundRect(Game.screenWidth/2,(Game.screenHeight/4),4,(Game.screenHeight/2)-(levels*Game.screenHeight/2/Level.totalLength()),2,2);
				Game.graphics.drawRoundRect((Game.screenWidth/2)-2,(Game.screenHeight/4)-2,8,(Game.screenHeight/2)+4,2,2); 
				TextConsole.drawLabel(Game.message,(Game.screenWidth-(Game.font.getHeight()*2)),(Game.screenHeight/2)-(Game.font.stringWidth(Game.message))/2);
				break;
				case 2:
				// In mode 2 the bar's top moves while its bottom stays at three quarters of the
				// height. For example, with height 320, total 10 and 4 left: y = 240 - 6*320/2/10
				// = 144, height = 160 - 64 = 96, so the bar ends at 240.
				Game.graphics.fillRoundRect(Game.screenWidth/2,(3*Game.screenHeight/4)-((Level.totalLength()-levels)*Game.screenHeight/2/Level.totalLength()),4,(Game.screenHeight/2)-(levels*Game.screenHeight/2/Level.totalLength()),2,2);
				Game.graphics.drawRoundRect((Game.screenWidth/2)-2,(Game.screenHeight/4)-2,8,(Game.screenHeight/2)+4,2,2); 
				TextConsole.drawCaption(Game.message,(Game.font.getHeight()),(Game.screenHeight/2)+(Game.font.stringWidth(Game.message))/2);
				break;
				default:
				break;
		   }
		    


		}
	}

	/**
	 * Draws the stretched top and bottom bars, then either the logo or the bouncing trophies, and
	 * then the menu on top.
	 */
	private void drawHud()
	{
		Game.graphics.setColor(0x00FFFFFF);

		AlignedPainter.drawAlignedImage(topBar,0,0,5591040);
		AlignedPainter.drawAlignedImage(bottomBar,0,0,10063872);
		
		// The bonusCups page (13) shows trophies and counts in place of the logo. trophyIndex+2
		// must stay within Game.trophies.
		if(menu.pageIndex!=13)
		{
			AlignedPainter.drawAlignedImage(logo,ImageLoader.scaleX(10),ImageLoader.scaleY(10),6709248);
		}
		else
		{
			TextConsole.setActive(1);
			
			AlignedPainter.drawAlignedImage(goldTrophy,5,ImageLoader.scaleY(35)-goldOffset,5591040);
			AlignedPainter.drawAlignedImage(silverTrophy,0,ImageLoader.scaleY(35)-silverOffset,7827456);
			AlignedPainter.drawAlignedImage(bronzeTrophy,5,ImageLoader.scaleY(35)-bronzeOffset,6709248);
			// Reads three consecutive counts from Game.trophies starting at trophyIndex, in the
			// order gold, silver, bronze.
			AlignedPainter.drawAlignedString("x"+Game.trophies[trophyIndex],5,ImageLoader.scaleY(60),5591040);
			AlignedPainter.drawAlignedString("x"+Game.trophies[trophyIndex+1],0,ImageLoader.scaleY(60),7827456);
			AlignedPainter.drawAlignedString("x"+Game.trophies[trophyIndex+2],5,ImageLoader.scaleY(60),6709248);

			// bounce the trophies: each step repeats the last one minus one, reversing at the floor
			int tmpGoldVelocity=goldVelocity;
			goldVelocity=goldOffset;
			goldOffset+=goldOffset-tmpGoldVelocity-1;
			if(goldOffset<0) { goldOffset=0; goldVelocity=-goldVelocity; }

			int tmpSilverVelocity=silverVelocity;
			silverVelocity=silverOffset;
			silverOffset+=silverOffset-tmpSilverVelocity-1;
			if(silverOffset<0) { silverOffset=0; silverVelocity=-silverVelocity; }
			
			int tmpBronzeVelocity=bronzeVelocity;
			bronzeVelocity=bronzeOffset;
			bronzeOffset+=bronzeOffset-tmpBronzeVelocity-1;
			if(bronzeOffset<0) { bronzeOffset=0; bronzeVelocity=-bronzeVelocity; }
		}
		menu.draw();
	}
	
	/**
	 * Moves the demo car along the track and renders the level, car, trails and shadow into
	 * Game.graphics.
	 */
	private void updateScene()
	{
		// One lap takes 120000 ms. For example, a 40 ms frame adds about 0.00033. Progress past 1
		// restarts at 0, not at the overshoot.
		progress+=elapsed/120000.0f;
		if(progress>1.0f) { progress=0.0f; }
		
		// Writes into the reused transform and receives it back, so no new object is created per
		// frame.
		transform = Level.track.getTransform(progress, transform);
		
		Camera.carRig.setTransform(transform);

		// The previous position is saved before it is overwritten, so the delta below is this
		// frame's movement. The trails emit with that amount.
		lastX = position.x;
		lastZ = position.z;

		position = Camera.carRig.getPosition(position);
		
		Game.leftTrail.update();
		Game.rightTrail.update();
		
		Level.update(elapsed);

		// Replaces view each frame with the level's camera for the car's position, so later
		// rendering uses that camera and not the ChaseCamera built in setupScene.
		view = Level.cameraAt(position.x,position.z);
		Camera.vehicle.updateWheels(50L,0);
		// Uses the same 120000 divisor as the lap progress above.
		Camera.vehicle.spinWheels(Level.track.getLength()/120000.0f);
		
		// Both trails emit a particle with the car's move as its velocity.
		int deltaX = position.x-lastX;
		int deltaZ = position.z-lastZ;
		Game.leftTrail.emit(deltaX,deltaZ);
		Game.rightTrail.emit(deltaX,deltaZ);
		lastX = position.x; 
		lastZ = position.z;

		view.update(0L);

		try {
		// Every bind must be followed by release. The catch releases too, so an exception while
		// rendering never leaves Game.graphics bound.
		Game.graphics3D.bind(Game.graphics);

		Level.render(view,Game.graphics3D,Game.effect3D);


        // The level is flushed before the car, trails and shadow are rendered, and they are
        // flushed again before release.
        Game.graphics3D.flush();

		Camera.vehicle.render(view,Game.graphics3D,Game.effect3D);

		// On level type 1 the trails are not drawn, though they are still updated and emit.
		if(Level.type!=1)
		{
			Game.leftTrail.render(view,Game.graphics3D,Game.effect3D);
			Game.rightTrail.render(view,Game.graphics3D,Game.effect3D);
		}

		shadow.render(view,Game.graphics3D,Game.effect3D);


		Game.graphics3D.flush();
		Game.graphics3D.release(Game.graphics);
		} catch(Exception e) { Game.graphics3D.release(Game.graphics); }
		
	}
	
	/**
	 * Frees the car, level and trails, and drops the images and menu objects so System.gc can
	 * reclaim them. lastPage is kept for the next enter.
	 */
	public void leave()
	{
		Camera.disposeCar();
        Level.clear();
        Game.clearTrails();
        
        renameForm=null;
        buddyPage=null;
        buddyList=null;
     	buddyNameButton=null;
        view = null;
        menu=null;
        logo=null;
        bottomBar=null;
        topBar=null;
        transform=null;
        position=null;
        bronzeTrophy=null;
        silverTrophy=null;
        goldTrophy=null;
        
		System.gc();
		
		loaded = false;
	}
	
	/**
	 * Sets the flag that makes update skip drawing and input, and pauses the sound.
	 */
	public void pause()
	{
		paused = true;
		Game.sound.pause();
	}
	
	/**
	 * Clears the pause flag. The next update computes elapsed from the previous frame's time.
	 */
	public void resume()
	{
		paused = false;
		Game.sound.resume();
	}
	
	/**
	 * Rebuilt by each enter. Its page indexes follow the addPage order there.
	 */
	private HudController menu;
	private Camera2 view;
	private boolean loaded;
	/**
	 * Milliseconds left before another key action is accepted.
	 */
	private int timer;
	/**
	 * The car's x and z from the previous frame, used for the trail emit deltas.
	 */
	public int lastX,lastZ;
	private long time,prevTime,elapsed;
	/**
	 * Fraction of the lap from 0 to 1, passed to the track's getTransform.
	 */
	private float progress;
	private AffineTrans transform;
	private Vector3D position;
    private Image logo,topBar,bottomBar,goldTrophy,silverTrophy,bronzeTrophy;
	private ResultForm renameForm;
	private boolean renamePending;
	public UiNode buddyList;
	public Callback buddyPage;
	public ImageButton buddyNameButton;
	private TexturedQuad shadow;
	
	/**
	 * This is static so it survives the scene being rebuilt. enter reads it and then clears
	 * it.
	 */
	public static boolean restart=false;
	public boolean paused=false;
	
	/**
	 * First of the three Game.trophies entries shown on the bonus page. enter sets it to 0.
	 */
	public int trophyIndex;
	/**
	 * Height above the trophies' base position, in pixels. It is clamped at zero by drawHud.
	 */
	public int goldOffset;
	/**
	 * Holds the previous offset, from which drawHud derives the next step.
	 */
	public int goldVelocity;
	public int silverOffset;
	public int silverVelocity;
	public int bronzeOffset;
	public int bronzeVelocity;
	/**
	 * Page opened by the next enter when restart is false. It is not reset by enter or leave, so
	 * it starts at 0 and then keeps the last page a button recorded.
	 */
	private int lastPage;
}
