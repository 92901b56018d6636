package argo;

import javax.microedition.lcdui.Image;

	/**
	 * Submenu entry with a name and an optional image; isHaveImage records which constructor built
	 * it, true only with an image.
	 */
	class ItemOfSubMenu {
		public String name;
		public Image image;
		public boolean isHaveImage;
		
		public ItemOfSubMenu(String name, Image image) {
			this.name = name;
			this.isHaveImage = true;
			this.image = image;			
		}
		
		public ItemOfSubMenu(String name) {
			this.isHaveImage = false;
			this.name = name;
			this.image = null;
		}
	}
