/*
 * Runs the game on one GameCanvas: the constructor loads images and sounds, creates an off-screen
 * image and starts a thread whose run loop drives everything. Outside gameplay states 1 and 7 that
 * loop only calls Draw, which switches on iScreenState to render the logo fade, title, loading
 * bar, weapon choice, scrolling intro or game-over screens. In gameplay it polls keys with GetKey,
 * glides the camera, hero, creatures and shots, then draws the isometric map, sprites and status
 * bar into the off-screen image that paint copies. Setup runs in order: the logo fade calls
 * Load_Final, the first key release after the title calls LastConfig, and SaveGame and LoadGame
 * share one record layout.
 */
package argo;

import com.obrorex.client.Advertiser;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Key callbacks, the polling thread and the once-a-second FrameRateTask all read and write the
 * fields below, so most state here is shared across those three paths.
 */
public class ArgoGameEngine extends GameCanvas implements CommandListener , Runnable
{
    /**
     * run keeps looping only while the executing thread is the one stored here.
     */
    public  Thread   thread       = null;
    
    /**
     * Set by the level-entry keys, the map-reload key and the end of the intro; Draw's loading
     * state clears it, calls LoadMap and switches to gameplay on its next pass.
     */
    boolean bNextCicleLoadMap = false;

    /**
     * Graphics of the off-screen image; every Draw call renders through this, never through the
     * Graphics passed to paint.
     */
    Graphics g;
    Image screen;
    /**
     * Tile sets that Draw indexes with the cell values of the map's floor, roof and scenery
     * layers.
     */
    TileMap tmFloor;
    TileMap tmScenery;
    Creature heroe;
    /**
     * Template creatures; live creatures in enemy are copies made from these with CopyClass, so
     * changing a template affects only later copies.
     */
    Vector       enemy_model = new Vector();
    /**
     * Item templates indexed by item number; LoadItems fills them and CreateItem copies them.
     */
    Vector       item_model = new Vector();    
    Vector       enemy = new Vector();
    /**
     * Live projectiles, added by CreateShoot and removed by RemoveShoot.
     */
    Vector 	 shoots = new Vector();
    Vector 	 containers = new Vector();
    /**
     * Indexed by a creature's iShootType; LoadShoot fills slots 1 to 3 and slot 0 stays empty,
     * which CreateShoot treats as having no projectile.
     */
    Shoot[]      shoot_model;
    /**
     * Per-tick camera step used by SmoothMoving; with the step count of 8 there, 8/2 gives 4 ticks
     * per tile.
     */
    byte 	 MicroStep = 2;
	
    /**
     * Size of the drawn tile grid; MoveCamera subtracts half of each (23/2 = 11, 22/2 = 11) to
     * keep the target near the middle.
     */
    byte  	visible_map_x = 23;                             
    byte  	visible_map_y = 22;                        //Количество отображаемых тайлов
    
    /**
     * Size of the off-screen image, also used by Draw's culling test.
     */
    int 	ScreenSizeX = 176;                          //Размер экрана
    int 	ScreenSizeY = 220;
    
    /**
     * Pixel position of visible cell (0,0); Draw adds the camera's sub-tile offset kx/ky to it
     * each frame.
     */
    int 	cpMapDrawPos_x = 69;                        //Смещение отображаемой зоны карты (на экран)
    int 	cpMapDrawPos_y = -62;
    
    int         iFloorTileWidth = 0;                       //Размер тайла
    int         iFloorTileHeight = 0;
        
    /**
     * Map cell shown at visible cell (0,0); SmoothMoving overwrites it with the camera cell every
     * tick.
     */
    int 	cpMapScrollPos_x = 0;
    int 	cpMapScrollPos_y = 0;
    
    /**
     * CamPos is the camera's current cell and CamMov its target; SmoothMoving walks CamPos toward
     * CamMov, and GetKey ignores moves until they match.
     */
    int         CamPosX     = 0;
    int         CamPosY     = 0;
    int         CamMovX     = 0;
    int         CamMovY     = 0;
    
    int         iCiclus     = 0;
    /**
     * kx/ky are the pixel offsets of the camera between two cells, reset to 0 each time a cell
     * step completes.
     */
    int         kx          = 0;
    int         ky          = 0;
    /**
     * k1 to k4 count ticks of a camera step in +X, -X, +Y and -Y respectively.
     */
    int         k1          = 0;                    //Счётчик шагов
    int         k2          = 0;                    //Счётчик шагов
    int         k3          = 0;                    //Счётчик шагов
    int         k4          = 0;                    //Счётчик шагов

    /**
     * Set by Draw after it requests a repaint and cleared by paint; the run loop spins briefly
     * while it stays set.
     */
    boolean     bRepaint  = false;

    /**
     * Once a second it copies iCountMainLoop into iCountMainLoopFrequency and zeroes it, so the
     * frequency is gameplay loop passes in the last second.
     */
    public      FrameRateTask       tt;
    int         iCountMainLoop  = 0;
    int         iCountMainLoopFrequency = 0;
    
    int         iFloorTileWidth_div_2  = 0;
    int         iFloorTileHeight_div_2 = 0;

    int         x_iFloorTileWidth_div_2  = 0;
    int         x_iFloorTileHeight_div_2 = 0;

    int         y_iFloorTileWidth_div_2  = 0;
    int         y_iFloorTileHeight_div_2 = 0;
    
    int         x_cpMapScrollPos_x    = 0;
    int         y_cpMapScrollPos_y    = 0;
    int         iMap;
    int         cpMapDrawPos_x_plus_kx = 0;
    int         cpMapDrawPos_y_plus_ky = 0;
    int         mm;
    int         nn;
    int         iTempDrawPosX = 0;
    int         iTempDrawPosY = 0;
    
    
    /**
     * Pixel position returned by GetTilePos.
     */
    class Point
    {
        int x = 0;
        int y = 0;
        
    }
    
    /**
     * Interpreter for map scripts, created in LastConfig; script_item holds the combined scripts
     * of all item models.
     */
    ScriptExe script;              //Line interpretator
    ScriptExe script_item;         //Line interpretator (items)
    /**
     * Consecutive gameplay polls with no key held; GetKey fires a synthetic release when it passes
     * a threshold.
     */
    int       iTimeNotKey=0;
    
    Map       map;
    
    /**
     * Gates the diagnostic println calls during loading.
     */
    boolean bShowConsoleLoading = true;
    int     iGameStatus = 0; 

    Fight   fight;
    
    /**
     * keyPressed, keyReleased and GetKey return early while this is false; Draw's title screen
     * sets it when its blink counter first passes 30.
     */
    boolean bBlockKeyUserControl = false;
    boolean bCheckCiclus = false;
    boolean bTemp1 = false;
    
    /**
     * Built in LastConfig; top items are 0 inventory, 1 main menu, 2 settings and 3 about, and
     * setIndex picks among them.
     */
    private Menu mainMenu ;

	/**
	 * While true the gameplay loop skips movement and smoothing, death handling is paused, and
	 * Draw overlays the menu.
	 */
	boolean bShowMenu = false;

	Image imgMain;
	Image imgLoading;
	Image imgStat;	
        Image imgKeyInvent;	
        Image imgEnergyInvent;	
		Image imgToolTip_Top;	
		Image imgToolTip_Mid;
		Image imgToolTip_Bot_Left;	
		Image imgToolTip_Bot_Right;	
	Image imgLogo;
	
	Image imgSelectWeapen_Bow;		
	Image imgSelectWeapen_Sword;		
	Image imgSelectWeapen_Spear;
	Image imgSelectWeapen_Title;
  
        Image imgSelectWeapen_Left_Arrow_1;		
	Image imgSelectWeapen_Left_Arrow_2;		
	Image imgSelectWeapen_Right_Arrow_1;
	Image imgSelectWeapen_Right_Arrow_2;
  
	int v = 0;
    
    boolean bExit = false;
    
    public  Argo pArgo;

    public      int             iDrawCiclus = 0;
    /**
     * iLevLoad is the red fill width, in pixels out of 100, of the loading bar drawn in state 2.
     */
    int   iLoad       = 0;      //Loading percent
    int   iLevLoad    = 0;      //Loading percent
    String   sLoad     = "";     //Loading name status
    long   iFreeMem;            //Free mem
    /**
     * States used by the code: 3 logo fade, 0 title, 2 loading a map, 4 weapon choice, 5 intro
     * text, 6 game over, 1 gameplay; the run loop treats 7 like 1.
     */
    int   iScreenState = 3;      //Screen status (loading, game loop, menu, other)
    
    /**
     * Newest message at index 0; Console shifts the rest down and drops index 14.
     */
    String[] sConsole = new String[15];
    boolean bLoadingCompleat = false;
    int     Keys=0;
    boolean bConsoleChaned = false;
    
    /**
     * -999 means no pending camera jump; SetCamera stores a cell here and SmoothMoving applies it
     * once.
     */
    int     iTempCamX = -999;
    int     iTempCamY = -999;
    
    boolean bCanChange_01 = false;
    boolean bCanChange_02 = false;
    
    Image   img2 = Image.createImage(256, 256);    
    
    public  int     temp_x;
    public  int     temp_y;

    public  int                 iColGlob = 255;
    /**
     * Script variables, saved and loaded as one byte block and zeroed on a new game or map reload.
     */
    public  byte    []          iGlobalVars = new byte[iColGlob];
    public 	Msg          		 msg =new Msg(this);
    /**
     * Last hero cell the camera was told to follow; left unchanged when the hero is near a map
     * edge, so the camera stops there.
     */
    int      mx = 0;
    int      my = 0;    
    /**
     * When set, the next GetKey move clears the hero's step counters so a move can start at once.
     */
    boolean  bTeleporting = false;
    
    boolean  bSystemMenu=false;
    int      OpeningSysMenu=0;
    
    /**
     * 0 is normal play, -1 means digits build a level number, -2 means digits build a creature
     * model number for the hero.
     */
    int   iGoToLevel=0;
    /**
     * Level number for LoadMap; also the accumulator for typed digits, reset to 0 once a map
     * opens.
     */
    int   iGoToLevel2=1;

    /**
     * -1 in any of these makes LoadMap open the map at its default start, otherwise at this saved
     * cell and facing.
     */
    int   iGoToLevel2_x=-1;
    int   iGoToLevel2_y=-1;
    int   iGoToLevel2_napr=-1;
    
    /**
     * After an attack GetKey skips polls: set to 1, it becomes 2 then 3 on two skipped polls and
     * is cleared on the third.
     */
    byte  biKey=0;
   //Base music
    public Player player_Argo_inro;
    public Player player_click_heroe;
    public Player player_get_heroe;
    public Player player_death;
    
    public Player player_human;
	public Player player_monster;

    int   iColMapSounds =10;
    /**
     * Ten looping-once players loaded from /sounds/1.mid to /sounds/10.mid.
     */
    public Player []player_map_sounds = new Player [iColMapSounds];
	
	public Player player_sword;
        public Player player_arrow;
	public Player player_spear;
   
    boolean bLoadPoint = false;
    
	/**
	 * Which tooltip tail piece Draw adds below the text; 0 hides the tooltip.
	 */
	int     iShowToolTip = 0;//0-not;1-left;2-right
	String  sToolTip = "";
	int     iToolTipTiming = 0;
	
	boolean bShowLogo = true;
	int 	bShow_PressAnyKey      = 0;
	/**
	 * Starts at 255 and drops 16 per logo frame; iLogoDark then rises 16 per frame until
	 * Load_Final runs.
	 */
	int 	iLogoTransparenty  	  = 255;
	int 	iLogoDark	       	  = 0;
	int 	iLogoWait 		   = 0;
    
	/**
	 * keyPressed maps 0, 1 and 2 to creature models 0, 9 and 10 when the choice is confirmed.
	 */
	int 	iHeroeType 		   = 0;          //0 - Sword            1 - Bow            2 - Spear
	boolean bSelectWeapon_LeftKey  = false;
	boolean bSelectWeapon_RightKey = false;
	
	Rec rec= new Rec();
    /**
     * Intro lines from /intro.txt; iTextDisplaysment is the y of the first line and falls one
     * pixel per frame.
     */
    String[] sText;
    int iColStr = 0;
    int iTextDisplaysment=100;
    /**
     * Number of black outlines drawn in the game-over fade; after 100 it returns to gameplay with
     * the menu shown.
     */
    int iGameOver_Darknes=0;        //Затемнение
    /**
     * Frames since the hero's life dropped below 1; above 25 Draw switches to game over.
     */
    int iTime_Before_Darknes=0;
    int iWaitBeforeShowLevel=0;
    
    boolean bSound = true;
    boolean bVibration = true;
    boolean bShowLevelNum = false;
       
    
    public ArgoGameEngine(Argo pArgo)
    {
        // false keeps keyPressed and keyReleased callbacks coming alongside getKeyStates polling,
        // and both are used.
        super(false);

        this.pArgo = pArgo;

        // A failed image load ends this block, leaving the remaining images null.
        try 
        {

            imgMain        = Image.createImage("/zast.png");
            imgLoading     = Image.createImage("/loading.png");
            imgStat        = Image.createImage("/status.png");
            imgToolTip_Top   = Image.createImage("/ToolTip/mess_top.png");
            imgToolTip_Mid   = Image.createImage("/ToolTip/mess_mid.png");
            imgToolTip_Bot_Left   = Image.createImage("/ToolTip/mess_botleft.png");
            imgToolTip_Bot_Right   = Image.createImage("/ToolTip/mess_botrght.png");
            imgLogo        = Image.createImage("/logo.png");

            imgSelectWeapen_Bow       = Image.createImage("/weapon/slct_weap_bow.png");
            imgSelectWeapen_Sword     = Image.createImage("/weapon/slct_weap_sword.png");
            imgSelectWeapen_Spear     = Image.createImage("/weapon/slct_weap_spear.png");
            imgSelectWeapen_Title     = Image.createImage("/weapon/slct_weap_title.png");
	    imgSelectWeapen_Left_Arrow_1  = Image.createImage("/weapon/slct_weap_lftarr1.png");		
	    imgSelectWeapen_Left_Arrow_2  = Image.createImage("/weapon/slct_weap_lftarr2.png");		
	    imgSelectWeapen_Right_Arrow_1 = Image.createImage("/weapon/slct_weap_rghtarr1.png");
	    imgSelectWeapen_Right_Arrow_2 = Image.createImage("/weapon/slct_weap_rghtarr2.png");
         } 
        catch (IOException e) 
        {
        }
    
    	this.LoadSounds();
    
        if(bShowConsoleLoading)    System.out.println("Create Double Screen");
        // Off-screen buffer of 176x220 that every Draw renders into before paint copies it.
        screen         = Image.createImage    (ScreenSizeX, ScreenSizeY);
        g  = screen.getGraphics();
	
        g.setColor(0,0,0);
        g.fillRect(0, 0, ScreenSizeX, ScreenSizeY);

        //Create console
        for (int i = 0; i < 15; i++) sConsole[i] = "";

	    // Started last so the thread finds the buffer, sounds and console ready; its first passes
	    // run Draw in logo state 3.
	    thread = new Thread(this); //Main thread
        thread.start();
    }
    
    /**
     * Runs jbInit and prints any exception instead of letting it reach the caller.
     */
    public void Init()
    {
        try 
        {
            jbInit();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }

    }
    
    /**
     * Splits /intro.txt into lines at each '*', appending one when the text does not end with it,
     * so "ab*cd" becomes "ab*cd*" and yields "ab" and "cd". The text must be non-empty because the
     * last character is read first.
     */
    public void LoadMoveText()
        {
		FileRead fr = new FileRead();
		fr.ReadFile("/intro.txt");
		
        String strText = fr.stringData;
        
        if(strText.charAt(strText.length()-1)!='*')
        {
            strText = strText+'*';
        }
        

        //Тут создаём 1-мерный массив
        char ch;
        //Узнаём количество строк
        iColStr = 0;
        // First pass only counts separators so the array can be sized exactly.
        for( int i=0;i<strText.length();i++)
        {
          ch = strText.charAt(i);
          if(ch=='*') iColStr++;
        }
        sText = null;
        // The old lines are dropped and collected before the new array is allocated, keeping peak
        // memory lower.
        System.gc();
        
        sText = new String[iColStr];

        
        //Теперь закачиваем строки в массив
        int indexS = -1;
        int indexE = -1;
        

        //Находим строку        
        int iStr_index=0;
        // indexS starts just after the previous separator and indexE is this one, so the count
        // indexE-indexS leaves the '*' out; for "ab*cd*" the slices are (0,2) and (3,2).
        for( int i=0;i<strText.length();i++)
        {
          ch = strText.charAt(i);
          if(ch=='*')
          {
            indexS = indexE+1;
            indexE = i;
            sText[iStr_index] = String.valueOf(strText.toCharArray(), indexS, indexE-indexS);
            iStr_index++;
            
          }
        }

        for(int i=0;i<iColStr;i++)
        {
            System.out.println("["+i+"]"+"="+sText[i]);
        }    
    }
    
    /**
     * Loads item models 0, 1, 2 and so on until the first index whose /Items/item_N/item resource
     * is missing, concatenating each item's script and parsing the combined text once at the end.
     * The status-bar placeholders read models 5 and 0, so at least six items must load.
     */
    public void LoadItems()
        {
          this.Console("Loading items  35%");
          if(bShowConsoleLoading)    System.out.println("Loading items");
          script_item = new ScriptExe(this);
          String s = "\0";
          for(byte kk=0;kk<255;kk++)
          {
            Class c = getClass();
            System.out.println("Load item model "+kk );
            String name = "Items/item_"+kk;
            // Presence of the item file is the stop condition; a gap ends loading even if later
            // items exist.
            if(c.getResourceAsStream( "/" +name+"/item")!=null)
            {
              Item comandItem = new Item(name, kk, this);
              //Get all script elements
              s = script_item.CombineScript(s, comandItem.script_Code);
              item_model.addElement(comandItem);
              comandItem = null;
              c = null;
              // Each item is collected between loads to limit peak heap use.
              System.gc();
              
            }
            else
            {
              System.out.println("Break!!!");
              break;
            }

          }
          script_item.ReadScriptStream(s);
		// Placeholder icons drawn in the status bar when the hero holds no key or no energy item,
		// made from the images of item models 5 and 0 through GEffect.Fill.
		imgKeyInvent = GEffect.Fill( ((Item)(item_model.elementAt(5))).img , 0xFF9B6950 );
		imgEnergyInvent  = GEffect.Fill( ((Item)(item_model.elementAt(0))).img , 0xFF9B6950 );
          System.out.println("Script loading compleat.");
        }
        
        /**
         * Drops the old floor tile set and collects it before building the new 32x16 set, so both
         * never occupy memory together.
         */
        public void LoadFloor(boolean test[], int iCol)
        {
          this.Console("Loading Floor  45%");
          if(bShowConsoleLoading)    System.out.println("Loading Floor");
          tmFloor = null;
          System.gc();
          tmFloor = new TileMap("Floor", 32, 16, true,this, test, iCol);
        }
        
        /**
         * Same replace-then-collect order as LoadFloor, with 32x48 scenery tiles.
         */
        public void LoadScenery(boolean test[], int iCol)
        {
          this.Console("Loading Scenery  10%");
          if(bShowConsoleLoading)    System.out.println("Loading Scenery");
          tmScenery = null;
          System.gc();
          tmScenery = new TileMap("Scenery", 32, 48, true,this, test, iCol);
        }
        
        /**
         * Rebuilds the model list from only the indices whose test flag is set, so a model's list
         * position can differ from its number; the five-argument CreateEnemy searches by model
         * number, the four-argument one by position. A missing description ends the whole load.
         */
        public void LoadCreatures(boolean test[], int iCol)
        {
          Class c = getClass();
          this.Console("Loading Creatures  25%");
          if(bShowConsoleLoading)    System.out.println("Loading Creatures models");
          enemy_model.removeAllElements();
          for(byte kk=0;kk<iCol;kk++)
          {
            if(test[kk])
            {
              System.out.println("Load model "+kk );
              String name = "Creatures/creature_"+kk;
              if(c.getResourceAsStream( "/" +name+"/description")!=null)
              {
                Creature comandEnemy = new Creature(name, this,kk);
                enemy_model.addElement(comandEnemy);
              }
              else
              {
                System.out.println("Break!!!");
                return;
              }
            }
          }
        }
        
        /**
         * Fills shot templates 1 to 3 (fire, arrow, spear), each on team 2 with force 0 and not
         * user-controlled.
         */
        public void LoadShoot()
        {
          this.Console("Loading fireball  30%");
          if(bShowConsoleLoading)    System.out.println("Loading FireBall");
          shoot_model = new Shoot[4];
          shoot_model[1] = new Shoot(16, 16, true, this, "Creatures/fire", false, (byte)5);
          shoot_model[1].bUserControl = false;
          shoot_model[1].iTeam=2;
          shoot_model[1].iForce=0;
		
          shoot_model[2] = new Shoot(16, 16, true, this, "Creatures/arrow", false, (byte)5);
          shoot_model[2].bUserControl = false;
          shoot_model[2].iTeam=2;
          shoot_model[2].iForce=0;

          shoot_model[3] = new Shoot(16, 16, true, this, "Creatures/spear", false, (byte)5);
          shoot_model[3].bUserControl = false;
          shoot_model[3].iTeam=2;
          shoot_model[3].iForce=0;		
        }
        
        /**
         * Replaces all creature models with the single model iType and makes the hero a copy of
         * list entry 0 with ID 0. A missing description is only logged; the Creature is still
         * built.
         */
        public void CreateHeroe(int iType)
        {
          this.Console("Loading heroe  40%");
          if(bShowConsoleLoading)    System.out.println("Loading heroe");

          // Clearing first is what guarantees the new model sits at index 0 for the CreateEnemy(0)
          // call.
          enemy_model.removeAllElements();
          Class c = getClass();
          System.out.println("Load model "+iType);

          String name = "Creatures/creature_"+iType;

          if(c.getResourceAsStream( "/" +name+"/description")==null)
          {
            System.out.println("Break!!!");
          }		

          Creature comandEnemy = new Creature(name, this,iType);
          enemy_model.addElement(comandEnemy);

          heroe =  this.CreateEnemy(0);
          heroe.ID=0;
        }
	
        public void LoadOther()
        {
          this.Console("Class ScriptExe  60%");
          if(bShowConsoleLoading)    System.out.println("Class ScriptExe");

          this.Console("Class Map  65%");
          if(bShowConsoleLoading)    System.out.println("Class Map");

        }
        
        /**
         * Builds a fresh Map and opens level iGoToLevel2, at its default start when any saved
         * coordinate is -1, otherwise at the saved cell and facing; the level number is then reset
         * to 0 so digit entry starts clean.
         */
        public void LoadMap()
        {
          this.Console("Loading map  70%");

          System.out.println("LoadMap  iGoToLevel2="+iGoToLevel2);
          map = new Map(this);
          if(iGoToLevel2_x==-1||iGoToLevel2_y==-1||iGoToLevel2_napr==-1)
          {
            map.OpenMap(iGoToLevel2);
          }
          else
          {
            map.OpenMap(iGoToLevel2, iGoToLevel2_x,iGoToLevel2_y,iGoToLevel2_napr);
          }
          iGoToLevel2 = 0;

        }
        
       /**
        * Final setup after the title: fight handler, the four-part menu, the frame-rate timer, the
        * script interpreter and intro text; it ends by setting bLoadingCompleat and gameplay state
        * 1. The menu starts visible with the main-menu entry selected.
        */
       public void LastConfig()
        {
          //Final
          fight = new Fight(this);
          // A blank 32x32 image shared as the icon of every top menu item.
          Image arrow = Image.createImage (32,32);
        
		  try
          {
            mainMenu = new Menu(10, this);  
          }catch(IOException e){}
	
		  mainMenu.addItem(arrow, "Inventary", false, false);                   //0

	          mainMenu.addItem(arrow, "Main Menu", false, false);                        //1
		  mainMenu.addItemToSubItem(1, "New game");
		  mainMenu.addItemToSubItem(1, "Continue");
		  mainMenu.addItemToSubItem(1, "Settings");
		  mainMenu.addItemToSubItem(1, "Instructions");
		  mainMenu.addItemToSubItem(1, "About");
		  mainMenu.addItemToSubItem(1, "Save and Exit");

	          mainMenu.addItem(arrow, "Settings", false, false);                        //2
		  // Settings labels reflect bSound and bVibration at the time this runs.
		  if(bSound) {mainMenu.addItemToSubItem(2, "Sound [On]"); }else{mainMenu.addItemToSubItem(2, "Sound [Off]");}
		  if(bVibration) {mainMenu.addItemToSubItem(2, "Vibration [On]"); }else{mainMenu.addItemToSubItem(2, "Vibration [Off]");}

		  mainMenu.addItemToSubItem(2, "Back");		  
	          // The about entry holds credit lines as plain text rows.
	          mainMenu.addItem(arrow, "About", false, true);                        //3
		  mainMenu.addItemToSubItem(3, "Argonaut`s mission");
		  mainMenu.addItemToSubItem(3, "version 1.0");
		  mainMenu.addItemToSubItem(3, " ");
		  mainMenu.addItemToSubItem(3, "director");		  
		  mainMenu.addItemToSubItem(3, "John Smith");	
		  mainMenu.addItemToSubItem(3, " ");
		  mainMenu.addItemToSubItem(3, "Graphics");
		  mainMenu.addItemToSubItem(3, "Jane Roe");	
		  mainMenu.addItemToSubItem(3, " ");
		  mainMenu.addItemToSubItem(3, "Programmer");
		  mainMenu.addItemToSubItem(3, "Peter Brown");	
		  mainMenu.addItemToSubItem(3, " ");
		  mainMenu.addItemToSubItem(3, "Tool Programmer");
		  mainMenu.addItemToSubItem(3, "Mary Green");	
		  mainMenu.addItemToSubItem(3, " ");
		  mainMenu.addItemToSubItem(3, "Sound FX & Music");
		  mainMenu.addItemToSubItem(3, "Tom White");	
		  mainMenu.addItemToSubItem(3, " ");
		  mainMenu.addItemToSubItem(3, "(c) Example Studio 2005");
		  mainMenu.addItemToSubItem(3, "www.studio.example");
		  mainMenu.addItemToSubItem(3, " ");
          
          mainMenu.loadImages(0);
          bShowMenu = true;
          mainMenu.setIndex(1);

          //Done
          this.Console("Loading compleat  100%");
          if(bShowConsoleLoading)    System.out.println("Else loading");
          tt = new FrameRateTask(this);
          Timer frameRateTimerModule = new Timer();
          // First run after 1 s, then every second, on the Timer's own thread.
          frameRateTimerModule.scheduleAtFixedRate(tt, 1000L, 1000L);
          sLoad = "Loading compleate";

          if(bShowConsoleLoading)    System.out.println("END LOADING.");
          script = new ScriptExe(this);              //Line interpretator
          // The intro text is read here so state 5 can scroll it once a weapon is chosen.
          this.LoadMoveText();
          
          bLoadingCompleat = true;
          iScreenState = 1;
          
        }
    
	/**
	 * Creates every MIDI player; one failure jumps to a catch, leaving that player and all later
	 * ones null. The intro music and map sounds play once each.
	 */
	public void LoadSounds()
	{
            System.out.println("Load sound 1");
            try
            {
                player_Argo_inro = Manager.createPlayer( getClass().getResourceAsStream( "/sounds/argo_music.mid" ), "audio/midi" );
                player_Argo_inro.setLoopCount(1);
		player_click_heroe = Manager.createPlayer( getClass().getResourceAsStream( "/sounds/click_heroe.mid" ), "audio/midi" );
		player_get_heroe   = Manager.createPlayer( getClass().getResourceAsStream( "/sounds/bottle.mid" ), "audio/midi" );

		player_death = Manager.createPlayer( getClass().getResourceAsStream( "/sounds/Death.mid" ), "audio/midi" );

		player_human = Manager.createPlayer( getClass().getResourceAsStream( "/sounds/human.mid" ), "audio/midi" );
		player_monster = Manager.createPlayer( getClass().getResourceAsStream( "/sounds/monster.mid" ), "audio/midi" );

		player_sword=     Manager.createPlayer(getClass().getResourceAsStream("/sounds/sword_1.mid"), "audio/midi");
                player_arrow=     Manager.createPlayer(getClass().getResourceAsStream("/sounds/arrow_1.mid"), "audio/midi");
		player_spear=     Manager.createPlayer(getClass().getResourceAsStream("/sounds/spear_1.mid"), "audio/midi");
			
                for(int k=0;k<iColMapSounds;k++)
                {	
                    player_map_sounds[k] = Manager.createPlayer( getClass().getResourceAsStream( "/sounds/"+(k+1)+".mid" ), "audio/midi" );
                    player_map_sounds[k].setLoopCount(1);
                }
                
            }
            catch (MediaException e)
            {
                System.out.println("MediaException:"+e.toString());
            }
            catch (IOException e)
            {
                System.out.println("IOException:"+e.toString());
            }
            
            System.out.println("Load sound 2");
	}	
        
	/**
	 * Entry state for the logo fade that Draw runs first.
	 */
	public void Load_Logo()
	{
		iScreenState = 3;
	}
        
	/**
	 * Called from Draw's logo fade once it is fully dark. Items load before the hero and the hero
	 * before LoadGame, since LoadGame rewrites the hero's inventory. Ends in title state 0 with
	 * the intro music started and the blink counter armed.
	 */
	public void Load_Final() throws InterruptedException, MediaException
    {

          this.Console("Free mem: "+Runtime.getRuntime().freeMemory());
          this.LoadItems();
          this.Console("Free mem: "+Runtime.getRuntime().freeMemory());
          this.iLoad  = 15;
          this.LoadShoot();
          this.Console("Free mem: "+Runtime.getRuntime().freeMemory());
          this.iLoad  = 45;
          this.CreateHeroe(0);
          this.Console("Free mem: "+Runtime.getRuntime().freeMemory());
          this.iLoad  = 50;
          this.LoadOther();
          this.Console("Free mem: "+Runtime.getRuntime().freeMemory());
          this.iLoad  = 65;
          this.Console("Free mem: "+Runtime.getRuntime().freeMemory());
          // Switching to the title here means the next Draw pass shows the main picture instead of
          // the logo.
          iScreenState = 0;
          this.iLoad  = 80;
          this.Console("Free mem: "+Runtime.getRuntime().freeMemory());
          this.iLoad  = 99;
          this.iLoad  = this.getWidth();
		
          // Reads the save, if any, so that the next map load resumes where it left off.
          this.LoadGame();
		
          if(bSound) player_Argo_inro.start();
          
          // Starts Draw's title blink counter; input stays blocked until it first passes 30.
          bShow_PressAnyKey      = 1;
    }

    /**
     * Hands this canvas and the MIDlet to the advertising client's display call.
     */
    public void ShowBanner()
    {
        Advertiser.display(this, pArgo);
    }
        
    private void jbInit() throws Exception
    {

        if(bShowConsoleLoading)
        {
            System.out.println("jbInit()");
            this.Console("jbInit()");
        }
        
        this.Load_Logo();
    }
	
	
	public void CreateFloorLayer()
	{
	}
	
    
    /**
     * Only EXIT commands are acted on; everything else is ignored.
     */
    public void commandAction(Command command, Displayable displayable) 
    {

        if(command.getCommandType() == Command.EXIT)
        { 
            Argo.quitApp();
        }
    }

    /**
     * Copies the finished off-screen frame and clears bRepaint, which lets the run loop's wait
     * end.
     */
    public void paint(Graphics g)
    {
        //Draw from double buffer
        g.drawImage(screen,0,0,Graphics.TOP|Graphics.LEFT);        

        bRepaint = false;
    }
	

    /**
     * Polled once per gameplay tick: reads the held keys, handles idle release, attack and
     * one-tile hero moves, then aims the camera at the hero. Moves wait for the camera to settle
     * and for the hero to finish its step.
     */
    public void GetKey()
    {
      
      //when one key pressed it`s very slow!
      //usin biKey - skip ticks
        if(biKey!=0) 
        {
          if(biKey<=2 )
          {
              biKey++;
              return;
          }
          biKey=0;
        }

        // Keys keeps the raw bits for other code; keys is remapped below.
        int keys = this.getKeyStates();
        Keys = keys;

        // getKeyStates returns a bitmask of the GameCanvas key bits. Diagonals are collapsed to
        // one direction here.
        if(keys==(UP_PRESSED|RIGHT_PRESSED)) keys = UP_PRESSED;      //Joistic up
        if(keys==(UP_PRESSED|LEFT_PRESSED))  keys = LEFT_PRESSED;      //Joistic left
        if(keys==(DOWN_PRESSED|LEFT_PRESSED)) keys = DOWN_PRESSED;     //Joistic down
        if(keys==(DOWN_PRESSED|RIGHT_PRESSED)) keys = RIGHT_PRESSED;     //Joistic right

        if(!this.bBlockKeyUserControl) return;

        // A dead hero takes no input.
        if(heroe!=null) if(heroe.GetCurLife() < 1)  return;
        
        
        if( this.bShowMenu )
        {
                // The result is discarded; the call only clears GameCanvas's latched key bits
                // while the menu is open.
                getKeyStates();
        }
        else
        {
            if(keys==0)
            {
                // Hero actions 1 to 4 wait 3 idle polls and action 0 waits 2; with action 0 the
                // third idle poll calls keyReleased(0) and resets the count.
                iTimeNotKey++;
                int bWaitBeforeRelease = 0;
                if(heroe.iAction==4)    bWaitBeforeRelease=3;
                if(heroe.iAction==3)    bWaitBeforeRelease=3;
                if(heroe.iAction==2)    bWaitBeforeRelease=3;
                if(heroe.iAction==1)    bWaitBeforeRelease=3;
                if(heroe.iAction==0)    bWaitBeforeRelease=2;

                if(iTimeNotKey>bWaitBeforeRelease)
                {
                    iTimeNotKey = 0;
                    this.keyReleased(0);
                }
            }
            else
            {
                iTimeNotKey = 0;
            }
            if(keys==0)
            {

                return;
            }
            
            // No new move until the camera has reached its target cell.
            if(CamPosX!=CamMovX || CamPosY!=CamMovY) 
            {
                return;
                
            }
            
            //Attack
            if (keys==FIRE_PRESSED && heroe.iAction==0)
            {
                heroe.Attack();
                biKey = 1;
            }

            if(bTeleporting)
            {
              heroe.k1 = 0;
              heroe.k2 = 0;
              heroe.k3 = 0;
              heroe.k4 = 0;
              bTeleporting = false;
            }
            
            //Key Down
            if ((keys & DOWN_PRESSED)!=0  && (heroe.iAction==0 || heroe.iAction==1 || heroe.iAction==3) && heroe.k1==0 && heroe.k2==0 && heroe.k3==0 && heroe.k4==0 )
            {
                    heroe.iNapr = 2;
                    
                    heroe.iAction = 0;
                    heroe.iNextAction = 0;
                    if (    cpMapScrollPos_y < map.map_size_y - visible_map_y    )
                    {
                        // PosMov is set to the current cell before Move so the move starts from
                        // where the hero stands.
                        heroe.PosMov_y = heroe.Pos_y;
                        heroe.PosMov_x = heroe.Pos_x;
                        heroe.Move(0,1);
                    }
            }

            //Key Up
            if ((keys & UP_PRESSED)!=0  && (heroe.iAction==0 || heroe.iAction==1 || heroe.iAction==3) && heroe.k1==0 && heroe.k2==0 && heroe.k3==0 && heroe.k4==0 )
            {
                    heroe.iNapr = 0;
                    
                    heroe.iAction = 0;
                    heroe.iNextAction = 0;                
                    if (    cpMapScrollPos_y > 0    )
                    {
                        heroe.PosMov_y = heroe.Pos_y;
                        heroe.PosMov_x = heroe.Pos_x;
						
                        heroe.Move(0,-1);
                    }
            }

            //Key Right
            if ((keys & RIGHT_PRESSED)!=0  && (heroe.iAction==0 || heroe.iAction==1 || heroe.iAction==3) && heroe.k1==0 && heroe.k2==0 && heroe.k3==0 && heroe.k4==0 )
            {
                    heroe.iNapr = 1;

                    heroe.iAction = 0;
                    heroe.iNextAction = 0;
                    if (map!=null     && cpMapScrollPos_x < map.map_size_x - visible_map_x   )
                    {
                        heroe.PosMov_y = heroe.Pos_y;
                        heroe.PosMov_x = heroe.Pos_x;  
                        heroe.Move( 1, 0);
                    }
            }

            //Key Left
            if ((keys & LEFT_PRESSED)!=0  && (heroe.iAction==0 || heroe.iAction==1 || heroe.iAction==3) && heroe.k1==0 && heroe.k2==0 && heroe.k3==0 && heroe.k4==0 )
            {
                  heroe.iNapr = 3;

                  heroe.iAction = 0;
                  heroe.iNextAction = 0;
                  // -1 admits a scroll of 0, so left is allowed at the first column unlike up,
                  // which needs a scroll above 0.
                  if (cpMapScrollPos_x > -1 )
                  {
                      heroe.PosMov_y = heroe.Pos_y;
                      heroe.PosMov_x = heroe.Pos_x;				
                      heroe.Move(-1, 0);
                  }
            }		
            
            //Camera Movement
            if (keys>0)
            {
                    if (map!=null)
                    {
                      // Near the top-left or bottom-right corner, within iPerim + 4 cells on both
                      // axes, the follow range narrows by one cell. For map_size_x 40 the camera
                      // follows x in 16..24 normally and 17..22 in those corners; outside the
                      // range mx keeps its old value.
                      if ((heroe.Pos_x < map.iPerim + 4 && heroe.Pos_y < map.iPerim + 4) || (heroe.Pos_x > map.map_size_x - map.iPerim - 4 && heroe.Pos_y > map.map_size_y - map.iPerim - 4))
                      {

                            if (heroe.Pos_x > 16 && heroe.Pos_x < map.map_size_x - 17)
                            {
                                this.mx = heroe.PosMov_x;
                            }

                            if (heroe.Pos_y > 16 && heroe.Pos_y < map.map_size_y - 17)
                            {
                                this.my = heroe.PosMov_y;
                            }
                      }
                      else
                      {
                            if (heroe.Pos_x > 15 && heroe.Pos_x < map.map_size_x - 15)
                            {
                                this.mx = heroe.PosMov_x;
                            }
                            if (heroe.Pos_y > 15 && heroe.Pos_y < map.map_size_y - 15)
                            {
                                this.my = heroe.PosMov_y;                                
                            }                        
                      }
                    }
                    // Uses PosMov, the cell the hero is heading to, so the camera glides alongside
                    // the step.
                    this.MoveCamera(mx, my);
            }//end keys
            
            
        }//end if(!menu)
    }


    /**
     * Handles presses: skipping the intro, the two digit-entry modes, weapon choice, item use,
     * menu toggling, title debug keys, item pickup and menu navigation, in that order. msg learns
     * of every press even while input is blocked.
     */
    public void keyPressed(int key)
    {
		if(!this.msg.bKeyPress) this.msg.bKeyPress=true;
      if(!this.bBlockKeyUserControl) return;
   // Any press during the intro pushes the text far above the screen, so the next Draw pass ends
   // the intro and starts loading.
   if(this.iScreenState==5) iTextDisplaysment = -1000;
     System.out.println(key);
     if(iGoToLevel==-1)
     {
       int digit = -1;


       // Digits build a level number, for example 1 then 2 gives 12, and '#' commits it. Any other
       // key leaves digit at -1 and still folds it in, so 3 followed by an unmapped key gives 29.
       if(key==Canvas.KEY_NUM1) digit=1;
       if(key==Canvas.KEY_NUM2) digit=2;
       if(key==Canvas.KEY_NUM3) digit=3;
       if(key==Canvas.KEY_NUM4) digit=4;
       if(key==Canvas.KEY_NUM5) digit=5;
       if(key==Canvas.KEY_NUM6) digit=6;
       if(key==Canvas.KEY_NUM7) digit=7;
       if(key==Canvas.KEY_NUM8) digit=8;
       if(key==Canvas.KEY_NUM9) digit=9;
       if(key==Canvas.KEY_NUM0) digit=0;
       if(key==Canvas.KEY_POUND) digit=-3;



       // '#' commits the level number.
       if(digit==-3)
       {

         if(this.iScreenState==0) iScreenState = 1;
         else if(iScreenState==1)
         {
            bConsoleChaned = true;
            iScreenState=0;
         }

         bShowMenu = false;

         // State 2 with bNextCicleLoadMap makes Draw call LoadMap on its next pass.
         iScreenState = 2;
         bNextCicleLoadMap = true;
         iGoToLevel = 0;
       }
       else iGoToLevel2 = iGoToLevel2*10 + digit;
	   
       // Each key in this mode also clears the saved cell so the typed level opens at its default
       // start.
       iGoToLevel2_x = -1;
       iGoToLevel2_y = -1;
       iGoToLevel2_napr = -1;
     }
     
     // Digits here build a creature model number; '#' turns the hero into that model at the same
     // cell with the same inventory.
     if(iGoToLevel==-2)
     {
       int digit = -1;

       if(key==Canvas.KEY_NUM1) digit=1;
       if(key==Canvas.KEY_NUM2) digit=2;
       if(key==Canvas.KEY_NUM3) digit=3;
       if(key==Canvas.KEY_NUM4) digit=4;
       if(key==Canvas.KEY_NUM5) digit=5;
       if(key==Canvas.KEY_NUM6) digit=6;
       if(key==Canvas.KEY_NUM7) digit=7;
       if(key==Canvas.KEY_NUM8) digit=8;
       if(key==Canvas.KEY_NUM9) digit=9;
       if(key==Canvas.KEY_NUM0) digit=0;
       if(key==Canvas.KEY_POUND) digit=-3;



       if(digit==-3)
       {
         //heroe
         String name = "Creatures/creature_"+iGoToLevel2;

         byte bPos_x = heroe.Pos_x;
         byte bPos_y = heroe.Pos_y;

         Inventary  inventary = heroe.inventary;

         Creature comandEnemy = new Creature(name, this,iGoToLevel2);
         enemy_model.addElement(comandEnemy);


         // The new model is the last element, so lastIndexOf returns size-1 and the hero is a copy
         // of it.
         heroe= this.CreateEnemy( enemy_model.lastIndexOf( enemy_model.lastElement() )  );

         heroe.Pos_x  = bPos_x;
         heroe.Pos_y  = bPos_y;
         heroe.PosMov_x  = bPos_x;
         heroe.PosMov_y  = bPos_y;
         heroe.inventary = inventary;
         heroe.ID=0;            //Герой

         if(this.iScreenState==0) iScreenState = 1;
         else if(iScreenState==1)
         {
            bConsoleChaned = true;
            iScreenState=0;
         }

         bShowMenu = false;

         iGoToLevel = 0;
         iGoToLevel2 = 0;
       }
       else iGoToLevel2 = iGoToLevel2*10 + digit;
     }
    // Collection after each press frees models or maps just replaced.
    System.gc();
    
    
    // Weapon choice: the codes commented as Left and Right cycle 0..2 with wrap (left from 0 gives
    // 2), Menu returns to gameplay with the menu open, Open builds the hero. Nothing else is
    // processed in this state.
    if(this.iScreenState==4)
    {
        //Key Left
        if(key==-3 || key==Canvas.KEY_NUM4)
        {
            try{if(bSound) player_click_heroe.start();}catch(MediaException em){}
            bSelectWeapon_LeftKey = true;
            this.iHeroeType--;
            if(this.iHeroeType<0) this.iHeroeType=2;
        }
  
        //Key Right
        if(key==-4 || key==Canvas.KEY_NUM6)
        {
            try{if(bSound) player_click_heroe.start();}catch(MediaException em){}
            bSelectWeapon_RightKey = true;
            this.iHeroeType++;
            if(this.iHeroeType>2) this.iHeroeType=0;
        }

        //Key Menu
        if(key== -6 )
        {

          this.iScreenState = 1;
          bShowMenu = true;
        }

        //Key Open
        if(key==-5|| key==Canvas.KEY_NUM5|| key==-7)
        {            
          try
          {

           if(bSound) player_get_heroe.start();
          }catch(MediaException em){}

          // Model numbers for sword, bow and spear, matching the order in Draw's weapon screen.
          int iModel = 0;
          switch(this.iHeroeType)
          {
            case 0: iModel = 0; break;

            case 1: iModel = 9; break;

            case 2: iModel = 10; break;
          }

          String name = "Creatures/creature_"+iModel;
          Creature comandEnemy = new Creature(name, this,iModel);
          enemy_model.addElement(comandEnemy);
          heroe =  this.CreateEnemy( enemy_model.lastIndexOf(enemy_model.lastElement())  );
          heroe.ID=0;

		iGoToLevel2 = 1;
		iGoToLevel2_x = -1;
		iGoToLevel2_y = -1;
		iGoToLevel2_napr = -1;
        // A new game clears all global script variables and starts at level 1, at the map's start
        // cell. State 5 shows the intro text first.
        for(int k=0;k<this.iColGlob;k++)
		{
			this.iGlobalVars[k]=0;
		}
		
          // Intro text runs before the map loads; its end sets state 2 and requests level 1.
          this.iScreenState = 5;

        }

        return;
    }
		
			//Evnt: Наполняет энергетическую шкалу
            if( map!=null && map.bMapIsLoaded==true)
            {
                // '7' uses one energy item (item 0) when the hero has one.
                if(this.iScreenState==1 && key == Canvas.KEY_NUM7)
                {

                    boolean b = heroe.inventary.FindAndUseItem(0);
                    if(b) 
                    {
                        try{if(bSound) player_get_heroe.start();}catch(MediaException em){}
                    }

                }
            }
			
            // These codes refill the inventory submenu and select it; they do not change whether
            // the menu is shown.
            if (key==-10 || key==-8 )  {GetMenuInventaryItems(); mainMenu.setIndex(0);}
		
            // The menu can only be toggled once a map has loaded, and toggling always reselects
            // the main-menu entry.
            if (key==-6 && map!=null && map.bMapIsLoaded==true  )  //Menu
            {
                mainMenu.setIndex(1);
                bShowMenu = !bShowMenu;
            }
		
            // Title-state keys with no digit entry running: 0 saves and exits, 1 starts level
            // entry, 2 starts model entry (map needed), 3 toggles flying and returns to play, 4
            // reloads the current map.
            if(iScreenState==0 && key==Canvas.KEY_NUM0 && this.iGoToLevel == 0 )
            {
                this.Exit();
            }
      
     if( iScreenState==0 && key==Canvas.KEY_NUM1 && iGoToLevel == 0   ) iGoToLevel = -1;
	 if( iScreenState==0 && key==Canvas.KEY_NUM2 && iGoToLevel == 0  && map!=null  ) iGoToLevel = -2;
	 if( iScreenState==0 && key==Canvas.KEY_NUM3 && iGoToLevel == 0  )
	 {
            this.heroe.bCanFly = !this.heroe.bCanFly;
            this.iScreenState=1;
	 }

	 //Reload current map
     if( iScreenState==0 && key==Canvas.KEY_NUM4 && iGoToLevel == 0  )
     {
        // Reloading starts the map over, so script variables are zeroed and the map's default
        // start is used.
        for(int k=0;k<this.iColGlob;k++)
        {
            this.iGlobalVars[k]=0;
        }
         
        iGoToLevel2 = map.iMapNum;
        
        iGoToLevel2_x = -1;
        iGoToLevel2_y = -1;
        iGoToLevel2_napr = -1;           
        
       bShowMenu = false;
       
       iScreenState = 2;
       bNextCicleLoadMap = true;
       iGoToLevel = 0;
            
	}
		
		// Picks up the item under the hero when its cell holds one; either way the hero's frame is
		// reset.
		if (key == Canvas.KEY_NUM0)
		{
                  if ( this.map.iItem[heroe.Pos_x][heroe.Pos_y] != 0)
                  {
                  heroe.ResetFrame();
                  heroe.GetItem();
                  }
                  else heroe.ResetFrame();
		}


		
		// Navigation keys reach the menu only while it is shown; both digit keys and the direction
		// codes are accepted.
		if (this.bShowMenu)
		{

			if (key == Canvas.KEY_NUM2  	|| key == -1 ) 		{mainMenu.onUp();}   //UP
			if (key == Canvas.KEY_NUM8 	|| key == -2 )			{mainMenu.onDown();} //Down
			if (key == Canvas.KEY_NUM4 	|| key == -3 )			{mainMenu.onLeft();} //Left         
			if (key == Canvas.KEY_NUM6 	|| key == -4 )			{mainMenu.onRight();}//Right      
			if (key == Canvas.KEY_NUM5 	|| key == -5 )			{mainMenu.onFire();}//Open(active)   
			if (key == -7   )			{mainMenu.onFire();}//Open(active)   
		}
    }

	/**
	 * The first release after the title enables input runs LastConfig and clears bShowLogo, so
	 * this happens once; GetKey's synthetic release with key 0 passes through the same checks.
	 */
	public void keyReleased(int key)
	{
       if(this.bShowLogo && this.bBlockKeyUserControl  )
       {
            this.bShowLogo= false;
            this.LastConfig();
       
       }
    
       if(!this.bBlockKeyUserControl) return;
		
		// Releasing left or right on the weapon screen ends the arrow's pressed look.
		if( this.iScreenState == 4 )
		{
			if (key == -3	|| key == Canvas.KEY_NUM4 	)   	{bSelectWeapon_LeftKey = false;}
			if (key == -4 	|| key == Canvas.KEY_NUM6	)		{bSelectWeapon_RightKey = false;}		
			return;		
		}
		
	    // Releasing '#' refills the hero's step points and opens a fight session unless
	    // iGameStatus is 1.
	    if( key== Canvas.KEY_POUND )
		{
            heroe.iStepCur = heroe.iStepMax;       
            
            if(this.iGameStatus != 1)
            {
                 fight.OpenFightSession(heroe);
            }
        }
        
     // '9' switches between gameplay and the title screen, which then shows the current map
     // number; from the title it needs no digit entry running.
     if(key==Canvas.KEY_NUM9  )
     {
        if(iScreenState==0 && this.iGoToLevel == 0 )
        {
            this.iScreenState = 1;
            this.bShowLevelNum = false;
        }
        else if(iScreenState==1)
        {
            bShowLevelNum = true;
            bConsoleChaned = true;
            iScreenState=0;
        }
        
      }
    }

    
    
    /**
     * Renders the current screen state into the off-screen image, then requests a repaint and sets
     * bRepaint. Any exception is swallowed so a bad frame does not stop the loop; the map-load and
     * negative-cell paths return early and request no repaint.
     */
    public void Draw()
    { 
        //Show console and loading status
        //----------------------------------------

        try
        {
            
        switch(iScreenState)
        {
            case 3: 
                    
                try
                {
                    Thread.sleep(1);
                }
                catch(InterruptedException e) {}        
                    
                // With steps of 16, transparency reaches the floor of 1 after 16 frames, then
                // waits 16 frames; after that iLogoDark rises by 16 a frame and passes 256 at 272,
                // on the 17th step.
                this.iLogoTransparenty -= 16;
                if(this.iLogoTransparenty<1)
                {
                    this.iLogoTransparenty = 1;
                    this.iLogoWait ++;
                    if(this.iLogoWait>15)
                    {
                        this.iLogoTransparenty = 0;
                        this.iLogoWait=51;
                        this.iLogoDark+=16;
                        
                        if(this.iLogoDark>256)
                        {
                            this.iLogoDark = 255;
                            try
                            {
                                // Load_Final runs on this drawing thread, so the screen holds its
                                // last frame until loading ends; its MediaException lands in the
                                // outer catch.
                                this.Load_Final();
                            }catch(InterruptedException e) {}
                        }
                    }
                }
                

                Image imgLogo = this.imgLogo;
                
                // Darkening fills with a falling grey (iLogoDark 16 gives 240); while transparency
                // is above 0 the white fill wins.
                if(this.iLogoDark>0) g.setColor(256-this.iLogoDark,256-this.iLogoDark,256-this.iLogoDark);
                if(this.iLogoTransparenty>0) g.setColor(255,255,255);
                
                g.fillRect(0,0,this.getWidth(),this.getHeight());
                
                //Show main logo
               g.drawImage(imgLogo, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
                
                //Show        Transparenty
                Image imgTmp = Image.createImage(this.getWidth(),this.getHeight());
                // The alpha goes in the top byte and white in the rest, so a transparency of 128
                // gives 0x80FFFFFF; the dark pass uses alpha iLogoDark-1 over black.
                if(this.iLogoTransparenty>0) imgTmp  = GEffect.Fill_All( imgLogo , this.iLogoTransparenty << 24 | 255 << 16 | 255 << 8 | 255 << 0);
                
                //Show dark
                if(this.iLogoDark>0) imgTmp  = GEffect.Fill_All( imgLogo , (this.iLogoDark-1) << 24 | 0 << 16 | 0 << 8 | 0 << 0);
                
                //Transparenty
                g.drawImage(imgTmp, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
                
                break;

            case 0: 
                try
                {
                    Thread.sleep(1);
                }
                catch(InterruptedException e) {}        
                int iPosX = 15;
                int iPosY = 5;
                //Show main picture (big)
                g.drawImage(this.imgMain , getWidth()/2,0, Graphics.TOP | Graphics.HCENTER);
                
                //Show console
                if(this.bShowLevelNum)
                {
                    g.setColor(0,0,0);
                    g.fillRect(0,0, 70, 20 );
                    
                    g.setColor(200,200,200);                    
                    String sTxt = "Map : NOT LOADED";
                    
                    if(map!=null) sTxt = "Map : "+map.iMapNum;
                    g.drawString(sTxt, iPosX-10, iPosY-3, Graphics.TOP | Graphics.LEFT);
                }
		// The counter cycles 1..30: values 16 to 30 draw the arrow and 1 to 15 do not, so it
		// blinks with a period of 30 frames.
		if(bShow_PressAnyKey>0) bShow_PressAnyKey++;
		
		if(bShow_PressAnyKey>30) {bShow_PressAnyKey = 1; this.bBlockKeyUserControl = true;}
				
		if(bShow_PressAnyKey>15)
		{
			    //Show arrom 
				g.setColor(0xFFFFFFFF);  
				int ax = this.getWidth()-12;
				int ay = this.getHeight()-8;
			    g.fillTriangle(ax, ay, ax+10, ay, ax+5, ay + 5); 					
		}		
                
                // Only runs when the logo fade never darkened and setup has not finished; after
                // the normal fade iLogoDark is 255, so setup is left to keyReleased.
                if(!this.bShowLogo && !this.bLoadingCompleat && this.iLogoDark<1)
                {
                    this.LastConfig();
                }
                
                break;
                
            case 2: 

                g.setColor(0,0,0);
                
                try
                {
                    Thread.sleep(150);
                }
                catch(InterruptedException e) {}

                
                //clear
                g.setColor(0,0,0);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());

                //Show logo
                g.drawImage(this.imgLoading, this.getWidth()/2, 55, Graphics.TOP | Graphics.HCENTER);
                 
                //Show console
                g.setColor(255,255,255);
                // A 100-pixel white track with a red fill of iLevLoad pixels on top.
                g.fillRect(38, 155, 100, 4);
                g.setColor(255,21,21);
                g.fillRect(38, 155, iLevLoad, 4);
                
                //Load Map
                if(this.bNextCicleLoadMap)
                {
                    // The flag is cleared before loading so the map opens only once; the intro
                    // music stops first.
                    bNextCicleLoadMap = false;
                    
                    this.player_Argo_inro.stop();
                    
                    this.LoadMap();
					
                    this.iScreenState = 1;
                    return;
                }                
                
                if(this.bNextCicleLoadMap && this.iGoToLevel2>0 && this.iGoToLevel==-1)
                {
                    if(bNextCicleLoadMap)
                    {
                        this.enemy.removeAllElements();
						this.enemy_model.removeAllElements();
						this.shoots.removeAllElements();
						this.map=null;
						this.script = null;
						System.gc();      
  					    script = new ScriptExe(this);  						
						map = new Map(this);
                        map.OpenMap(iGoToLevel2);
                        iGoToLevel = 0;
                        iGoToLevel2 = 0;
                    }
                    return;
                   
                }
                
            break;
                
            // Draws the weapon screen; the arrows use their pressed images while keyPressed's
            // flags are set.
            case 4:
                    
                try
                {
                    Thread.sleep(150);
                }
                catch(InterruptedException e) {}        

                //clear
                g.setColor(0,0,0);
                g.fillRect(0,0,getWidth(),getHeight());
				
				g.drawImage(this.imgSelectWeapen_Title, getWidth()/2, getHeight()/2 - 70, Graphics.HCENTER | Graphics.VCENTER);

				if(bSelectWeapon_LeftKey==true)  g.drawImage(this.imgSelectWeapen_Left_Arrow_2, getWidth()/2 - 20, getHeight()/2 + 70, Graphics.HCENTER | Graphics.VCENTER);	
				else g.drawImage(this.imgSelectWeapen_Left_Arrow_1, getWidth()/2 - 20, getHeight()/2 + 70, Graphics.HCENTER | Graphics.VCENTER);
				
				if(bSelectWeapon_RightKey==true) g.drawImage(this.imgSelectWeapen_Right_Arrow_2, getWidth()/2 + 20, getHeight()/2 + 70, Graphics.HCENTER | Graphics.VCENTER);
				else g.drawImage(this.imgSelectWeapen_Right_Arrow_1, getWidth()/2 + 20, getHeight()/2 + 70, Graphics.HCENTER | Graphics.VCENTER);
				
				g.setColor(200,200,200);
				g.drawString("Back"  , 5, getHeight()-5, Graphics.BASELINE | Graphics.LEFT  );
				g.drawString("Select", getWidth()-5, getHeight()-5, Graphics.BASELINE | Graphics.RIGHT  );

                                switch(this.iHeroeType)
                                {
                                        case 0: g.drawImage(this.imgSelectWeapen_Sword, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER); break;
                                        
                                        case 1: g.drawImage(this.imgSelectWeapen_Bow, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER); break;
                                        
										case 2: g.drawImage(this.imgSelectWeapen_Spear, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER); break;
                                }
                            
                break;
                
            case 5: try
                {
                    Thread.sleep(10);
                }
                catch(InterruptedException e) {}        
                //clear
                g.setColor(0,0,0);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                g.setColor(160,160,160);
                //Show text
                for(int i=0;i<iColStr;i++)
                {
                  g.drawString(sText[i], this.getWidth()/2, iTextDisplaysment+i*16, Graphics.TOP | Graphics.HCENTER);
                }

				//Show Arrow
				int ax = this.getWidth()-16;
				int ay = this.getHeight()-8; 
			    g.fillTriangle(ax, ay, ax+10, ay, ax+5, ay + 5);
				
                iTextDisplaysment--;

                   if(iTextDisplaysment<-380)
                   {
                    iTextDisplaysment=-1000;
                    iScreenState = 2;
                    bNextCicleLoadMap = true;
                   }
                break;
				
			case 6: 
				// One more black outline per frame, each inset one pixel further, so the border
				// closes in; at 101 the game returns to play with the menu open.
				iGameOver_Darknes++;
				
				for(int k=0;k<iGameOver_Darknes;k++)
				{
					 g.setColor(0, 0, 0);
					 g.drawRect(k, k, getWidth() - k*2, getHeight() - k*2 );									
				}

				if(iGameOver_Darknes>100) {iGameOver_Darknes=0; bShowMenu = true;  
									   
									   iScreenState=1;}

				break;				

            default : 
                //clear
                g.setColor(0);
                
                // Camera sub-tile offset is added once per frame so every cell uses the same
                // origin.
                this.cpMapDrawPos_x_plus_kx = this.cpMapDrawPos_x + this.kx;
                this.cpMapDrawPos_y_plus_ky = this.cpMapDrawPos_y + this.ky;
                for( int y = 0; y < visible_map_y; y++ )
                {
                    for( int x = 0; x < visible_map_x; x++ )
                    {
                        //Draw 
						this.iTempDrawPosX = (x*iFloorTileWidth_div_2) - (y*iFloorTileWidth_div_2) + this.cpMapDrawPos_x_plus_kx;
						this.iTempDrawPosY = (x*iFloorTileHeight_div_2) + (y*iFloorTileHeight_div_2) + this.cpMapDrawPos_y_plus_ky;
						
						// Only cells whose tile can overlap the screen are drawn; the vertical
						// range is widened for tall scenery above and below.
						if( this.iTempDrawPosX + this.iFloorTileWidth > 0 && this.iTempDrawPosX < this.ScreenSizeX  &&  this.iTempDrawPosY > 0 -47  + this.iFloorTileHeight   && this.iTempDrawPosY < this.ScreenSizeY + 31 ) //47 = 32+16-1
						{
                           this.x_cpMapScrollPos_x = x+this.cpMapScrollPos_x;
			       		   this.y_cpMapScrollPos_y = y+this.cpMapScrollPos_y; 
							
			       		   // A negative map cell aborts the frame before any array is read with
			       		   // it.
			       		   if(this.x_cpMapScrollPos_x<0 || this.y_cpMapScrollPos_y<0)
			       		   {
				   			   System.out.println("ERROR: ArgoGameEngine::Draw()  [err:18]");
                               this.Console("ERROR: Draw()  [err:18]");
				   			   return;
			       		   }
							
                           // The floor layer is read one cell further along both axes than the
                           // roof, scenery and item layers.
                           this.iMap = map.iFloor[x_cpMapScrollPos_x+1][y_cpMapScrollPos_y+1];
						   if (this.iMap!=0)
						   {
                                this.g.drawImage(tmFloor.GetTile(iMap), iTempDrawPosX, iTempDrawPosY + 16 , 0);                           
						   }
						   
						    this.iMap = map.iRoof[this.x_cpMapScrollPos_x][this.y_cpMapScrollPos_y];
							
						   if (this.iMap!=0)
						   {
							   this.g.drawImage(tmFloor.GetTile(iMap), iTempDrawPosX, iTempDrawPosY - 32, 0);			
						   }                            	
						   
						    this.iMap = map.iScenery[this.x_cpMapScrollPos_x][this.y_cpMapScrollPos_y];
							
							if (this.iMap!=0)
							{
                           this.g.drawImage(tmScenery.GetTile(iMap), iTempDrawPosX, iTempDrawPosY - 31, 0);
							}		

						   //Draw items
						   this.iMap = map.iItem[x_cpMapScrollPos_x][y_cpMapScrollPos_y];
						   // Item cells hold model number plus one, so 0 means empty and value 1
						   // draws model 0.
						   if (this.iMap!=0)
						   {
                           this.g.drawImage(((Item)item_model.elementAt(iMap-1)).img,
                                                    iTempDrawPosX + 8, 
                                                    iTempDrawPosY - 8, 
                                                    0);
						   }                            					   
						   
                            //Moving
							this.mm = 0;
							this.nn = 0;		   
						   
						   // A creature between cells is shifted half a tile along the isometric
						   // diagonal of its move; later checks win, and both Min (or both Max)
						   // flags together give a pure vertical shift of half a tile width.
						   if(heroe.bMovMinX ) {this.mm = -iFloorTileWidth_div_2;  this.nn = -iFloorTileHeight_div_2;}
						   if(heroe.bMovMinY ) {this.mm = iFloorTileWidth_div_2;   this.nn = -iFloorTileHeight_div_2;}
						   if(heroe.bMovMinX && heroe.bMovMinY ) {this.mm = 0;         this.nn = -iFloorTileWidth_div_2;}
						   if(heroe.bMovMaxX ) {this.mm = iFloorTileWidth_div_2;   this.nn = iFloorTileHeight_div_2;}
						   if(heroe.bMovMaxY ) {this.mm = -iFloorTileWidth_div_2;  this.nn = iFloorTileHeight_div_2;}
						   if(heroe.bMovMaxX && heroe.bMovMaxY) {this.mm = 0;          this.nn = iFloorTileWidth_div_2;}
						   
						   //Draw heroe
						   if(heroe.Pos_x-cpMapScrollPos_x==x && heroe.Pos_y-cpMapScrollPos_y==y)
						   {						 
                           int k=0;
                           // Action 5 drops the sprite 8 pixels.
                           if(heroe.iAction==5)
                           {
                               k=8;
                           }
                           
                           // 32 and 48 pixel sprites share one offset; 64 pixel sprites are lifted
                           // 12 more pixels, and any other size is not drawn.
                           if(this.heroe.iSpriteWight ==32 && this.heroe.iSpriteHeight ==32)
                           this.g.drawImage(heroe.img_draw, 
						  				                            iTempDrawPosX-1-heroe.kx + mm-8,
                                                            iTempDrawPosY-25-heroe.ky+nn+k-8,
                                                                0);                       
                           if(this.heroe.iSpriteWight ==48 && this.heroe.iSpriteHeight ==48)
                           {
                               this.g.drawImage(heroe.img_draw, 
						  				                             iTempDrawPosX-1-heroe.kx + mm-8,
                                                            iTempDrawPosY-25-heroe.ky+nn+k-8,
                                                                0);                       
                           }
                           
                           if(this.heroe.iSpriteWight ==64 && this.heroe.iSpriteHeight ==64)
                           this.g.drawImage(heroe.img_draw, 
						  				            iTempDrawPosX-1-heroe.kx + mm-8,
                                              iTempDrawPosY-37-heroe.ky+nn+k-8,
                                                    0);                           
						   }
						   
						   //Draw all другие (non heroes) creatures
                           int enemySize = enemy.size();
                           for(byte iC = 0; iC<enemySize; iC++)
                           {
							mm=0;
							nn=0;
                               Creature c = ((Creature)enemy.elementAt( iC));
                               if(c!=null)
							   {
			   			           if(c.bMovMinX ) {this.mm = -iFloorTileWidth_div_2;      this.nn = -iFloorTileHeight_div_2;}
			   			           if(c.bMovMinY ) {this.mm = iFloorTileWidth_div_2;       this.nn = -iFloorTileHeight_div_2;}			   
			   			           if(c.bMovMinX && c.bMovMinY ) {this.mm = 0;             this.nn = -iFloorTileWidth_div_2;}
			   			           if(c.bMovMaxX ) {this.mm = iFloorTileWidth_div_2;       this.nn = iFloorTileHeight_div_2;}
			   			           if(c.bMovMaxY ) {this.mm = -iFloorTileWidth_div_2;      this.nn = iFloorTileHeight_div_2;}
			   			           if(c.bMovMaxX && c.bMovMaxY ) {this.mm = 0;             this.nn = iFloorTileWidth_div_2;}								   		
								   
				   			   if(c.Pos_x-cpMapScrollPos_x==x && c.Pos_y-cpMapScrollPos_y==y)
					   		   {						 
                               		int k=0;
									
                               		if(c.iAction==5)
                               		{
                                 		k=8;
                               		}
                               
                            		if(c.iSpriteWight ==32 && c.iSpriteHeight ==32)
                            		this.g.drawImage(c.img_draw, 
							  						iTempDrawPosX-1-c.kx + mm-8,
                                   					iTempDrawPosY-25-c.ky+nn+k-8,
								   					0);                            
                    					       
                               		if(c.iSpriteWight ==48 && c.iSpriteHeight ==48)
                               		this.g.drawImage(c.img_draw, 
													 iTempDrawPosX-1-c.kx + mm-8,
                                    			   	 iTempDrawPosY-25-c.ky+nn+k-8,
								   0);                            

                               		if(c.iSpriteWight ==64 && c.iSpriteHeight ==64)
                               		this.g.drawImage(c.img_draw, 
													  iTempDrawPosX-1-c.kx + mm-8,
                                     				  iTempDrawPosY-37-c.ky+nn+k-8,
								   0);                        
					   		   }
					   		}
					   }
                                         
					   //Draw shoots					   
				   	   int shootsSize = shoots.size();
                       for ( int iS = 0; iS < shootsSize; iS++ )
                       {
				   		  Shoot s = (Shoot)shoots.elementAt(iS);
						  
                          if(s!=null)
                          {
							this.mm=0;
							this.nn=0;

				   			if(s.bMovMinX ) {this.mm = -iFloorTileWidth_div_2;  this.nn = -iFloorTileHeight_div_2;}
				   			if(s.bMovMinY ) {this.mm = iFloorTileWidth_div_2;   this.nn = -iFloorTileHeight_div_2;}			   
				   			if(s.bMovMinX && s.bMovMinY ) {this.mm = 0;         this.nn = -iFloorTileWidth_div_2;}
				   			if(s.bMovMaxX ) {this.mm = iFloorTileWidth_div_2;   this.nn = iFloorTileHeight_div_2;}
				   			if(s.bMovMaxY ) {this.mm = -iFloorTileWidth_div_2;  this.nn = iFloorTileHeight_div_2;}
				   			if(s.bMovMaxX && s.bMovMaxY ) {this.mm = 0;         this.nn = iFloorTileWidth_div_2;}								   		
									   
				   			   if(s.Pos_x-cpMapScrollPos_x==x && s.Pos_y-cpMapScrollPos_y==y)
							   {
				                int k=0;
                               	if(s.iAction==5)
                               	{
                                	k=8;
                               	}
								
								// Shot position depends on its facing, on the shooter's shot
								// offsets in s.cri, and on a larger offset when that sprite is
								// 64x64.
								int drawElementOffsetX = 8;
								int drawElementOffsetY = 7;
								if(s.cri.iSpriteWight==64 && s.cri.iSpriteHeight==64)
								{
									drawElementOffsetX = 13;
									drawElementOffsetY = 0;
								}

                                if(s.iNapr==0 && s.img_draw!=null)
                                this.g.drawImage(s.img_draw, 
                                                    iTempDrawPosX-1-s.kx + mm + drawElementOffsetX -22  + s.cri.iShootOffsetX, 
                                                    iTempDrawPosY-31-s.ky+nn+k + drawElementOffsetY +15   - s.cri.iShootOffsetY, 
                                0);    
								   
                                if(s.iNapr==1 && s.img_draw!=null)
                                this.g.drawImage(s.img_draw, 
                                                iTempDrawPosX-1-s.kx + mm + drawElementOffsetX -22  + s.cri.iShootOffsetX, 
                                                iTempDrawPosY-31-s.ky+nn+k + drawElementOffsetY -15   + s.cri.iShootOffsetY,  
                                0);    
								   
                                if(s.iNapr==2 && s.img_draw!=null)
                                this.g.drawImage(s.img_draw, 
                                                iTempDrawPosX-1-s.kx + mm + drawElementOffsetX +22  - s.cri.iShootOffsetX, 
                                                iTempDrawPosY-31-s.ky+nn+k + drawElementOffsetY -15   + s.cri.iShootOffsetY,  
                                0);    
								   
                                if(s.iNapr==3 && s.img_draw!=null)
                                this.g.drawImage(s.img_draw, 
                                                iTempDrawPosX-1-s.kx + mm + drawElementOffsetX +22  - s.cri.iShootOffsetX, 
                                                iTempDrawPosY-31-s.ky+nn+k + drawElementOffsetY + 15   - s.cri.iShootOffsetY,  
                                0);                    						
							   } 
                          }
					   }					   					   		
						}
                    }
                }           
				
			  // The status panel occupies the bottom 40 pixels, centred.
			  this.g.drawImage(this.imgStat,   this.getWidth()/2, this.getHeight()-40 , Graphics.TOP | Graphics.HCENTER);
			  
			  //Show energy и бутылка здоровья
			    this.g.setColor(0xFFFF0000);  
				// The life bar is 2 pixels per life point from 25 pixels left of centre; the text
				// clamps negative life to 0.
				this.g.fillRect(this.getWidth()/2 - 25, this.getHeight()-19, heroe.iLifeCur*2 ,2);
		   		  this.g.setColor(0);
		  		  byte iLifeCur = heroe.iLifeCur;
		          if(iLifeCur<1)  iLifeCur = 0;		   		   
			   	  this.g.drawString(iLifeCur+"/"+heroe.iLifeMax, this.getWidth()/2, this.getHeight()-36, Graphics.TOP | Graphics.HCENTER  );
				  
				  this.g.setColor(0);  
				 
				//Calculate energy
				int iEnergyCount = heroe.inventary.GetItemCount(0);	
				Item it = (Item)item_model.elementAt(0);
				  
				// With energy items the real icon and count are shown, otherwise the placeholder
				// from LoadItems.
				if(iEnergyCount>0)
				{
				  this.g.drawImage(it.img,   this.getWidth()/2 + 41 - 4, this.getHeight()-34 , 0);
				  this.g.drawString(""+(iEnergyCount), this.getWidth()/2 + 41 + 13 , this.getHeight()-34,    0);   
				}
				else this.g.drawImage(this.imgEnergyInvent,   this.getWidth()/2 + 41, this.getHeight()-34 , 0);
				
				//Calculate key
				int iKeyNum=0;
				
				Item itk = null;
				// Later checks override earlier ones, so key 7 shows over 6 and 6 over 5.
				if(heroe.inventary.FindItem(5))  iKeyNum=5;
				if(heroe.inventary.FindItem(6))  iKeyNum=6;
				if(heroe.inventary.FindItem(7))  iKeyNum=7;
				if(iKeyNum>0) 
				{
					itk = (Item)item_model.elementAt(iKeyNum);
				  	this.g.drawImage(itk.img,   this.getWidth()/2 -58 , this.getHeight()-33 , 0); 
				}
				else         	
				{
					this.g.drawImage(this.imgKeyInvent,   this.getWidth()/2 -58, this.getHeight()-33 , 0); 				
				}
				
				//Рисует тул
				if( iShowToolTip != 0 )
				{
                this.g.drawImage(this.imgToolTip_Top,   this.getWidth()/2 , this.getHeight()-20 - 50, Graphics.TOP | Graphics.HCENTER);
				
					// Fifteen one-pixel middle strips build the tooltip body under its top piece.
					for(int poi=0;poi<15;poi++)
					{
						this.g.drawImage(this.imgToolTip_Mid,   this.getWidth()/2 , this.getHeight()-20 - 50 + 5 + poi, Graphics.TOP | Graphics.HCENTER);				
					}
					
					g.drawString(sToolTip, this.getWidth()/2, this.getHeight()-20 - 50 + 5 , Graphics.TOP | Graphics.HCENTER  );
					
					if(iShowToolTip==1)
					{
					this.g.drawImage(this.imgToolTip_Bot_Left,   this.getWidth()/2 , this.getHeight()-20 - 50 + 5 + 15, Graphics.TOP | Graphics.HCENTER);
					}
					if(iShowToolTip==2)
					{
					this.g.drawImage(this.imgToolTip_Bot_Right,   this.getWidth()/2 , this.getHeight()-20 - 50 +5+ 15, Graphics.TOP | Graphics.HCENTER);
					}
					
                }				
					
				if(!this.bShowMenu)
				{				
					// Only while the menu is hidden: the first frame with life below 1 plays the
					// death sound, and after 26 such frames the game-over fade starts.
					if(heroe.iLifeCur<1)
					{
						if(this.iTime_Before_Darknes == 0)
						{
							if(this.bSound) this.player_death.start();
						}
						
						this.iTime_Before_Darknes++;
					}				
				
					if(this.iTime_Before_Darknes>25)
					{	
						g.drawImage(this.screen, 0, 0, Graphics.LEFT|Graphics.TOP);
										   
									   iGameOver_Darknes=0; 
									   iScreenState=6;	
									   this.iTime_Before_Darknes=0;
					}
				}
				
                //Draw console
                if(msg.bShow) msg.Paint(g);
				
			  	//Display Menu
				if(bShowMenu)
				{
					mainMenu.init(g);
				}
			  
            break;            
        }
        
        }
        catch(Exception e)
        {
        }
        
        //The last
        //----------------------------------------
        this.repaint();

        this.bRepaint = true;
    }
    
    
    
    
    /**
     * Converts a map cell to the pixel spot Draw would use, relative to the scroll minus iPerim;
     * with scroll 5, iPerim 2 and x_pos 7, tileX is -3 + 7 = 4. It uses the origin from the last
     * frame and overwrites Draw's temporaries.
     */
    public Point    GetTilePos( int x_pos, int y_pos )
    {
	int camPosZ_X = -(this.cpMapScrollPos_x-this.map.iPerim);
	int camPosZ_Y = -(this.cpMapScrollPos_y-this.map.iPerim);

        int tileX = camPosZ_X + x_pos;
	int tileY = camPosZ_Y + y_pos;

	this.iTempDrawPosX = (tileX*iFloorTileWidth_div_2) - (tileY*iFloorTileWidth_div_2) + this.cpMapDrawPos_x_plus_kx;
	this.iTempDrawPosY = (tileX*iFloorTileHeight_div_2) + (tileY*iFloorTileHeight_div_2) + this.cpMapDrawPos_y_plus_ky;
	
        Point p = new Point();
        p.x = this.iTempDrawPosX;
        p.y = this.iTempDrawPosY;
		
		return p;
    }
    
    /**
     * Stores a cell for an instant camera jump that SmoothMoving applies on its next call.
     */
    public void SetCamera(int x, int y)
    {
        this.iTempCamX = x;
        this.iTempCamY = y;
    }
    
    
    /**
     * Sets only the target; for a hero at x 20 the target column is 20 - 11 = 9, and SmoothMoving
     * glides there.
     */
    public void MoveCamera(int x, int y)
    {
        CamMovX = x - this.visible_map_x/2;
        CamMovY = y - this.visible_map_y/2;
    }
    
    /**
     * Applies any pending SetCamera jump, then moves the camera at most one sub-step per axis
     * direction toward its target and copies the result into the scroll position.
     */
    public void SmoothMoving()
    {
        
        if(this.iTempCamX!=-999 ||
           this.iTempCamY!=-999)
        {
            this.cpMapScrollPos_y = this.iTempCamY - this.visible_map_y/2;
            this.cpMapScrollPos_x = this.iTempCamX - this.visible_map_x/2;
            
            // A jump sets position and target together, so no glide follows; the scroll values
            // above are replaced at the end of this method.
            this.CamPosX = this.iTempCamX - this.visible_map_x/2 + map.iPerim;
            this.CamPosY = this.iTempCamY - this.visible_map_y/2 + map.iPerim;

            this.CamMovX = this.CamPosX;
            this.CamMovY = this.CamPosY;

            this.iTempCamX = -999;
            this.iTempCamY = -999;
        }

        
        byte stepCount_max = 8;         //Количество итераций       >1
        byte step_max      = this.MicroStep;
        
        if(CamMovX>CamPosX) 
        {
            // Each tick shifts kx by 4 and ky by 2, a 2:1 slope matching the tile diagonal. After
            // 4 ticks, 8/2, the cell changes and offsets reset: for +X the offsets go to (-4,-2),
            // (-8,-4), (-12,-6), then back to 0 as CamPosX rises.
            k1++; kx -= step_max << 1; ky -= step_max;
            if(k1>stepCount_max/step_max-1){CamPosX++; kx = 0; ky = 0; k1=0;}
        }
        if(CamMovX<CamPosX) 
        {
            k2++; kx += step_max << 1; ky += step_max;
            if(k2>stepCount_max/step_max-1){CamPosX--; kx = 0; ky = 0; k2=0;}
        }
        if(CamMovY>CamPosY) 
        {
            k3++; kx += step_max << 1; ky -= step_max;
            if(k3>stepCount_max/step_max-1){CamPosY++; kx = 0; ky = 0; k3=0;}
        }
        if(CamMovY<CamPosY) 
        {
            k4++; kx -= step_max << 1; ky += step_max;
            if(k4>stepCount_max/step_max-1){CamPosY--; kx = 0; ky = 0; k4=0;}
        }
        
        //Повторно обеспечиваем точность после всех вычислений 
    cpMapScrollPos_x = CamPosX;
    cpMapScrollPos_y = CamPosY;
    }
    
    //*******************************************************************************************
    //*  MAIN LOOP                                                                              *
    //*****************************************************************************************
    public void run()
    { 
          // Main loop on the thread started by the constructor.
          Thread  startLoading = Thread.currentThread();

          while ( startLoading == thread  )
          {
            if( iScreenState==1 && !this.bShowMenu)
            {    
                // In gameplay with the menu hidden the backlight is flashed for 500 ms on every
                // pass.
                Display.getDisplay(pArgo).flashBacklight(500);
            }
            
            if(bExit) 
            {
                return;
            }

            // Non-gameplay states only draw; their input arrives through keyPressed and
            // keyReleased.
            if( this.iScreenState!=1  && this.iScreenState!=7 )
            {


                this.Draw();         


                if(this.bRepaint)
                {
                    // Short spin of up to 100 checks for paint to clear bRepaint; it does not
                    // sleep, so it ends after the loop either way.
                    for(int iNum =0; iNum<100;iNum++) 
                    { 
                        this.OpeningSysMenu=0;
                        if(!this.bRepaint)break;
                    }

                }                

                continue;
            }
            
            iCiclus++;
            
            this.iCountMainLoop++;
            
            
            // Order per tick: keys, then smoothing of camera, hero, creatures and shots, then
            // drawing, so a frame shows this tick's moves.
            this.GetKey();                

            if(!this.bShowMenu)
            {
                //Smooth moving            
                this.SmoothMoving();            
                if(heroe!=null) heroe.SmoothMoving();

                if(enemy!=null)
                {
                    for(byte iC = 0; iC<enemy.size(); iC++ )
                    {
                        Creature c = ((Creature)enemy.elementAt( iC));
                        if(c!=null) 
                        {
                            // Each creature checks for an attack on the hero before it moves.
                            c.CheckToHeroeAttack();
                            c.SmoothMoving();

                        }
                    }
                }

                if(shoots!=null)
                {
                    for(byte iC=0; iC<shoots.size(); iC++ )
                    {
                        Shoot c = ((Shoot)shoots.elementAt( iC ));
                        if(c!=null) 
                        {
                            c.SmoothMoving();
                        }
                    }
                }               					

                if(heroe!=null)
                {
                    // With life below 12 and an energy item, the tip shows for 60 ticks; the
                    // counter then keeps rising while life stays low and wraps at 250, so it
                    // reappears after 190 hidden ticks.
                    if(heroe.iLifeCur < 12 && heroe.inventary.FindItem(0) && iToolTipTiming<60  )
                    {
                        this.iShowToolTip = 2;
                        this.sToolTip = "Press '7' to recover health";
                        this.iToolTipTiming++;
                    }
                    else
                    {
                        this.iShowToolTip = 0;
                        if(heroe.iLifeCur<12) this.iToolTipTiming++;	
                        if(this.iToolTipTiming==250) this.iToolTipTiming=0;
                    }
                }
            }            

            this.Draw();
            
            System.gc();
            try
            {
                Thread.sleep(1);
            }
            catch(InterruptedException e) {}        
            
            if(this.bRepaint)
            {

                for(int iNum =0; iNum<100;iNum++) 
                { 
                    this.OpeningSysMenu=0;
                    if(!this.bRepaint)break;
                }

            }

          }

    }

    
    /**
     * Spawns a copy of every model whose number equals EnemyID at the cell; if none match nothing
     * spawns. ID and facing are written into the template itself before copying.
     */
    public void CreateEnemy(int EnemyID, int iPos_x, int iPos_y, int napr, int ID)
        {
          for(int q=0; q<enemy_model.size(); q++)
          {
              Creature c = ((Creature)enemy_model.elementAt( q));
              if(c.model==EnemyID) 
              {
                  c.ID = (byte)ID;
                  c.iNapr = (byte)napr;
                  this.CreateEnemy(c, iPos_x, iPos_y);
              }
          }
        }
    
    /**
     * Indexes models by list position rather than model number and writes ID into the template
     * before copying.
     */
    public void CreateEnemy(int EnemyID, int iPos_x, int iPos_y, int ID)
        {

          Creature Enemy =(Creature)enemy_model.elementAt( EnemyID );
          Enemy.ID = (byte)ID;
          
          this.CreateEnemy(Enemy, iPos_x, iPos_y);
        }    
    
    /**
     * All spawns pass through here: the template is copied, placed and added to the live list.
     */
    public void CreateEnemy(Creature EnemyModel, int iPos_x, int iPos_y)
        {
          Creature e = EnemyModel.CopyClass();
          e.SetPos(iPos_x, iPos_y);      
          enemy.addElement(e);          
        }
    
    /**
     * Clears the creature's mark in the map's system layer at its cell, then drops it from the
     * live list.
     */
    public void RemoveEnemy(Creature e)
        {
        map.iSystem[e.Pos_x][e.Pos_y] = 0;
          enemy.removeElement(e);
          
        }
    
    /**
     * Creatures with shot type 0 fire nothing. The template is placed at a fixed cell before
     * copying, then the copy is fired from the shooter, added to the live list and ended with
     * EndAction.
     */
    public void CreateShoot(Creature heroe, byte png)
        {
			if(heroe.ID==0) System.out.println("");
			
			if(heroe.iShootType==0) return;
			
            shoot_model[heroe.iShootType].SetPos(10, 10);
            Shoot s = shoot_model[heroe.iShootType].CopyClassS();	
            
            s.Fire(heroe, png);

            shoots.addElement(s);
            s.EndAction();
            
            System.out.println("COL SHOOTS = "+shoots.size());
        }    
    
    /**
     * Returns a fresh copy of the template at that list position; used for the hero.
     */
    public Creature CreateEnemy(int EnemyModel)
        {
          Creature Enemy =(Creature)enemy_model.elementAt( EnemyModel );
          return Enemy.CopyClass();
        }
    
    public void RemoveShoot(Shoot e)
        {
          shoots.removeElement(e);
          
        }

     /**
      * Returns a copy of the item template at that index.
      */
     public Item CreateItem(int iItemModel)
     {
         Item item = (Item)this.item_model.elementAt(iItemModel);
         return item.CopyClass();
     }

     /**
      * Rebuilds the inventory submenu as one "name xcount" row with icon per held item, for
      * example "Key x1".
      */
     public void GetMenuInventaryItems()
     {
		if(mainMenu==null) 
		{
			System.out.println("ArgoGameEngine::GetMenuInventaryItems()  [err: 19]  Can`t find handle");
			return;
		}
		mainMenu.removeAllToSubMenu(0);
		Item c = null;
		for(int k=0;k<heroe.inventary.items.size();k++)
		{
			 c = (Item)heroe.inventary.items.elementAt(k);
			 String sItem = c.sName+" x"+c.iColItems+"";
			 mainMenu.addItemToSubItem(0, sItem, Image.createImage(c.img) );
		}
     }

	
    /**
     * Runs on the Timer thread, not the game thread.
     */
    static class FrameRateTask extends TimerTask 
    {
        private final ArgoGameEngine engine;
        
        FrameRateTask(ArgoGameEngine engine) 
        {
            super();
            this.engine = engine;
        }

        public void run() 
        {
            engine.iCountMainLoopFrequency = engine.iCountMainLoop;
            engine.iCountMainLoop          = 0;
        }
    }
    
    /**
     * Logs the message and pushes it onto the console list, marking it changed.
     */
    public void Console(String text)
    {
        System.out.println("---====>>> Console: "+text);
        for(int k=14;k>0;k--)
        {
            sConsole[k] = String.valueOf(sConsole[k-1]);
        }
        sConsole[0] = String.valueOf(text);

        bConsoleChaned = true;

    }
    
    /**
     * Saves first, so map, hero and menu must exist; bExit then ends the run loop at its next
     * check, the lists are emptied with a collection after each, and the MIDlet is told to exit.
     */
    public void Exit()
    {
        System.out.println("Save");
        this.SaveGame();
        this.Console("Exit");
        System.out.println("Exit");
        bExit = true;
        
        enemy.removeAllElements();
        enemy = null;
        Runtime.getRuntime().gc();
        enemy_model.removeAllElements();
        enemy_model = null;
        Runtime.getRuntime().gc();
        item_model.removeAllElements();
        item_model = null;
        
        Runtime.getRuntime().gc();
        shoots.removeAllElements();
        shoots = null;
        Runtime.getRuntime().gc();
        containers.removeAllElements();
        containers = null;
        Runtime.getRuntime().gc();
        
        pArgo.Exit();
    }
    

    
    /**
     * Reads the save: records 1-2 sound and vibration, 3 map, 4-5 cell, 6 facing, 7 hero model, 8
     * life, 9 script variables, 10-17 counts of items 0-7, matching SaveGame's append order. The
     * map and cell are stored for the next LoadMap.
     */
    public void LoadGame()
    {
      int iLifeCur = 0;
      int iHeroeModel = 0;
      byte x=0;
	  
      rec.createRec("Argo-save");
      
	  // A map object must exist before the save is read, even though no level is open yet.
	  if(this.map==null) this.map = new Map(this);
	  
      System.out.println("Size = "+rec.size()+" @@M1");
      
      // An empty store means no save; nothing changes.
      if(rec.size()==0)
      {
        rec.closeRec();
        return;
      }

        // The saved sound setting is read only when sound is on, so a save can turn sound off but
        // not on.
        if(this.bSound) bSound = rec.getRec_Boolean(1);
        bVibration       = rec.getRec_Boolean(2);

        x=rec.getRec_Byte(3);         //Map num
        int Pos_x=rec.getRec_Byte(4);
        int Pos_y=rec.getRec_Byte(5);
        int Napr=rec.getRec_Byte(6);
		
        iHeroeModel=rec.getRec_Byte(7);
        iLifeCur=rec.getRec_Byte(8);

		// A save with life below 1 is ignored before any variables or items are restored.
		if(iLifeCur<1) {rec.closeRec(); return;}

		byte bt[] = rec.getRec_Bytes(9);
		this.iGlobalVars = bt;


        for(int i=0;i<8;i++)
        {
          this.heroe.inventary.RemoveFromInventary(i);
          byte ti = rec.getRec_Byte(i+10);

          // Counts were saved as bytes, so 128 or more read back negative and restore none.
          if(ti>0)
          {
            for(int ii=0;ii<ti;ii++)
              {
                this.heroe.inventary.AddToInventary(i);
              }
          }
        }

        rec.closeRec();
        System.out.println("Game loaded...");
       System.gc();
	   
		//	heroe
		  String name = "Creatures/creature_"+iHeroeModel;

          // The new hero keeps the current hero's cell and inventory; the saved cell goes to
          // LoadMap through the fields below.
          byte bPos_x = heroe.Pos_x;
          byte bPos_y = heroe.Pos_y;

          Inventary  inventary = heroe.inventary;

          Creature comandEnemy = new Creature(name, this,iHeroeModel);
          enemy_model.addElement(comandEnemy);

          heroe= this.CreateEnemy( enemy_model.lastIndexOf( enemy_model.lastElement() )  );

          heroe.Pos_x  = bPos_x;
          heroe.Pos_y  = bPos_y;
          heroe.PosMov_x  = bPos_x;
          heroe.PosMov_y  = bPos_y;
          heroe.inventary = inventary;
          heroe.iLifeCur  = (byte)iLifeCur;
          heroe.ID=0;            //Герой	  

       iGoToLevel = 0;
	   iGoToLevel2 = x;
       iGoToLevel2_x = Pos_x;
       iGoToLevel2_y = Pos_y;
       iGoToLevel2_napr = Napr; 
    }
    
    /**
     * Rewrites the save from scratch: the store is opened, closed and deleted so the fields below
     * are the only records, in the order LoadGame reads them. The menu shows "Saving..."
     * meanwhile.
     */
    public void SaveGame()
    {
        mainMenu.sMess = "Saving...";
        rec.createRec("Argo-save");
        rec.closeRec();
        rec.delRecStore("Argo-save");

        rec.createRec("Argo-save");

          rec.addRec_Boolean(bSound);
          rec.addRec_Boolean(bVibration);

          rec.addRec_Byte(this.map.iMapNum);
          rec.addRec_Byte(this.heroe.Pos_x);
          rec.addRec_Byte(this.heroe.Pos_y);
          rec.addRec_Byte(this.heroe.iNapr);
          rec.addRec_Byte(this.heroe.model);
          rec.addRec_Byte(this.heroe.iLifeCur);
          rec.addRec_Bytes(this.iGlobalVars);
		
          for(int i=0;i<8;i++)
          {
              rec.addRec_Byte((byte)heroe.inventary.GetItemCount(i));
          }

        rec.closeRec();

        System.out.println("Game saved...");
        mainMenu.sMess ="";
    }
}
