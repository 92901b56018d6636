/*
 * Models a projectile fired by a Creature. Fire places it next to the shooter in the shooter's
 * facing direction and starts it moving. EndAction counts a step and checks, in order, for an
 * enemy or the hero on its cell, arrival at its move target, a cell marked 1, the (0,0) parking
 * spot or the end of its range. On a hit in battle (iGameStatus 1) it applies Damage; on the map
 * (iGameStatus 0) it opens a fight session for the shooter instead. Every stop clears bFly, sets
 * fight.bCompleteAction and removes the shot via RemoveShoot.
 */
package argo;

import javax.microedition.lcdui.Image;

public class Shoot extends Creature{

    /**
     * The shooter: its facing, position and skills drive Fire and the damage, and it is skipped in
     * the enemy hit test.
     */
    Creature cri;
    boolean bFly = false; // летит???
    
    /**
     * Gates enemy damage; it is cleared when the shot opens a fight on the map.
     */
    boolean bIsBattle = true;
    
    byte iForce=5; // Сила выстрела
    
    /**
     * Steps allowed for this flight, set by Fire.
     */
    int iRange=0;
    
    /**
     * Counts EndAction calls; the shot stops once this exceeds iRange.
     */
    int iCurRange=0;
    
    public Shoot() {
        super();
    }
    
    /**
     * Builds a new shot with the same sprite, animation tables, position, stats and flight flags.
     * pic_pos and pic_size get fresh arrays, so changing them in the copy leaves this shot's
     * tables alone. cri, iRange and iCurRange are not copied, so the copy has no shooter and zero
     * range until Fire sets them.
     */
    public Shoot CopyClassS() {
        Shoot ret= new Shoot();
        ret.pic= Image.createImage( pic );
        ret.iColActions=iColActions;
        ret.pic_pos=new int[iColActions];
        ret.pic_size=new int[iColActions];
        for( int i=0; i<iColActions; i++ ) {
            ret.pic_pos[i]=pic_pos[i];
            ret.pic_size[i]=pic_size[i];
        }
        ret.iColImages=iColImages;
        ret.Pos_x=Pos_x;
        ret.Pos_y=Pos_y;
        ret.PosMov_x=PosMov_x;
        ret.PosMov_y=PosMov_y;
        ret.cpDrawPos_x=cpDrawPos_x;
        ret.cpDrawPos_y=cpDrawPos_y;
        ret.iColX=iColX;
        ret.iColY=iColY;
        ret.iNapr=iNapr;
        ret.iAction=iAction;
        ret.iNextAction=iNextAction;
        ret.pArgoGameEngine=pArgoGameEngine;
        ret.iColActions=iColActions;
        ret.iMove=iMove;
        ret.iLifeMax=iLifeMax;
        ret.iLifeCur=iLifeCur;
        ret.iVisiblePerim=iVisiblePerim;
        ret.iStepMax=iStepMax;
        ret.iStepCur=iStepCur;
        ret.iRasAttack=iRasAttack;
        ret.iRasMove=iRasMove;
        ret.iRasDefend=iRasDefend;
        ret.iRasTurn=iRasTurn;
        ret.iRasShoot=iRasShoot;
        ret.iRasMin=iRasMin; 
        ret.iSkillAttakItems=iSkillAttakItems; // умение использовать оружие
        ret.iSkillBaseAttack=iSkillBaseAttack; // базовое умение атаки
        ret.iSkillDefend=iSkillDefend; // базовая защита
        ret.iSkillShootRange=iSkillShootRange; // Способность стрельбы, дальность
        ret.iSkillShootAttack=iSkillShootAttack; // Базовый навык дальней аттаки 
        ret.bUserControl=bUserControl; // Пользователем управляется
        ret.iTeam=iTeam; // 0-наш 1-тип нейтральный 2-враги 3-... и т.д.
        ret.iSpriteWight=iSpriteWight;
        ret.iSpriteHeight=iSpriteHeight;
        ret.bCleanBody=bCleanBody;     
        ret.iStep=iStep;
        ret.bFly=bFly;
        ret.bIsBattle=bIsBattle;   
        ret.iForce=iForce;
        ret.pic= Image.createImage( pic );
        return ret;
    }
    
    public Shoot( int ix, int iy, boolean bUserControll, ArgoGameEngine _pArgoGameEngine,
            String strPic, boolean bCleanBody, byte iForce) {
        super(ix, iy, bUserControll, _pArgoGameEngine, strPic, bCleanBody);
        // Each move steps ten times the engine's MicroStep, and the shot joins team 2, which Fire
        // sets again.
        iStep = _pArgoGameEngine.MicroStep*10;
        this.iForce=iForce;
        iTeam=2;
    }
    
    /**
     * Direction codes are 0 for y-1, 1 for x+1, 2 for y+1 and 3 for x-1. If that neighbouring
     * iSystem cell is 1, the shot is parked at (0,0), which EndAction treats as a stop. Otherwise
     * it is placed one cell that way from the shooter, offset by -map.iPerim on both axes, and
     * Move starts it one step further. For example, a shooter at (5,7) facing 1 with iPerim 2
     * gives SetPos(4,5) then Move(1,0).
     */
    public void Fire(Creature cri, int iRange) {
        this.iRange=iRange;
        bFly=true;
        this.cri=cri;
        this.iNapr=cri.iNapr;
        iTeam=2;
        if(cri.iNapr==0) {
             if(this.pArgoGameEngine.map.iSystem[this.cri.Pos_x][this.cri.Pos_y-1]==1)   this.SetPos(0, 0);
             else { SetPos( this.cri.Pos_x-pArgoGameEngine.map.iPerim, this.cri.Pos_y-pArgoGameEngine.map.iPerim-1); this.Move(0, -1);   }
        }
        if(cri.iNapr==1) {
             if(this.pArgoGameEngine.map.iSystem[this.cri.Pos_x+1][this.cri.Pos_y]==1)   this.SetPos(0, 0);
             else { SetPos( this.cri.Pos_x-pArgoGameEngine.map.iPerim+1, this.cri.Pos_y-pArgoGameEngine.map.iPerim ); this.Move(1, 0);  }
        }
        if(cri.iNapr==2) {
             if(this.pArgoGameEngine.map.iSystem[this.cri.Pos_x][this.cri.Pos_y+1]==1)   this.SetPos(0, 0);
             else { SetPos( this.cri.Pos_x-pArgoGameEngine.map.iPerim, this.cri.Pos_y-pArgoGameEngine.map.iPerim+1); this.Move(0, 1);  }
        }
        if(cri.iNapr==3) {
             if(this.pArgoGameEngine.map.iSystem[this.cri.Pos_x-1][this.cri.Pos_y]==1)   this.SetPos(0, 0);
             else { SetPos( this.cri.Pos_x-pArgoGameEngine.map.iPerim-1, this.cri.Pos_y-pArgoGameEngine.map.iPerim ); this.Move(-1, 0);  }
        }
    }
    
    public void EndHod() {
        return;
    }
    
    public void EndAction() {
        // With iRange 3 the range test stops the shot on the fourth call, when iCurRange reaches
        // 4, unless it stopped earlier.
        iCurRange++;
        
        for( int i=0; i<pArgoGameEngine.enemy.size(); i++ ) {
        // Enemies are tested before the hero, so an enemy sharing the cell takes the hit.
        if( ((Creature)pArgoGameEngine.enemy.elementAt(i)) != cri  && 
                ((Creature)pArgoGameEngine.enemy.elementAt(i)).Pos_x == this.Pos_x &&
                ((Creature)pArgoGameEngine.enemy.elementAt(i)).Pos_y == this.Pos_y  ) {
              if( pArgoGameEngine.iGameStatus == 1 && bIsBattle ) {  // На поле
                   // Damage is the shooter's iSkillShootAttack plus this shot's iForce, cast to
                   // byte, so sums above 127 wrap negative, e.g. 120 + 10 gives -126.
                   Damage( (Creature)pArgoGameEngine.enemy.elementAt( i ),
                                        (byte) ( cri.iSkillShootAttack+this.iForce) );
              }
              if( pArgoGameEngine.iGameStatus == 0 ) { // На карте
                  pArgoGameEngine.fight.OpenFightSession(cri);
                  this.bIsBattle=false;
              }
                bFly=false; 
                pArgoGameEngine.fight.bCompleteAction=true;
                pArgoGameEngine.RemoveShoot(this);
          return;
          }
        }
        if( pArgoGameEngine.heroe.Pos_x == this.Pos_x &&
                pArgoGameEngine.heroe.Pos_y == this.Pos_y  ) {
              if( pArgoGameEngine.iGameStatus == 1 ) {  // На поле
                  // Against the hero, iForce is not used and bIsBattle is not checked; damage is
                  // the shooter's iSkillShootAttack plus iSkillBaseAttack.
                  Damage( pArgoGameEngine.heroe, (byte) ( cri.iSkillShootAttack + cri.iSkillBaseAttack) );
              }
              if( pArgoGameEngine.iGameStatus == 0 ) { // На карте
                  pArgoGameEngine.fight.OpenFightSession(cri);
              }
                bFly=false; 
                pArgoGameEngine.fight.bCompleteAction=true;
                pArgoGameEngine.RemoveShoot(this);
                pArgoGameEngine.RemoveShoot(this);
          return;
        }
        // Reaching the Move target ends the flight without a hit.
        if( this.Pos_x == this.PosMov_x && this.Pos_y == this.PosMov_y ) {
                bFly=false; 
                pArgoGameEngine.fight.bCompleteAction=true;
                this.pArgoGameEngine.RemoveShoot( this );
          return;
        }
        // stop on a wall, at the origin, or past the range
        if( pArgoGameEngine.map.iSystem[this.Pos_x][this.Pos_y]==1 || ( this.Pos_x==0 && this.Pos_y==0 ) || iCurRange>iRange )   {
            bFly=false; 
            pArgoGameEngine.fight.bCompleteAction=true;
            this.pArgoGameEngine.RemoveShoot(this);
            return;
        }
    }
    
    public void MapSetSystem( int iCurSystem ) {
        return;
    }
    
    public void MapSetSystem( byte iCurSystem, byte iX, int iY ) {
        return;
    }    
    
    /**
     * Answers true for every cell, so this check never refuses a step.
     */
    public boolean bStepCheck( int ix, int iy ) {
        return true;
    }
    
}
