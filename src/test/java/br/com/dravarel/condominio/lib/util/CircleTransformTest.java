package br.com.dravarel.condominio.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens call it directly with no pool and a 0x0 size, then recycle the source. */
@RunWith(RobolectricTestRunner.class)
public class CircleTransformTest {

    @Test
    public void chamadaDiretaDaUmBitmapNovoQuadrado() {
        Bitmap foto = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.RED);

        Bitmap circulo = new CircleTransform(RuntimeEnvironment.getApplication()).transform(null, foto, 0, 0);
        foto.recycle();

        assertNotSame(foto, circulo);
        assertFalse("the result outlives the recycled source", circulo.isRecycled());
        assertEquals(30, circulo.getWidth());
        assertEquals(30, circulo.getHeight());
    }
}
