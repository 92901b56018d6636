/*
 * Decodes one script string into a header and a list of function records, then runs that list on
 * its own thread by calling the matching ScriptExe methods. LoadOneScript must come first: it
 * fills function and iScriptSize, which run reads; with nothing loaded, run only reports an empty
 * script. Each record holds an opcode, turned into a name through pScriptExe.FuncTab, and up to
 * six byte parameters. A failed condition skips the function after it and any 'else' that follows,
 * while an 'else' reached normally skips the function after it. This gives if/else pairs of one
 * function each.
 */
package argo;

public class OneScriptClass implements Runnable
{
    Creature        script_cri;
    Item            script_item;
    byte script_pos_x, script_pos_y;

    //-------------------------------
    // FunctionClass
    //-------------------------------
    FunctionClass[] function;

    //-------------------------------
    // Variable
    //-------------------------------
    ScriptExe       pScriptExe;
    /**
     * Number of functions to run, one per zero separator in the converted script; 0 means nothing
     * is loaded, and run returns at once.
     */
    int             iScriptSize = 0;
    int             iScriptNum  = 0;
    /**
     * Header values taken from converted chars 2, 3 and 4 minus 64; the positions are -1 until a
     * script is loaded.
     */
    int             iScriptCondition = 0;
    int             iScriptCondition_Pos_x = -1;
    int             iScriptCondition_Pos_y = -1;

    //-------------------------------
    // Thread
    //-------------------------------
    public Thread thread    = null;
    /**
     * Set true when run starts and false only when its loop reaches the end. EndScript, an empty
     * script and the returns after a failed condition leave it true.
     */
    public boolean bTreadIsRun = false;

    //-------------------------------
    // console output of script reading
    //-------------------------------
    boolean bScriptReadingConsoleOut = true;

    //-------------------------------
    // Constructor
    //-------------------------------
    public OneScriptClass(ScriptExe link_pScriptExe)
    {
        this.pScriptExe = link_pScriptExe;
    }
    
    //-------------------------------
    // Public method
    //-------------------------------
    public void RunSctipt()
    {
        System.out.println("OneScriptClass::RunScript()");

        // Each call starts a fresh thread on this object, so a second call while one runs makes
        // two threads walk the same function list, and the field refers only to the newest.
        thread = null;
        System.gc();
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Builds the function list and header fields from one_script, replacing any earlier ones;
     * one_script needs at least five chars for the header reads.
     */
    public void LoadOneScript(String one_script)
    {
        // The ScriptExe counter is raised before parsing, and the loading trace below prints it.
        pScriptExe.iCurLoadedScript++;

        char[] script = new char[one_script.length()];
        for(int i=0; i<one_script.length(); i++)
        {
            // Every char goes through ScriptExe.CharConvert first. All later tests, such as zero
            // as the separator and the -64 and -1 offsets, apply to the converted values.
            script[i] = (char)pScriptExe.CharConvert(one_script.charAt(i));
        }
        int size = one_script.length();

        if(pScriptExe.pArgoGameEngine.bShowConsoleLoading) { System.out.println("LoadOneScript - " + pScriptExe.iCurLoadedScript); }

        //-------------------------------
        // Output CONSOLE
        //-------------------------------
        if(bScriptReadingConsoleOut) { System.out.println(""); }
        if(bScriptReadingConsoleOut) { System.out.println("----~~~~====[ SCRIPT BLOCK ]====~~~~----"); }
        if(bScriptReadingConsoleOut) { System.out.println(one_script); }

        int i;

        //---------------------------------------
        // Calc Function Number
        //---------------------------------------
        int func_cnt  = 1;

        // Each zero separates functions, so n zeros give n functions; zeros among the header chars
        // are counted too. One more record than that is allocated, and only the first iScriptSize
        // are run.
        for(i=0; i<size; i++)
        {
            if ( script[i] == 0 )
            {
                func_cnt++;
            }
        }
        iScriptSize = func_cnt-1;
        //---------------------------------------
        // Create Object`s
        //---------------------------------------
        function       = new FunctionClass[func_cnt];
        for(int j=0; j<func_cnt; j++) { function[j]=new FunctionClass(); }
        for(int j=0; j<func_cnt; j++) { function[j].Param=new byte[6]; } 


        //---------------------------------------
        // Script Num
        //---------------------------------------
        iScriptNum = script[1]-64;
        if(bScriptReadingConsoleOut) { System.out.println("iScriptNum=" + iScriptNum); }

        //---------------------------------------
        // Settings
        //---------------------------------------
        iScriptCondition = script[2]-64;
        iScriptCondition_Pos_x = script[3]-64;
        iScriptCondition_Pos_y = script[4]-64;
        if(bScriptReadingConsoleOut) { System.out.println("iScriptCondition=" + iScriptCondition); }
        if(bScriptReadingConsoleOut) { System.out.println("iScriptCondition_Pos_x=" + iScriptCondition_Pos_x); }
        if(bScriptReadingConsoleOut) { System.out.println("iScriptCondition_Pos_y=" + iScriptCondition_Pos_y); }
        
        if(bScriptReadingConsoleOut) { System.out.println("----------------------------------------"); }
        if(bScriptReadingConsoleOut) { System.out.println("[ Functions ]"); }

        //---------------------------------------
        // Script Body
        //---------------------------------------
        int iPara  = 0;
        int iFunc  = -1;
        // The body must start with a zero, since iFunc starts at -1. A zero moves on to the next
        // char, which is taken raw as the opcode; any other char becomes the next parameter, at
        // most six per function. The final char is read only as an opcode after a zero. Example:
        // converted body 0,3,11,0,5 gives function 0 with opcode 3 and Param[0]=10, and function 1
        // with opcode 5.
        for(i=5; i<size-1; i++)
        {
            if ( script[i] == 0 )
            {
                i++;
                iFunc++;
                function[iFunc].sFunc = (byte)script[i];
                iPara = 0;
                // FuncTab is already indexed by the opcode here, so an opcode outside the table
                // fails at load rather than at run.
                System.out.println("Func[" + iFunc + "] = " + function[iFunc].sFunc + " (" + pScriptExe.FuncTab[function[iFunc].sFunc] + ")");
            }
            else
            {
                // Parameters are stored one below their converted value, so a converted 1 gives 0;
                // slots not filled stay 0.
                function[iFunc].Param[iPara] = (byte)(script[i]-1);
                System.out.println("Param[" + iPara + "] = " + function[iFunc].Param[iPara]);
                iPara++;
            }
        }


        if(bScriptReadingConsoleOut) { System.out.println(""); }
    }

    /**
     * Runs the loaded list; after RunSctipt this is on the new thread, and each function's
     * ScriptExe call finishes before the next starts.
     */
    public void run()
    {
        bTreadIsRun = true;

        if (iScriptSize ==0)
        {
            System.out.println("Script - is empty ( May be it`s not loaded. First call function \'LoadOneScript()\')");
            return;
        }

        String curentCur = "";
        if(bScriptReadingConsoleOut) { System.out.println("Execute script [" + iScriptNum + "]"); }

        // Functions run in list order; the condition and else branches below move i forward
        // themselves to skip entries.
        for (int i=0; i<iScriptSize; i++)
        {
            // The checks below are independent ifs, not a chain. Each compares the name in
            // curentCur, so at most one of them matches in a pass.
            curentCur = pScriptExe.FuncTab[function[i].sFunc];

            if(bScriptReadingConsoleOut) { System.out.println("[" + i + "] - (" + curentCur + ") " + function[i].sFunc + " " + function[i].Param[0] + " " + function[i].Param[1] + " " + function[i].Param[2]); }

            //--------------------------------------------------------------------------------------------------------//

            if(curentCur.compareTo("SetFloor") == 0)
            {
                pScriptExe.SetFloor( function[i].Param[0], function[i].Param[1], function[i].Param[2] );
            }
            if(curentCur.compareTo("SetRoof") == 0)
            {
                pScriptExe.SetRoof( function[i].Param[0], function[i].Param[1], function[i].Param[2] );
            }
            if(curentCur.compareTo("SetScenery") == 0)
            {
                pScriptExe.SetScenery( function[i].Param[0], function[i].Param[1], function[i].Param[2] );
            }
            if(curentCur.compareTo("SetSystem") == 0)
            {
                pScriptExe.SetSystem( function[i].Param[0], function[i].Param[1], function[i].Param[2] );
            }
            if(curentCur.compareTo("Wait") == 0)
            {
                // Sleeps the thread running this method for 50 ms per unit, so Param[0]=20 waits
                // 1000 ms and the byte's top of 127 waits 6350 ms. A negative parameter makes
                // sleep throw an IllegalArgumentException, which is not caught here.
                try { thread.sleep(50*function[i].Param[0]); }
                catch (InterruptedException e) {}
            }

            if(curentCur.compareTo("SetCam") == 0) // Х[00],У[01]
              { pScriptExe.SetCam(function[i].Param[0], function[i].Param[1]); }

            if(curentCur.compareTo("MoveCam") ==0)
            {
                pScriptExe.MoveCam(function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("MoveCamToHeroe") ==0)
            {
                pScriptExe.MoveCamToHeroe();
            }

            if(curentCur.compareTo("SetCritter") == 0)
            {
                pScriptExe.SetCritter(function[i].Param[0], function[i].Param[1], function[i].Param[2], function[i].Param[3], function[i].Param[4]);
            }
            if(curentCur.compareTo("PlayerControl") ==0)
            {
                pScriptExe.PlayerControl(function[i].Param[0]);
            }

            if(curentCur.compareTo("SetCriPos")==0)
            {
                pScriptExe.SetCriPos(function[i].Param[0], function[i].Param[1], function[i].Param[2], function[i].Param[3]);
            }

            if(curentCur.compareTo("SetCriNapr")==0)
            {
                pScriptExe.SetCriNapr(function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("CriAttack")==0)
            {
                pScriptExe.CriAttack(function[i].Param[0]);
            }
            if(curentCur.compareTo("CriFire")==0)
            {
                pScriptExe.CriFire(function[i].Param[0]);
            }
            if(curentCur.compareTo("MoveCriPos")==0)
            {
                pScriptExe.MoveCriPos(function[i].Param[0], function[i].Param[1], function[i].Param[2]);
            }
            if(curentCur.compareTo("DefendCri")==0)
            {
                pScriptExe.DefendCri(function[i].Param[0]);
            }


            if(curentCur.compareTo("SetCriCurLife")==0)
            {
                pScriptExe.SetCriCurLife(function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("ChangeCriCurLife")==0)
            {
                pScriptExe.ChangeCriCurLife(function[i].Param[0], function[i].Param[1]);
            }


            if(curentCur.compareTo("SetCriMaxLife")==0)
            {
                pScriptExe.SetCriMaxLife(function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("ChangeCriMaxLife")==0)
            {
                pScriptExe.ChangeCriMaxLife(function[i].Param[0], function[i].Param[1]);
            }


            if(curentCur.compareTo("SetCriCurStep")==0)
            {
                pScriptExe.SetCriCurStep(function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("ChangeCriCurStep")==0)
            {
                pScriptExe.ChangeCriCurStep(function[i].Param[0], function[i].Param[1]);
            }


            if(curentCur.compareTo("SetCriMaxStep")==0)
            {
                pScriptExe.SetCriMaxStep(function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("ChangeCriMaxStep")==0)
            {
                pScriptExe.ChangeCriMaxStep(function[i].Param[0], function[i].Param[1]);
            }



            if(curentCur.compareTo("SetSkillBaseAttackCri")==0)
            {
                pScriptExe.SetSkillBaseAttackCri(function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("ChangeSkillBaseAttackCri")==0)
            {
                pScriptExe.ChangeSkillBaseAttackCri(function[i].Param[0], function[i].Param[1]);
            }


            if(curentCur.compareTo("SetSkillAttackItemsCri")==0)
            {
                pScriptExe.SetSkillAttackItemsCri(function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("ChangeSkillAttackItemsCri")==0)
            {
                pScriptExe.ChangeSkillAttackItemsCri(function[i].Param[0], function[i].Param[1]);
            }


            if(curentCur.compareTo("SetSkillBaseDefendCri")==0)
            {
                pScriptExe.SetSkillBaseDefendCri(function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("ChangeSkillBaseDefendCri")==0)
            {
                pScriptExe.ChangeSkillBaseDefendCri(function[i].Param[0], function[i].Param[1]);
            }

            if(curentCur.compareTo("SetSkillDefendItemCri")==0)
            {
                pScriptExe.SetSkillDefendItemCri(function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("ChangeSkillDefendItemCri")==0)
            {
                pScriptExe.ChangeSkillDefendItemCri(function[i].Param[0], function[i].Param[1]);
            }


            if(curentCur.compareTo("SetSkillDefendCri")==0)
            {
                pScriptExe.SetSkillDefendCri(function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("ChangeSkillDefendCri")==0)
            {
                pScriptExe.ChangeSkillDefendCri(function[i].Param[0], function[i].Param[1]);
            }

            if(curentCur.compareTo("AddInventaryItem")==0)
            {
                pScriptExe.AddInventaryItem(function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("RemoveInventaryItem")==0)
            {
                pScriptExe.RemoveInventaryItem(function[i].Param[0], function[i].Param[1]);
            }


            if(curentCur.compareTo("UseInventaryItem")==0)
            {
                pScriptExe.UseInventaryItem(function[i].Param[0], function[i].Param[1]);
            }

            if(curentCur.compareTo("PickUpInventaryItem")==0)
            {
                pScriptExe.PickUpInventaryItem(function[i].Param[0]);
            }

            if(curentCur.compareTo("DroopInventaryItem")==0)
            {
                pScriptExe.DroopInventaryItem(function[i].Param[0], function[i].Param[1]);
            }


            if(curentCur.compareTo("Call")==0)
            {
                // The parameter goes to ScriptExe.CheckCondition under the name 'Call', and the
                // next function runs only after that call returns.
                pScriptExe.CheckCondition("Call", function[i].Param[0], 0);
            }

            // Leaves at once, skipping the reset of bTreadIsRun and thread at the end of the
            // method.
            if(curentCur.compareTo("EndScript")==0)
            { return; }

            // An 'else' reached in normal flow means the branch before it ran, so the one function
            // after it is skipped. Trace for if_Var, A, else, B: a true test runs A, then else
            // skips B; a false test skips A and the else, and the loop's i++ lands on B.
            if(curentCur.compareTo("else") == 0)
                  { i++; }


            // a failed condition skips the next function and a following "else"
            if(curentCur.compareTo("if_Inventary")==0)
            {
                // On failure i moves to the function being skipped. The returns stop the script
                // when the condition or the skipped function is the last one.
                if (!pScriptExe.if_Inventary( function[i].Param[0], function[i].Param[1] ) )
                {
                    i++;
                    if (i>iScriptSize-1) { return; }
                    if (i+1>iScriptSize-1)  { return; }
                    // A following "else" is skipped too. curentCur keeps the condition's name, so
                    // no later check of this pass runs the function after the skipped one.
                    if (pScriptExe.FuncTab[function[i+1].sFunc].compareTo("else") == 0) { i++; }
                    if (i>iScriptSize-1) { return; }

                }
            }

            // if_Floor, if_Roof, if_Scenery, if_System, if_Item, if_CreatureID, if_CreatureModel
            // and if_Var below take the same skip steps as if_Inventary. They differ only in the
            // ScriptExe test and in how many parameters it gets.
            if(curentCur.compareTo("if_Floor")==0)
            {
                if (!pScriptExe.if_Floor( function[i].Param[0], function[i].Param[1], function[i].Param[2] ) )
                {
                    i++;
                    if (i>iScriptSize-1) { return; }
                    if (i+1>iScriptSize-1)  { return; }
                    if (pScriptExe.FuncTab[function[i+1].sFunc].compareTo("else") == 0) { i++; }
                    if (i>iScriptSize-1) { return; }
                }
            }

            if(curentCur.compareTo("if_Roof")==0)
            {
                if (!pScriptExe.if_Roof( function[i].Param[0], function[i].Param[1], function[i].Param[2] ) )
                {
                    i++;
                    if (i>iScriptSize-1) { return; }
                    if (i+1>iScriptSize-1)  { return; }
                    if (pScriptExe.FuncTab[function[i+1].sFunc].compareTo("else") == 0) { i++; }
                    if (i>iScriptSize-1) { return; }
                }
            }

            if(curentCur.compareTo("if_Scenery")==0)
            {
                if (!pScriptExe.if_Scenery( function[i].Param[0], function[i].Param[1], function[i].Param[2] ) )
                {
                    i++;
                    if (i>iScriptSize-1) { return; }
                    if (i+1>iScriptSize-1)  { return; }
                    if (pScriptExe.FuncTab[function[i+1].sFunc].compareTo("else") == 0) { i++; }
                    if (i>iScriptSize-1) { return; }
                }
            }
            
            if(curentCur.compareTo("if_System")==0)
            {
                if (!pScriptExe.if_System(function[i].Param[0], function[i].Param[1], function[i].Param[2]))
                {
                    i++;
                    if (i>iScriptSize-1) { return; }
                    if (i+1>iScriptSize-1)  { return; }
                    if (pScriptExe.FuncTab[function[i+1].sFunc].compareTo("else") == 0) { i++; }
                    if (i>iScriptSize-1) { return; }
                }
            }

            
            if(curentCur.compareTo("if_Item")==0)
            {
                if (!pScriptExe.if_Item(function[i].Param[0], function[i].Param[1], function[i].Param[2]))
                {
                    i++;
                    if (i>iScriptSize-1) { return; }
                    if (i+1>iScriptSize-1)  { return; }
                    if (pScriptExe.FuncTab[function[i+1].sFunc].compareTo("else") == 0) { i++; }
                    if (i>iScriptSize-1) { return; }
                }
            }


            if(curentCur.compareTo("if_CreatureID")==0)
            {
                if (!pScriptExe.if_CreatureID(function[i].Param[0], function[i].Param[1], function[i].Param[2]))
                {
                    i++;
                    if (i>iScriptSize-1) { return; }
                    if (i+1>iScriptSize-1)  { return; }
                    if (pScriptExe.FuncTab[function[i+1].sFunc].compareTo("else") == 0) { i++; }
                    if (i>iScriptSize-1) { return; }
                }
            }
            if(curentCur.compareTo("if_CreatureModel")==0)
            {
                if (!pScriptExe.if_CreatureModel(function[i].Param[0], function[i].Param[1], function[i].Param[2]))
                {
                    i++;
                    if (i>iScriptSize-1) { return; }
                    if (i+1>iScriptSize-1)  { return; }
                    if (pScriptExe.FuncTab[function[i+1].sFunc].compareTo("else") == 0) { i++; }
                    if (i>iScriptSize-1) { return; }
                }
            }
            if(curentCur.compareTo("ShowContainer")==0)
            {
                pScriptExe.ShowContainer(function[i].Param[0]);
            }
            if(curentCur.compareTo("GoToMap")==0)
            {
                pScriptExe.GoToMap(function[i].Param[0], function[i].Param[1], function[i].Param[2], function[i].Param[3]);
            }
            if(curentCur.compareTo("SetItem")==0)
            {
                pScriptExe.SetItem(function[i].Param[0], function[i].Param[1], function[i].Param[2]);
            }
            if(curentCur.compareTo("SetVar")==0)
            {
                pScriptExe.SetVar(function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("if_Var")==0)
            {
                if (!pScriptExe.if_Var(function[i].Param[0], function[i].Param[1]))
                {
                    i++;
                    if (i>iScriptSize-1) { return; }
                    if (i+1>iScriptSize-1)  { return; }
                    if (pScriptExe.FuncTab[function[i+1].sFunc].compareTo("else") == 0) { i++; }
                    if (i>iScriptSize-1) { return; }
                }
            }
            if(curentCur.compareTo("RemveCritter")==0)
            {
                pScriptExe.RemveCritter(function[i].Param[0]);
            }
            if(curentCur.compareTo("Msg")==0)
            {
                // The first argument is scaled like Wait, 50 times Param[0]; Param[1] is passed on
                // as it stands.
                pScriptExe.Msg(50*function[i].Param[0], function[i].Param[1]);
            }
            if(curentCur.compareTo("Sound")==0)
            {
                pScriptExe.Sound(function[i].Param[0]);
            }

        }

        // Reached only when the loop runs past the last function without an early return.
        bTreadIsRun = false;
        thread = null;
    }

    /**
     * One decoded function: sFunc indexes pScriptExe.FuncTab, and Param holds up to six
     * parameters, each already one below its converted char.
     */
    class FunctionClass
    {
        byte sFunc;
        byte[]  Param = new byte[6];
    }

}
