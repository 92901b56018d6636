package argo;

import java.util.Vector;

import javax.microedition.lcdui.Image;

	/**
	 * Menu entry with an image, a name, text and sub-item flags and an empty child Vector; its
	 * size comes from the image, so img must not be null.
	 */
	class ItemMenu {
		public Image img;
		public String name;
		public boolean isText;
		public boolean isSubItem;
		public Vector vect;
		public int width;
		public int height;
		
		public ItemMenu (Image img, String name, boolean isSubItem, boolean isText) {
			this.img = img;
			this.name = name;
			this.width = this.img.getWidth();
			this.height = this.img.getHeight();
			this.isSubItem = isSubItem;
			this.isText = isText;
			this.vect = new Vector();
			
		}
	}
