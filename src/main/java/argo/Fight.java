/*
 * Runs enemy decisions for a fight on a background thread that the constructor starts.
 * OpenFightSession collects the given creature and every creature within its visible square whose
 * iAction is not 5 into cri_list, then sets the engine's iGameStatus to 1. After that, every 250
 * ms, run gives the hero and each enemy an iStepCur of 99 and calls AI for enemies whose iAction
 * is 0. AI attacks a hero next to it in line, shoots along a clear row or column, or else steps
 * along the route found by FindWay's wave search. All decisions read the engine's shared heroe,
 * enemy list and map.iSystem grid.
 */
package argo;

import java.util.Random;
import java.util.Vector;

public class Fight implements Runnable {
	ArgoGameEngine pArgoGameEngine;
	public Thread thread = null;
	/**
	 * Participants of the open session. Index 0 is the creature passed to OpenFightSession.
	 */
	Vector cri_list = new Vector();
	int iPosCri = 0;
	boolean bFightSessionIsOpened = false;
	boolean bShowConsoleDebug = false;
	byte pointWay [] = new byte[4];
	boolean bNextCri = false;
	boolean bCompleteAction;
	public boolean bWait = false;
	private static Random rnd = new Random();
	/**
	 * One counter shared by all creatures, so Fire is called only on every fourth clear-shot
	 * decision (1, 2, 3, then 4 resets it and fires).
	 */
	int shotCounter = 0;


	public Fight(ArgoGameEngine pArgoGameEngine) {
		this.pArgoGameEngine = pArgoGameEngine;


		bCompleteAction = true;

		thread = new Thread(this);
		thread.start();

	}
	public void OpenFightSession(Creature pHumanCriature ){
		try {
			System.out.println("Open fight session.");
			bFightSessionIsOpened = true;
			cri_list.removeAllElements();
			cri_list.addElement(pHumanCriature);

			for (int i = 0 ;i< pArgoGameEngine.enemy.size();i++){
				Creature e = (Creature)pArgoGameEngine.enemy.elementAt(i);


				// The visibility test is strict: with iVisiblePerim 5 and Pos_x 10, only x values
				// 6 to 14 qualify.
				if(
				e.Pos_x > pHumanCriature.Pos_x-pHumanCriature.iVisiblePerim &&
				e.Pos_x < pHumanCriature.Pos_x+pHumanCriature.iVisiblePerim &&
				e.Pos_y > pHumanCriature.Pos_y-pHumanCriature.iVisiblePerim &&
				e.Pos_y < pHumanCriature.Pos_y+pHumanCriature.iVisiblePerim &&e.iAction!=5 &&
				pHumanCriature!=e)
					{
					cri_list.addElement(e);
					System.out.println("I found new enemy.");
					}
			}

			// When the session is opened for a creature other than the hero, the hero is checked
			// with the same test.
			if (pHumanCriature!=pArgoGameEngine.heroe){
			Creature e = pArgoGameEngine.heroe;
				if(
				e.Pos_x > pHumanCriature.Pos_x-pHumanCriature.iVisiblePerim &&
				e.Pos_x < pHumanCriature.Pos_x+pHumanCriature.iVisiblePerim &&
				e.Pos_y > pHumanCriature.Pos_y-pHumanCriature.iVisiblePerim &&
				e.Pos_y < pHumanCriature.Pos_y+pHumanCriature.iVisiblePerim &&
				e.iAction!=5 &&
				pHumanCriature!=e)
					{
					cri_list.addElement(e);
					System.out.println("I found new enemy. Is is Heroe");
					}
			}
			pArgoGameEngine.iGameStatus = 1;

			iPosCri = 0;
			System.out.println("Battle col - "+cri_list.size());

		} catch (ArrayIndexOutOfBoundsException ae) {
				 System.out.println("OpenFightSession  - "+ae.toString());
			}

	}
/**
 * Creatures whose iAction is 5 or 6 are skipped. Otherwise melee is tried first, then shooting,
 * then movement.
 */
public void AI(Creature pCreature) {
		if (pCreature.iAction != 5 && pCreature.iAction != 6)
	{

		// Both gaps below 2 allow the hero anywhere in the surrounding 3x3 block. Only a same-row
		// or same-column hero gets attacked, so a diagonal neighbour falls through to shooting or
		// moving. The iNapr codes are 0 up (smaller y), 1 right, 2 down and 3 left.
		if (Math.abs(pArgoGameEngine.heroe.Pos_x-pCreature.Pos_x)<2 && Math.abs(pArgoGameEngine.heroe.Pos_y-pCreature.Pos_y)<2 && pCreature.iStepCur+1>pCreature.iRasAttack && pArgoGameEngine.heroe.GetCurLife()>0){ //Если млжем атаковать
		if (pArgoGameEngine.heroe.Pos_x == pCreature.Pos_x && pArgoGameEngine.heroe.Pos_y < pCreature.Pos_y){
			pCreature.iNapr = 0;
			pCreature.Attack();
			if (pCreature.iStepCur<pCreature.iRasAttack) pCreature.iStepCur = 0;
			return;
		}
		if (pArgoGameEngine.heroe.Pos_x >pCreature.Pos_x && pArgoGameEngine.heroe.Pos_y == pCreature.Pos_y){
			pCreature.iNapr = 1;
			pCreature.Attack();
			if (pCreature.iStepCur<pCreature.iRasAttack) pCreature.iStepCur = 0;
			return;
		}
		if (pArgoGameEngine.heroe.Pos_x == pCreature.Pos_x && pArgoGameEngine.heroe.Pos_y > pCreature.Pos_y){
			pCreature.iNapr = 2;
			pCreature.Attack();
			if (pCreature.iStepCur<pCreature.iRasAttack) pCreature.iStepCur = 0;
			return;
		}
		if (pArgoGameEngine.heroe.Pos_x <pCreature.Pos_x && pArgoGameEngine.heroe.Pos_y == pCreature.Pos_y){
			pCreature.iNapr = 3;
			pCreature.Attack();
			if (pCreature.iStepCur<pCreature.iRasAttack) pCreature.iStepCur = 0;
			return;
		}
	}
		boolean bWowShot = true;
// Only a positive iSkillShootRange is required here; the distance itself is not compared with it.
if (pCreature.iStepCur+1>pCreature.iRasShoot && pArgoGameEngine.heroe.GetCurLife()>0 && pCreature.iSkillShootRange>0 ){
		//Если млжем стрелять стреляем
	if (pArgoGameEngine.heroe.Pos_x == pCreature.Pos_x){
		if (pArgoGameEngine.heroe.Pos_y >pCreature.Pos_y){
		// Only the cells strictly between the creature and the hero are scanned. Any grid value of
		// 1 blocks the shot.
		for (int i = pCreature.Pos_y+1; i < pArgoGameEngine.heroe.Pos_y; i++){
			if (pArgoGameEngine.map.iSystem[pCreature.Pos_x][i]==1)bWowShot = false;
		}
		if ( bWowShot ){
		pCreature.iNapr = 2;
		shotCounter++;
		if (shotCounter>3){
			shotCounter=0;
			pCreature.Fire();}
		if (pCreature.iStepCur<pCreature.iRasShoot) pCreature.iStepCur = 0;
		return;
		}
		}

		if (pArgoGameEngine.heroe.Pos_y <pCreature.Pos_y){
		for (int i = pArgoGameEngine.heroe.Pos_y+1; i < pCreature.Pos_y; i++){
			if (pArgoGameEngine.map.iSystem[pCreature.Pos_x][i]==1)bWowShot = false;
		}
		if ( bWowShot ){
		pCreature.iNapr = 0;
		shotCounter++;
		if (shotCounter>3){
			shotCounter=0;
			pCreature.Fire();}
		if (pCreature.iStepCur<pCreature.iRasShoot) pCreature.iStepCur = 0;
		return;
		}
		}
		}
	// Same line-of-fire check as above, along the creature's row.
	if (pArgoGameEngine.heroe.Pos_y == pCreature.Pos_y){
		if (pArgoGameEngine.heroe.Pos_x >pCreature.Pos_x){
		for (int i = pCreature.Pos_x+1; i < pArgoGameEngine.heroe.Pos_x; i++){
			if (pArgoGameEngine.map.iSystem[i][pCreature.Pos_y]==1)bWowShot = false;
		}
		if ( bWowShot ){
		pCreature.iNapr = 1;
		shotCounter++;
		if (shotCounter>3){
			shotCounter=0;
			pCreature.Fire();}
		if (pCreature.iStepCur<pCreature.iRasShoot) pCreature.iStepCur = 0;
		return;
		}
		}
		if (pArgoGameEngine.heroe.Pos_x <pCreature.Pos_x){
		for (int i = pArgoGameEngine.heroe.Pos_x+1; i < pCreature.Pos_x; i++){
			if (pArgoGameEngine.map.iSystem[i][pCreature.Pos_y]==1)bWowShot = false;
		}
		if ( bWowShot ){
		pCreature.iNapr = 3;
		shotCounter++;
		if (shotCounter>3){
			shotCounter=0;
			pCreature.Fire();}
		if (pCreature.iStepCur<pCreature.iRasShoot) pCreature.iStepCur = 0;
		return;
		}
		}
		}
	} //if - стрельба

		//Если невозможно атаковать или стрелять то двигаемся как умеем / ищем жертву
		byte _NapX = FindWay(pCreature);
		if(_NapX==0)_NapX = (byte)(Math.abs(rnd.nextInt())%5);
		if (_NapX==1)pCreature.Move(0, -1);
			if (_NapX==2)pCreature.Move(1, 0);
				if (_NapX==3)pCreature.Move(0, 1);
					if (_NapX==4)pCreature.Move(-1, 0);

		if (Math.abs(pArgoGameEngine.heroe.Pos_x-pCreature.Pos_x)<2 && pArgoGameEngine.heroe.Pos_y == pCreature.Pos_y || Math.abs(pArgoGameEngine.heroe.Pos_y-pCreature.Pos_y)<2 && pArgoGameEngine.heroe.Pos_x == pCreature.Pos_x) return;
		return;

}
	}
/**
 * If the creature shares a row or column with the hero, it steps along that line. Otherwise it
 * closes the x gap only when it is strictly smaller than the y gap, and ties go to y. Example: dx
 * 2, dy 5 gives a step in x.
 */
private void MoveToHeroe(Creature pCreature)
	{
		if (pCreature.Pos_x == pArgoGameEngine.heroe.Pos_x){
			if (pCreature.Pos_y<pArgoGameEngine.heroe.Pos_y) pCreature.Move(0, 1);
			if (pCreature.Pos_y>pArgoGameEngine.heroe.Pos_y) pCreature.Move(0, -1);
			return;
		}else if (pCreature.Pos_y == pArgoGameEngine.heroe.Pos_y){
			if (pCreature.Pos_x<pArgoGameEngine.heroe.Pos_x) pCreature.Move(1, 0);
			if (pCreature.Pos_x>pArgoGameEngine.heroe.Pos_x) pCreature.Move(-1, 0);
			return;
		}else if ( (Math.abs(pCreature.Pos_x - pArgoGameEngine.heroe.Pos_x) <= Math.abs(pCreature.Pos_y-pArgoGameEngine.heroe.Pos_y)) && Math.abs(pCreature.Pos_x - pArgoGameEngine.heroe.Pos_x)!=Math.abs(pCreature.Pos_y-pArgoGameEngine.heroe.Pos_y) ){
			if (pCreature.Pos_x>pArgoGameEngine.heroe.Pos_x) pCreature.Move(-1, 0);
			if (pCreature.Pos_x<pArgoGameEngine.heroe.Pos_x) pCreature.Move(1, 0);
			return;
		}else {
			if (pCreature.Pos_y>pArgoGameEngine.heroe.Pos_y) pCreature.Move(0, -1);
			if (pCreature.Pos_y<pArgoGameEngine.heroe.Pos_y) pCreature.Move(0, 1);
		}

	}

	/**
	 * Builds a square window of side 2*iVisiblePerim with the creature at index iVisiblePerim. It
	 * labels each reachable cell with its wave distance plus 2, then walks back from the target to
	 * the creature and returns the first move code. The target is the hero when the hero is
	 * strictly inside the visible square; otherwise it is window cell (0,0).
	 */
	public byte FindWay(Creature pCreature) { // Необходимо сюда передать координаты от куда и куда идем
		// 1. Составить временную карту в массиве размерами d2max * d2max; ( зависит от максимального радиуса видимости )
		// 2. Построить путь начиная с окончания в т.ч. учесть возможность перекрытия
		byte d2max = (byte)(pCreature.iVisiblePerim*2);
		byte [][] check_sys = new byte[d2max][];

		// With no grid, 0 is returned, and AI then moves at random.
		if (pArgoGameEngine.map.iSystem == null) return 0;

		for(int i=0;i<d2max;i++)
			check_sys[i] = new byte[d2max];

			for( int y=0;y<d2max;y++ )
			  {
			    for( int x=0;x<d2max;x++ ){
				// Window index 0 maps to map column Pos_x - iVisiblePerim, and likewise for rows.
				int mx = pCreature.Pos_x - pCreature.iVisiblePerim + x, my = pCreature.Pos_y - pCreature.iVisiblePerim + y;
				// Cells of the window that lie off the map count as walls.
				if (mx < 0 || my < 0 || mx >= pArgoGameEngine.map.map_size_x || my >= pArgoGameEngine.map.map_size_y || pArgoGameEngine.map.iSystem[mx][my] == 1 ) check_sys[x ][y] = 1;
				else check_sys[x ][y] = 0;
			}}

			int fromX = pCreature.iVisiblePerim;
			int fromY = pCreature.iVisiblePerim;
			int toX = 0, toY = 0;

			if (pArgoGameEngine.heroe.Pos_x > pCreature.Pos_x-pCreature.iVisiblePerim &&
				pArgoGameEngine.heroe.Pos_x < pCreature.Pos_x+pCreature.iVisiblePerim &&
				pArgoGameEngine.heroe.Pos_y > pCreature.Pos_y-pCreature.iVisiblePerim &&
				pArgoGameEngine.heroe.Pos_y < pCreature.Pos_y+pCreature.iVisiblePerim){
			toX = pArgoGameEngine.heroe.Pos_x - (pCreature.Pos_x-pCreature.iVisiblePerim);
			toY = pArgoGameEngine.heroe.Pos_y - (pCreature.Pos_y-pCreature.iVisiblePerim);

			}

			// Labels start at 2 because 0 means free and 1 means wall. The target is forced to
			// free so the wave can reach it even when it lies on a wall.
			check_sys[fromX][fromY]=2;
			check_sys[toX][toY]=0;

			// wave expansion from the creature's cell
			byte step = 2;
			boolean bNextStep = true;
			while (bNextStep){

				bNextStep = false;
				for( int y=0;y<d2max;y++ )
				  for( int x=0;x<d2max;x++ )
				  if (check_sys[x][y] == step){
				  if (x-1 > -1 && check_sys[x-1][y] == 0) {check_sys[x-1][y] = (byte)(step+1); };
				  if (x+1 <d2max && check_sys[x+1][y] == 0 ) {check_sys[x+1][y] = (byte)(step+1); };
				  if (y-1 > -1 && check_sys[x][y-1] == 0 ) {check_sys[x][y-1] = (byte)(step+1); };
				  if (y+1 <d2max && check_sys[x][y+1] == 0 ) {check_sys[x][y+1] = (byte)(step+1); };
				  bNextStep = true;
				};
				step++;
			}

			// A path never has more steps than the window has cells.
			byte pPath [] = new byte[d2max*d2max];
			int i = toX;
			int j = toY;
			int iPosPoint = 0;
			// An unreachable target keeps label 0.
			byte fue = check_sys[i][j]; //Читать клетку в которой находится цель

		if (bShowConsoleDebug){
			for( int y=0;y<d2max;y++ )
			  {
			    for( int x=0;x<d2max;x++ )
					if (check_sys[x][y]<10)System.out.print(" "+check_sys[x][y]+" ");
					else System.out.print(check_sys[x][y]+" ");
			    System.out.println("");
			  }
		}
			boolean bNextPoint = false;
			while (!bNextPoint)
			{ //Пока не конец.

			if (i+1 > 0 && i-1 < d2max && j+1 > 0 && j-1 < d2max)
			{
			// This looks for a neighbour labelled one less, trying x before y. The code records
			// the direction from that neighbour toward the current cell. Example: hero two cells
			// right gives label 4, then code 2 twice, and stops at label 2.
			if (i-1 > -1 && check_sys[i-1][j] == fue-1) {pPath[iPosPoint] = 2; i--; } else
			if (i+1 <d2max && check_sys[i+1][j] == fue-1) {pPath[iPosPoint] = 4; i++; } else
			if (j-1 > -1 && check_sys[i][j-1] == fue-1) {pPath[iPosPoint] = 3; j--; } else
			if (j+1 <d2max && check_sys[i][j+1] == fue-1) {pPath[iPosPoint] = 1; j++; } else bNextPoint = true;
			iPosPoint++; fue--;
			// Label 2 is the creature's own cell, so the walk ends there.
			if (fue == 2) bNextPoint = true;
			}
			}

			// the path was traced from the target back, so reverse it
			byte rPath [] = new byte[iPosPoint];
			for( int m=0;m< iPosPoint;m++ )
			  {
			    rPath[m] = pPath[iPosPoint - m-1];
			  }

			if (bShowConsoleDebug){

			System.out.println("");
			for( int m=0;m<iPosPoint;m++ )
			  {
			    System.out.print(" "+rPath[m]);
			  }
			System.out.println("");

			}

		return rPath[0];

	}

	public void run(){
		// The loop ends when the engine's bExit is set, which destroyApp in Argo does.
		while (!pArgoGameEngine.bExit) {
			if (bFightSessionIsOpened){
			// Setting iStepCur to 99 each tick lets the iStepCur+1 checks in AI pass whenever
			// iRasAttack or iRasShoot is below 100.
			pArgoGameEngine.heroe.iStepCur = 99;

				for (int i = 0 ;i< pArgoGameEngine.enemy.size();i++)
					{
					((Creature)pArgoGameEngine.enemy.elementAt(i)).iStepCur = 99;
					if(((Creature)pArgoGameEngine.enemy.elementAt(i)).iAction == 0 )
					AI((Creature)pArgoGameEngine.enemy.elementAt(i));
					}
			}
			try {
			Thread.sleep(250);
			} catch (InterruptedException tie) {    }
			}

	}

  /**
   * Leaves bWait false and bCompleteAction true.
   */
  public void EndAction() {
	bWait=true;
	bCompleteAction = false;
	bWait=false;
	bCompleteAction = true;
}


}
