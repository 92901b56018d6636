/*
 * Describes one item kind: name, description, picture with keyed transparency, picture size, a
 * model number and, when loaded from a resource folder, script text. The model number is what the
 * use, add and remove hooks pass to the engine's script_item as the item's identity. CopyClass
 * copies the fields by hand onto a blank Item and builds its image through Image.createImage.
 */
package argo;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class Item{
        String sName;
        String sPicName;
        String sTextDecription;
        /**
         * Stack count kept by Inventary.
         */
        byte iColItems;
        byte iPicSizeX;
        byte iPicSizeY;
        byte model;
        ArgoGameEngine pArgoGameEngine;
        Image img;
        String script_Code;

    public Item(){}

            //load item in program
         public Item(String Name, String PicName, String TextDecription, int PicSizeX, int PicSizeY, ArgoGameEngine _pArgoGameEngine, int Model){
            sName = Name;
            sPicName = PicName;
            sTextDecription = TextDecription;
            iPicSizeX = (byte)PicSizeX;
            iPicSizeY = (byte)PicSizeY; 
            pArgoGameEngine = _pArgoGameEngine;                   
            model = (byte)Model;
            try{
                // On a load failure img stays null.
                img = GEffect.Transparent(Image.createImage(sPicName));
            } catch(IOException e){
                System.out.println("ERROR: Cant load picture. Item::Item();");
                System.out.println(e);
            }
        }


                
    /**
     * fn names a resource folder; the data file and the picture are both read from under /fn.
     */
    public Item(String fn, byte model, ArgoGameEngine _pArgoGameEngine){
        pArgoGameEngine = _pArgoGameEngine;
        this.model=model;
        System.out.println("Item::Item()");
        String l = "/"+fn;
        String res = l + "/item";
        Class c = this.getClass();
        if(res==null){System.out.print( "\nFile name is empty" );}
        InputStream is = c.getResourceAsStream(res);
        if(is==null) {System.out.print( "\nis==null in file - "+res.toString() );}
        // The whole file is read and closed, one char per byte in the engine's code page.
        char txt[] = FileRead.ReadChars(is);
        int soi2 = txt.length;

        ///////////////////////Start loading item params//////////////////////////////
        int j;
        sName = "";
        // The data holds a name length char, the name, a description length char, the description,
        // two size chars, then the script. Lengths are cast to byte, so they read as -128..127.
        // For name "ab" and a one-char description: txt[0]=2, name is txt[1..2], j=3, txt[3]=1,
        // description is txt[4], j=5, sizes are txt[5] and txt[6], and the script starts at 7.
        j = (byte)txt[0];
            for(byte i = 0; i < j; i++){sName += (txt[i+1]);}j+=1;
        int k=j; j +=(byte)txt[j];
        sTextDecription = "";
            for(int i = k; i < j; i++){sTextDecription += (txt[i+1]);}j+=1;
        // Here j points at the two size chars, so the script begins two past it.
        iPicSizeX = (byte)txt[j+0]; iPicSizeY = (byte)txt[j+1];


        try{
                    // The picture sits beside the data file as item.png in the same folder.
                    img = GEffect.Transparent(Image.createImage(l+"/item.png"));
        } catch(IOException e){
                   System.out.println("ERROR: Cant load picture. Item::Item();");
                   System.out.println(e);
        } 

        System.out.println("Item::Item()  Name: "+sName);
        System.out.println("Item::Item()  Description: "+sTextDecription);
        System.out.println("Item::Item()  PicSizeX: "+ iPicSizeX +" PicSizeY: "+ iPicSizeY);
        ///////////////////////End of loading item params/////////////////////////////
        ///////////////////////Start of Loading Item Scrip////////////////////////////
        // The script is everything from just after the two size chars to the end of the buffer.
        script_Code = String.valueOf(txt, j+2, soi2-(j+2));
    }
    
    //clone item
        public Item CopyClass()
        {
            Item item = new Item();
            item.sName = sName;
            item.sPicName = sPicName;
            item.sTextDecription = sTextDecription;
            item.iColItems = iColItems;
            item.iPicSizeX = iPicSizeX;
            item.iPicSizeY = iPicSizeY;
            item.model = model;
            item.pArgoGameEngine = pArgoGameEngine;
            item.img=Image.createImage(img);
            return item;
        }

        //Use item
        public void UseItem(){
            System.out.println("Item::UseItem() > "+sName+"  model:"+model);
             if(pArgoGameEngine==null) System.out.println("pArgoGameEngine is null");
                if(pArgoGameEngine.script_item==null) System.out.println("script_item is null");
            // Each of the three hooks logs, then raises its event name with the model number and 0
            // through CheckCondition.
            pArgoGameEngine.script_item.CheckCondition("Use_item",model,0);
        }
        public void AddItem(){
            System.out.println("Item::AddItem() > "+sName+"  model:"+model);
            if(pArgoGameEngine==null) System.out.println("pArgoGameEngine is null");
                if(pArgoGameEngine.script_item==null) System.out.println("script_item is null");
            pArgoGameEngine.script_item.CheckCondition("Add_item",model,0);
        }
        public void RemoveItem(){
            System.out.println("Item::RemoveItem() > "+sName+"  model:"+model);
            if(pArgoGameEngine==null) System.out.println("pArgoGameEngine is null");
            if(pArgoGameEngine.script_item==null) System.out.println("script_item is null");
            pArgoGameEngine.script_item.CheckCondition("Remove_item",model,0);
        }
}
