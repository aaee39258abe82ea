/*
 * Builds the floor plan's stands from database place rows. parse first has mapScale fit the map's
 * longer side to 2048 drawing units, then turns each row into a Stand with four scaled corners.
 * With no rows or no usable size, it adds one placeholder stand instead. Every Stand goes into
 * mStandList and mStandHashMap, and stands of any type other than "stand" also go into
 * mServiceList. parse only adds to these collections, so a second call appends to the earlier
 * results.
 */
package com.lanranor.mobleeone.app.floorplan.interactive;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PointF;

import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class ParserFloorplan
{
    public ArrayList<Stand>   mServiceList;
    public ArrayList<Stand>   mStandList;
    /**
     * Keyed by place id. A repeated id replaces the earlier map entry, while both lists keep every
     * stand.
     */
    public HashMap<Long, Stand> mStandHashMap;
    public Context            mContext;
    private float             maxMapSize      = 2048f;
    /**
     * Factor from database units to drawing units, read by getCoordinate. mapScale replaces the
     * starting 12 before any stand is built.
     */
    private float             mDrawingRatio   = 12f;
    private MobleeoneDatabase mMobleeoneDatabase;
    
    public ParserFloorplan(Context context)
    {
        this.mContext = context;
        this.mStandHashMap = new HashMap<Long, Stand>();
        this.mStandList = new ArrayList<Stand>();
        this.mServiceList = new ArrayList<Stand>();
        mMobleeoneDatabase = MobleeoneDatabase.getInstance(context);
    }
    
    public void parse()
    {
        
        Cursor cursor = mMobleeoneDatabase.retrieveAllPlacesWithExhibitors();
        boolean escaladoComSucesso = false;
        
        if (cursor.getCount() > 0)
        {
            escaladoComSucesso = mapScale();
        }
        
        // A failed scale also leads to the placeholder even when places exist, so createStand only
        // runs after mapScale has set the ratio.
        if (cursor.getCount() > 0 && escaladoComSucesso)
        {
            while (cursor.moveToNext())
            {
                createStand(cursor);
            }
        }
        else
        {
            createEmptyMap();
        }
        
        cursor.close();
        
    }
    
    private void createStand(Cursor cursor)
    {
        
        long idStand = cursor.getLong(cursor.getColumnIndex("_id"));
        long idExhibitor;
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String info = cursor.getString(cursor.getColumnIndex("info"));
        int floor = cursor.getInt(cursor.getColumnIndex("floor"));
        
        float x = cursor.getFloat(cursor.getColumnIndex("x"));
        float y = cursor.getFloat(cursor.getColumnIndex("y"));
        int width = cursor.getInt(cursor.getColumnIndex("width"));
        int height = cursor.getInt(cursor.getColumnIndex("height"));
        
        String nameExhibitor = "";
        
        idExhibitor = cursor.getLong(cursor.getColumnIndex("company__id"));
        
        // The place's own info text wins. Only when it is null or empty is the company name used,
        // and with neither the label stays empty.
        if (info == null || info.equals(""))
        {
            String expoNameBd = cursor.getString(cursor
                    .getColumnIndex("company_name"));
            if (expoNameBd != null)
            {
                nameExhibitor = expoNameBd;
            }
        }
        else
        {
            nameExhibitor = info;
        }
        
        Stand stand = new Stand(getCoordinate(x, y, width, height), idStand, idExhibitor,
                nameExhibitor, type, floor);
        
        mStandList.add(stand);
        mStandHashMap.put(idStand, stand);
        
        if (!type.equals("stand"))
        {
            mServiceList.add(stand);
        }
        
    }
    
    /**
     * Returns the corners (x, y), (x+w, y), (x, y+h), (x+w, y+h), each scaled by mDrawingRatio.
     * For example, x 2, y 3, width 4, height 1 at ratio 10 gives (20,30), (60,30), (20,40),
     * (60,40).
     */
    private ArrayList<PointF> getCoordinate(float x, float y, float width, float height)
    {
        
        ArrayList<PointF> coordinate;
        coordinate = new ArrayList<PointF>();
        coordinate.add(new PointF(x * mDrawingRatio, y * mDrawingRatio));
        coordinate.add(new PointF((x + width) * mDrawingRatio, y * mDrawingRatio));
        coordinate.add(new PointF(x * mDrawingRatio, (y + height) * mDrawingRatio));
        coordinate.add(new PointF((x + width) * mDrawingRatio, (y + height) * mDrawingRatio));
        
        return coordinate;
    }
    
    /**
     * Builds one placeholder stand with id 0, type "stand" and floor 1, labelled with the
     * no-stands text. The corners sit 500 in from each end: maxValue becomes 2048 - 500 = 1548, so
     * the square spans (500,500) to (1548,1548), already in drawing units.
     */
    private void createEmptyMap()
    {
        
        ArrayList<PointF> coordenadas = new ArrayList<PointF>();
        
        float maxValue = maxMapSize;
        float minValue = 500f;
        
        maxValue -= minValue;
        
        coordenadas.add(new PointF(minValue, maxValue));
        coordenadas.add(new PointF(maxValue, maxValue));
        coordenadas.add(new PointF(maxValue, minValue));
        coordenadas.add(new PointF(minValue, minValue));
        
        long idStand = 0;
        String nameExhibitor = mContext.getString(R.string.floorplan_no_stands);
        
        Stand stand = new Stand(coordenadas, idStand, 0, nameExhibitor, "stand", 1);
        
        mStandList.add(stand);
        mStandHashMap.put(idStand, stand);
        
    }
    
    /**
     * Sets mDrawingRatio so the longer map extent becomes maxMapSize and returns true. It returns
     * false when the size query has no row or the extent is zero, which makes parse show the
     * placeholder. Each extent is the largest coordinate plus the largest size on that axis: MAX_X
     * 150 and MAX_WIDTH 20 give 170, and with a height of 120 the ratio is 2048 / 170 ≈ 12.05.
     */
    private boolean mapScale()
    {
        
        Cursor cursor = mMobleeoneDatabase.retrieveMapMaxSize();
        
        if (cursor.moveToFirst())
        {
            int max_x = cursor.getInt(cursor.getColumnIndex("MAX_X"));
            int max_y = cursor.getInt(cursor.getColumnIndex("MAX_Y"));
            int max_height = cursor.getInt(cursor
                    .getColumnIndex("MAX_HEIGHT"));
            int max_width = cursor.getInt(cursor
                    .getColumnIndex("MAX_WIDTH"));
            
            float mapWidth = max_x + max_width;
            float mapHeight = max_y + max_height;
            
            cursor.close();
            
            float maxValue = mapWidth;
            if (mapHeight > mapWidth)
            {
                maxValue = mapHeight;
            }
            
            if (maxValue != 0)
            {
                mDrawingRatio = maxMapSize / maxValue;
                return true;
            }
            else
            {
                mDrawingRatio = maxMapSize;
            }
        }
        else
        {
            cursor.close();
        }
        
        return false;
    }
    
}
