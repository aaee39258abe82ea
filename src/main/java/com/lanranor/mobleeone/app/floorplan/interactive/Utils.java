/*
 * Static overlap and containment tests for axis-aligned boxes and circles.
 */
package com.lanranor.mobleeone.app.floorplan.interactive;

import com.badlogic.gdx.math.Rectangle;

public class Utils
{
    
    /**
     * Boxes are given as x, y, width (l) and height (a). The tests are strict, so (0,0,10,10) and
     * (10,0,5,5), which only share an edge, do not collide.
     */
    public static boolean colide(float x1, float y1, float l1, float a1, float x2, float y2, float l2, float a2)
    {
        if ((x1 + l1 > x2) && (x1 < x2 + l2) && (y1 + a1 > y2) && (y1 < y2 + a2))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Compares squared distance with the squared sum of the radii, so no square root is needed.
     * Circles that only touch return false.
     */
    public static boolean colidecircular(float x1, float y1, float x2, float y2, double R1, double R2)
    {
        double dx = x1 - x2;
        double dy = y1 - y2;
        double sr = R1 + R2;
        if (dx * dx + dy * dy < sr * sr)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * True when the first rectangle lies wholly inside the second. Shared edges and equal
     * rectangles count as inside.
     */
    public static boolean isInRectangle(Rectangle retanguloDentro, Rectangle retanguloFora)
    {
        if (retanguloDentro.x >= retanguloFora.x
                && retanguloDentro.y >= retanguloFora.y
                && retanguloDentro.x + retanguloDentro.width <= retanguloFora.x
                        + retanguloFora.width
                && retanguloDentro.y + retanguloDentro.height <= retanguloFora.y
                        + retanguloFora.height)
        {
            return true;
        }
        return false;
        
    }
    
}
