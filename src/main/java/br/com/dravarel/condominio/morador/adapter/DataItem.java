/*
 * Plain holder for up to three text labels, a drawable and a navigation flag, read and written
 * only through getters and setters, with no checks and no defaults beyond Java's null and false.
 */
package br.com.dravarel.condominio.morador.adapter;

import android.graphics.drawable.Drawable;

public class DataItem {

	private String label, label2, label3;
	private Drawable drawable;
	private boolean navigationInfo;

	public String getLabel() {
		return label;
	}
	
	public Drawable getDrawable() {
		return drawable;
	}

	public boolean getNavigationInfo() {
		return navigationInfo;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setNavigationInfo(boolean navigationInfo) {
		this.navigationInfo = navigationInfo;
	}

	public String getLabel2() {
		return label2;
	}

	public void setLabel2(String label2) {
		this.label2 = label2;
	}

	public String getLabel3() {
		return label3;
	}

	public void setLabel3(String label3) {
		this.label3 = label3;
	}

}
