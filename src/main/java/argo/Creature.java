/*
 * Models one game creature: its stats from a binary description resource, its sprite-sheet layout
 * and image, its tile position and its animation and action state. The loading constructor reads
 * the "description" record and the "pic" layout string, then builds the image, optionally patching
 * a palette into the PNG's PLTE chunk. Each tick the engine calls SmoothMoving, which cuts the
 * current frame from the sheet and then runs a state machine keyed on iAction (0 idle, 1 walk, 2
 * attack, 3 defend, 4 pick up, 5 death, 7 blink). Requests such as Move, Attack, Defence, Fire and
 * the turns set iNextAction and spend iStepCur points only when the engine's iGameStatus is 1.
 * Occupancy is shared with the engine through map.iSystem, where the creature's tile is set to 1
 * while it stands there.
 */
package argo;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

public class Creature {
	/**
	 * Whole sprite sheet: columns are facing directions (iNapr) and rows are frames, with the
	 * frames of action a starting at row pic_pos[a].
	 */
	public Image pic;
	/**
	 * Indexed by action number. pic_pos gives the first sheet row of each action and pic_size its
	 * frame count; both are built from the "pic" layout resource.
	 */
	public int[] pic_pos;
	public int[] pic_size;
	public int iColActions;
	boolean[] bTilesLoaded;// array with flag of loaded tiles

	byte iColImages = 0;
	byte Pos_x = 0;
	byte Pos_y = 0;
	/**
	 * Target tile of a walk. SmoothMoving moves Pos one tile per walk cycle until it equals
	 * PosMov.
	 */
	byte PosMov_x = 0;// Вектор отрисовки
	byte PosMov_y = 0;// Вектор отрисовки
	byte cpDrawPos_x = 0;
	byte cpDrawPos_y = 0;
	/**
	 * Per-direction walk frame counters: k1 for +x, k2 for -x, k3 for +y and k4 for -y.
	 */
	byte k1 = 0;
	byte k2 = 0;
	byte k3 = 0;
	byte k4 = 0;
	/**
	 * kA counts ticks of the attack and kD of the defence; kDie counts ticks of both the death and
	 * the pick-up animations.
	 */
	byte kA = 0;
	byte kD = 0;
	byte kDie = 0;
	byte kWait = 0;
	/**
	 * Pixel offset while walking between tiles. Each walk frame changes x by 2*iStep and y by
	 * iStep, then both reset to 0 when the tile step commits.
	 */
	byte kx = 0;
	byte ky = 0;
	byte kWaitSleep = 0;

	boolean bMovMinX = false;// Движение персонажа - в минус X
	boolean bMovMinY = false;// Движение персонажа - в минус Y
	boolean bMovMaxX = false;// Движение персонажа - в плюс X
	boolean bMovMaxY = false;// Движение персонажа - в плюс Y

	byte iColX = 0;// номер вайла по Х
	byte iColY = 0;// номер вайла по Y
	/**
	 * Direction codes as used by the walking and attack code: 0 is -y, 1 is +x, 2 is +y and 3 is
	 * -x.
	 */
	byte iNapr = 0;// Напровление взгляда
	byte iAction = 0;// 0-стоит 1-идёт 2-бьёт 3-защита 4-берёт
						// вещь(подерживается 6й спрайт)
	byte iNextAction = 0;// Действие в через FRAME_RATE кадров
	public ArgoGameEngine pArgoGameEngine;// Ссылка на класс ArgoGame

	/**
	 * Set by Move from the last accepted step: 1 for -y, 2 for +x, 3 for +y and 4 for -x. A
	 * user-controlled creature keeps walking while the matching direction repeats.
	 */
	byte iMove = 0;
	byte iLifeMax = 15;
	byte iLifeCur = 15;
	byte iVisiblePerim = 7;
	byte iStepMax = 10;
	/**
	 * Action points. They are deducted only while iGameStatus is 1; outside a fight, actions are
	 * free.
	 */
	byte iStepCur = 10;
	byte iRasAttack = 3;
	byte iRasMove = 2;
	byte iRasDefend = 1;
	byte iRasTurn = 1;
	byte iRasShoot = 4;
	byte iRasCastMagic = 5;
	byte iRasUseItem = 4;
	byte iRasMin = 2;// Минимальное количество о4ков действия дла начала хода
	byte iSkillBaseAttack = 3;// Skill atack for attack
	byte iSkillAttakItems = 3;
	byte iSkillBaseDefend = 0;// Skill defend for defend
	byte iSkillDefendItems = 2;
	byte iSkillDefend = 2;
	byte iSkillShootRange = 5;
	byte iSkillShootAttack = 2;
	byte iSkillSpeed = 2;
	boolean bUserControl = false;// Indify that of move creature was controld
									// from user or not
	byte iTeam = 0;
	public byte iSpriteWight;
	public byte iSpriteHeight;
	/**
	 * When set, the creature is removed from the engine and fight lists once its death animation
	 * ends.
	 */
	boolean bCleanBody = false;

	int iStep;
	/**
	 * ID 0 is the only creature that plays attack sounds and triggers vibration.
	 */
	byte ID = -1;// Index of creature in creature list
	byte model;// Number of prototype
	public String Name;// nime of prototype
	Inventary inventary;
	/**
	 * Frame within the current action's rows. NextFrame keeps it in 0..3.
	 */
	public int img_num = 0;
	/**
	 * Set by each accepted Move. When a tile step commits without a new Move having set it again,
	 * a creature outside team 2 stops walking.
	 */
	boolean bCriMove = false;// отрисовка движения
	/**
	 * Each *Stat is the delay for one action and the iState_* after it counts SmoothMoving calls.
	 * The frame advances when the counter exceeds the delay, so iWaitStat 8 advances the idle
	 * frame every 9th call.
	 */
	int iWaitStat = 8;
	int iState_0 = 0;
	int iMoveStat = 0;
	int iState_1 = 0;
	int iAttackStat = 0;
	int iState_2 = 0;
	int iDefenceStat = 1;
	int iState_3 = 0;
	int iPickupStat = 4;
	int iState_4 = 0;
	int iDeathStat = 1;
	int iState_5 = 0;
	int iBodyStat = 1;
	int iState_6 = 0;
	int iBlinkStat = 0;
	int iState_7 = 0;
	/**
	 * Counts show/hide toggles. Once it reaches iColBlinks, the creature is removed from the
	 * engine and fight lists.
	 */
	int iBlinks = 0;
	int iColBlinks = 10;
	int iDrawCiclus = 0;

	boolean bShot = false;// use for flag to realise shoot to method Attack()
	Image img_draw;
	public boolean bShow = true;
	/**
	 * Set when the layout string contains '*'. The sheet then has only two direction columns, and
	 * directions 2 and 3 are drawn mirrored.
	 */
	public boolean bFlip = false;
	/**
	 * One-shot request to flash the next drawn frame. SmoothMoving clears it after use.
	 */
	public boolean bFlash = false;

	public boolean bCanFly = false;
	public byte iShootOffsetX = 0;
	public byte iShootOffsetY = 0;
	public byte iShootType = 0;

	/**
	 * The iSystem value of the current tile from before the creature entered it, written back when
	 * the creature leaves.
	 */
	public byte iMapCage;

	public byte step = 0;

	/**
	 * Used by CopyClass. All fields keep their declared defaults.
	 */
	public Creature() {

	}

	/**
	 * Копирует данные класса в новый класс и возвращает его
	 * 
	 * @return class_copy
	 */
	public Creature CopyClass() {
		// Builds an independent instance: its own image copy, new layout arrays and a new
		// inventory. Stats are copied over, while runtime counters such as k* and iState_* start
		// from their defaults in the copy.
		Creature creature = new Creature();
		creature.pic = Image.createImage(pic);
		creature.iColActions = iColActions;
		creature.pic_pos = new int[iColActions];
		creature.pic_size = new int[iColActions];
		for (int i = 0; i < iColActions; i++) {
			// Zero-length actions are filled in. Death (5) and body (6) stay 0 so ChangeLife can
			// tell they are missing; any other action borrows the idle rows. For example, sizes
			// {4,4,0} give the copy {4,4,4} with pos[2] = pos[0].
			if (pic_size[i] > 0) {
				creature.pic_pos[i] = pic_pos[i];
				creature.pic_size[i] = pic_size[i];
			} else if (i == 5 || i == 6) {
				creature.pic_pos[i] = 0;
				creature.pic_size[i] = 0;
			} else {
				// Если размер спрайта равен 0, то берем первые данные
				// анимации(стоика)
				creature.pic_pos[i] = pic_pos[0];
				creature.pic_size[i] = pic_size[0];
			}
		}
		creature.iColImages = iColImages;
		creature.Pos_x = Pos_x;
		creature.Pos_y = Pos_y;
		creature.PosMov_x = PosMov_x;
		creature.PosMov_y = PosMov_y;
		creature.cpDrawPos_x = cpDrawPos_x;
		creature.cpDrawPos_y = cpDrawPos_y;
		creature.iColX = iColX;
		creature.iColY = iColY;
		creature.iNapr = iNapr;
		creature.iAction = iAction;
		creature.iNextAction = iNextAction;
		creature.pArgoGameEngine = pArgoGameEngine;
		creature.iColActions = iColActions;
		creature.iMove = iMove;
		creature.iLifeMax = iLifeMax;
		creature.iLifeCur = iLifeCur;
		creature.iVisiblePerim = iVisiblePerim;
		creature.iStepMax = iStepMax;
		creature.iStepCur = iStepCur;
		creature.iRasAttack = iRasAttack;
		creature.iRasMove = iRasMove;
		creature.iRasDefend = iRasDefend;
		creature.iRasTurn = iRasTurn;
		creature.iRasShoot = iRasShoot;
		creature.iRasMin = iRasMin;
		creature.iSkillAttakItems = iSkillAttakItems;
		creature.iSkillBaseAttack = iSkillBaseAttack;
		creature.iSkillDefend = iSkillDefend;
		creature.iSkillShootRange = iSkillShootRange;
		creature.iSkillShootAttack = iSkillShootAttack;
		creature.bUserControl = bUserControl;
		creature.iTeam = iTeam;
		creature.iSpriteWight = iSpriteWight;
		creature.iSpriteHeight = iSpriteHeight;
		creature.bCleanBody = bCleanBody;
		creature.iStep = iStep;
		creature.model = model;
		creature.ID = ID;
		creature.bFlip = bFlip;
		creature.Name = Name;

		creature.iWaitStat = iWaitStat;
		creature.iMoveStat = iMoveStat;
		creature.iAttackStat = iAttackStat;
		creature.iDefenceStat = iDefenceStat;
		creature.iPickupStat = iPickupStat;
		creature.iDeathStat = iDeathStat;
		creature.iBodyStat = iBodyStat;
		creature.iBlinkStat = iBlinkStat;

		creature.bCanFly = bCanFly;
		creature.iShootOffsetX = iShootOffsetX;
		creature.iShootOffsetY = iShootOffsetY;
		creature.iShootType = iShootType;

		// The inventory is bound to the copy, not shared with the source.
		creature.inventary = new Inventary(pArgoGameEngine, creature);

		return creature;
	}

	/**
	 * Loading static data about creature includee animation and other
	 * 
	 * @param path
	 *            - path to sprite
	 * @param pArgo
	 *            - pointer to current game instance
	 * @param _model
	 *            - ID(number) reference to data sctructure - collection
	 */
	public Creature(String path, ArgoGameEngine pArgo, int _model) {
		// Reads "/path/description" first, then "/path/pic" and the image, so the description
		// fields are set before the sprite layout.
		pArgoGameEngine = pArgo;
		System.out.println("Creature::Creature()");

		model = (byte) _model;

		pArgoGameEngine.sLoad = "Creature: " + path;

		String file_name = "/" + path;
		String filename = file_name + "/description";
		Class load = this.getClass();
		if (filename == null) {
			System.out.print("\nFile name is empty");
			pArgoGameEngine.Console("Creature::File name is empty");
		}

		InputStream is = load.getResourceAsStream(filename);
		if (is == null) {
			System.out.print("\nis==null in file - " + filename.toString());
			pArgoGameEngine.Console("Creature::is==null in file - "
					+ filename.toString());
		}

		// The whole file is read and closed, one char per byte in the engine's code page.
		char[] buff_u_b = FileRead.ReadChars(is);
		int lenght = buff_u_b.length;

		Name = "";
		// The record starts with a length byte N followed by N name chars; the fixed fields
		// follow. For "Orc", buff[0] is 3, chars 1..3 hold the name and the width sits at index 4.
		int lenname = (byte) buff_u_b[0];
		for (byte i = 0; i < lenname; i++) {
			Name += buff_u_b[i + 1];
		}
		// lenname now indexes the first byte after the name, the base for every field offset
		// below.
		lenname++;
		System.out.println("Name: " + Name);
		pArgoGameEngine.Console("Creature: " + Name);

		// These two are overwritten at the end of the constructor from the image width.
		iSpriteWight = (byte) buff_u_b[lenname + 0];
		iSpriteHeight = (byte) buff_u_b[lenname + 1];
		// Any positive byte means true.
		if (buff_u_b[lenname + 2] > 0)
			bCleanBody = true;
		else
			bCleanBody = false;

		iTeam = (byte) buff_u_b[lenname + 3];

		iSkillBaseAttack = (byte) buff_u_b[lenname + 4];
		iSkillShootAttack = (byte) buff_u_b[lenname + 5];
		iSkillDefend = (byte) buff_u_b[lenname + 6];
		iSkillShootRange = (byte) buff_u_b[lenname + 7];

		iLifeMax = (byte) buff_u_b[lenname + 8];
		// Life and action points start full at their maxima.
		iLifeCur = iLifeMax;

		iStepMax = (byte) buff_u_b[lenname + 9];
		iStepCur = iStepMax;
		iVisiblePerim = (byte) buff_u_b[lenname + 10];

		iRasAttack = (byte) buff_u_b[lenname + 11];
		iRasCastMagic = (byte) buff_u_b[lenname + 12];
		iRasDefend = (byte) buff_u_b[lenname + 13];
		iRasMove = (byte) buff_u_b[lenname + 14];
		iRasShoot = (byte) buff_u_b[lenname + 15];
		iRasTurn = (byte) buff_u_b[lenname + 16];
		iRasUseItem = (byte) buff_u_b[lenname + 17];

		// Bytes 18 and 19 are read but not used
		byte reserved_1 = (byte) buff_u_b[lenname + 18];
		byte reserved_2 = (byte) buff_u_b[lenname + 19];

		// Per-action frame delays, in action order: wait, move, attack, defence, pick up, death,
		// body, blink.
		iWaitStat = (byte) buff_u_b[lenname + 20];
		iMoveStat = (byte) buff_u_b[lenname + 21];
		iAttackStat = (byte) buff_u_b[lenname + 22];
		iDefenceStat = (byte) buff_u_b[lenname + 23];
		iPickupStat = (byte) buff_u_b[lenname + 24];
		iDeathStat = (byte) buff_u_b[lenname + 25];
		iBodyStat = (byte) buff_u_b[lenname + 26];
		iBlinkStat = (byte) buff_u_b[lenname + 27];

		iShootOffsetX = (byte) buff_u_b[lenname + 28];
		iShootOffsetY = (byte) buff_u_b[lenname + 29];

		// Only the exact value 1 enables flying; bCanFly otherwise keeps its false default.
		if (buff_u_b[lenname + 30] == 1) {
			bCanFly = true;
		}

		iShootType = (byte) buff_u_b[lenname + 31];

		inventary = new Inventary(pArgoGameEngine, this);

		// ///////////////////
		// Loading sprite
		// ///////////////////

		filename = file_name + "/pic";
		if (filename == null) {
			System.out.print("\nFile name is empty");
			pArgoGameEngine.Console("Creature::File name is empty");
		}

		is = load.getResourceAsStream(filename);
		if (is == null) {
			System.out.print("\nis==null in file - " + filename.toString());
			pArgoGameEngine.Console("Creature::is==null in file - "
					+ filename.toString());
		}

		// The whole file is read and closed, one char per byte in the engine's code page.
		buff_u_b = FileRead.ReadChars(is);
		lenght = buff_u_b.length;

		// The layout has one char per action, each a decimal digit of frames, and pic_pos is the
		// running sum. For "4434", sizes are 4,4,3,4 and positions are 0,4,8,11.
		iColActions = lenght;
		pic_pos = new int[lenght];
		pic_size = new int[lenght];
		int data_pos = 0;
		pic_pos[0] = 0;
		for (int i = 0; i < lenght; i++) {
			// A '*' only sets bFlip; its own pic_size entry stays 0.
			if (buff_u_b[i] == '*') {
				bFlip = true;
			} else {
				// Integer.parseInt throws NumberFormatException for any other non-digit char, and
				// nothing here catches it.
				pic_size[i] = Integer.parseInt(String.valueOf(buff_u_b[i]));
				data_pos += pic_size[i];
				if( i < lenght-1 ) {
					pic_pos[i+1] = data_pos;
				}
			}
		}

		for (int i = 0; i < lenght; i++) {
			System.out.println("pic_size[" + i + "]=" + pic_size[i]);
		}
		for (int i = 0; i < lenght; i++) {
			System.out.println("pic_pos[" + i + "]=" + pic_pos[i]);
		}

		System.out.println("/" + path + "/pic.png");
		try {

			/* ======================================================= */
			String plte_file_name = "/" + path + "/pic.plte";
			FileRead frSource = new FileRead("/" + path + "/pic.source");
			
			if( FileRead.FileExist(plte_file_name) ) {
				FileRead frPalette = new FileRead(plte_file_name);
				
				FileRead frOut = new FileRead(frSource.stringData);
						
				int index = 0;
				// The nested checks advance i past each matching letter, so index ends just after
				// the "E". If no "PLTE" is found, index stays 0.
				for (int i = 0; i < frOut.nSize; i++) {
					// Ищем строку "PLTE".
					// Палитра идёт сразу за ней
					if (frOut.charData[i] == 'P') {
						i++;
						if (frOut.charData[i] == 'L') {
							i++;
							if (frOut.charData[i] == 'T') {
								i++;
								if (frOut.charData[i] == 'E') {
									i++;
									index = i;
									break;
								}
							}
						}
					}
				}
				
				// Copies frPalette.nSize bytes in place, so the palette must fit inside the image
				// buffer from index onward.
				for (int i = 0; i < frPalette.nSize; i++) {
					frOut.byteData[i + index] = frPalette.byteData[i];
				}
				
				pic = Image.createImage(frOut.byteData, 0, frOut.nSize);
				
			} else {
				// Without a palette file, the image is loaded directly from the resource named in
				// pic.source.
				pic = Image.createImage( frSource.stringData );
			}
			/* ======================================================= */

		} catch (IOException ex) {
			System.out.println("ex2: " + ex.toString());
		}

		// Pixel step per walk frame, taken from the engine. kx and ky move by multiples of it.
		iStep = pArgoGameEngine.MicroStep;

		// Sprite size comes from the sheet width: four direction columns normally, two when
		// flipped. A 128-pixel-wide sheet gives 32, or 64 when flipped.
		if (!bFlip) {
			iSpriteWight = (byte) (pic.getWidth() / 4);
			iSpriteHeight = (byte) (pic.getWidth() / 4);
		} else {
			iSpriteWight = (byte) (pic.getWidth() / 2);
			iSpriteHeight = (byte) (pic.getWidth() / 2);
		}

		System.out.println("Neme=" + Name);
	}

	/**
	 * Builds a creature without a description record. Size and bCleanBody come from the arguments,
	 * and the image comes from "/path/pic.png". Name stays null.
	 */
	public Creature(int width, int height, boolean bFly, ArgoGameEngine pArgo,
			String path, boolean _bCleanBody) {
		pArgoGameEngine = pArgo;

		iSpriteWight = (byte) width;
		iSpriteHeight = (byte) height;

		bCleanBody = _bCleanBody;

		System.out.println("Creature::Creature()");

		inventary = new Inventary(pArgoGameEngine, this);

		// ///////////////////
		// Loading sprite
		// ///////////////////

		String filename = "/" + path + "/pic";
		Class load = this.getClass();
		if (filename == null) {
			System.out.print("\nFile name is empty");
			pArgoGameEngine.Console("Creature::File name is empty");
		}

		InputStream is = load.getResourceAsStream(filename);
		if (is == null) {
			System.out.print("\nis==null in file - " + filename.toString());
			pArgoGameEngine.Console("Creature::is==null in file - "
					+ filename.toString());
		}

		// The whole file is read and closed, one char per byte in the engine's code page.
		char[] buff_u_b = FileRead.ReadChars(is);
		int lenght = buff_u_b.length;

		iColActions = lenght;
		pic_pos = new int[lenght];
		pic_size = new int[lenght];
		int data_pos = 0;
		pic_pos[0] = 0;
		for (int i = 0; i < lenght; i++) {
			if (buff_u_b[i] == '*') {
				bFlip = true;
				System.out.println("##### bFlip=TRUE!");
			} else {
				pic_size[i] = Integer.parseInt(String.valueOf(buff_u_b[i]));
				data_pos += pic_size[i];
				if( i < lenght-1 ) {
					pic_pos[i+1] = data_pos;
				}
			}
		}

		System.out.println("");

		// Unlike CopyClass, every zero-length action here, death and body included, borrows the
		// idle rows.
		for (int i = 0; i < lenght; i++) {
			if (pic_size[i] == 0) {
				// Если размер спрайта равен 0, то берем первые данные
				// анимации(стоика)
				pic_size[i] = pic_size[0];
				pic_pos[i] = pic_pos[0];
			}
		}

		for (int i = 0; i < lenght; i++) {
			System.out.println("pic_size[" + i + "]=" + pic_size[i]);
		}
		for (int i = 0; i < lenght; i++) {
			System.out.println("pic_pos[" + i + "]=" + pic_pos[i]);
		}

		System.out.println("/" + path + "/pic.png");
		try {
			pic = Image.createImage("/" + path + "/pic.png");
		} catch (IOException ex) {
			System.out.println("ex2: " + ex.toString());
		}

		iStep = pArgoGameEngine.MicroStep;
	}

	/**
	 * Очищает мелкие данные
	 */
	public void ResetState() {
		// Returns every animation counter and the action to idle; position, life and points are
		// left as they are.
		kx = 0;// Смещение по X для отрисовки движения
		ky = 0;// Смещение по Y для отрисовки движения
		kA = 0;// Clear couner of action of attack
		kD = 0;// Clear counter of action of defend
		kDie = 0;// Clear counter of action of death
		kWait = 0;
		iAction = 0;// 0-stoi 1-idet 2-bjet 3-zawita 4-bereth wehy
		kWaitSleep = 0;
		iNextAction = 0;// Clear flag of action
		ResetFrame();
	}

	public void StopMove() {

	}

	/**
	 * Отрисовка показывает
	 * 
	 */
	public void SmoothMoving() {
		// Called once per tick. The frame is drawn from the current iAction, then iNextAction is
		// applied and the handlers run in the order 5, 4, 3, 2, 1, 0. A handler that sets iAction
		// to 0 therefore lets the idle block run in the same call.
		int action = iAction;
		// Blinking has no rows of its own and is drawn with idle frames.
		if (action == 7) {
			action = 0;
		}
		if (bShow) {
			if (!bFlip) {
				// The source rectangle is one cell: x = width*iNapr, y =
				// height*(pic_pos[action]+img_num). With a 32-pixel cell, iNapr 2, pic_pos[1] 4
				// and img_num 1, this gives x 64 and y 160.
				img_draw = Image.createImage(pic, iSpriteWight * iNapr,
						iSpriteHeight * (img_num + pic_pos[action]),
						iSpriteWight, iSpriteHeight, Sprite.TRANS_NONE);
			} else {
				// A flipped sheet draws directions 0 and 1 directly, direction 2 from column 1
				// mirrored and direction 3 from column 0 mirrored.
				if (iNapr < 2) {
					img_draw = Image.createImage(pic, iSpriteWight * iNapr,
							iSpriteHeight * (img_num + pic_pos[action]),
							iSpriteWight, iSpriteHeight, Sprite.TRANS_NONE);
				}
				if (iNapr == 2) {
					img_draw = Image.createImage(pic, iSpriteWight * 1,
							iSpriteHeight * (img_num + pic_pos[action]),
							iSpriteWight, iSpriteHeight, Sprite.TRANS_MIRROR);
				}
				if (iNapr == 3) {
					img_draw = Image.createImage(pic, iSpriteWight * 0,
							iSpriteHeight * (img_num + pic_pos[action]),
							iSpriteWight, iSpriteHeight, Sprite.TRANS_MIRROR);

				}
			}
		} else {
			// When hidden, a 1x1 piece from the sheet's corner is drawn instead.
			img_draw = Image.createImage(pic, 0, 0, 1, 1, Sprite.TRANS_NONE);
		}

		if (bFlash) {
			img_draw = GEffect.Flash(img_draw);
			bFlash = false;
		}

		iAction = iNextAction;

		// Each time iState_7 exceeds iBlinkStat, visibility toggles and iBlinks grows. With
		// iBlinkStat 0 that happens every call, so the creature is removed after 10 calls and the
		// method returns at once.
		if (iAction == 7 || iBlinks > 0) {
			iState_7++;
			if (iState_7 > iBlinkStat) {
				iState_7 = 0;
				iBlinks++;
				bShow = !bShow;
				if (iBlinks == iColBlinks) {
					pArgoGameEngine.RemoveEnemy(this);
					pArgoGameEngine.fight.cri_list.removeElement(this);
					return;
				}
			}
		}

		// kDie counts calls but is compared only when a frame advances. When it passes
		// pic_size[5], the frame resets. iNextAction is still 5, so a body that is not removed
		// restarts the cycle.
		if (iAction == 5) {
			kDie++;

			iState_5++;
			if (iState_5 > iDeathStat) {
				iState_5 = 0;
				NextFrame();

				if (kDie > pic_size[5]) {
					for (byte n = 0; n < 4; n++)
						ResetFrame();

					if (bCleanBody) {
						// Удаляем труп с поля
						pArgoGameEngine.RemoveEnemy(this);
						pArgoGameEngine.fight.cri_list.removeElement(this);
					}

					kDie = 0;
				}
			}
		}

		// Pick-up reuses kDie and returns to idle when its frames are done.
		if (iAction == 4) {
			kDie++;

			iState_4++;
			if (iState_4 > iPickupStat) {
				iState_4 = 0;
				NextFrame();

				if (kDie > pic_size[4]) {
					for (byte n = 0; n < 4; n++)
						ResetFrame();
					iAction = 0;
					iNextAction = 0;
					kDie = 0;
				}
			}
		}

		// Each defending tick tries to pick up an item on the tile. A pick-up sets action 4, which
		// takes effect on the next call through iNextAction.
		if (iAction == 3) {
			kD++;
			GetItem();

			iState_3++;
			if (iState_3 > iDefenceStat) {
				iState_3 = 0;
				NextFrame();
				if (kD > pic_size[3]) {
					ResetFrame();
					kD = 0;
				}
			}
		}

		if (iAction == 2) {
			kA++;

			iState_2++;
			if (iState_2 > iAttackStat) {
				iState_2 = 0;
				// The first attack tick keeps frame 0; frames advance only from the second tick
				// on.
				if (kA > 1) {
					NextFrame();
				}
				// A team-4 creature calls Fire at the end of its swing. In a fight, Fire sets
				// bShot, so the shot is created just below in the same call.
				if (kA > pic_size[2] && iTeam == 4) {
					Fire();
				}

				if (kA > pic_size[2]) {
					if (bShot) {
						// Что бы стрелять только на последнем кадре анимации
						bShot = false;
						pArgoGameEngine.CreateShoot(this, iSkillShootRange);
					}
					ResetFrame();

					// Sounds are played only for ID 0 with sound on, chosen by model 0, 9 or 10.
					if (ID == 0 && pArgoGameEngine.bSound) {
						if (model == 0) {
							try {
								if (pArgoGameEngine.bSound)
									pArgoGameEngine.player_sword.start();
							} catch (MediaException e) {
							}
						}
						if (model == 9) {
							try {
								if (pArgoGameEngine.bSound)
									pArgoGameEngine.player_arrow.start();
							} catch (MediaException e) {
							}
						}
						if (model == 10) {
							try {
								if (pArgoGameEngine.bSound)
									pArgoGameEngine.player_spear.start();
							} catch (MediaException e) {
 
							}
						}
					}
					int Attack_pos_x = 0;
					int Attack_pos_y = 0;

					// The attacked tile is the one next to the creature in its facing direction.
					if (iNapr == 0) {
						Attack_pos_x = Pos_x;
						Attack_pos_y = Pos_y - 1;
					}
					if (iNapr == 1) {
						Attack_pos_x = Pos_x + 1;
						Attack_pos_y = Pos_y;
					}
					if (iNapr == 2) {
						Attack_pos_x = Pos_x;
						Attack_pos_y = Pos_y + 1;
					}
					if (iNapr == 3) {
						Attack_pos_x = Pos_x - 1;
						Attack_pos_y = Pos_y;
					}

					// Outside a fight (status 0), the first enemy on the target tile opens a fight
					// session, and the attack ends without damage. In a fight, each enemy there
					// takes item attack plus base attack.
					for (byte n = 0; n < pArgoGameEngine.enemy.size(); n++) {
						Creature enemy = (Creature) pArgoGameEngine.enemy
								.elementAt(n);
						if (enemy.Pos_x == Attack_pos_x
								&& enemy.Pos_y == Attack_pos_y) {
							if (pArgoGameEngine.iGameStatus == 0) {
								pArgoGameEngine.fight.OpenFightSession(this);
								iAction = 0;
								iNextAction = 0;
								kA = 0;
								return;
							} else {
								Damage(enemy,
										(byte) (iSkillAttakItems + iSkillBaseAttack));
							}
						}
					}

					// The hero on the target tile takes the same damage whichever action it is in.
					if (pArgoGameEngine.heroe.Pos_x == Attack_pos_x
							&& pArgoGameEngine.heroe.Pos_y == Attack_pos_y) {
						if (pArgoGameEngine.heroe.iAction == 2)
							Damage(pArgoGameEngine.heroe, (byte) (iSkillAttakItems + iSkillBaseAttack));
						else
							Damage(pArgoGameEngine.heroe, (byte) (iSkillAttakItems + iSkillBaseAttack));
					}

					// Script conditions fire for the attacked tile. For team 4,
					// "OnAttack_&_OnAttackShot" is checked a second time.
					pArgoGameEngine.script.CheckCondition("OnAttack",
							Attack_pos_x, Attack_pos_y);
					pArgoGameEngine.script.CheckCondition("OnAttack_&_OnAttackShot",
							Attack_pos_x, Attack_pos_y);
					
					if (iTeam == 4) {
						pArgoGameEngine.script.CheckCondition("OnAttackShot",
								Attack_pos_x, Attack_pos_y);
						pArgoGameEngine.script.CheckCondition("OnAttack_&_OnAttackShot",
								Attack_pos_x, Attack_pos_y);
					} else {
						pArgoGameEngine.script.CheckCondition("OnAttackSword",
								Attack_pos_x, Attack_pos_y);
					}

					// The swing is over, so the creature returns to idle and EndHod passes the
					// fight turn on.
					iAction = 0;
					iNextAction = 0;
					kA = 0;
					EndAction();
					EndHod();
				}

			}
		}

		// Each walk frame shifts kx/ky. When the per-direction counter reaches pic_size[1], the
		// step commits. With pic_size[1] 4 and iMoveStat 0, a tile takes four calls.
		if (iAction == 1) {
				iState_1++;
				if (iState_1 > iMoveStat) {
					iState_1 = 0;
					
					if (PosMov_x > Pos_x) {
						iNapr = 1;
						NextFrame();
						k1++;// Счётчик отрисовки
						kx -= iStep * 2;
						ky -= iStep;
						if (k1 > pic_size[1] - 1) {
							// The old tile gets its saved iSystem value back. The value of the new
							// tile is saved in iMapCage before that tile is marked 1.
							MapSetSystem(iMapCage);

							Pos_x++;

							iMapCage = pArgoGameEngine.map.iSystem[Pos_x][Pos_y];
							MapSetSystem(1);

							kx = 0;
							ky = 0;
							k1 = 0;// Сброс счётчика отрисовки
							ResetFrame();
							// Team 2 calls Move again in the same direction and so keeps going
							// until bStepCheck refuses. Other teams stop unless a Move since the
							// last tile set bCriMove.
							if (iTeam != 2) {
								if (!bCriMove) {
									System.out.println("Stop();");
									iAction = 0;
									iNextAction = 0;
								}

								bCriMove = false;
							} else {
								Move(1, 0);
							}

							// A user-controlled creature whose last move was this direction steps
							// again, and the camera follows toward the new target.
							if (iMove == 2 && bUserControl) {
								Move(1, 0);
								if (iTeam != 2) {
									pArgoGameEngine.MoveCamera(PosMov_x,
											PosMov_y);
								}
							}
							// Team 2 raises shot conditions at each tile it reaches; other teams
							// raise "OnStep".
							if (iTeam != 2) {
								pArgoGameEngine.script.CheckCondition("OnStep",
										Pos_x, Pos_y);
							} else {
								pArgoGameEngine.script.CheckCondition(
										"OnAttackShot", Pos_x, Pos_y);
								pArgoGameEngine.script.CheckCondition(
										"OnAttack_&_OnAttackShot", Pos_x, Pos_y);
							}
							EndAction();
							EndHod();
						}
					}

					if (PosMov_x < Pos_x) {
						iNapr = 3;
						NextFrame();
						k2++;// Счётчик отрисовки
						kx += iStep * 2;
						ky += iStep;
						if (k2 > pic_size[1] - 1) {
							MapSetSystem(iMapCage);
							Pos_x--;
							iMapCage = pArgoGameEngine.map.iSystem[Pos_x][Pos_y];
							MapSetSystem(1);

							kx = 0;
							ky = 0;
							k2 = 0;// Сброс счётчика отрисовки
							ResetFrame();

							if (iTeam != 2) {
								if (!bCriMove) {
									System.out.println("Stop();");
									iAction = 0;
									iNextAction = 0;
								}

								bCriMove = false;
							} else {
								Move(-1, 0);
							}

							if (iMove == 4 && bUserControl) {
								Move(-1, 0);
								if (iTeam != 2) {
									pArgoGameEngine.MoveCamera(PosMov_x,
											PosMov_y);
								}
							}
							if (iTeam != 2) {
								pArgoGameEngine.script.CheckCondition("OnStep",
										Pos_x, Pos_y);
							} else {
								pArgoGameEngine.script.CheckCondition(
										"OnAttackShot", Pos_x, Pos_y);
								pArgoGameEngine.script.CheckCondition(
										"OnAttack_&_OnAttackShot", Pos_x, Pos_y);
							}
							EndAction();
							EndHod();
						}
					}

					if (PosMov_y > Pos_y) {
						iNapr = 2;
						NextFrame();
						k3++;// Счётчик отрисовки
						kx += iStep * 2;
						ky -= iStep;
						if (k3 > pic_size[1] - 1) {
							MapSetSystem(iMapCage);
							Pos_y++;
							iMapCage = pArgoGameEngine.map.iSystem[Pos_x][Pos_y];
							MapSetSystem(1);

							kx = 0;
							ky = 0;
							k3 = 0;// Сброс счётчика отрисовки
							ResetFrame();
							if (iTeam != 2) {
								if (!bCriMove) {
									System.out.println("Stop();");
									iAction = 0;
									iNextAction = 0;
								}

								bCriMove = false;
							} else {
								Move(0, 1);
							}
							if (iMove == 3 && bUserControl) {
								Move(0, 1);
								if (iTeam != 2) {
									pArgoGameEngine.MoveCamera(PosMov_x,
											PosMov_y);
								}
							}
							if (iTeam != 2) {
								pArgoGameEngine.script.CheckCondition("OnStep",
										Pos_x, Pos_y);
							} else {
								pArgoGameEngine.script.CheckCondition(
										"OnAttackShot", Pos_x, Pos_y);
								pArgoGameEngine.script.CheckCondition(
										"OnAttack_&_OnAttackShot", Pos_x, Pos_y);
							}
							EndAction();
							EndHod();
						}
					}

					if (PosMov_y < Pos_y) {
						iNapr = 0;
						NextFrame();
						k4++;// Счётчик отрисовки
						kx -= iStep * 2;
						ky += iStep;
						if (k4 > pic_size[1] - 1) {
							MapSetSystem(iMapCage);
							Pos_y--;
							iMapCage = pArgoGameEngine.map.iSystem[Pos_x][Pos_y];
							MapSetSystem(1);

							kx = 0;
							ky = 0;
							k4 = 0;// Сброс счётчика отрисовки
							ResetFrame();
							if (iTeam != 2) {
								if (!bCriMove) {
									System.out.println("Stop();");
									iAction = 0;
									iNextAction = 0;
								}

								bCriMove = false;
							} else {
								Move(0, -1);
							}
							if (iMove == 1 && bUserControl) {
								Move(0, -1);
								if (iTeam != 2) {
									pArgoGameEngine.MoveCamera(PosMov_x,
											PosMov_y);
								}
							}
							if (iTeam != 2) {
								pArgoGameEngine.script.CheckCondition("OnStep",
										Pos_x, Pos_y);
							} else {
								pArgoGameEngine.script.CheckCondition(
										"OnAttackShot", Pos_x, Pos_y);
								pArgoGameEngine.script.CheckCondition(
										"OnAttack_&_OnAttackShot", Pos_x, Pos_y);
							}
							EndAction();
							EndHod();
						}
					}
				}
		}

		if (iAction == 0) {
			iState_0++;
			if (iState_0 > iWaitStat) {
				iState_0 = 0;
				kWait++;
				NextFrame();

				// The idle animation loops, resetting to frame 0 after pic_size[0] frames.
				if (kWait > pic_size[0] - 1) {
					iAction = 0;
					iNextAction = 0;
					ResetFrame();
					kWait = 0;
				}
			}
		}

		// A walk with no pending step that is back on frame 0 falls back to idle.
		if (!bCriMove && iAction == 1 && img_num == 0) {
			iAction = 0;
			iNextAction = 0;
		}

		// Keeps the tile used for this draw.
		cpDrawPos_x = Pos_x;
		cpDrawPos_y = Pos_y;
	}

	/**
	 * Производит действие(открытие двери, нажатие или другое)
	 */
	public void Action() {
		// Only iAction is set, so the next SmoothMoving draws one walking frame and then replaces
		// iAction with iNextAction.
		iAction = 1;
		pArgoGameEngine.script.CheckCondition("OnAction", Pos_x, Pos_y);
	}

	/**
	 * Производит атаку, устанавливает нужные флаги
	 */
	public void Attack() {
		// The test equals iStepCur >= iRasAttack: a cost of 3 needs at least 3 points. Without
		// enough points, the points are zeroed.
		if (iStepCur + 1 > iRasAttack) {
			System.out.println("Attack +OK  iStepCur=" + iStepCur
					+ " iRasAttack=" + iRasAttack);
			if (pArgoGameEngine.iGameStatus == 1)
				iStepCur -= iRasAttack;

			ResetFrame();
			iAction = 2;
			iNextAction = 2;
		} else {
			iStepCur = 0;
		}
	}

	/**
	 * Переводит существо в защиту
	 */
	public void Defence() {
		// Also means iStepCur >= iRasDefend. Points are deducted only in a fight, and "OnDefend"
		// fires for the current tile.
		if (iStepCur > iRasDefend - 1) {

			if (pArgoGameEngine.iGameStatus == 1)
				iStepCur -= iRasDefend;

			iAction = 3;
			iNextAction = 3;
			pArgoGameEngine.script.CheckCondition("OnDefend", Pos_x, Pos_y);
		}
	}

	/**
	 * Метод использзуется для проверки возможности хода, для старта анимации
	 * продолжения хода
	 * 
	 * @param hod_x
	 *            - смещене
	 * @param hod_y
	 *            - смещение
	 */
	public void Move(int hod_x, int hod_y) {
		// With no map loaded, Move does nothing.
		if (pArgoGameEngine.map == null) {
			return;
		}
		System.out.println("Move!");
		// When the points already cover a move, they become 99 before the cost is taken, so a
		// fight step leaves 99 - iRasMove.
		if (iStepCur > iRasMove - 1) {
			iStepCur = 99;
		}

		if (pArgoGameEngine.iGameStatus == 1)
			iStepCur -= iRasMove;

		// A team-1 creature below iRasMin ends its turn but still attempts this step.
		if (iStepCur < iRasMin && iTeam == 1) {
			EndHod();
		}

		// "OnTryStep" fires for the target tile before the check, so scripts can change the map
		// first.
		if (iTeam != 2)
			pArgoGameEngine.script.CheckCondition("OnTryStep", Pos_x + hod_x,
					Pos_y + hod_y);
		// Only PosMov changes here. Pos moves later in SmoothMoving, once the walk frames have
		// run.
		if (bStepCheck(Pos_x + hod_x, Pos_y + hod_y)) {
			bCriMove = true;// Что бы двигатель запустил отрисовку движения
			iAction = 1;
			iNextAction = 1;
			PosMov_x += hod_x;
			PosMov_y += hod_y;

			if (hod_y < 0 && hod_x == 0)
				iMove = 1;
			if (hod_y == 0 && hod_x > 0)
				iMove = 2;
			if (hod_y > 0 && hod_x == 0)
				iMove = 3;
			if (hod_y == 0 && hod_x < 0)
				iMove = 4;

			if (iTeam != 2) {
				pArgoGameEngine.script.CheckCondition("OnStepOver",
						Pos_x, Pos_y);
			}
		}
	}

	/**
	 * Устанавливает позицию на карте
	 * 
	 * @param x
	 * @param y
	 */
	public void SetPos(int x, int y) {
		// x and y exclude the map border. Pos and PosMov are stored shifted by iPerim, so with
		// iPerim 2, SetPos(3,4) gives (5,6). The old tile is cleared to 0 and the new one marked
		// 1.
		MapSetSystem(0);
		MapSetSystem((byte) (x + pArgoGameEngine.map.iPerim), (byte) (y + pArgoGameEngine.map.iPerim), 1);
		Pos_x = (byte) (x + pArgoGameEngine.map.iPerim);
		Pos_y = (byte) (y + pArgoGameEngine.map.iPerim);
		PosMov_x = (byte) (x + pArgoGameEngine.map.iPerim);
		PosMov_y = (byte) (y + pArgoGameEngine.map.iPerim);
		System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&");
	}

	/**
	 * Изменяет жизни, при уменьшении включает мигание и вибрацию
	 * 
	 * @param life
	 */
	public void ChangeLife(int life) {
		// A negative value is damage, which requests a flash. Vibration is added only for ID 0
		// with vibration on.
		if (life < 0) { // Если здоровье упало то делаем мигание и вибрацию(если
						// она разрешена)
			bFlash = true;
		}

		if (life < 0 && ID == 0 && pArgoGameEngine.bVibration) {
			Display.getDisplay(pArgoGameEngine.pArgo).vibrate(500);
		}

		// The compound assignment narrows to byte, so results beyond the byte range wrap. Healing
		// is capped at iLifeMax just below.
		iLifeCur += life;

		if (iLifeCur > iLifeMax) {
			// Восстанавливаем здоровье, но не больше максимального
			iLifeCur = iLifeMax;
		}

		// At death, "OnDieCreature" gets the ID. Then the death animation is used for teams other
		// than 0 and 4 when it has frames; otherwise the body animation if present; otherwise
		// blinking, which ends in removal.
		if (iLifeCur < 1) {
			iAction = 0;
			iNextAction = 0;
			pArgoGameEngine.script.CheckCondition("OnDieCreature", ID, 0);
			if (pic_size[5] > 0 && iTeam != 0 && iTeam != 4) {
				ResetFrame();
				iAction = 5;
				iNextAction = 5;
			} else if (pic_size[6] > 0) {
				ResetFrame();
				iAction = 6;
				iNextAction = 6;
			} else {
				iAction = 7;// Кадры мигания, далее они исчезнут
				iNextAction = 7;
			}
		}
	}

	/**
	 * Устанавливаем текущие жизни
	 * 
	 * @param life
	 */
	public void SetCurLife(int life) {
		// The value is cast to byte with no range check against iLifeMax.
		iLifeCur = (byte) life;
	}

	/**
	 * Устанавливаем максимальные жизни
	 * 
	 * @param life
	 */
	public void SetMaxLife(int life) {

		iLifeMax = (byte) life;
	}

	/**
	 * Возвращаем текущие жизни
	 * 
	 * @return cur_life
	 */
	public int GetCurLife() {
		return iLifeCur;
	}

	/**
	 * Возвращаем максимальные текущие жизни
	 * 
	 * @return max_life
	 */
	public int GetMaxLife() {
		return iLifeMax;
	}

	/**
	 * Заканчивает текущий ход
	 */
	public void EndHod() {
		// Turn control lives in the engine's fight object.
		pArgoGameEngine.fight.EndAction();
	}

	public void EndAction() {

	}

	/**
	 * Заносит иформацию о том, что создание стоит в определёной позиции на
	 * карте
	 * 
	 * @param n
	 */
	public void MapSetSystem(int n) {
		// Writes to the creature's current tile. Indices are not range-checked, so a tile off the
		// grid throws.
		pArgoGameEngine.map.iSystem[Pos_x][Pos_y] = (byte) n;
	}

	/**
	 * Заносит иформацию о том, что на карте стоит существо
	 * 
	 * @param pos_x
	 * @param pos_y
	 * @param n
	 */
	public void MapSetSystem(byte pos_x, byte pos_y, int n) {
		pArgoGameEngine.map.iSystem[pos_x][pos_y] = (byte) n;
	}

	/**
	 * Проверяет возможно ли ступить в указанную точку
	 * 
	 * @param cur_pos_x
	 * @param cur_pos_y
	 * @return true
	 */
	public boolean bStepCheck(int cur_pos_x, int cur_pos_y) {
		// Code 1 blocks every creature, while code 2 blocks only walkers. A flyer may enter a tile
		// of 2, a walker may not, and both may enter 0.
		if (pArgoGameEngine.map.iSystem == null)
			return false;

		if (bCanFly) {
			if (pArgoGameEngine.map.iSystem[cur_pos_x][cur_pos_y] != 1)
				return true;
			else
				return false;
		}

		if (pArgoGameEngine.map.iSystem[cur_pos_x][cur_pos_y] != 1
				&& pArgoGameEngine.map.iSystem[cur_pos_x][cur_pos_y] != 2)
			return true;
		else
			return false;
	}

	/**
	 * Поворачивает налево напровление существа
	 */
	public void TurnLeft() {
		// In a fight, a turn needs iStepCur >= iRasTurn. Outside a fight it is free. Direction
		// wraps from 0 to 3.
		if (pArgoGameEngine.iGameStatus == 1 && iRasTurn < iStepCur + 1) {
			iNapr--;
			if (iNapr < 0)
				iNapr = 3;

			iStepCur -= iRasTurn;
		} else {
			if (pArgoGameEngine.iGameStatus == 0) {
				iNapr--;
				if (iNapr < 0)
					iNapr = 3;
			} else {
				System.out.println("RUS: Nehvataet o4kov dla hoda."); // Недостаточно
																		// ходов
																		// для
																		// хода
			}
		}
	}

	/**
	 * Поворачивает направо напровление существа
	 */
	public void TurnRight() {
		// Same rules as TurnLeft, wrapping from 3 to 0.
		if (pArgoGameEngine.iGameStatus == 1 && iRasTurn < iStepCur + 1) {
			iNapr++;
			if (iNapr > 3)
				iNapr = 0;

			iStepCur -= iRasTurn;
		} else {
			if (pArgoGameEngine.iGameStatus == 0) {
				iNapr++;
				if (iNapr > 3)
					iNapr = 0;
			} else {
				System.out.println("RUS: Nehvataet o4kov dla hoda."); // Недостаточно
																		// ходов
																		// для
																		// хода
			}
		}
	}

	/**
	 * Проверяет возможно ли выстрелить, запускает таймер пуска стрелы
	 */
	public void Fire() {
		System.out.println("Creature::Fire();");
		// In a fight with enough points, the attack animation starts with bShot set, and the shot
		// is created at its last frame. Outside a fight, the shot is created immediately.
		if (pArgoGameEngine.iGameStatus == 1 && iRasShoot < iStepCur + 1) {

			iAction = 2;
			iNextAction = 2;
			bShot = true;

			iStepCur -= iRasShoot;
		} else {
			if (pArgoGameEngine.iGameStatus == 0) {
				pArgoGameEngine.CreateShoot(this, iSkillShootRange);

			} else {
				System
						.out.println("RUS: Nehvataet o4kov dla hoda."); // Недостаточно
																	// ходов для
																	// хода

				if (((Creature) pArgoGameEngine.fight.cri_list
						.elementAt(pArgoGameEngine.fight.iPosCri)).iTeam == 1
						&& pArgoGameEngine.iGameStatus == 1) {
					pArgoGameEngine.fight.bNextCri = true;
				}
			}
		}
	}

	/**
	 * Рассчитыват повреждения атоки атаковавшего, защиты защищавшегося
	 * 
	 * @param creature
	 * @param damage
	 */
	public void Damage(Creature creature, byte damage) {
		System.out.println("Demage " + damage);
		System.out.println(">>> cri_list.size()="
				+ pArgoGameEngine.fight.cri_list.size());

		// A target that is attacking gets iSkillDefend as well as base and item defence; any other
		// target gets only base plus item defence. For damage 6 against defences 2, 0 and 2, that
		// is -2 or -4 life.
		if (creature.iAction == 2) { // Если цель в действии атаки
			System.out.println("Heroe is defend!");
			int z = creature.iSkillDefend + creature.iSkillBaseDefend
					+ creature.iSkillDefendItems - damage;
			// A positive result is clamped to 0, so a hit never heals.
			if (z > 0)
				z = 0;
			creature.ChangeLife(z);
		} else { // иначе наносим урон с приминением скиллов защиты
			System.out.println("Heroe is defend!");
			int z = (byte) (creature.iSkillBaseDefend + creature.iSkillDefendItems)
					- damage;
			if (z > 0)
				z = 0;

			creature.ChangeLife(z);
		}
	}

	/**
	 * Подбирает предмет
	 */
	public void GetItem() {
		// iItem stores model+1, so 0 means empty and 3 means model 2. After the pick-up the tile
		// is cleared.
		if (pArgoGameEngine.map.iItem[Pos_x][Pos_y] > 0) {
			int model = pArgoGameEngine.map.iItem[Pos_x][Pos_y] - 1;
			inventary.AddToInventary(model);

			pArgoGameEngine.map.iItem[Pos_x][Pos_y] = 0;

			iAction = 4;
			iNextAction = 4;

			pArgoGameEngine.script.CheckCondition("OnPickUpItem", Pos_x, Pos_y);
		}
	}

	/**
	 * Бросает предмет, если можно его бросить в этом месте
	 * 
	 * @param model
	 */
	public void DroopItem(int model) {
		// The first matching item is dropped only onto an empty tile, stored as model+1. When the
		// tile is occupied, the search continues.
		for (int i = 0; i < inventary.items.size(); i++) {
			Item item = (Item) inventary.items.elementAt(i);
			if (item.model == model) {
				if (pArgoGameEngine.map.iItem[Pos_x][Pos_y] == 0) {
					inventary.RemoveFromInventary(model);
					pArgoGameEngine.map.iItem[Pos_x][Pos_y] = (byte) ((byte) model + 1);
					return;
				}
				System.out.println("You can`t droop item here.");
			}
		}

		System.out.println("Inventary can`t find item");
	}

	/**
	 * Проверяет попали ли вражеское прердставительство в зону видимости,
	 * начинается битва
	 */
	public void CheckToHeroeAttack() {
		// The bounds are strict, so the hero must be fewer than iVisiblePerim tiles away on each
		// axis. With perim 7 and the creature at x 10, the hero needs x 4..16. The fight also
		// needs no open session, status 0, a found way and a living hero.
		if (pArgoGameEngine.fight != null
				&& !pArgoGameEngine.fight.bFightSessionIsOpened
				&& pArgoGameEngine.heroe.Pos_x > Pos_x - iVisiblePerim
				&& pArgoGameEngine.heroe.Pos_x < Pos_x + iVisiblePerim
				&& pArgoGameEngine.heroe.Pos_y > Pos_y - iVisiblePerim
				&& pArgoGameEngine.heroe.Pos_y < Pos_y + iVisiblePerim
				&& pArgoGameEngine.iGameStatus == 0
				&& pArgoGameEngine.fight.FindWay(this) != 0
				&& pArgoGameEngine.heroe.iLifeCur > 0) {
			pArgoGameEngine.fight.OpenFightSession(this);
		}
	}

	/**
	 * Устанавливает следующий кадр анимации
	 */
	public void NextFrame() {
		// Frames cycle 0..3 whatever pic_size says, so at most four rows of any action are shown.
		img_num = img_num + 1;
		if (img_num > 3) {
			img_num = 0;
		}
	}

	/**
	 * Устанваливает фрейм
	 * 
	 * @param k
	 */
	public void SetFrame(int k) {
		img_num = (byte) 0;
	}

	/**
	 * Устанавливает фрейм в 0
	 */
	public void ResetFrame() { // Ресет фрейма
		img_num = (byte) 0;
	}
}
