/*
 * Loads a level from a bundled map resource into five byte layers indexed [x][y], each framed by
 * an iPerim-wide border, and hands its asset lists, enemies, containers and script to the engine.
 * OpenMap drives the sequence: it switches the engine to its loading state and replaces the script
 * executor. It then calls LoadMap to parse the file in one forward pass, sets the camera and floor
 * tile sizes, and fires the StartLevel script. Only after that does it switch the state back and
 * set bMapIsLoaded. RedrawLoadS paints the progress bar from the engine's iLevLoad value between
 * parsing stages.
 */
package argo;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class Map 
{
	/**
	 * Width of the border added on each side of the stored map; file cells land at indices iPerim
	 * up to map_size minus iPerim minus 1, and the hero's SetPos and camera positions subtract it.
	 */
	int iPerim=11;

	int map_size_x;
	int map_size_y;	

	/**
	 * Per-cell layers indexed [x][y]. Border cells keep their defaults: floor, item and scenery 0,
	 * roof 5, system 1. A system value of 3 marks the start cell.
	 */
	byte[][] iFloor,iRoof,iItem,iScenery,iSystem;
	ArgoGameEngine pArgoGameEngine;	
	
	int iStart_Pos_x,iStart_Pos_y;

	boolean bMapIsLoaded;

	/**
	 * Strings from the file's opening table, in file order.
	 */
	String sString[];
	
	public Map(ArgoGameEngine pCore)
	{	
		pArgoGameEngine=pCore;

		// Default size before any file is read: 40 plus 11 on each side gives 62, and the start
		// position is its centre, 31.
		map_size_x=40+iPerim*2;
		map_size_y=40+iPerim*2;
		
		iStart_Pos_x=map_size_x/2;
		iStart_Pos_y=map_size_y/2;

		bMapIsLoaded=false;
	}
	
	byte iMapNum=0;
	int k_pos=0;
	
	/**
	 * nx and ny are map coordinates including the border; a negative one makes LoadMap use the
	 * file's start cell. nNapr becomes the hero's iNapr.
	 */
	public void OpenMap(int nMapNum,int nx,int ny,int nNapr)
	{		
		iMapNum=(byte)nMapNum;
		bMapIsLoaded=false;
		// loading screen state
		pArgoGameEngine.iScreenState=2;
		pArgoGameEngine.iLevLoad=0;

		pArgoGameEngine.heroe.k1=0;
		pArgoGameEngine.heroe.k2=0;
		pArgoGameEngine.heroe.k3=0;
		pArgoGameEngine.heroe.k4=0;
		
		if(pArgoGameEngine.bShowConsoleLoading) System.out.println("Map.Map() (Create map dim)");
				
		Runtime rt=Runtime.getRuntime();
		System.out.println("Mem:"+rt.freeMemory());
			
		System.out.println("Creating map dim.");
				
		if(pArgoGameEngine.bShowConsoleLoading) System.out.println("Map.LoadMap()");
						
		// The executor is dropped before the collection so the old one's memory can be reclaimed;
		// LoadMap replaces it again once the script text is read.
		pArgoGameEngine.script=null;
		System.gc();
		pArgoGameEngine.script=new ScriptExe(pArgoGameEngine);
		
        pArgoGameEngine.iLevLoad=10;
		// end load info
		pArgoGameEngine.enemy.removeAllElements();
		
		LoadMap("/"+nMapNum+".argo_map",nx,ny,nNapr);
				
		pArgoGameEngine.iLevLoad=100;
		//Start camera position
		pArgoGameEngine.SetCamera(pArgoGameEngine.heroe.Pos_x-pArgoGameEngine.map.iPerim,pArgoGameEngine.heroe.Pos_y-pArgoGameEngine.map.iPerim);
								
		pArgoGameEngine.shoot_model[1].SetPos(0,0);
	
		// Read only after LoadMap has passed the floor list to LoadFloor; only tile 0 is measured.
		pArgoGameEngine.iFloorTileWidth=pArgoGameEngine.tmFloor.GetTile(0).getWidth();
		pArgoGameEngine.iFloorTileHeight=pArgoGameEngine.tmFloor.GetTile(0).getHeight();
		pArgoGameEngine.iFloorTileWidth_div_2=(pArgoGameEngine.iFloorTileWidth/2);
		pArgoGameEngine.iFloorTileHeight_div_2=(pArgoGameEngine.iFloorTileHeight/2);		
	
		System.out.println("Run map 'Start Level Script'");
		// Runs after the grid, enemies and containers are in place and the hero is positioned.
		pArgoGameEngine.script.CheckCondition("StartLevel",0,0);//Запуск скрипта 'Start level'

	    pArgoGameEngine.iScreenState=1;
		pArgoGameEngine.iLevLoad=0;
		bMapIsLoaded=true;
	}

	public void OpenMap(int nMapNum)
	{		
		// Negative coordinates make LoadMap place the hero on the file's start cell, facing
		// direction 0; bCanChange_01 is set only after the load finishes.
		OpenMap(nMapNum,-1,-1,0);
		pArgoGameEngine.bCanChange_01=true;
	}

	/**
	 * Reads the resource in sections, with k as the running offset: 'm' string table, 'r' floor
	 * ids, 's' scenery ids, 'c' creature ids, width and height, five bytes per inner cell, an
	 * optional '[' enemy block, an optional '{' container block, and the remaining text as the
	 * level script. Each section starts where the previous one ended, so a miscounted section
	 * shifts every later read.
	 */
	public void LoadMap(String file_name,int nx, int ny, int napr)
	{
		int i,j,k,l;

		int sstr_count;//number of strings in stringSet

		// Old layers are released before the collection below so their memory can be reused for
		// the new grid.
		if(iFloor!=null) iFloor=null;
		if(iRoof!=null) iRoof=null;
		if(iItem!=null) iItem=null;
		if(iScenery!=null) iScenery=null;
		if(iSystem!=null) iSystem=null;

		System.gc();
		
		//Load map from *.argo_map
		Class cls=getClass();
		
		
		if(file_name==null) 
		{
			System.out.print("\nFile name is empty");
			pArgoGameEngine.Console("LoadMap::File name is empty");
		}
		
		InputStream is = cls.getResourceAsStream(file_name);

		if(is==null) 
		{ 
			System.out.print("\nis==null in file - "+file_name.toString());
			pArgoGameEngine.Console("LoadMap::null in file - "+file_name.toString());
		}
				
		// The whole file is read and closed, and its bytes are decoded from the engine's code page
		// one char per byte, so every offset k counts file bytes.
		char[] a=FileRead.ReadChars(is);
		int n=a.length;


		k=0;

		System.out.println("Geting string`s nabor");
		
		// A wrong marker is only printed; reading goes on from the next byte.
		if(a[k]!='m') { System.out.println("Can`t find first symbol 'm' in map-file. May be it`s corrupt!"); }
		k++;
		// One count, then a length before each string; e.g. 'm',2,3,'a','b','c',1,'x' gives
		// {"abc","x"}.
		sstr_count=a[k];
		k++;
		
	    sString=new String[sstr_count];
		
		for(i=0;i<sstr_count;i++)
		{
			l=a[k];
			k++;
			char[] s1=new char[l];
			
			for(j=0;j<l;j++)
			{
				s1[j]=a[k];
				k++;
			}

			sString[i]=String.valueOf(s1);
		}
	
		System.out.println("Strings:");
	    for(i=0;i<sstr_count;i++)System.out.println("["+i+"]="+sString[i]);
		
		
		//*** LOAD Floors ******************************************************************
		pArgoGameEngine.iLevLoad=0;
		RedrawLoadS();

		System.out.println("Geting floor`s nabor");
		// get floor count
		
		if(a[k]!='r') { System.out.println("Can`t find first symbol 'r' in map-file. May be it`s corrupt!"); }
		k++;

		
		// Ids are turned into a flag table sized by the largest id plus one and passed to
		// LoadFloor with that size; e.g. ids 3 and 7 give eight flags with 0, 3 and 7 set.
		int max_val=0;
		
		int floor_count=a[k];		
		k++;
		byte[] bFloors=new byte[floor_count];
		for(i=0;i<floor_count;i++)
		{
			bFloors[i]=(byte)a[k];
			System.out.println((int)a[k]);
			k++;
		}

		for(i=0;i<floor_count;i++)
		{
			if(max_val<bFloors[i]) max_val=bFloors[i];
		}
		
		max_val=max_val+1;
		
		// Нужно здесь резервировать тайлы
		
		boolean[] bFloorLoad=new boolean[max_val];
		
		for(i=0;i<floor_count;i++)
		{
			System.out.println("I="+i);
			System.out.println("bFloors["+i+"]="+bFloors[i]);
			System.out.println("bFloorLoad["+bFloors[i]+"]="+bFloorLoad[bFloors[i]]);
			
			bFloorLoad[bFloors[i]]=true;
			// Progress rises by one per floor id from 0 before jumping to 35.
			pArgoGameEngine.iLevLoad++;
			RedrawLoadS();
		}	
		
		// Index 0 is set in every case, even for an empty list.
		bFloorLoad[0]=true;
		
		pArgoGameEngine.LoadFloor(bFloorLoad,max_val);

		pArgoGameEngine.iLevLoad=35;
		RedrawLoadS();
			
		//*** LOAD Scenerys *****************************************************************
		
		System.out.println("Geting scenery`s nabor");
		
		if(a[k]!='s') { System.out.println("Can`t find first symbol 's' in map-file. May be it`s corrupt!"); }
		k++;
	
		// get scenery count
		int scenery_count=a[k];
		k++;
		// Same layout and flag table as the floors, handed to LoadScenery; here progress climbs
		// from 35 by one per id during the maximum search.
		byte[] bScenery=new byte[scenery_count];	
		for(i=0;i<scenery_count;i++)
		{
			bScenery[i]=(byte)a[k];
			System.out.println((int)a[k]);
			k++;
		}

		boolean[] bSceneryLoad;
		max_val=0;
		for(i=0;i<scenery_count;i++)
		{
			if(max_val<bScenery[i]) max_val=bScenery[i];
			pArgoGameEngine.iLevLoad++;
			RedrawLoadS();
		}
		max_val=max_val+1;

		bSceneryLoad=new boolean[max_val];
		
		for(i=0;i<scenery_count;i++)
		{
			bSceneryLoad[bScenery[i]]=true;
		}		
		
		bSceneryLoad[0]=true;
		
		pArgoGameEngine.LoadScenery(bSceneryLoad,max_val);
		//*** LOAD Scenerys *****************************************************************		

		pArgoGameEngine.iLevLoad=70;
		RedrawLoadS();

		//*** LOAD Creatures *****************************************************************
		
		System.out.println("Geting creatures`s nabor");
		
		if(a[k]!='c') { System.out.println("Can`t find first symbol 'с' in map-file. May be it`s corrupt!"); }
		k++;
			
		// get creature count
		int creature_count=a[k];
		k++;
		// Same layout and flag table again, handed to LoadCreatures, with index 0 set as well.
		byte[] bCreatures=new byte[creature_count];	
		for(i=0;i<creature_count;i++)
		{
			bCreatures[i]=(byte)a[k];
			System.out.println((int)a[k]);
			k++;
		}

		boolean[] bCreatureLoad;

		max_val=0;
		
		for(i=0;i<creature_count;i++)
		{
			if(max_val<bCreatures[i]) max_val=bCreatures[i];
		}
		max_val=max_val+1;

		bCreatureLoad=new boolean[max_val];
		
		for(i=0;i<creature_count;i++)
		{
			bCreatureLoad[bCreatures[i]]=true;
		}		
		
		bCreatureLoad[0]=true;
		
		pArgoGameEngine.LoadCreatures(bCreatureLoad,max_val);
		
		//after all
		pArgoGameEngine.iLevLoad=75;
		RedrawLoadS();		
		//*** LOAD Creatures *****************************************************************
	
		i=(byte)a[k];
				
		k++;
		// Width and height are single signed bytes, then the border is added on both sides; a
		// width of 20 gives map_size_x 42 with file cells at x 11 to 30.
		map_size_x=i+iPerim*2;

		i=(byte)a[k];
			
		k++;
		map_size_y=i+iPerim*2;

		// We destroy all matrix before create them
		
		if(iFloor!=null){iFloor=null;}
		if(iRoof!=null){iRoof=null;}
		if(iItem!=null){iItem=null;}
		if(iScenery!=null){iScenery=null;}
		if(iSystem!=null){iSystem=null;}

		System.gc();

		// Each layer is an array of columns, so the first index is x.
		iFloor=new byte[map_size_x][];
		iRoof=new byte[map_size_x][];
		iItem=new byte[map_size_x][];
		iScenery=new byte[map_size_x][];
		iSystem=new byte[map_size_x][];

		for(i=0;i<map_size_x;i++)
		{
			iFloor[i]=new byte[map_size_y];
			iRoof[i]=new byte[map_size_y];
			iItem[i]=new byte[map_size_y];
			iScenery[i]=new byte[map_size_y];
			iSystem[i]=new byte[map_size_y];
		
			for(j=0;j<map_size_y;j++)
			{
				iFloor[i][j]=0x0000;
				iRoof[i][j]=0x0000;
				iItem[i][j]=0x0000;
				iScenery[i][j]=0x0000;
				// Together with roof 5 below, these defaults are what the border keeps, since the
				// file fills only inner cells.
				iSystem[i][j]=0x0001;
			}
		}
		
		pArgoGameEngine.iLevLoad=80;
		RedrawLoadS();

		// Set all Roof tiles in '5' state
		for(j=0;j<map_size_y;j++)
		{
			for(i=0;i<map_size_x;i++)
			{
				iRoof[i][j]=5;
			}
		}
		
		if(pArgoGameEngine.bShowConsoleLoading) System.out.println("Load Map Cages");
		
		// Cells come row by row, y outer and x inner, five bytes each in layer order; a 20 by 20
		// map takes 2000 bytes here.
		for(j=0+iPerim;j<map_size_y-iPerim;j++)
		{
			for(i=0+iPerim;i<map_size_x-iPerim;i++)
			{
				iFloor[i][j]=(byte)a[k];
				k++;
				iRoof[i][j]=(byte)a[k];
				k++;
				iItem[i][j]=(byte)a[k];
				k++;
				iScenery[i][j]=(byte)a[k];
				k++;
				iSystem[i][j]=(byte)a[k];
				k++;
			
				// If several cells hold 3 the last in reading order wins; if none does, the start
				// position keeps its previous value, the constructor's centre on a first load.
				if(iSystem[i][j]==3)
				{
					iStart_Pos_x=i;
					iStart_Pos_y=j;					
				}				
			}
		}
				
		pArgoGameEngine.iLevLoad=85;
		RedrawLoadS();
				
		// Cleared again right before the optional block, so only this file's enemies remain.
		pArgoGameEngine.enemy.removeAllElements();
		
		// Each entry is five bytes in the order type, id, param, x, y, while CreateEnemy takes
		// them as type, x, y, param, id.
		if(a[k]=='[')
		{
			byte count=0;

			k++;
			count=(byte)a[k];
			byte type=0;
			byte id=0;
			byte posx=0;
			byte posy=0;
			byte param=0;
			
			k++;
			for(i=0;i<count;i++)
			{
				type=(byte)a[k];
				k++;
				id=(byte)a[k];
				k++;
				param=(byte)a[k];
				k++;
				posx=(byte)a[k];
				k++;
				posy=(byte)a[k];
				k++;
				
				System.out.println("Add enemy:"+(type-1)+" ID:"+id+" cord("+posx+":"+posy+")");
				pArgoGameEngine.CreateEnemy(type,posx,posy,param,id);
			}
	
			if(a[k]!=']') {System.out.println("ERROR: Opening map file: RUS: Otsutstvuet conets spiska sushestv! Vozmojno file povrejden.");}
			k++;
		}
				
		// end load info
		
		pArgoGameEngine.iLevLoad=90;
		RedrawLoadS();
		
					
		// Read the container list from map file
		byte iContainerCount=0;
		byte iContentCount=0;
		byte iConType=0;
		byte iContentID=0;
		byte iContentNum=0;		
		
		pArgoGameEngine.containers.removeAllElements();
		
		// The container block is optional and starts with '{'. Each container is a type, a content
		// count, then that many id/number pairs, and is added to the engine's containers.
		if(a[k]=='{')
		{
			k++;
			iContainerCount=(byte)a[k];
		
			k++;
			for(i=0;i<iContainerCount;i++)
			{
				iConType=(byte)a[k];
				k++;

				iContentCount=(byte)a[k];
				k++;
				// Kept as type, then an id/number pair per content.
				byte[] container=new byte[1+iContentCount*2];
				container[0]=iConType;
				
				for(j=0;j<iContentCount;j++)
				{
					iContentID=(byte)a[k];
					k++;

					// The first content's number is stored one higher than in the file; e.g. type
					// 6 with pairs (4,2),(9,1) gives {6,4,3,9,1}.
					if(j==0) {iContentNum=(byte)((byte)a[k]+1); }
					else {iContentNum=(byte)a[k]; }
					
					k++;									
					container[1+j*2]=iContentID;
					container[2+j*2]=iContentNum;
				}
				pArgoGameEngine.containers.addElement(container);
			}
	
			if(a[k]!='}') {System.out.println("ERROR: Opening map file: RUS: Otsutstvuet conets spiska konteinerov! Vozmojno file povrejden.");}
			k++;
		}
		
		pArgoGameEngine.iLevLoad=100;
		RedrawLoadS();
		
		// With either coordinate negative the hero goes to the start cell. The byte cast binds
		// before the subtraction, so SetPos gets coordinates without the border: start cell 11,11
		// becomes 0,0, while Pos, PosMov keep the bordered values.
		if((nx<0)||(ny<0))
		{
			pArgoGameEngine.heroe.SetPos((byte)iStart_Pos_x-iPerim,(byte)iStart_Pos_y-iPerim);
			pArgoGameEngine.heroe.Pos_x=(byte)iStart_Pos_x;
			pArgoGameEngine.heroe.Pos_y=(byte)iStart_Pos_y;
			pArgoGameEngine.heroe.PosMov_x=(byte)iStart_Pos_x;
			pArgoGameEngine.heroe.PosMov_y=(byte)iStart_Pos_y;
			pArgoGameEngine.heroe.iNapr=(byte)napr;			
		}
		else
		{
			pArgoGameEngine.heroe.SetPos((byte)nx-iPerim,(byte)ny-iPerim);
			pArgoGameEngine.heroe.Pos_x=(byte)nx;
			pArgoGameEngine.heroe.Pos_y=(byte)ny;
			pArgoGameEngine.heroe.PosMov_x=(byte)nx;
			pArgoGameEngine.heroe.PosMov_y=(byte)ny;
			pArgoGameEngine.heroe.iNapr=(byte)napr;			
		}
			
		// the rest of the file is the level script
		
		System.out.println("k="+k+" (nSize - k)="+(n-k));		

		// Everything from k to the end goes as text to a fresh ScriptExe, replacing the one
		// created in OpenMap.
		pArgoGameEngine.script=null;
		System.out.println();
		pArgoGameEngine.script=new ScriptExe(pArgoGameEngine);
		pArgoGameEngine.script.ReadScriptStream(String.valueOf(a,k,n-k));
			
		// Matches the border-free SetPos coordinates above; OpenMap sets the camera the same way
		// again after this returns.
		pArgoGameEngine.SetCamera(pArgoGameEngine.heroe.Pos_x-iPerim,pArgoGameEngine.heroe.Pos_y-iPerim);
		pArgoGameEngine.mx=pArgoGameEngine.heroe.Pos_x;
		pArgoGameEngine.my=pArgoGameEngine.heroe.Pos_y;

	}
	
	/**
	 * Paints one progress frame: a black screen, the loading image centred at y 55, a 100-pixel
	 * white bar at 38,155 and a red fill iLevLoad pixels wide, so iLevLoad reads as a percent.
	 * Each call first waits about 300 ms in two sleeps, which paces the load; interruptions are
	 * ignored.
	 */
	public void RedrawLoadS()
	{
		pArgoGameEngine.g.setColor(0,0,0);
		try { Thread.sleep(150L);} catch (InterruptedException e) {}
		pArgoGameEngine.g.setColor(0,0,0);
		try { Thread.sleep(150L);} catch (InterruptedException e) {}
		pArgoGameEngine.g.setColor(0,0,0);		
		pArgoGameEngine.g.fillRect(0,0,pArgoGameEngine.getWidth(),pArgoGameEngine.getHeight());				
		// anchor HCENTER|TOP
		pArgoGameEngine.g.drawImage(pArgoGameEngine.imgLoading,pArgoGameEngine.getWidth()/2,55,Graphics.TOP | Graphics.HCENTER);
		
		pArgoGameEngine.g.setColor(255,255,255);
		pArgoGameEngine.g.fillRect(38,155,100,4);
		pArgoGameEngine.g.setColor(255,21,21);
		pArgoGameEngine.g.fillRect(38,155,pArgoGameEngine.iLevLoad,4);
		pArgoGameEngine.g.setColor(0,0,0);
		
		pArgoGameEngine.repaint();
	}
}
