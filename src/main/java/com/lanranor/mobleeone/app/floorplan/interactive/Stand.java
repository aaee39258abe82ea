/*
 * Holds one floor plan stand: its corner points, ids, label, type, floor and a colour chosen at
 * construction. The constructor derives a bounding Rectangle, its centre and half its shorter side
 * from the corners first. It picks the colour last, because that choice reads floor and
 * exhibitorName.
 */
package com.lanranor.mobleeone.app.floorplan.interactive;

import android.graphics.PointF;

import com.badlogic.gdx.math.Rectangle;
import com.lanranor.mobleeone.model.Place;

import java.util.ArrayList;

public class Stand extends Place
{

    private static final int       STAND_COLOR = 0x828282FF;

    private static final int       STAND_EMPTY_COLOR = 0x999999FF;

    /**
     * One colour each for floors 11 to 14. Any other floor gets STAND_COLOR or STAND_EMPTY_COLOR.
     */
    private static final int       STAND_COLOR1 = 0x004A89FF;
    private static final int       STAND_COLOR2 = 0xD00054FF;
    private static final int       STAND_COLOR3 = 0xE76004FF;
    private static final int       STAND_COLOR4 = 0x920180FF;
    
    PointF                         center;
    /**
     * Half the bounding box's shorter side, e.g. 12 for a 40 by 24 box.
     */
    float                          smallerSide;
    long                           standId     = 0;
    ArrayList<PointF> coordinate;
    long                           exhibitorId;
    String                         exhibitorName;
    String                         type;
    int                            floor;
    int                            color;
    Rectangle                      rect;
    
    public Stand(ArrayList<PointF> coordenadas, long standId, long exhibitorId,
            String exhibitorName, String type, int floor)
    {
        this.coordinate = coordenadas;
        organizesCoordinates();
        this.standId = standId;
        this.exhibitorId = exhibitorId;
        this.exhibitorName = exhibitorName;
        this.type = type;
        this.floor = floor;
        setStandColor();
    }
    
    /**
     * Floor comes before the label: a stand on floors 11 to 14 gets that floor's colour even with
     * no exhibitor name. On other floors an empty name selects the empty colour. exhibitorName
     * must be non-null here, since equals is called on it.
     */
    private void setStandColor()
    {
        if (floor == 11)
        {
            color = STAND_COLOR1;
        }
        else if (floor == 12)
        {
            color = STAND_COLOR2;
        }
        else if (floor == 13)
        {
            color = STAND_COLOR3;
        }
        else if (floor == 14)
        {
            color = STAND_COLOR4;
        }
        else
        {
            if (exhibitorName.equals(""))
            {
                color = STAND_EMPTY_COLOR;
            }
            else
            {
                color = STAND_COLOR;
            }
        }
    }

    public String getExhibitorName()
    {
        return exhibitorName;
    }

    public void setExhibitorName(String exhibitorName)
    {
        this.exhibitorName = exhibitorName;
    }

    public long getExhibitorId()
    {
        return exhibitorId;
    }

    /**
     * Finds the bounding box in one pass, with center as the running minimum and centroTmp as the
     * running maximum, so at least one point is needed. Corners (20,30), (60,30), (20,40), (60,40)
     * give a box at x 20, y 30 with width 40 and height 10. center then moves to (40,35) and
     * smallerSide is 5.
     */
    private void organizesCoordinates()
    {
        int size = coordinate.size();
        PointF tmp;
        
        tmp = coordinate.get(0);
        PointF centroTmp = new PointF(tmp.x, tmp.y);
        center = new PointF(tmp.x, tmp.y);
        for (int i = 1; i < size; i++)
        {
            
            tmp = coordinate.get(i);
            if (center.x > tmp.x)
            {
                center.x = tmp.x;
            }
            if (center.y > tmp.y)
            {
                center.y = tmp.y;
            }
            if (centroTmp.x < tmp.x)
            {
                centroTmp.x = tmp.x;
            }
            if (centroTmp.y < tmp.y)
            {
                centroTmp.y = tmp.y;
            }
        }
        rect = new Rectangle(center.x, center.y, centroTmp.x - center.x, centroTmp.y - center.y);
        center.x += Math.abs(center.x - centroTmp.x) / 2;
        center.y += Math.abs(center.y - centroTmp.y) / 2;
        smallerSide = rect.width < rect.height ? rect.width / 2 : rect.height / 2;
        
    }
    
}
