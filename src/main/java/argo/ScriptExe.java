/*
 * Runs a game's level scripts and provides the commands those scripts call. ReadScriptStream
 * splits one packed string into OneScriptClass objects, and CheckCondition later runs every loaded
 * script whose trigger code and map position match an event reported by the engine. The command
 * and if_ methods act on the shared ArgoGameEngine: they write or test map layers, the hero, the
 * enemy lists, global variables, messages and sounds. Script coordinates leave out the map border,
 * so most of these methods add map.iPerim before indexing. Creature commands find their target by
 * ID, checking the hero first and then the enemy lists.
 */
package argo;

import java.io.InputStream;

import javax.microedition.media.MediaException;

public class ScriptExe
{
    /**
     * Engine whose map, hero, creature lists, flags and sound players every command reads or
     * changes; set once by the constructor.
     */
    ArgoGameEngine pArgoGameEngine;

    int iCurLoadedScript = 54;
    /**
     * Scripts filled by ReadScriptStream, in the order they appear in the stream; its length
     * equals iColScripts.
     */
    OneScriptClass OneScript[];//массив объектов  - скрипт

    int iColScripts = 0; //количество скриптов
    /**
     * Function-name table built by FuncTabLoad; entries start at index 1, so index 0 stays null,
     * and the array holds 255 slots.
     */
    String FuncTab[];
    public ScriptExe(ArgoGameEngine pArgoGameEngine)
    {
        // The table must exist before FuncTabLoad writes into it, so it is allocated first.
        FuncTab = new String[255];
        this.pArgoGameEngine = pArgoGameEngine;
        // The table is loaded from the classpath resource as soon as the object is built.
        FuncTabLoad ("/Func.txt");
    }


    /**
     * Maps a char to an int code. Each char in the explicit list gets a fixed code from 128 to
     * 191. A char from 1040 to 1103 maps to simbol-848, so 1040 gives 192 and 1103 gives 255. A
     * char below 128 is returned unchanged. Any other char returns its own value negated, for
     * example 8212 not in the list would give -8212. ReadScriptStream uses this to read the script
     * count.
     */
    public int CharConvert (char simbol)//перевод в домашнюю кодировку
    {
        if (simbol=='ї'){return 191;}else
        if (simbol=='ѕ'){return 190;}else
        if (simbol=='Ѕ'){return 189;}else
        if (simbol=='ј'){return 188;}else
        if (simbol=='»'){return 187;}else
        if (simbol=='є'){return 186;}else
        if (simbol=='№'){return 185;}else
        if (simbol=='ё'){return 184;}else
        if (simbol=='·'){return 183;}else
        if (simbol=='¶'){return 182;}else
        if (simbol=='µ'){return 181;}else
        if (simbol=='ґ'){return 180;}else
        if (simbol=='і'){return 179;}else
        if (simbol=='І'){return 178;}else
        if (simbol=='±'){return 177;}else
        if (simbol=='°'){return 176;}else
        if (simbol=='Ї'){return 175;}else
        if (simbol=='®'){return 174;}else
        if (simbol=='\u00ad'){return 173;}else
        if (simbol=='¬'){return 172;}else
        if (simbol=='«'){return 171;}else
        if (simbol=='Є'){return 170;}else
        if (simbol=='©'){return 169;}else
        if (simbol=='Ё'){return 168;}else
        if (simbol=='§'){return 167;}else
        if (simbol=='¦'){return 166;}else
        if (simbol=='Ґ'){return 165;}else
        if (simbol=='¤'){return 164;}else
        if (simbol=='Ј'){return 163;}else
        if (simbol=='ў'){return 162;}else
        if (simbol=='Ў'){return 161;}else
        if (simbol=='\u00a0')    {return 160;}else
        if (simbol=='џ'){return 159;}else
        if (simbol=='ћ'){return 158;}else
        if (simbol=='ќ'){return 157;}else
        if (simbol=='њ'){return 156;}else
        if (simbol=='›'){return 155;}else
        if (simbol=='љ'){return 154;}else
        if (simbol=='™'){return 153;}else
        if (simbol=='\ufffd'){return 152;}else
        if (simbol=='—'){return 151;}else
        if (simbol=='–'){return 150;}else
        if (simbol=='•'){return 149;}else
        if (simbol=='”'){return 148;}else
        if (simbol=='“'){return 147;}else
        if (simbol=='’'){return 146;}else
        if (simbol=='‘'){return 145;}else
        if (simbol=='ђ'){return 144;}else
        if (simbol=='Џ'){return 143;}else
        if (simbol=='Ћ'){return 142;}else
        if (simbol=='Ќ'){return 141;}else
        if (simbol=='Њ'){return 140;}else
        if (simbol=='‹'){return 139;}else
        if (simbol=='Љ'){return 138;}else
        if (simbol=='‰'){return 137;}else
        if (simbol=='€'){return 136;}else
        if (simbol=='‡'){return 135;}else
        if (simbol=='†'){return 134;}else
        if (simbol=='…'){return 133;}else
        if (simbol=='„'){return 132;}else
        if (simbol=='ѓ'){return 131;}else
        if (simbol=='‚'){return 130;}else
        if (simbol=='Ѓ'){return 129;}else
        if (simbol=='Ђ'){return 128;}else
        if      ((simbol<1104)&&(simbol > 1039)){return (simbol-848);}else
        if    ((simbol > -1)&&(simbol < 128)){return simbol;}else
        {return -simbol;}
      }



        /**
         * Reads a resource made of CR LF terminated lines and stores each line in FuncTab from
         * index 1 on. The first 4 chars of each line are skipped.
         */
        public void FuncTabLoad(String filename)//загрузка из файла таблицы функция-символ
        {
          Class cls = this.getClass();

          // A null name or a missing resource only prints a message; the method still goes on to
          // the read.
          if (filename == null) System.out.print("\nFile name is empty");


          InputStream is = cls.getResourceAsStream(filename);
          if (is==null) System.out.print ("\nis==null in file - "+filename.toString());
          // The whole file is read and closed, one char per byte in the engine's code page.
          char sc[] = FileRead.ReadChars(is);
          // Number of chars read; the loop below scans all of them.
          int i = sc.length;


     // bstart is where the current line begins, bend is where the next line begins, and bscript is
     // the next FuncTab slot to fill.
     int bstart=0;
     int bend=0;
     int bscript=1;
            for (int j=0; j<i; j++)
        {
             if (sc[j]==13)
               {
                 // The code assumes each CR is followed by LF, so the next line starts two chars
                 // after the CR.
                 bend=j+2;

                 // Length is the line minus the 4 skipped chars and the CR LF. Example: line
                 // "abcdName\r\n" at offset 0 has its CR at 8, so bend=10, the length is
                 // 10-0-2-4=4, and the copy starts at 4, which stores "Name". A line shorter than
                 // 4 chars makes the length negative.
                 FuncTab[bscript]=String.valueOf(sc, bstart+4, bend-bstart-2-4);
                 bscript++;
               bstart=bend;
               }
        }





        }




        /**
         * Writes a floor model into the cell at script coordinates (x,y). The iPerim offset turns
         * them into array indices, and the model is cast to byte.
         */
        public void SetFloor(int x, int y, int model)
        {
            pArgoGameEngine.map.iFloor[x+pArgoGameEngine.map.iPerim][y+pArgoGameEngine.map.iPerim]=(byte)model;
            }







        /**
         * Same indexing as SetFloor, applied to the roof layer.
         */
        public void SetRoof(int x, int y, int model)
        {
            pArgoGameEngine.map.iRoof[x+pArgoGameEngine.map.iPerim][y+pArgoGameEngine.map.iPerim]=(byte)model;
            }

     /**
      * Same indexing as SetFloor, applied to the scenery layer.
      */
     public void SetScenery (int x, int y, int model)
        {
        pArgoGameEngine.map.iScenery[x+pArgoGameEngine.map.iPerim][y+pArgoGameEngine.map.iPerim]=(byte)model;
            }

    /**
     * Same indexing as SetFloor, applied to the system layer. RemveCritter clears a creature's
     * cell in this layer.
     */
    public void SetSystem (int x, int y, int model)
        {

        pArgoGameEngine.map.iSystem[x+pArgoGameEngine.map.iPerim][y+pArgoGameEngine.map.iPerim]=(byte)model;
        }

    /**
     * Places the hero at once with SetPos, then sets the facing to pose, cast to byte.
     */
    public void SetHeroePos (int x, int y, int pose)//телепорт
        {
        // The coordinates go to SetPos without the iPerim offset that the map-cell methods add.
        pArgoGameEngine.heroe.SetPos(x,y);
        pArgoGameEngine.heroe.iNapr=(byte)pose;
            }

    public void MoveHeroePos (int x, int y)//мувнуть на координату
        {
        // Hands the target to the hero's Move, unlike SetHeroePos, which places the hero directly.
        pArgoGameEngine.heroe.Move(x,y);
        }

    /**
     * Passes x and y to SetCamera unchanged, while MoveCam below adds iPerim first.
     */
    public void SetCam (int x, int y)//теле-камеры
        {
        pArgoGameEngine.SetCamera(x,y);
            }

     public void MoveCam (int x, int y)//мувнуть камеру на координату
        {
        // Both coordinates get the border offset before the engine moves the camera.
        pArgoGameEngine.MoveCamera(x+pArgoGameEngine.map.iPerim,y+pArgoGameEngine.map.iPerim);
           }

     /**
      * Only the facing changes; position and action stay as they are.
      */
     public void SetHeroeNapr (int napr)
        {
            pArgoGameEngine.heroe.iNapr=(byte)napr;
            }


    /**
     * Calls Action and then Attack on the hero, in that order.
     */
    public void HeroeAttak   ()
        {
            pArgoGameEngine.heroe.Action();
            pArgoGameEngine.heroe.Attack();
            }

    /**
     * The five script bytes are logged and then handed to CreateEnemy. The model number is taken
     * as 1-based, so model 1 becomes index 0.
     */
    public void SetCritter (byte model, byte par2, byte par3, byte par4, byte par5)//создаем чела
{
System.out.println ("SetCritter("+model+", " + par2 + ", " + par3 + ", "+par4+ ", "+par5+")");
pArgoGameEngine.CreateEnemy(model-1,par2,par3,par4,par5);
 }


     public void MoveCamToHeroe ()
        {
            // The hero's PosMov coordinates are passed as they are, with no iPerim added.
            pArgoGameEngine.MoveCamera(pArgoGameEngine.heroe.PosMov_x, pArgoGameEngine.heroe.PosMov_y);
            }


    /**
     * 0 gives control back to the player; any other value blocks the player's key input.
     */
    public void PlayerControl (int par1)
        {
            if (par1==0) {pArgoGameEngine.bBlockKeyUserControl = false;} else {pArgoGameEngine.bBlockKeyUserControl = true;}
            }




    /**
     * Teleports creature par4 to (par1,par2) facing par3. Its k1 to k4 counters, action and
     * animation frame are reset first. If the hero has the ID it is handled and the method
     * returns; otherwise the first match in enemy_model is changed. An unknown ID does nothing.
     */
    public void SetCriPos   (int par1, int par2, int par3, int par4)//(x,y,pose, cri_id(ID creature))
{

 System.out.println ("SetCriPos ("+par1+", "+par2+", "+ par3+", "+par4+")");
 if (pArgoGameEngine.heroe.ID == par4)
  {
    pArgoGameEngine.heroe.k1 = 0;
    pArgoGameEngine.heroe.k2 = 0;
    pArgoGameEngine.heroe.k3 = 0;
    pArgoGameEngine.heroe.k4 = 0;
    pArgoGameEngine.heroe.iNapr = (byte)par3;
    pArgoGameEngine.heroe.iAction = 0;
    pArgoGameEngine.heroe.ResetFrame();
    // Only the hero's teleport raises the engine's bTeleporting flag; a matching enemy is moved
    // without it.
    pArgoGameEngine.bTeleporting = true;
    pArgoGameEngine.heroe.SetPos(par1, par2);

    return;
   }
 // This loop scans enemy_model. The if_Inventary, if_CreatureID, if_CreatureModel and RemveCritter
 // methods scan the enemy list instead.
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {

   if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID == par4)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iNapr = (byte)par3;
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iAction = 0;
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ResetFrame();
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).k1 = 0;
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).k2 = 0;
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).k3 = 0;
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).k4 = 0;
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).SetPos(par1, par2);
     // IDs are taken as unique, so the search stops at the first match.
     break;
    }
   }
 }




   /**
    * Sets only the facing of creature par2, following the same hero-first, first-match lookup as
    * SetCriPos.
    */
   public void SetCriNapr   (int par1, int par2)//(pose, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {
   pArgoGameEngine.heroe.iNapr = (byte)par1;          return;
  }
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)

   {
   if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID == par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iNapr = (byte)par1;
     break;
    }
   }
 }


 /**
  * Makes creature par1 attack. Unlike HeroeAttak, no Action call is made first.
  */
 public void CriAttack   (int par1) //(cri_id),  ударить creature par1
{
 if (pArgoGameEngine.heroe.ID == par1)
  {
   pArgoGameEngine.heroe.Attack();
   return;
  }
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)

   {
   if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID == par1)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).Attack();
     break;
    }
   }

}

 /**
  * Makes creature par1 fire, using the hero-then-enemy_model lookup.
  */
 public void CriFire   (int par1) //(cri_id), выстрелить creature par1
{
 if (pArgoGameEngine.heroe.ID == par1)
  {
   pArgoGameEngine.heroe.Fire();
   return;
  }
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)

   {
   if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID == par1)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).Fire();
     break;
    }
   }
 }

  /**
   * Asks creature ID to move to (x,y) with its own Move, after shifting negative coordinates.
   */
  public void MoveCriPos(int x, int y, int ID) //(x,y,ID)мувнуть creature Id на  x,y
{

  // Example: x=-3 becomes -2 and y=-1 becomes 0; zero and positive values are left as they are.
  if (x<0) x++;if (y<0) y++;//отрицательные считаем с 1, а не с 0

 if (pArgoGameEngine.heroe.ID == ID)
  {
   pArgoGameEngine.heroe.Move(x, y);
   return;
  }
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)

   {
    if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID == ID)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).Move(x, y);
     break;
    }
   }

  }


 /**
  * Starts the defence of creature par1 through its Defence method.
  */
 public void DefendCri   (int par1)//(cri_id) защиту creature ID
  {
if (pArgoGameEngine.heroe.ID == par1)
 {
  pArgoGameEngine.heroe.Defence();
  return;
 }
for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
  {
  if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID == par1)
   {
    ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).Defence();
    break;
   }
  }
}

 /**
  * Overwrites the current life of creature par2 with par1, cast to byte.
  */
 public void SetCriCurLife   (int par1, int par2) //(cur, cri_id) вставить тек. здор. creature ID
{
 if (pArgoGameEngine.heroe.ID == par2)
  {
   pArgoGameEngine.heroe.iLifeCur=(byte)par1;
   return;
  }
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {
  if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iLifeCur=(byte)par1;
     break;
    }
   }
}

/**
 * Unlike SetCriCurLife, the delta goes through the creature's ChangeLife instead of a direct field
 * write.
 */
public void ChangeCriCurLife   (int par1, int par2) //(cur, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  { pArgoGameEngine.heroe.ChangeLife(par1); return; }
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    { ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ChangeLife(par1); break;
    } }
 }

 /**
  * Overwrites the maximum life of creature par2 with par1, cast to byte. The current life is left
  * untouched.
  */
 public void SetCriMaxLife   (int par1, int par2) //(max, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iLifeMax=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
     {((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iLifeMax=(byte)par1;  break;
    }
   }
}

/**
 * Adds par1 to the maximum life of creature par2 without the byte cast that the step and skill
 * variants apply.
 */
public void ChangeCriMaxLife   (int par1, int par2) //(max, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iLifeMax+=par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   { if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iLifeMax+=par1;
     break;
    }}
}
/**
 * Overwrites the current step value of creature par2. Each Set/Change pair below follows this
 * pattern: Set assigns (byte)par1, Change adds (byte)par1 to the field.
 */
public void SetCriCurStep   (int par1, int par2) //(cur, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iStepCur=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {
    if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iStepCur=(byte)par1;
     break;
    }    }
}
/**
 * Adds (byte)par1, so a delta of 255 would be added as -1.
 */
public void ChangeCriCurStep   (int par1, int par2) //(cur, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iStepCur+=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {
    if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iStepCur+=(byte)par1;
     break;
    }    }
}

/**
 * Overwrites the maximum step value of creature par2.
 */
public void SetCriMaxStep   (int par1, int par2) //(max, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iStepMax=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {
    if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iStepMax=(byte)par1;
     break;
    }
   }
}
/**
 * Adds the byte-cast delta to the maximum step value of creature par2.
 */
public void ChangeCriMaxStep   (int par1, int par2) //(max, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  { pArgoGameEngine.heroe.iStepMax+=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {
    if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iStepMax+=(byte)par1;
     break;
    }
   }
}
/**
 * Overwrites the base attack skill of creature par2.
 */
public void SetSkillBaseAttackCri   (int par1, int par2) //(skill, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iSkillBaseAttack=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
  {
   if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
   {
    ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iSkillBaseAttack=(byte)par1;
    break;
   }
  }
}
/**
 * Adds the byte-cast delta to the base attack skill.
 */
public void ChangeSkillBaseAttackCri   (int par1, int par2) //(skill, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iSkillBaseAttack+=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {
    if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iSkillBaseAttack+=(byte)par1; break;
    }
   }
}
/**
 * Overwrites the item attack skill, field iSkillAttakItems.
 */
public void SetSkillAttackItemsCri   (int par1, int par2) //(skill, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iSkillAttakItems=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {
    if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iSkillAttakItems=(byte)par1;
     break;
    }
   }
}
/**
 * Adds the byte-cast delta to the item attack skill.
 */
public void ChangeSkillAttackItemsCri   (int par1, int par2) //(skill, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iSkillAttakItems+=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {
    if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iSkillAttakItems+=(byte)par1;
     break;
    }
   }
}

/**
 * Overwrites the base defence skill of creature par2.
 */
public void SetSkillBaseDefendCri   (int par1, int par2) //(skill, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iSkillBaseDefend=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
  {
   if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
   {
    ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iSkillBaseDefend=(byte)par1;
    break;
   }
  }
}
/**
 * Adds the byte-cast delta to the base defence skill.
 */
public void ChangeSkillBaseDefendCri   (int par1, int par2) //(skill, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iSkillBaseDefend+=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {
    if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iSkillBaseDefend+=(byte)par1;
     break;
    }
   }
}

/**
 * Overwrites the item defence skill, field iSkillDefendItems.
 */
public void SetSkillDefendItemCri   (int par1, int par2) //(skill, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iSkillDefendItems=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {
    if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iSkillDefendItems=(byte)par1;  break;
    }}
}
/**
 * Adds the byte-cast delta to the item defence skill.
 */
public void ChangeSkillDefendItemCri   (int par1, int par2) //(skill, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  { pArgoGameEngine.heroe.iSkillDefendItems+=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {
    if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iSkillDefendItems+=(byte)par1;
     break;
    }
   }
}
/**
 * Overwrites the iSkillDefend field of creature par2.
 */
public void SetSkillDefendCri   (int par1, int par2) //(skill, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iSkillDefend=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
  {
   if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
   {
    ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iSkillDefend=(byte)par1; break;
   }
  }
}
/**
 * Adds the byte-cast delta to iSkillDefend.
 */
public void ChangeSkillDefendCri   (int par1, int par2) //(skill, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {pArgoGameEngine.heroe.iSkillDefend+=(byte)par1; return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {
    if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).iSkillDefend+=(byte)par1;
     break;
    }
   }
}
/**
 * Adds item par1 to the inventory of creature par2.
 */
public void AddInventaryItem   (int par1, int par2) //(item, cri_id)
{
// The script numbers items from 1 and the inventory from 0, so item 1 becomes 0.
// RemoveInventaryItem and if_Inventary shift the same way; UseInventaryItem and DroopInventaryItem
// pass par1 as given.
par1--;
if (pArgoGameEngine.heroe.ID == par2)
{pArgoGameEngine.heroe.inventary.AddToInventary(par1); return;}
for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
{  if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
   {
    ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).inventary.AddToInventary(par1);
    break;
   }
  }
}
/**
 * Removes item par1 from the inventory of creature par2, after the same 1-based shift.
 */
public void RemoveInventaryItem   (int par1, int par2) //(item, cri_id)
{
par1--;
if (pArgoGameEngine.heroe.ID == par2)
{ pArgoGameEngine.heroe.inventary.RemoveFromInventary(par1); return;}
for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
  {
   if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
   { ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).inventary.RemoveFromInventary(par1); break;
   }  }
}
/**
 * Looks up and uses item par1 through the inventory's FindAndUseItem, with no index shift.
 */
public void UseInventaryItem   (int par1, int par2) //(item, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  { pArgoGameEngine.heroe.inventary.FindAndUseItem(par1);   return;}
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   { if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    { ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).inventary.FindAndUseItem(par1);
      break;
   }
 } }
/**
 * Makes creature par1 pick up an item through its GetItem; the creature's own state decides which
 * item.
 */
public void PickUpInventaryItem   (int par1) // (cr_id)
{
 if (pArgoGameEngine.heroe.ID == par1)
  { pArgoGameEngine.heroe.GetItem();
    return;
   }
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
  {
   if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par1)
   {    ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).GetItem();
    break;
   }}
}

/**
 * Drops item par1 from creature par2 through its DroopItem, with the item number unchanged.
 */
public void DroopInventaryItem   (int par1, int par2) //(item, cri_id)
{
 if (pArgoGameEngine.heroe.ID == par2)
  {
  pArgoGameEngine.heroe.DroopItem(par1);
  return;
  }
 for (byte mI = 0; mI<pArgoGameEngine.enemy_model.size(); mI++)
   {
    if (((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).ID ==par2)
    {
     ((Creature)pArgoGameEngine.enemy_model.elementAt(mI)).DroopItem(par1);
     break;
   } }
}


     /**
      * Tests whether creature par2 holds item par1. The arguments come in the order (creature,
      * item), the reverse of the command methods, and the item is shifted to 0-based first.
      */
     public boolean if_Inventary  (int par2, int par1)               // par1 = item , par2 = CritterID
   {
par1--;

Creature c = pArgoGameEngine.heroe;
if (c.ID == par2)
 {
  // A hero without the item does not end the test here; the enemy list is still searched.
  if (c.inventary.FindItem(par1) ) { return true;}
 }
    // This scans enemy, not enemy_model. It returns true on the first creature with the ID that
    // holds the item; otherwise it ends with false.
    for (int i = 0; i< pArgoGameEngine.enemy.size(); i++)
    {
     c = ((Creature)pArgoGameEngine.enemy.elementAt(i));
     if (c.ID == par2)
     {

       if (c.inventary.FindItem(par1) ) { return true; }
     }
    }

     return false;
    }

/**
 * True when the floor cell at script coordinates (par1,par2) equals par3. The if_Roof, if_Scenery,
 * if_System and if_Item methods test their own layers the same way.
 */
public boolean if_Floor (int par1, int par2, int par3)
    {
        if (                         pArgoGameEngine.map.iFloor[par1+pArgoGameEngine.map.iPerim][par2+pArgoGameEngine.map.iPerim]==par3) return true;
    return false;        }

public boolean if_Roof  (final int par1, final int par2, final int par3)
    {
if(pArgoGameEngine.map.iRoof[par1+pArgoGameEngine.map.iPerim][par2+pArgoGameEngine.map.iPerim]==par3) return true;
        return false;         }

public boolean if_Scenery(final int par1, final int par2, final int par3)
    {
          if(pArgoGameEngine.map.                                                 iScenery[par1+pArgoGameEngine.map.iPerim][par2+pArgoGameEngine.map.iPerim]==par3) return true;
                return false;             }

public boolean if_System(final int par1, final int par2, final int par3)
    {
            if(pArgoGameEngine.map.iSystem[par1+pArgoGameEngine.map.iPerim][par2+pArgoGameEngine.map.iPerim]==par3) return true;
        return false;    }

/**
 * Reads the item layer, the same array that SetItem writes.
 */
public boolean if_Item(final int par1, final int par2, final int par3)
    {
        if(pArgoGameEngine.map.iItem[par1+pArgoGameEngine.map.iPerim][par2+pArgoGameEngine.map.iPerim]==par3) return true;
        return false;    }

    //par1=posX par2=posY,par3= Critter_ID   если найден
    public boolean if_CreatureID(int par1, int par2, int par3)
        {
            Creature c = pArgoGameEngine.heroe;

            if (c.ID == par3)
                {
                  if ((c.Pos_x == par1 + pArgoGameEngine.map.iPerim) && (c.Pos_y == par2 + pArgoGameEngine.map.iPerim))
                      {return true;}   }

                 for (int i = 0; i< pArgoGameEngine.enemy.size(); i++)
                    {
                     c = ((Creature)pArgoGameEngine.enemy.elementAt(i));
                     if (c.ID == par3)
                        {
                         if ((c.Pos_x == par1 + pArgoGameEngine.map.iPerim) && (c.Pos_y == par2 + pArgoGameEngine.map.iPerim))
                                 {return true;}
                        }
                     }



            return false;    }

/**
 * Same test as if_CreatureID, but matches the creature's model number instead of its ID, so any
 * creature of that model on the cell gives true.
 */
public boolean if_CreatureModel(final int par1, final int par2, final int par3)
    {
 Creature c = pArgoGameEngine.heroe;

            if (c.model == par3)
                {
                  if ((c.Pos_x == par1 + pArgoGameEngine.map.iPerim) && (c.Pos_y == par2 + pArgoGameEngine.map.iPerim))
                      {return true;}   }

                 for (int i = 0; i< pArgoGameEngine.enemy.size(); i++)
                    {
                     c = ((Creature)pArgoGameEngine.enemy.elementAt(i));
                     if (c.model == par3)
                        {
                         if ((c.Pos_x == par1 + pArgoGameEngine.map.iPerim) && (c.Pos_y == par2 + pArgoGameEngine.map.iPerim))
                                 {return true;}
                        }
                     }
            return false;    }

/**
 * Has an empty body, so the container number is ignored.
 */
public void ShowContainer   (final int par1)
    {
        };

/**
 * Loads map par1 with the hero's start at (par2,par3) plus iPerim; par4 is passed to OpenMap
 * unchanged.
 */
public void GoToMap   (final int par1, final int par2, final int par3, final int par4)
    {
 // Screen state 2 is held while the map loads and set back to 1 at the end.
 pArgoGameEngine.iScreenState = 2;
         // The creature and shot lists are emptied before OpenMap runs, so anything OpenMap adds
         // to them is kept.
         pArgoGameEngine.enemy.removeAllElements();
        pArgoGameEngine.enemy_model.removeAllElements();
        pArgoGameEngine.shoots.removeAllElements();
 // System.gc is called 100 times in a row before the new map is loaded.
 for (int g=0; g<100; g++)  System.gc();
        pArgoGameEngine.map.OpenMap(par1, par2+pArgoGameEngine.map.iPerim,par3+pArgoGameEngine.map.iPerim,par4);
 // The hero's state is reset after the new map is open, and the teleport flag is raised as in
 // SetCriPos.
 pArgoGameEngine.heroe.ResetState();
        pArgoGameEngine.bTeleporting = true;
pArgoGameEngine.iScreenState = 1;
    }

/**
 * Writes item par3, cast to byte, into the item layer; if_Item reads the same cells.
 */
public void SetItem   (final int par1, final int par2, final int par3)
    {
        pArgoGameEngine.map.iItem[par1+pArgoGameEngine.map.iPerim][par2+pArgoGameEngine.map.iPerim]=(byte)par3;
    };

/**
 * Stores par2 as a byte in global variable par1.
 */
public void SetVar   (int par1, final int par2)
    {
        // A negative index wraps into 0..255, so -1 becomes 255 and -128 becomes 128.
        if (par1<0)par1+=256;
            pArgoGameEngine.iGlobalVars[par1]=(byte)par2;
         }

/**
 * Tests global variable par1 against par2, wrapping a negative index the same way as SetVar and
 * logging the current value.
 */
public boolean if_Var(int par1, final int par2)
        {
            if (par1<0)par1+=256;
            System.out.println("iGlobalVars["+par1+"]="+ pArgoGameEngine.iGlobalVars[par1]);
            if (pArgoGameEngine.iGlobalVars[par1]==par2) {return true;} else {return false;}
        }

/**
 * Removes each creature with ID par1 from the enemy list, after clearing its cell in the system
 * layer.
 */
public void RemveCritter   (final int par1)
    {

  for (int i = 0; i< pArgoGameEngine.enemy.size(); i++)
                 {
                     if (((Creature)pArgoGameEngine.enemy.elementAt(i)).ID==par1)
                     {
                      Creature c=(Creature)pArgoGameEngine.enemy.elementAt(i);
                       // Pos_x and Pos_y already include the border, so no iPerim is added here.
                       pArgoGameEngine.map.iSystem[c.Pos_x][c.Pos_y]=0;
                       pArgoGameEngine.enemy.removeElementAt(i);
                     }
              }
        }

//делаем интерфейс с окошком
public void Msg   (final int par1, final int par2)
    {
      // par2 is a 1-based index into the current map's strings, so 1 shows sString[0]; par1 is
      // passed to ShowMsg unchanged.
      pArgoGameEngine.msg.ShowMsg(par1,pArgoGameEngine.map.sString[par2-1]);
    }


/**
 * Starts map sound par1, a 1-based index into player_map_sounds, only when sound is on. A
 * MediaException is ignored.
 */
public void Sound   (final int par1)
    {
        if (pArgoGameEngine.bSound){
                                    try
                                    {
                                     if (pArgoGameEngine.bSound){pArgoGameEngine.player_map_sounds[par1-1].start();
                                        }
                                    }
                                    catch  (MediaException e){}
                            }

    }




//соединяет скрипт и доп часть функции...
public String CombineScript (String s1, String s2)
  {
    // Builds a new string: its first char is the sum of the two first chars taken as bytes,
    // followed by the rest of s1 and then the rest of s2. Example: first chars 3 and 2 with tails
    // "ab" and "cd" give char 5 followed by "abcd". A sum above 127 wraps, and both strings need
    // at least one char.
    byte b1 = (byte)s1.charAt(0);
    byte b2 = (byte)s2.charAt(0);
    byte b3 = (byte)(b1+b2);
    char sc1[] = s1.toCharArray();
    char scc2[] = s2.toCharArray();
    return ""+ (char)b3+String.valueOf(sc1, 1, s1.length()-1)+
                      String.valueOf(scc2, 1, s2.length()-1);
  }

// загружает из потока в переменные скрипты
 public void ReadScriptStream(String temp)
{
// Progress is logged to stdout and to the engine console only when bShowConsoleLoading is set.
if (pArgoGameEngine.bShowConsoleLoading){
				System.out.println("ReadingScriptStream"); 
				pArgoGameEngine.Console("ReadingScriptStream");
				}
	int bstart_beg=0;
	int bstart=0;
	int bend=-1;
	// The array is replaced on the next line by toCharArray, so only that copy is used.
	char sc[] = new char[temp.length()];
	sc=temp.toCharArray();


     // The first char of the stream holds the number of scripts, read through CharConvert.
     iColScripts=CharConvert(sc[0]);
     OneScript = new OneScriptClass[iColScripts];
    // Every slot gets its object before parsing, since LoadOneScript is called on slots by index.
    for (int c=0; c<iColScripts; c++) OneScript[c] = new OneScriptClass (this);
	// читаем скрипты и располагаем их по номеру в массиве скриптов
	int scr=-1;
	System.out.println("#Begin decoding...  iColScripts="+iColScripts);
			// The scan stops one char before the end so that sc[i+1] below stays inside the array.
			for (int i=1; i<temp.length()-1; i++)
			{
				// A '<' marks where a script starts; the slice passed on begins at the '<' itself.
				if (sc[i]=='<')
				{
					bstart_beg=1;  bend=0;
					bstart=i;
					}
                // A NUL followed by '>' ends a script. The chars from the last '<' up to but not
                // including the NUL go to the next slot, so scripts fill slots in stream order.
                if ((sc[i+1]=='>') && (sc[i]=='\0'))
				{
					bstart_beg=2;
					bend=i;
                    scr++;
					System.out.println ("***************  SCRIPT "+scr+" ***************");

                     OneScript[scr].LoadOneScript (String.valueOf(temp.toCharArray(), bstart, bend-bstart));
				}
			  // Parsing ends once the last expected script is loaded. With a count of 0, scr is
			  // already -1 at the first char, so the method returns before loading anything.
			  if (scr==iColScripts-1)
					{
					return;
					}
			}
}

 /**
  * Runs every loaded script whose trigger matches the event named by condition at full-array
  * coordinates (x,y). Each branch tests a different condition string, so one call takes at most
  * one branch per script. All matching scripts still run, in array order.
  */
 public void CheckCondition(String condition, int x, int y)
  {

   System.out.println ("CheckCondition: " + condition + "  x: " + x + "  y: " + y);
   for (int s= 0; s<iColScripts; s++)
   {
      // Script numbers above 255 are folded back by subtracting from 65408, so 65400 becomes 8.
      // The result is kept in the script, and the Call branch compares against it.
      if (OneScript[s].iScriptNum>255) OneScript[s].iScriptNum=65408-OneScript[s].iScriptNum;

	// The stored trigger position does not include the border, so iPerim is added before comparing
	// with the caller's x and y. Most branches below test it the same way.
	if
	   (
	    (condition.compareTo ("OnAction")==0) && // на акшн
	    (OneScript[s].iScriptCondition==1)    &&
	    (OneScript[s].iScriptCondition_Pos_x+pArgoGameEngine.map.iPerim==x)    && // по Х
	    (OneScript[s].iScriptCondition_Pos_y+pArgoGameEngine.map.iPerim==y)   // по У
	     )
	   {
	    OneScript[s].RunSctipt();
	    }
	if
	   (
	    (condition.compareTo ("OnAttack")==0) && // на аттак
	    (OneScript[s].iScriptCondition==2)    &&
	    (OneScript[s].iScriptCondition_Pos_x+pArgoGameEngine.map.iPerim==x)    && // по Х
	    (OneScript[s].iScriptCondition_Pos_y+pArgoGameEngine.map.iPerim==y)   // по У
	     )
	   {  OneScript[s].RunSctipt();
	    }
	if
	   (
	    (condition.compareTo ("OnTryStep")==0) && // на ен камин степ
	    (OneScript[s].iScriptCondition==3)    &&
	    (OneScript[s].iScriptCondition_Pos_x+pArgoGameEngine.map.iPerim==x)    && // по Х
	    (OneScript[s].iScriptCondition_Pos_y+pArgoGameEngine.map.iPerim==y)   // по У
	     )
	   {  OneScript[s].RunSctipt();
	    }
	if
	   (
	    (condition.compareTo ("OnStep")==0) &&
	    (OneScript[s].iScriptCondition==4)    &&
	    (OneScript[s].iScriptCondition_Pos_x+pArgoGameEngine.map.iPerim==x)    && // по Х
	    (OneScript[s].iScriptCondition_Pos_y+pArgoGameEngine.map.iPerim==y)   // по У
	     )
	   {  OneScript[s].RunSctipt();
	    }
	if
	   (
	    (condition.compareTo ("OnStepOver")==0) &&
	    (OneScript[s].iScriptCondition==5)    &&
	    (OneScript[s].iScriptCondition_Pos_x+pArgoGameEngine.map.iPerim==x)    && // по Х
	    (OneScript[s].iScriptCondition_Pos_y+pArgoGameEngine.map.iPerim==y)   // по У
	     )
	   {
	    OneScript[s].RunSctipt();
	    }

	if
	   (
	    (condition.compareTo ("OnDefend")==0) && // на дефенду
	    (OneScript[s].iScriptCondition==6)    &&
	    (OneScript[s].iScriptCondition_Pos_x+pArgoGameEngine.map.iPerim==x)    && // по Х
	    (OneScript[s].iScriptCondition_Pos_y+pArgoGameEngine.map.iPerim==y)   // по У
	     )
	   {  OneScript[s].RunSctipt();
	    }
	if
	   (
	    (condition.compareTo ("OnDie")==0) && // на смерть
	    (OneScript[s].iScriptCondition==7)    &&
	    (OneScript[s].iScriptCondition_Pos_x+pArgoGameEngine.map.iPerim==x)    && // по Х
	    (OneScript[s].iScriptCondition_Pos_y+pArgoGameEngine.map.iPerim==y)   // по У
	     )
	   {  OneScript[s].RunSctipt();
	    }

	// StartLevel ignores x and y, so every script with condition code 8 runs.
	if
	   (
	    (condition.compareTo ("StartLevel")==0) && //  - по заходу на старт уровня
	    (OneScript[s].iScriptCondition==8)
	    )
	   {
	    OneScript[s].RunSctipt();

	    }
	if
	   (
	    (condition.compareTo ("EndLevel")==0) &&  // на конце уровня
	    (OneScript[s].iScriptCondition==9)  &&
	    (OneScript[s].iScriptCondition_Pos_x+pArgoGameEngine.map.iPerim==x)    && // по Х
	    (OneScript[s].iScriptCondition_Pos_y+pArgoGameEngine.map.iPerim==y)   // по У
	     )
	   {   OneScript[s].RunSctipt();
	    }

	// OnDieCreature compares x with the stored Pos_x directly, with no iPerim and no y test; the
	// three item events below do the same.
	if
	   (
	    (condition.compareTo ("OnDieCreature")==0) &&
	    (OneScript[s].iScriptCondition==10)  && // код условие
	    (OneScript[s].iScriptCondition_Pos_x==x )
	     )
	   {   OneScript[s].RunSctipt();
	    }

	if
	   (
	    (condition.compareTo ("OnPickUpItem")==0) &&
	    (OneScript[s].iScriptCondition==11) && // код условие
	    (OneScript[s].iScriptCondition_Pos_x+pArgoGameEngine.map.iPerim==x)    && // по Х
	    (OneScript[s].iScriptCondition_Pos_y+pArgoGameEngine.map.iPerim==y)   // по У
	     )
	   {   OneScript[s].RunSctipt();
	    }



	if
	   (
	    (condition.compareTo ("OnAttackShot")==0) && //  - в героя выстрел
	    (OneScript[s].iScriptCondition==12) &&  // код условие
	    (OneScript[s].iScriptCondition_Pos_x+pArgoGameEngine.map.iPerim==x)    && // по Х
	    (OneScript[s].iScriptCondition_Pos_y+pArgoGameEngine.map.iPerim==y)   // по У
	     )
	   {   OneScript[s].RunSctipt();
	    }


	if
	   (
	    (condition.compareTo ("OnAttackSword")==0) && //  - аттачка мечом
	    (OneScript[s].iScriptCondition==13) && // код условие
	    (OneScript[s].iScriptCondition_Pos_x+pArgoGameEngine.map.iPerim==x)    && // по Х
	    (OneScript[s].iScriptCondition_Pos_y+pArgoGameEngine.map.iPerim==y)   // по У
	     )
	   {   OneScript[s].RunSctipt();
	    }


	if
	   (
	    (condition.compareTo ("OnAttack_&_OnAttackShot")==0) &&
	    (OneScript[s].iScriptCondition==14) && // код условие
	    (OneScript[s].iScriptCondition_Pos_x+pArgoGameEngine.map.iPerim==x)    && // по Х
	    (OneScript[s].iScriptCondition_Pos_y+pArgoGameEngine.map.iPerim==y)   // по У
	     )
	   {  OneScript[s].RunSctipt();
	    }
	///-------  add_item , remove_item, Use_item

	if
	   (
	    (condition.compareTo ("Add_item")==0) && //  - add_item
	    (OneScript[s].iScriptCondition==30) && // код условие
	    (OneScript[s].iScriptCondition_Pos_x==x  )
	     )
	   {  OneScript[s].RunSctipt();
	    }

	if
	   (
	    (condition.compareTo ("Remove_item")==0) && //  - remove_item
	    (OneScript[s].iScriptCondition==31) && // код условие
	    (OneScript[s].iScriptCondition_Pos_x==x)
	     )
	   {
	    OneScript[s].RunSctipt();
	    }

    if
	   (
	    (condition.compareTo ("Use_item")==0) && //  - use_item
	    (OneScript[s].iScriptCondition==32) &&  // код условие
	    (OneScript[s].iScriptCondition_Pos_x==x)  )
	   {
	    OneScript[s].RunSctipt();
	    }


    // Call ignores the trigger code and position and runs every script whose number equals x.
    if
	   (
	    (condition.compareTo ("Call")==0) &&  //  - вызов скрипта по номеру
	    (OneScript[s].iScriptNum==x) )
	   {
	    OneScript[s].RunSctipt();
	    }

	} // for

   }
}
