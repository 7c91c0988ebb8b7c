package br.com.dravarel.condominio.lib.util;

/**
 * Callback from the color picker.
 */
public interface OnColorChangedListener
{
    /**
     * Called when a color is selected on the color picker.
     * @param nColor The selected color.
     */
    void colorChanged(int nColor);
}
