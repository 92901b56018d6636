/*
 * Keeps a creature's items as a Vector of stacked entries, one per name, each with its count in
 * iColItems. Every lookup compares sName by reference (==), so an entry matches only when the
 * names are the same String object. The int overloads first build a new Item through the engine's
 * CreateItem and pass it on. Adding and removing fire the item's script hooks through AddItem and
 * RemoveItem.
 */
package argo;

import java.util.Vector;

public class Inventary{
    Vector items;
    ArgoGameEngine pArgoGameEngine;
    Creature pCreature;
    public Inventary(ArgoGameEngine _pArgoGameEngine, Creature _pCreature){
        items = new Vector();
        pArgoGameEngine = _pArgoGameEngine;
        pCreature = _pCreature;
    }

    //Add Item to a Inventary
    public void AddToInventary(int item){
        AddToInventary(pArgoGameEngine.CreateItem(item));
    }
    /**
     * A match raises the stored entry's count and fires AddItem on the passed item; otherwise the
     * passed item itself is stored with count 1.
     */
    public void AddToInventary(Item item){
        for(int i=0; i<items.size(); i++)
        {
            if(((Item)items.elementAt(i)).sName==item.sName){((Item)items.elementAt(i)).iColItems++;
                item.AddItem();
                return;}
        }
        item.iColItems=1;
        items.addElement(item);
        ((Item)items.elementAt(items.size()-1)).AddItem();
    }

    //Remove Item from a Inventary
    public void RemoveFromInventary(int item){
        RemoveFromInventary(pArgoGameEngine.CreateItem(item));
    }
    public void RemoveFromInventary(Item item){
        for(int i=0; i<items.size(); i++)
        {
            if(((Item)items.elementAt(i)).sName==item.sName)
            {
                ((Item)items.elementAt(i)).iColItems--;
                // A stack leaves the list once its count falls below 1, e.g. going from 1 to 0.
                if(((Item)items.elementAt(i)).iColItems<1)
                    items.removeElementAt(i);
                // The hook fires on the passed item, not on the stored entry.
                item.RemoveItem();
                return;
            }
        }
        // With no name match, removal is by identity, and RemoveItem fires only if the item was
        // there.
        if(items.removeElement(item))
            item.RemoveItem();
    }

    //ishite item v inventary
    public boolean FindItem(int item){
        return FindItem(pArgoGameEngine.CreateItem(item));
    }
    public boolean FindItem(Item item){
        for(int i=0; i<items.size(); i++)
        {
            if(((Item)items.elementAt(i)).sName==item.sName)
                return true;
        }
        return false;
    }
    //sklolko est item v inventary
    public int GetItemCount(int item){
        return GetItemCount(pArgoGameEngine.CreateItem(item));
    }
    public int GetItemCount(Item item){
        for(int i=0; i<items.size(); i++)
        {
            if(((Item)items.elementAt(i)).sName==item.sName)
                return ((Item)items.elementAt(i)).iColItems;
        }
        // An absent item counts as 0.
        return 0;
    }

    //use item from inventary
    public boolean FindAndUseItem(int item){
        return FindAndUseItem(pArgoGameEngine.CreateItem(item));
    }
    public boolean FindAndUseItem(Item item){
        for(int i=0; i<items.size(); i++)
        {
            // An entry with count 0 or less is skipped; UseItem only fires the script hook and
            // leaves the count as it is.
            if(((Item)items.elementAt(i)).sName==item.sName && ((Item)items.elementAt(i)).iColItems>0)
            {
                ((Item)items.elementAt(i)).UseItem();
                return true;
            }
        }
        System.out.println("Inventary::FindAndUseItem(); [Item not found]");
        return false;
    }


    public int GetInventarySize(){
        return items.size();
    }

    public void ShowInventary()
    {
        System.out.println("[ Inventary ]");
        for(byte i=0; i<items.size(); i++)
        {
            System.out.println("Item["+i+"] "+((Item)items.elementAt(i)).sName+" x"+((Item)items.elementAt(i)).iColItems+" model:"+((Item)items.elementAt(i)).model);
        }
    }



    /**
     * Picking up and dropping are passed to the owning creature.
     */
    public void GetItem(){
        pCreature.GetItem();
    }
    public void DroopItem(int item){
        pCreature.DroopItem(item);
    }

}
