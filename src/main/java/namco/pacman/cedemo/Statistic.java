/*
 * Keeps per-interval score totals for pellets, fruits and ghosts and draws them on an Android
 * Canvas as a stacked bar chart with a grid, axis numbers and a legend, in portrait or in one of
 * two landscape layouts. One shared instance is used. start sizes the three arrays, and the add
 * methods accumulate points into a clamped interval slot. The set*Params methods and setBitmaps
 * (reached through initModuleAndroid) supply geometry, colors and digit sprites. draw then paints
 * the frame, bars, axis labels and legend in that order, all reading the same fields and one
 * shared Paint; positions come from the draw rectangle times stored ratios, each landscape layout
 * mirrors the portrait geometry along one axis, and numbers are built digit by digit from sprites.
 */
package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class Statistic {

    /**
     * One minute expressed in milliseconds.
     */
    public final static int MSEC_PER_INTERVAL = 60000;

    /**
     * Length in pixels of the tick marks drawn outward from the frame border at each grid division
     * and each interval boundary.
     */
    private int mMillestoneLength;
    /**
     * Number of equal divisions of the score axis; drawScoreAxis prints this many plus one labels,
     * and getNormalizeScores rounds the full scale to a multiple of it.
     */
    private int mNetDivisionCount;
    /**
     * Start of the plot along the score axis as a fraction of width, measured from the right edge
     * in landscape 1; the next field is the same along the time axis as a fraction of height,
     * measured from the bottom in landscape 2.
     */
    float mStartScoresOffsetRatio;
    float mStartTimeOffsetRatio;
    /**
     * Extents of the plot as fractions of width (score axis) and height (time axis).
     */
    private float mScoreLengthRatio;
    private float mTimeLengthRatio;
    /**
     * Ratio of the gap between bars to a bar's thickness; with 1.1 each time slot splits into a
     * bar of 1/2.1 and a gap of 1.1/2.1 of the slot.
     */
    private float mMeshWidthRatio;
    /**
     * Fraction of the axis full scale that the highest interval total may reach;
     * getNormalizeScores divides by it to leave headroom above the tallest bar.
     */
    private float mMaxScoreatio;
    /**
     * Points per time interval, one slot per interval; start gives all three arrays the same
     * length, and the pellets array length serves as the interval count throughout.
     */
    private int[] mPelletsScoresArray;
    private int[] mFruitsScoresArray;
    private int[] mGhostsScoresArray;
    /**
     * Legend icons, one per score kind plus one for the total.
     */
    private Sprite mPelletsScoresSprite;
    private Sprite mFruitScoresSprite;
    private Sprite mGhostScoresSprite;
    private Sprite mTotalScoresSprite;
    /**
     * Ten sprites each, indexed by digit value 0 to 9, for axis labels and for legend numbers.
     */
    private Sprite[] mAxisDigitsSprites;
    private Sprite[] mLegendDigitsSprites;
    private int mOrientation;
    /**
     * Pixel gaps between the frame and the time labels and the score labels.
     */
    private int mAxisTimeOffset;
    private int mAxisScoreOffset;
    /**
     * Legend spacing in pixels: distance from the plot edge, size of the colored square, gap
     * between icon, square and number, and gap between the total icon and its number.
     */
    private int mLegendScoreOffset;
    private int mLegendScoresRectSize;
    private int mLegendMeshSize;
    private int mLegendTotalScoreMeshSize;
    /**
     * Position of each legend item along the frame edge, as a fraction of width in portrait or of
     * height in landscape.
     */
    private float mPelletOffsetRatio;
    private float mFruitOffsetRatio;
    private float mGhostOffsetRario;
    private float mTotalScoreOffsetRario;
    /**
     * Stroke widths and colors for the border with its ticks and for the inner grid lines.
     */
    private int mBorderWidth;
    private int mNetLineWidth;
    private int mBorderColor;
    private int mNetLineColor;
    /**
     * Bar and legend-square colors for each score kind.
     */
    private int mPelletsColor;
    private int mFruitsColor;
    private int mGhostColor;


    /**
     * Created eagerly; the constructor is private, so all callers share this instance and its
     * state.
     */
    private static Statistic sInstance=new Statistic(); 
        
    public static Statistic getInstance()
    {
        return sInstance;
    }

    public int getOrientation()
    {
        return mOrientation;
    }
    
    public static final int ORIENTATION_PORTRAIT = 0;// / Portrait orientation.
    public static final int ORIENTATION_LANDSCAPE_1  = 1;// / Landscape orientation 1.
    public static final int ORIENTATION_LANDSCAPE_2  = 2;// / Landscape orientation 2.

    private Statistic() {
    }

    /**
     * Allocates totalTime zeroed slots for each score kind, discarding earlier totals; the add and
     * draw methods read the interval count from these arrays, so this has to run before them.
     */
    public void start(int totalTime)
    {
        mPelletsScoresArray=new int[totalTime];
        mFruitsScoresArray=new int[totalTime];
        mGhostsScoresArray=new int[totalTime];
        for(int i=0;i<totalTime;i++)
        {
            mPelletsScoresArray[i]=0;
            mFruitsScoresArray[i]=0;
            mGhostsScoresArray[i]=0;
        }
    }

    /**
     * Adds points to the given interval, clamping the index: with 5 slots an offset of -2 lands in
     * slot 0 and an offset of 7 in slot 4, so early or late events count in the edge slot.
     */
    void addPelletsScores(int timeOffset, int scores) {
        mPelletsScoresArray[(timeOffset<0)?0:
                            (timeOffset>=mPelletsScoresArray.length)?
                            (mPelletsScoresArray.length-1):
                                timeOffset] += scores;
    }
    
    /**
     * Same clamping as addPelletsScores, bounded by the pellets array length, which start makes
     * equal to this array's length.
     */
    void addFruitsScores(int timeOffset, int scores) {
        mFruitsScoresArray[(timeOffset<0)?0:
                           (timeOffset>=mPelletsScoresArray.length)?
                            (mPelletsScoresArray.length-1):
                                timeOffset] += scores;
    }
    
    /**
     * Clamps like the other add methods before accumulating ghost points.
     */
    void addGhostsScores(int timeOffset, int scores) {
        mGhostsScoresArray[(timeOffset<0)?0:
                           (timeOffset>=mPelletsScoresArray.length)?
                            (mPelletsScoresArray.length-1):
                                timeOffset] += scores;
    }
    
    /**
     * Stores layout ratios, grid division count, orientation, stroke sizes and colors; nothing is
     * recomputed here, so new values take effect on the next draw.
     */
    public void setDisplayParams(float startScoresOffsetRatio, 
                                 float startTimeOffsetRatio, 
                                 float scoreLengthRatio, 
                                 float timeLengthRatio, 
                                 float meshWidthRatio,
                                 float maxScoreatio, 
                                 int netDivisionCount, 
                                 int orientation,
                                 int borderWidth, 
                                 int netLineWidth,
                                 int borderColor,
                                 int netLineColor,
                                 int millestoneLength,
                                 int pelletsColor, 
                                 int fruitsColor, 
                                 int ghostColor) {
    	mStartScoresOffsetRatio=startScoresOffsetRatio;
    	mStartTimeOffsetRatio=startTimeOffsetRatio;
    	mTimeLengthRatio=timeLengthRatio;
    	mScoreLengthRatio=scoreLengthRatio;
    	mMaxScoreatio=maxScoreatio;
    	mMeshWidthRatio=meshWidthRatio;
    	mNetDivisionCount=netDivisionCount;
    	mOrientation=orientation;
    	mMillestoneLength=millestoneLength;
    	mBorderWidth=borderWidth;
    	mNetLineWidth=netLineWidth;
    	mBorderColor=borderColor;
    	mNetLineColor=netLineColor;
    	mPelletsColor=pelletsColor;
    	mFruitsColor=fruitsColor;
    	mGhostColor=ghostColor;
    }

    /**
     * Gaps used by drawTimeAxis and drawScoreAxis, and the score gap also places the portrait
     * total-score legend.
     */
    public void setAxisTextParams(int axisTimeOffset, int axisScoreOffset) {
        mAxisTimeOffset=axisTimeOffset;
        mAxisScoreOffset=axisScoreOffset;
    }

    /**
     * Stores legend spacing in pixels and each item's position ratio, read by drawLegend for its
     * four entries.
     */
    public void setLegendParams(int legendScoreOffset,
                                int legentScoresRectSize,
                                int legendMeshSize,
                                int legendTotalScoreMeshSize,
                                float pelletOffsetRatio,
                                float fruitOffsetRatio,
                                float ghostOffsetRario,
                                float totalScoreOffsetRario) {
        mLegendMeshSize=legendMeshSize;
        mLegendTotalScoreMeshSize=legendTotalScoreMeshSize;
        mLegendScoreOffset=legendScoreOffset;
        mLegendScoresRectSize=legentScoresRectSize;
        mPelletOffsetRatio=pelletOffsetRatio;
        mFruitOffsetRatio=fruitOffsetRatio;
        mGhostOffsetRario=ghostOffsetRario;
        mTotalScoreOffsetRario=totalScoreOffsetRario;
    }


    /**
     * Wraps ten bitmaps from each digit array and the four legend bitmaps in sprites; each digit
     * array needs at least ten entries, entry i being drawn for digit i. Orientation transforms
     * are applied later by setBitmapsOrientation during draw.
     */
    public void setBitmaps(Bitmap[] axisDigits       , 
                           Bitmap[] legendDigits    ,
                           Bitmap pelletsBitmap     ,
                           Bitmap fruitBitmap       ,
                           Bitmap ghostBitmap       ,
                           Bitmap totlalScoreBitmap ) {
        mAxisDigitsSprites=new Sprite[10];
        mLegendDigitsSprites=new Sprite[10];
        int index=0;
        for(int i=0;i<10;i++)
        {
            mAxisDigitsSprites[i]=new Sprite(axisDigits[i+index]);
            mLegendDigitsSprites[i]=new Sprite(legendDigits[i+index]);
        }
        mGhostScoresSprite=new Sprite(ghostBitmap);
        mFruitScoresSprite=new Sprite(fruitBitmap);
        mPelletsScoresSprite=new Sprite(pelletsBitmap);
        mTotalScoresSprite=new Sprite(totlalScoreBitmap);
    }
    
    /**
     * Applies one transform code to every digit and legend sprite to match mOrientation; draw
     * calls this before the axis and legend code measure and paint sprites.
     */
    private void setBitmapsOrientation()
    {
        // sprite transform codes: 5 for landscape 1, 6 for landscape 2, 0 (none) otherwise
        int s;
        switch(mOrientation)
        {
        case ORIENTATION_LANDSCAPE_1:
            s=5;
            break;
        case ORIENTATION_LANDSCAPE_2:
            s=6;
            break;
        case ORIENTATION_PORTRAIT:
        default:
            s=0;
            break;
        }
        for(int i=0;i<10;i++)
        {
            mAxisDigitsSprites[i].setTransform(s);
            mLegendDigitsSprites[i].setTransform(s);
        }
        mGhostScoresSprite.setTransform(s);
        mFruitScoresSprite.setTransform(s);
        mPelletsScoresSprite.setTransform(s);
        mTotalScoresSprite.setTransform(s);
    }

    /**
     * Computes the plot rectangle (x1,y1)-(x2,y2) from the ratios, then draws inner grid lines,
     * the bars and finally the border and ticks. Landscape 1 mirrors the score axis to start from
     * the right, landscape 2 mirrors the time axis from the bottom. Example, portrait preset on
     * 480x800: x runs 48 to 436 and y 96 to 656. An unknown orientation draws nothing.
     */
    private void drawFrameRect(Canvas canvas, int left, int top, int width, int height) {
        int x1,x2,y1,y2;
        switch(mOrientation)
        {
        case ORIENTATION_PORTRAIT:
            x1=(int)(left+width*this.mStartScoresOffsetRatio);
            x2=(int)(left+width*(mStartScoresOffsetRatio+mScoreLengthRatio));
            y1=(int)(top+height*mStartTimeOffsetRatio);
            y2=(int)(top+height*(mStartTimeOffsetRatio+mTimeLengthRatio));
            break;
        case ORIENTATION_LANDSCAPE_1:
            x1=(int)(left+width*(1-mStartScoresOffsetRatio-mScoreLengthRatio));
            x2=(int)(left+width*(1-mStartScoresOffsetRatio));
            y1=(int)(top+height*mStartTimeOffsetRatio);
            y2=(int)(top+height*(mStartTimeOffsetRatio+mTimeLengthRatio));
            break;
        case ORIENTATION_LANDSCAPE_2:
            x1=(int)(left+width*mStartScoresOffsetRatio);
            x2=(int)(left+width*(mStartScoresOffsetRatio+mScoreLengthRatio));
            y1=(int)(top+height*(1-mStartTimeOffsetRatio-mTimeLengthRatio));
            y2=(int)(top+height*(1-mStartTimeOffsetRatio));
            break;
        default:
            return;
        }
        
        // Grid lines only for inner divisions 1 to n-1, since the border supplies the outer ones;
        // drawn before drawResults so the bars cover them.
        thePaint.setStyle(Paint.Style.STROKE);
        thePaint.setColor(mNetLineColor);
        thePaint.setStrokeWidth(mNetLineWidth);
        for(int i=1;i<this.mNetDivisionCount;i++)
        {
            // Divisions are spaced along width times the score ratio; with 3 divisions over 388.8
            // px they fall about 129 px apart.
            int x=x1+(int)(((float)i/mNetDivisionCount)*width*mScoreLengthRatio);
            canvas.drawLine(x, y1, x, y2, thePaint);
        }
         
        drawResults(canvas, left, top, width, height);        
        
        // Border and ticks are drawn after the bars so no bar paints over the frame edge.
        thePaint.setStyle(Paint.Style.STROKE);
        thePaint.setColor(mBorderColor);
        thePaint.setStrokeWidth(mBorderWidth);
        canvas.drawRect(x1, y1, x2, y2, thePaint);
        // One score tick per division boundary including both ends; they point up from the top
        // edge in landscape 1 and down from the bottom edge otherwise, matching where
        // drawScoreAxis places its labels.
        for(int i=0;i<this.mNetDivisionCount+1;i++)
        {
            int x=x1+(int)(((float)i/mNetDivisionCount)*width*mScoreLengthRatio);
            canvas.drawLine(x, mOrientation==ORIENTATION_LANDSCAPE_1?y1:y2, x, mOrientation==ORIENTATION_LANDSCAPE_1?(y1-mMillestoneLength):(y2+mMillestoneLength), thePaint);
        }
        // One time tick per interval boundary (count plus one), pointing left from the left edge,
        // or right from the right edge in landscape 2.
        for(int i=0;i<this.mPelletsScoresArray.length+1;i++)
        {
            int y=y1+(int)(((float)i/mPelletsScoresArray.length)*height*mTimeLengthRatio);
            canvas.drawLine(mOrientation==ORIENTATION_LANDSCAPE_2?x2:x1, y, mOrientation==ORIENTATION_LANDSCAPE_2?(x2+mMillestoneLength):(x1-mMillestoneLength), y, thePaint);
        }
        
    }
    
    /**
     * Single Paint shared by all drawing helpers; each helper sets the style and color it needs
     * before drawing.
     */
    Paint thePaint=new Paint();

    /**
     * Draws one bar segment for interval index, starting scoresOffset points along the score axis
     * and scoreLength points long; maxScoresInNetDivision receives the full-scale value, so
     * scoreLengthPerScore is pixels per point.
     */
    private void drawResultRect(Canvas canvas, int left, int top, int width,
            int height, int index, int scoresOffset, int scoreLength, int maxScoresInNetDivision, int color) {
        int x1,y1,x2;
        float y2;
        // Each slot is height*timeRatio/count tall, split into bar and gap in the ratio 1 to
        // mMeshWidthRatio, and the bar is shifted by half a gap so it sits centered. Example:
        // height 800, ratio .70, 5 intervals, mesh 1.1 gives 112 px slots, bars of about 53 px and
        // gaps of about 59 px.
        float partHeight=(float)height*mTimeLengthRatio/mPelletsScoresArray.length/(1+mMeshWidthRatio), mesh=partHeight*mMeshWidthRatio;
        // Example: width 480, ratio .81 and full scale 600 give 0.648 px per point.
        float scoreLengthPerScore=mScoreLengthRatio/maxScoresInNetDivision*width;
        switch(mOrientation)
        {
        case ORIENTATION_PORTRAIT:
            x1=(int)(left+width*mStartScoresOffsetRatio+scoresOffset*scoreLengthPerScore);
            x2=(int)(left+width*mStartScoresOffsetRatio+scoresOffset*scoreLengthPerScore+scoreLength*scoreLengthPerScore);
            // Portrait and landscape 2 put interval 0 in the last slot, at the bottom; landscape 1
            // puts it in the first slot, at the top.
            y1=(int)(top+height*mStartTimeOffsetRatio+mesh/2+(mPelletsScoresArray.length-index-1)*(mesh+partHeight));
            y2=y1+partHeight;
            break;
        case ORIENTATION_LANDSCAPE_1:
            x1=(int)(left+width*(1-mStartScoresOffsetRatio-mScoreLengthRatio)+scoresOffset*scoreLengthPerScore);
            x2=(int)(left+width*(1-mStartScoresOffsetRatio-mScoreLengthRatio)+scoresOffset*scoreLengthPerScore+scoreLength*scoreLengthPerScore);
            y1=(int)(top+height*mStartTimeOffsetRatio+mesh/2+index*(mesh+partHeight));
            y2=y1+partHeight;
            break;
        case ORIENTATION_LANDSCAPE_2:
            // Landscape 2 grows bars leftward from the far end of the score axis, mirroring the
            // other layouts.
            x1=(int)(left+width*(mStartScoresOffsetRatio+mScoreLengthRatio)-scoresOffset*scoreLengthPerScore-scoreLength*scoreLengthPerScore);
            x2=(int)(left+width*(mStartScoresOffsetRatio+mScoreLengthRatio)-scoresOffset*scoreLengthPerScore);
            y1=(int)(top+height*(1-mStartTimeOffsetRatio-mTimeLengthRatio)+mesh/2+(mPelletsScoresArray.length-index-1)*(mesh+partHeight));
            y2=y1+partHeight;
            break;
        default:
            return;
        }
        thePaint.setStyle(Paint.Style.FILL);
        thePaint.setColor(color);
        canvas.drawRect(x1,y1, x2,y2, thePaint);
    }

    /**
     * Turns the highest interval total into the axis full scale: divide by mMaxScoreatio for
     * headroom, then round up to the next multiple of divisions times a step of 10, 100, 1000 or
     * 10000 chosen by magnitude. The result exceeds the scaled value and splits evenly into grid
     * labels; zero gives 100. Example with .97 and 3 divisions: 500 scales to 515, step 100,
     * ((5/3)+1)*300 = 600.
     */
    private int getNormalizeScores(int maxScorePerPeriod) {
        int ret=(int)((1/mMaxScoreatio)*maxScorePerPeriod);
        if(ret<=0) ret=100;
        else if(ret<100*mNetDivisionCount)
        {
            ret=((ret/10)/mNetDivisionCount+1)*10*mNetDivisionCount;
        }
        else if(ret<1000*mNetDivisionCount)
        {
            ret=((ret/100)/mNetDivisionCount+1)*100*mNetDivisionCount;
        }
        else if(ret<10000*mNetDivisionCount)
        {
            ret=((ret/1000)/mNetDivisionCount+1)*1000*mNetDivisionCount;
        }
        else
        {
            ret=((ret/10000)/mNetDivisionCount+1)*10000*mNetDivisionCount;
        }

        return ret;
    }


    /**
     * Finds the largest stacked total across intervals and normalizes it; drawResults and
     * drawScoreAxis each call this and get the same value as long as no scores are added between
     * them.
     */
    private int getMaxNormalizeScoreValue() {
        int maxScorePerPeriod=0;
        for(int i=0;i<mPelletsScoresArray.length;i++)
        {
            int scoreInWeight = (mPelletsScoresArray[i])+
                                (mFruitsScoresArray[i])+
                                (mGhostsScoresArray[i]) ;
            maxScorePerPeriod=(scoreInWeight>maxScorePerPeriod)?scoreInWeight:maxScorePerPeriod;
        }
        return getNormalizeScores(maxScorePerPeriod);
    }

    /**
     * Stacks the three kinds per interval: pellets from zero, fruits after pellets, ghosts after
     * both, all on one scale so the stack length equals the interval total.
     */
    private void drawResults(Canvas canvas, int left, int top, int width, int height) {
        int partsCount=mPelletsScoresArray.length;
        int scoreInWeight=getMaxNormalizeScoreValue();
        for(int i=0;i<partsCount;i++)
        {
            drawResultRect(canvas,left,top,width,height,i,0,mPelletsScoresArray[i],scoreInWeight,mPelletsColor);
            drawResultRect(canvas,left,top,width,height,i,mPelletsScoresArray[i],mFruitsScoresArray[i],scoreInWeight,mFruitsColor);
            drawResultRect(canvas,left,top,width,height,i,mPelletsScoresArray[i]+mFruitsScoresArray[i],mGhostsScoresArray[i],scoreInWeight,mGhostColor);
        }
    }

    /**
     * Labels intervals 1 to count at their slot centers, in the same slot order as the bars;
     * portrait right-aligns each label left of the frame, the landscape layouts center it beside
     * the frame.
     */
    private void drawTimeAxis(Canvas canvas, int left, int top, int width, int height) {
        int partsCount=mPelletsScoresArray.length;
        // Slot size in pixels along the time axis; half of it centers each label in its slot.
        float yOffset=mTimeLengthRatio/partsCount*height;
        for(int i=0;i<partsCount;i++)
        {
            int x,y;
            switch(mOrientation)
            {
            case ORIENTATION_PORTRAIT:
                x=(int)(left+width*mStartScoresOffsetRatio)-mAxisTimeOffset;
                y=(int)(top+height*mStartTimeOffsetRatio+yOffset/2+ (mPelletsScoresArray.length-i-1)*yOffset);
                drawValueAtRight(canvas,x,y, (i+1), true);
                break;
            case ORIENTATION_LANDSCAPE_1:
                x=(int)(left+width*(1-mStartScoresOffsetRatio-mScoreLengthRatio))-mAxisTimeOffset;
                y=(int)(top+height*mStartTimeOffsetRatio+yOffset/2+i*yOffset);
                drawValueAtCenter(canvas,x,y,(i+1), true);
                break;
            case ORIENTATION_LANDSCAPE_2:
                x=(int)(left+width*(mStartScoresOffsetRatio+mScoreLengthRatio))+mAxisTimeOffset;
                y=(int)(top+height*(1-mStartTimeOffsetRatio)-yOffset/2-i*yOffset);
                drawValueAtCenter(canvas,x,y,(i+1), true);
                break;
            default:
                return;
            }
        }
    }

    /**
     * Prints labels at the division boundaries with values i*full/n; a full scale of 600 with 3
     * divisions gives 0, 200, 400, 600. Landscape 2 steps right to left to match its bars.
     */
    private void drawScoreAxis(Canvas canvas, int left, int top, int width, int height) {
        int scoreInWeight=getMaxNormalizeScoreValue();
        int partsCount=mNetDivisionCount;
        float xOffset=mScoreLengthRatio/partsCount*width;
        for(int i=0;i<partsCount+1;i++)
        {
            int x,y;
            switch(mOrientation)
            {
            case ORIENTATION_PORTRAIT:
                x=(int)(left+width*mStartScoresOffsetRatio + i*xOffset);
                y=(int)(top+height*(mStartTimeOffsetRatio + mTimeLengthRatio))+mAxisScoreOffset;
                drawValueAtCenter(canvas,x,y, i*scoreInWeight/partsCount, true);
                break;
            case ORIENTATION_LANDSCAPE_1:
                x=(int)(left+width*(1-mStartScoresOffsetRatio-mScoreLengthRatio) + i*xOffset);
                y=(int)(top+height*mStartTimeOffsetRatio-mAxisScoreOffset);
                drawValueAtRight(canvas,x,y, i*scoreInWeight/partsCount, true);
                break;
            case ORIENTATION_LANDSCAPE_2:
                x=(int)(left+width*(mStartScoresOffsetRatio+mScoreLengthRatio)- i*xOffset);
                y=(int)(top+height*(1-mStartTimeOffsetRatio)+mAxisScoreOffset);
                drawValueAtRight(canvas,x,y, i*scoreInWeight/partsCount, true);
                break;
            default:
                return;
            }
        }
    }

    /**
     * Length of the number along its reading direction: the sum of digit widths in portrait, or of
     * digit heights in landscape, where drawValueAtRight stacks digits vertically. The do-while
     * counts 0 as one digit; an unknown orientation gives 0.
     */
    private int getValueStringWidth(int valueToDraw, boolean axis) {
        int totalWidth=0;
        int curValue=valueToDraw;
        do
        {
            int digit=curValue%10;
            curValue=curValue/10;
            switch(mOrientation)
            {
            case ORIENTATION_PORTRAIT:
                totalWidth=totalWidth + ((axis)?(mAxisDigitsSprites[digit].getWidth()):(mLegendDigitsSprites[digit].getWidth()));
                break;
            case ORIENTATION_LANDSCAPE_1:
            case ORIENTATION_LANDSCAPE_2:
                totalWidth=totalWidth + ((axis)?(mAxisDigitsSprites[digit].getHeight()):(mLegendDigitsSprites[digit].getHeight()));
                break;
            default:
                return 0;
            }
        }while(curValue!=0);
        return totalWidth;
    }
    
    /**
     * Thickness of the number across its reading direction: the largest digit height in portrait,
     * or the largest digit width in landscape.
     */
    private int getValueStringHeight(int valueToDraw, boolean axis) {
        int totalCharHeight=0;
        int curValue=valueToDraw;
        do
        {
            int digit=curValue%10;
            curValue=curValue/10;
            switch(mOrientation)
            {
            case ORIENTATION_PORTRAIT:
            {
                int curHeight=(axis)?(mAxisDigitsSprites[digit].getHeight()):(mLegendDigitsSprites[digit].getHeight());
                if(totalCharHeight<curHeight)
                {
                    totalCharHeight=curHeight;
                }
            }
            break;
            case ORIENTATION_LANDSCAPE_1:
            case ORIENTATION_LANDSCAPE_2:
            {
                int curHeight=(axis)?(mAxisDigitsSprites[digit].getWidth()):(mLegendDigitsSprites[digit].getWidth());
                if(totalCharHeight<curHeight)
                {
                    totalCharHeight=curHeight;
                }
            }
                break;
            default:
                return 0;
            }
        }while(curValue!=0);
        return totalCharHeight;
    }

    /**
     * Shifts the anchor by the full string length, so drawValueAtRight, which lays digits
     * backwards from its anchor, makes the number begin at (x,y); unknown orientations draw
     * nothing.
     */
    private void drawValueAtLeft(Canvas canvas, int x, int y, int valueToDraw,
            boolean axis) {
        int left,top,width;
        width=getValueStringWidth(valueToDraw, axis);
        switch(mOrientation)
        {
        case ORIENTATION_PORTRAIT:
            left=x+width;
            top=y;
            drawValueAtRight(canvas,left,top,valueToDraw, axis);
            break;
        case ORIENTATION_LANDSCAPE_1:
            left=x;
            top=y+width;
            drawValueAtRight(canvas,left,top,valueToDraw, axis);
            break;
        case ORIENTATION_LANDSCAPE_2:
            left=x;
            top=y-width;
            drawValueAtRight(canvas,left,top,valueToDraw, axis);
            break;
        }
    }

    /**
     * Shifts the anchor by half the string length to center the number on (x,y); a 30 px value at
     * x=100 in portrait gets anchor 115 and spans 85 to 115.
     */
    private void drawValueAtCenter(Canvas canvas, int x, int y,
            int valueToDraw, boolean axis) {
        int left,top,width;
        width=getValueStringWidth(valueToDraw, axis);
        switch(mOrientation)
        {
        case ORIENTATION_PORTRAIT:
            left=x+(width>>1);
            top=y;
            drawValueAtRight(canvas,left,top,valueToDraw, axis);
            break;
        case ORIENTATION_LANDSCAPE_1:
            left=x;
            top=y+(width>>1);
            drawValueAtRight(canvas,left,top,valueToDraw, axis);
            break;
        case ORIENTATION_LANDSCAPE_2:
            left=x;
            top=y-(width>>1);
            drawValueAtRight(canvas,left,top,valueToDraw, axis);
            break;
        }
    }

    /**
     * Paints digits from least significant up, each placed before the previous one, so (x,y) marks
     * the number's trailing end: portrait steps left with digits centered vertically on y,
     * landscape 1 steps up and landscape 2 steps down with digits centered on x. Example: 205 in
     * portrait paints 5, then 0, then 2 further left.
     */
    private void drawValueAtRight(Canvas canvas, int x, int y,
            int valueToDraw, boolean axis) {
        int left=x,top=y;
        Sprite[] digits=axis?mAxisDigitsSprites:mLegendDigitsSprites;
        int curValue=valueToDraw;
        do
        {
            int digit=curValue%10;
            curValue=curValue/10;
            switch(mOrientation)
            {
            case ORIENTATION_PORTRAIT:
            {
                digits[digit].setPosition(left-digits[digit].getWidth(), top-(digits[digit].getHeight()>>1));
                // draw sprite to canvas
                digits[digit].paint(canvas);
                left=left-digits[digit].getWidth();
            }
                break;
            case ORIENTATION_LANDSCAPE_1:
            {
                digits[digit].setPosition(left-(digits[digit].getWidth()>>1), top-digits[digit].getHeight());
                // draw sprite to canvas
                digits[digit].paint(canvas);
                top=top-digits[digit].getHeight();
            }
                break;
            case ORIENTATION_LANDSCAPE_2:
            {
                digits[digit].setPosition(left-(digits[digit].getWidth()>>1), top);
                // draw sprite to canvas
                digits[digit].paint(canvas);
                top=top+digits[digit].getHeight();
            }
                break;
            default:
                return;
            }

        }while(curValue!=0);
    }

    /**
     * Time labels first, then score labels; both rely on the sprite transforms that draw sets
     * beforehand.
     */
    private void drawAxis(Canvas canvas, int left, int top, int width, int height) {
        drawTimeAxis(canvas,left,top,width,height);
        drawScoreAxis(canvas,left,top,width,height);
    }

    /**
     * Lays out one legend entry: icon, gap, colored square, gap, then the total left-aligned after
     * it. Portrait puts a row above the plot starting at width*offsetRatio; landscape 1 puts a
     * column right of the plot running down, landscape 2 a column left of it running up.
     */
    private void drawLegendItem(Canvas canvas, int left, int top, int width,
            int height, Sprite uiComponentToDraw, int rectToDrawColor, int scoreValue, float offsetRatio) {
        thePaint.setStyle(Paint.Style.FILL);
        switch(mOrientation)
        {
        case ORIENTATION_PORTRAIT:
        {
            // draw sprite to canvas
            int y=(int)(top+height*mStartTimeOffsetRatio)-mLegendScoreOffset;
            int x=(int)(left+width*offsetRatio);
            uiComponentToDraw.setPosition(x, y-(uiComponentToDraw.getHeight()>>1));
            uiComponentToDraw.paint(canvas);
            x=x+uiComponentToDraw.getWidth()+mLegendMeshSize;
            thePaint.setColor(rectToDrawColor);
            canvas.drawRect(x, y-(mLegendScoresRectSize>>1), x+mLegendScoresRectSize, y+(mLegendScoresRectSize>>1), thePaint);
            x=x+mLegendScoresRectSize+mLegendMeshSize;
            drawValueAtLeft(canvas,x,y,scoreValue, false);
        }
            break;
        case ORIENTATION_LANDSCAPE_1:
        {
            // draw sprite to canvas
            int x=(int)(left+width*(1-mStartScoresOffsetRatio)+mLegendScoreOffset);
            int y=(int)(top+height*offsetRatio);
            uiComponentToDraw.setPosition(x-(uiComponentToDraw.getWidth()>>1), y);
            uiComponentToDraw.paint(canvas);
            y=y+uiComponentToDraw.getHeight()+mLegendMeshSize;
            thePaint.setColor(rectToDrawColor);
            canvas.drawRect(x-(mLegendScoresRectSize>>1), y, x+(mLegendScoresRectSize>>1), y+mLegendScoresRectSize, thePaint);
            y=y+mLegendScoresRectSize+mLegendMeshSize;
            drawValueAtLeft(canvas,x,y,scoreValue, false);
        }
            break;
        case ORIENTATION_LANDSCAPE_2:
        {
            // draw sprite to canvas
            int x=(int)(left+width*(mStartScoresOffsetRatio)-mLegendScoreOffset);
            int y=(int)(top+height*(1-offsetRatio));
            uiComponentToDraw.setPosition(x-(uiComponentToDraw.getWidth()>>1), y-uiComponentToDraw.getHeight());
            uiComponentToDraw.paint(canvas);
            y=y-uiComponentToDraw.getHeight()-mLegendMeshSize;
            thePaint.setColor(rectToDrawColor);
            canvas.drawRect(x-(mLegendScoresRectSize>>1), y-mLegendScoresRectSize, x+(mLegendScoresRectSize>>1), y, thePaint);
            y=y-mLegendScoresRectSize-mLegendMeshSize;
            drawValueAtLeft(canvas,x,y,scoreValue, false);
        }
            break;
        default:
            break;
        }
    }

    /**
     * Draws the total icon and its number across a gap of mLegendTotalScoreMeshSize. In portrait
     * the reference line sits two score-label gaps plus one digit height below the plot, with the
     * icon above it and the number centered under the icon; in landscape the icon and number sit
     * side by side beside the plot.
     */
    private void drawTotalScoreLegendItem(Canvas canvas, int left, int top,
            int width, int height, Sprite uiComponentToDraw, int scoreValue, float offsetRatio) {
        thePaint.setStyle(Paint.Style.FILL);
        switch(mOrientation)
        {
        case ORIENTATION_PORTRAIT:
        {
            int y=(int)(top+height*mStartTimeOffsetRatio + height*mTimeLengthRatio + mAxisScoreOffset + mAxisScoreOffset+mAxisDigitsSprites[0].getHeight());
            int x=(int)(left+width*offsetRatio);
            uiComponentToDraw.setPosition(x, y-uiComponentToDraw.getHeight()-(mLegendTotalScoreMeshSize>>1));
            uiComponentToDraw.paint(canvas);
            x=x+(uiComponentToDraw.getWidth()>>1);
            y=(mLegendTotalScoreMeshSize>>1)+y+(getValueStringHeight(scoreValue, false)>>1);
            drawValueAtCenter(canvas,x,y,scoreValue, false);
        }
            break;
        case ORIENTATION_LANDSCAPE_1:
        {
            // draw sprite to canvas
            int x=(int)(left+width*(1-mStartScoresOffsetRatio)+mLegendScoreOffset);
            int y=(int)(top+height*offsetRatio);
            uiComponentToDraw.setPosition((mLegendTotalScoreMeshSize>>1)+x, y);
            uiComponentToDraw.paint(canvas);
            y=y+(uiComponentToDraw.getHeight()>>1);
            x=x-(mLegendTotalScoreMeshSize>>1)-(getValueStringHeight(scoreValue, false)>>1);
            drawValueAtCenter(canvas,x,y,scoreValue, false);
        }
            break;
        case ORIENTATION_LANDSCAPE_2:
        {
            // draw sprite to canvas
            int x=(int)(left+width*(mStartScoresOffsetRatio)-mLegendScoreOffset);
            int y=(int)(top+height*(1-offsetRatio));
            uiComponentToDraw.setPosition(x-uiComponentToDraw.getWidth()-(mLegendTotalScoreMeshSize>>1), y-uiComponentToDraw.getHeight());
            uiComponentToDraw.paint(canvas);
            y=y-(uiComponentToDraw.getHeight()>>1);
            x=x+(mLegendTotalScoreMeshSize>>1)+(getValueStringHeight(scoreValue, false)>>1);
            drawValueAtCenter(canvas,x,y,scoreValue, false);
        }
            break;
        default:
            break;
        }
    }

    /**
     * Sums each kind over all intervals and draws the three legend entries plus their combined
     * total.
     */
    private void drawLegend(Canvas canvas, int left, int top, int width,
            int height) {
        int pelletScores=0, ghostScores=0, fruitsScores=0;
        for(int i=0;i<this.mPelletsScoresArray.length;i++)
        {
            pelletScores+=mPelletsScoresArray[i];
            ghostScores+=this.mGhostsScoresArray[i];
            fruitsScores+=this.mFruitsScoresArray[i];
        }

        drawLegendItem(canvas,left,top,width,height,mPelletsScoresSprite,mPelletsColor, pelletScores, mPelletOffsetRatio);
        drawLegendItem(canvas,left,top,width,height,mFruitScoresSprite,mFruitsColor, fruitsScores, mFruitOffsetRatio);
        drawLegendItem(canvas,left,top,width,height,mGhostScoresSprite,mGhostColor, ghostScores, mGhostOffsetRario);
        drawTotalScoreLegendItem(canvas,left,top,width,height,mTotalScoresSprite, pelletScores+fruitsScores+ghostScores, mTotalScoreOffsetRario);
        
    }

    /**
     * Needs start, the parameter setters and setBitmaps to have run first. Frame and bars are
     * drawn first; then sprite transforms are set so the axis and legend digits, measured and
     * painted afterwards, match the orientation.
     */
    public void draw(Canvas canvas, int left, int top, int width,
            int height) {

        drawFrameRect(canvas,left,top,width,height);

        setBitmapsOrientation();
        drawAxis(canvas, left,top,width,height);

        drawLegend(canvas, left,top,width,height);
    }

    /**
     * Loads ten axis digits, ten legend digits and the four legend icons, then hands them to the
     * shared instance. Digit i comes from the id of d0 (or d00) plus i, so each set of ten images
     * needs consecutive resource ids.
     */
    public void initModuleAndroid()
    {
        Bitmap[] axisDigitBitmaps;
        Bitmap[] legendDigitBitmaps;

        axisDigitBitmaps=new Bitmap[10];
        legendDigitBitmaps=new Bitmap[10];

        new Canvas();

        for (int i = 0; i < 10; i++) {
            axisDigitBitmaps[i+0] = BitmapFactory.decodeResource(
                    App.app.getResources(), R.drawable.d0 + i);
            legendDigitBitmaps[i+0] = BitmapFactory.decodeResource(
                    App.app.getResources(), R.drawable.d00 + i);
        }

        Statistic.getInstance()
                .setBitmaps(axisDigitBitmaps, legendDigitBitmaps, 
                        BitmapFactory.decodeResource(App.app.getResources(), R.drawable.sprite_pellets), 
                        BitmapFactory.decodeResource(App.app.getResources(), R.drawable.sprite_fruit),
                        BitmapFactory.decodeResource(App.app.getResources(), R.drawable.sprite_ghost),
                        BitmapFactory.decodeResource(App.app.getResources(), R.drawable.sprite_total_score)
                        );	    		
    }

    /**
     * Portrait preset: plot spans 10% to 91% of width and 12% to 82% of height with 3 score
     * divisions, so on 480x800 it covers x 48 to 436 and y 96 to 656. Legend items sit at 7.5%,
     * 40% and 70% of width, the total at 37%.
     */
    public void setPortraitParametersAndroid()
    {
        setDisplayParams( .1f, .12f,.81f,.70f,1.1f, .97f, 3, ORIENTATION_PORTRAIT
                ,2,1,Color.WHITE,Color.WHITE,5,0xffecd85e,0xffcc00ff,0xff93cddd);
        setAxisTextParams(10,20);
        setLegendParams(30,19,3,6,0.075f,0.40f,0.70f,0.37f);
    }
    
    /**
     * Landscape 1 preset: 7 divisions, wider bar gaps (1.35), and legend items at 5%, 30% and 54%
     * of height, the total at 78%.
     */
    public void setLandscape1ParametersAndroid()
    {
        Statistic.getInstance().setDisplayParams( .21f, .125f,.625f,.79f,1.35f, .97f, 7, ORIENTATION_LANDSCAPE_1
                ,2,1,Color.WHITE,Color.WHITE,5,0xffecd85e,0xffcc00ff,0xff93cddd);
        Statistic.getInstance().setAxisTextParams(18,10);
        Statistic.getInstance().setLegendParams(30,19,3,6,0.05f,0.30f,0.54f,0.78f);
    }
    
    /**
     * Same values as landscape 1 except the orientation, which mirrors the layout as drawFrameRect
     * computes.
     */
    public void setLandscape2ParametersAndroid()
    {
        Statistic.getInstance().setDisplayParams( .21f, .125f,.625f,.79f,1.35f, .97f, 7, ORIENTATION_LANDSCAPE_2
                ,2,1,Color.WHITE,Color.WHITE,5,0xffecd85e,0xffcc00ff,0xff93cddd);
        Statistic.getInstance().setAxisTextParams(18,10);
        Statistic.getInstance().setLegendParams(30,19,3,6,0.05f,0.30f,0.54f,0.78f);
    }
}
