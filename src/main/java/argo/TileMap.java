/*
 * Cuts a tile sheet into equal tiles and keeps only the tiles the caller marks as needed. The
 * constructor loads /<s>/pic.png and splits it into ds by hd cells, read row by row. While
 * loading, it raises the engine's loading counter and redraws the loading screen. GetTile then
 * serves tiles by index.
 */
package argo;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class TileMap {
    public Image tiles[];
    public boolean[] bTilesLoad;
    byte iColImages = 0;
    
    ArgoGameEngine pArgoGameEngine;
    
    public TileMap(String s, int ds, int hd, boolean dv, ArgoGameEngine _pArgoGameEngine, boolean[] iCurTileEd, int col ) {
        pArgoGameEngine = _pArgoGameEngine;
        System.out.println("TileMap::TileMap()");
        pArgoGameEngine.Console("TileMap::TileMap()");
        int i = 0;
        int iCur = 0;
        int j = 0;
        try {
            Image image = Image.createImage("/" + s+"/pic.png");
            i = image.getWidth() / ds;
            j = image.getHeight() / hd;
            // Tiles are numbered row by row: with 16x16 tiles on a 64x32 sheet, i is 4, j is 2,
            // and the tile in column 2 of row 1 is 1*4+2 = 6.
            iColImages = (byte)(i * j);
            tiles = new Image[iColImages];
            for( int u=0; u<col; u++ )
            System.out.println("bTilesLoad["+u+"]="+iCurTileEd[u]);
            int iQuan=0;
            for(int l = 0; l < j; l++) {
                for(int k = 0; k < i; k++) {
                    // Only indices below col are considered, and only those flagged in iCurTileEd
                    // get an image; the other slots stay null.
                    if( iCur<col ) {
                        iQuan++;
                        // iQuan goes back to 0 when it reaches 8, so the loading screen advances
                        // once per 8 tiles considered.
                        if( iQuan > 7 ) {
                            iQuan=0;
                         // ====================== Рисуем - Загрузка...
                            pArgoGameEngine.iLevLoad++;                            
                            pArgoGameEngine.map.RedrawLoadS();
                        // ====================== Рисуем - Загрузка...
                        }
                        System.out.print("iCur="+iCur);     
                        if(iCurTileEd[iCur]){
                                    System.out.print("..Ok!\n");
                                    tiles[ iCur ] = Image.createImage( image,
                                            k * ds, l * hd, ds, hd, Sprite.TRANS_NONE);
                        }
                        else {
                                System.out.print("\n");
                        }
                    }
                    iCur++;
                }
            }
        } catch(IOException _ex) {
            // A missing or unreadable sheet only prints the error, and tiles stays null.
            System.out.println(_ex.toString());
        }
    }

    public Image GetTile(int i) {
        // An unloaded slot is logged and falls back to tile 0.
        if(tiles[i] == null){
            System.out.println("ERROR: Can`t find tile ("+i+")");
            return tiles[0];
        }
        return tiles[i];
    }
    
}
