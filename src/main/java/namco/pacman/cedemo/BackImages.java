/*
 * Holds the loaded background in static fields and draws it. setBitmapType switches the type: when
 * it differs, it recycles the old bitmap, sprite, logo and character sprites, then decodes the
 * resources for the new type, so only the current type's resources stay loaded. The draw methods
 * only read these fields, so the matching type must be set first. drawMaze needs a STATISTIC or
 * MAZE type, and drawMazeAnimation and the logo methods need the sprites a MAZE type creates
 * (TYPE_BACK_IMAGE_PACKMAN also creates the logo). Frame counters and timestamps are shared
 * statics, advanced by drawMazeAnimation and drawLogoWithLine on each call.
 */
package namco.pacman.cedemo;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Region;

import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class BackImages
{
	/**
	 * Type ids are distinct values that do not follow declaration order; 0 means nothing is
	 * loaded, and setBitmapType turns any value not listed here into TYPE_BACK_IMAGE_NONE.
	 */
	public static final int TYPE_BACK_IMAGE_NONE					= 0;
	public static final int TYPE_BACK_IMAGE_PACKMAN					= 6;
	public static final int TYPE_BACK_IMAGE_PAUSED					= 2;	
	public static final int TYPE_BACK_IMAGE_SPLASH					= 3;	
	public static final int TYPE_BACK_IMAGE_DEMO					= 7;	
	
	/**
	 * STATISTIC and MAZE types load into mBackSprite; all other types load into mBackBitmap.
	 */
	public static final int TYPE_BACK_SPRITE_STATISTIC_PORTRAIT		= 4;
	public static final int TYPE_BACK_SPRITE_STATISTIC_LANDSCAPE	= 5;
	
	public static final int TYPE_BACK_SPRITE_MAZE_PORTRAIT			= 1;
	public static final int TYPE_BACK_SPRITE_MAZE_LANDSCAPE			= 8;
	
	
	/**
	 * Type whose resources are loaded; setBitmapType compares against it to skip reloading.
	 */
	public static int mType=TYPE_BACK_IMAGE_NONE;
	
	public static Bitmap mBackBitmap;
	public static Sprite mBackSprite;
	
	/**
	 * Horizontal offset in pixels of the sweeping line inside the logo background.
	 * drawLogoWithLine advances it, createLogo can reset it to minus the line width, and
	 * clearSpecificResources zeroes it.
	 */
	public static int mLogoLinePos=0;
	
	public static Sprite mTopLogo,mTopLogoBg,mTopLogoLine;
	public static Sprite mPackmanAndGhosts;
	
	
	/**
	 * Returns true when type differed from the loaded one and a reload happened, which includes
	 * unknown types that end as NONE; false means nothing was touched.
	 */
	public static boolean setBitmapType(int type)
	{		
		boolean ret_val=false;
		boolean reInitLogoLine=true;
		int last_type=mType;		
		
		if(BackImages.mType!=type)
		{			
			ret_val=true;			
			// Marks nothing as loaded while the old resources are released.
			mType=TYPE_BACK_IMAGE_NONE;
						
			if(mBackBitmap!=null)
			{
            mBackBitmap.recycle();
            mBackBitmap = null;
			}
			if(mBackSprite!=null)
			{
			mBackSprite.recycle();
            mBackSprite = null;
			}
            
            // Also drops the logo and character sprites and zeroes mLogoLinePos before the new
            // type may recreate them.
            clearSpecificResources();
		
		mType=type;
		switch(mType)
		{			
			case TYPE_BACK_SPRITE_STATISTIC_PORTRAIT: 
				Bitmap b= BitmapFactory.decodeResource(App.app.getResources(),R.drawable.background_p_stat);
				mBackSprite= new Sprite(b,3);
				b.recycle();
				break;
				
			case TYPE_BACK_SPRITE_STATISTIC_LANDSCAPE: 
				b= BitmapFactory.decodeResource(App.app.getResources(),R.drawable.background_l1_stat);
				mBackSprite= new Sprite(b,3);
				b.recycle();
				break;
			
			case TYPE_BACK_SPRITE_MAZE_LANDSCAPE: 
			case TYPE_BACK_SPRITE_MAZE_PORTRAIT: 
				b=null;
				if(mType==TYPE_BACK_SPRITE_MAZE_PORTRAIT)
				{
					b= BitmapFactory.decodeResource(App.app.getResources(),R.drawable.background_maze_portrait);
				}else
				{
					b= BitmapFactory.decodeResource(App.app.getResources(),R.drawable.background_maze_landscape);
				}
				mBackSprite= new Sprite(b,3);
				b.recycle();
				
				// Coming from TYPE_BACK_IMAGE_PACKMAN skips resetting the line to minus its width;
				// since clearSpecificResources has just zeroed it, the sweep restarts from 0 in
				// that case.
				if(TYPE_BACK_IMAGE_PACKMAN==last_type)
				{
					reInitLogoLine=false;
				}
				createLogo(reInitLogoLine);
				
				// Item 20 is requested and refused around the single getImage call, each step
				// followed by RM.update(). Any exception is swallowed and leaves mPackmanAndGhosts
				// null, which drawMazeAnimation dereferences.
				try{
					RM.reqItems(new int[]{20 }, 2);
					RM.update();
					mPackmanAndGhosts= new Sprite(RM.getImage(20),24,24,3);
					RM.refuseItems(new int[]{20 }, 2);
					RM.update();
				}catch(Exception e)
				{					
				}
				break;
				
			
			case TYPE_BACK_IMAGE_PACKMAN: 
				mBackBitmap=BitmapFactory.decodeResource(App.app.getResources(),R.drawable.background_packman);
				// Coming from either maze type keeps the line position, mirroring the maze branch.
				if(TYPE_BACK_SPRITE_MAZE_PORTRAIT==last_type || TYPE_BACK_SPRITE_MAZE_LANDSCAPE==last_type )
				{
					reInitLogoLine=false;
				}
				createLogo(reInitLogoLine);				
				break;
				
			case TYPE_BACK_IMAGE_PAUSED: 				
				// A blank bitmap of App.Actual_Width by App.Actual_Height, not decoded from a
				// resource.
				mBackBitmap=Bitmap.createBitmap(App.Actual_Width,App.Actual_Height,Bitmap.Config.ARGB_8888);
				break;
			
			case TYPE_BACK_IMAGE_DEMO:
				mBackBitmap=BitmapFactory.decodeResource(App.app.getResources(),R.drawable.background_demo);
				break;
				
			case TYPE_BACK_IMAGE_SPLASH:
				mBackBitmap=BitmapFactory.decodeResource(App.app.getResources(),R.drawable.background_splash);
				break;
		
			default:
				mType=TYPE_BACK_IMAGE_NONE;
		}
	}
		
		return ret_val;
		
	}

	
	/**
	 * Decodes the three logo layers into sprites and recycles each decoded bitmap right after its
	 * sprite is built. With reInitLogoLinePosition true, the line starts fully left of the
	 * background, at minus its own width.
	 */
	static void createLogo(boolean reInitLogoLinePosition)
	{
		Bitmap b= BitmapFactory.decodeResource(App.app.getResources(),R.drawable.top_pacman_logo);
		mTopLogo= new Sprite(b,3);
		b.recycle();
		
		b= BitmapFactory.decodeResource(App.app.getResources(),R.drawable.top_pacman_logobg);
		mTopLogoBg= new Sprite(b,3);
		b.recycle();
		
		b= BitmapFactory.decodeResource(App.app.getResources(),R.drawable.top_pacman_logoline);
		mTopLogoLine= new Sprite(b,3);
		b.recycle();
		
		if(reInitLogoLinePosition)
		{
			mLogoLinePos=-mTopLogoLine.getWidth();
		}

	}

	/**
	 * Recycles and nulls only the sprites that exist, so a second call does nothing more, then
	 * returns the line position to 0.
	 */
	static void clearSpecificResources()
	{
		if(mTopLogoLine!=null)
		{
			mTopLogoLine.recycle();
			mTopLogoLine=null;
		}
		if(mTopLogoBg!=null)
		{
			mTopLogoBg.recycle();
			mTopLogoBg=null;
		}
		if(mTopLogo!=null)
		{
			mTopLogo.recycle();
			mTopLogo=null;
		}
		
		if(mPackmanAndGhosts!=null)
		{
			mPackmanAndGhosts.recycle();
			mPackmanAndGhosts=null;
		}
		
		mLogoLinePos=0;
	}

		
	/**
	 * Paints mBackSprite at the origin, with only the transform depending on orientation. It
	 * throws if the current type has no sprite, which is any type except STATISTIC and MAZE.
	 */
	public static void drawMaze(Canvas c, int screenOrientation)
	{
		switch(screenOrientation)
		{

			case Configuration.ORIENTATION_LANDSCAPE://rotation 90 CW
				mBackSprite.setTransform(5);
				mBackSprite.setPosition(0,0);
				mBackSprite.paint(c);
				
				break;
				
			case Configuration.ORIENTATION_PORTRAIT://rotation 90 CCW
				
				mBackSprite.setTransform(6);
				mBackSprite.setPosition(0,0);
				mBackSprite.paint(c);
				
				break;
				
			default://no rotation
				
				mBackSprite.setTransform(0);
				mBackSprite.setPosition(0,0);
				mBackSprite.paint(c);
		}
		
	}
	
	
	/**
	 * Times of the last frame step and the last eye toggle; because they start at 0, the first
	 * drawMazeAnimation call advances both.
	 */
	static long ghost_anim_span=0,bgMark;
	static byte ghost_anim_pos=0,pacman_anim_pos=0;
	/**
	 * eye_dir is 0 or 2 and is added to each ghost frame: ghost 1 at position 0 shows frame 10, or
	 * 12 while eye_dir is 2.
	 */
	static byte eye_dir=0;
	
	/**
	 * Frames for the figure at ghost_pos[4], cycled by pacman_anim_pos through 0..3.
	 */
	static byte pacman_anim[]={/*pacman has 4 frames*/ 40,43,44,43};
	static byte ghost_anim[][]=
			{
				{0,1},//ghost 0 - 2 frames
				{10,11},//ghost 1 - 2 frames
				{20,21},//ghost 2 - 2 frames
				{26,27}//ghost 3 - 2 frames
			};
	
	public static void drawMazeAnimation(Canvas c, int screenOrientation)
	{
		int anim_offset;
		
		switch(screenOrientation)
		{

			case Configuration.ORIENTATION_LANDSCAPE://rotation 90 CW
			
				// Centers on the 480 axis: a back sprite 400 high gives (480-400)>>1 = 40. Stored
				// x and y are swapped, and x is mirrored against 320 and shifted by the 24 used
				// when the sprite was built.
				anim_offset=(480-mBackSprite.getHeight())>>1;
				
				mPackmanAndGhosts.setTransform(5);
				
				for(int i=0;i<4;i++)
				{					
					mPackmanAndGhosts.setFrame(ghost_anim[i][ghost_anim_pos]+eye_dir);					
					mPackmanAndGhosts.setPosition(
							320-(AppConfig.ghost_pos[i][1]+AppConfig.ghost_landscape_offset[1]+24),
							AppConfig.ghost_pos[i][0]+AppConfig.ghost_landscape_offset[0]+anim_offset);					
					mPackmanAndGhosts.paint(c);					
				}
				
				// Index 4 of ghost_pos places the non-ghost figure, which uses pacman_anim and no
				// eye offset.
				mPackmanAndGhosts.setFrame(pacman_anim[pacman_anim_pos]);					
				mPackmanAndGhosts.setPosition(
						320-(AppConfig.ghost_pos[4][1]+AppConfig.ghost_landscape_offset[1]+24),
						AppConfig.ghost_pos[4][0]+AppConfig.ghost_landscape_offset[0]+anim_offset);								
				mPackmanAndGhosts.paint(c);
				
				
				break;
				
			case Configuration.ORIENTATION_PORTRAIT://rotation 90 CCW
				
				anim_offset=(480-mBackSprite.getHeight())>>1;
				
				mPackmanAndGhosts.setTransform(6);
				
				for(int i=0;i<4;i++)
				{					
					mPackmanAndGhosts.setFrame(ghost_anim[i][ghost_anim_pos]+eye_dir);					
					// Here y is mirrored against 480 minus 24, while x takes the stored y
					// directly; both rotated branches use ghost_landscape_offset.
					mPackmanAndGhosts.setPosition(
							AppConfig.ghost_pos[i][1]+AppConfig.ghost_landscape_offset[1],
							480-(AppConfig.ghost_pos[i][0]+AppConfig.ghost_landscape_offset[0]+anim_offset)-24);					
					mPackmanAndGhosts.paint(c);
				}
				
				mPackmanAndGhosts.setFrame(pacman_anim[pacman_anim_pos]);					
				mPackmanAndGhosts.setPosition(
							AppConfig.ghost_pos[4][1]+AppConfig.ghost_landscape_offset[1],
							480-(AppConfig.ghost_pos[4][0]+AppConfig.ghost_landscape_offset[0]+anim_offset)-24);								
				mPackmanAndGhosts.paint(c);
				
				
				break;
				
			default://no rotation
				
				mPackmanAndGhosts.setTransform(0);
				
				for(int i=0;i<4;i++)
				{					
					mPackmanAndGhosts.setFrame(ghost_anim[i][ghost_anim_pos]+eye_dir);
					mPackmanAndGhosts.setPosition(AppConfig.ghost_pos[i][0],AppConfig.ghost_pos[i][1]);					
					mPackmanAndGhosts.paint(c);					
				}
				
				mPackmanAndGhosts.setFrame(pacman_anim[pacman_anim_pos]);							
				mPackmanAndGhosts.setPosition(AppConfig.ghost_pos[4][0],AppConfig.ghost_pos[4][1]);								
				mPackmanAndGhosts.paint(c);
		}
		
		
		// Timing depends on how often this is called. After more than 200 ms, ghosts flip between
		// their two frames and the figure steps through four; after more than 1000 ms, eye_dir
		// toggles.
		if(System.currentTimeMillis()-ghost_anim_span>200)
		{
			ghost_anim_pos=(byte) ((ghost_anim_pos<1)?(ghost_anim_pos+1):0);
			pacman_anim_pos=(byte) ((pacman_anim_pos<3)?(pacman_anim_pos+1):0);			
			ghost_anim_span=System.currentTimeMillis();			
		}
		
		
		if(System.currentTimeMillis()-bgMark >1000)
		{		
			eye_dir=(byte) ((eye_dir!=2)?2:0);						
			bgMark=System.currentTimeMillis();
		}
	}
	
	
	public static void drawLogo(Canvas c, int screenOrientation)
	{
		switch(screenOrientation)
		{

			case Configuration.ORIENTATION_LANDSCAPE://rotation 90 CW
				
				mTopLogoBg.setTransform(5);								
				// Right-aligned to x=320 and centered on the 480 axis; the background is painted
				// first so the logo lies on top.
				mTopLogoBg.setPosition(320-mTopLogoBg.getWidth(),(480-mTopLogoBg.getHeight())>>1);				
				mTopLogoBg.paint(c);				
				mTopLogo.setTransform(5);								
				mTopLogo.setPosition(320-mTopLogo.getWidth(),(480-mTopLogo.getHeight())>>1);				
				mTopLogo.paint(c);
				
				break;
				
			case Configuration.ORIENTATION_PORTRAIT://rotation 90 CCW
				
				mTopLogoBg.setTransform(6);
				// Left edge at x=0, centered on the 480 axis.
				mTopLogoBg.setPosition(0,(480-mTopLogoBg.getHeight())>>1);
				
				mTopLogoBg.paint(c);				
				mTopLogo.setTransform(6);				
				mTopLogo.setPosition(0,(480-mTopLogo.getHeight())>>1);				
				mTopLogo.paint(c);				
				
				break;
				
			default://no rotation
				
				mTopLogoBg.setTransform(0);
				// Unrotated: centered on the 320 width at the top.
				mTopLogoBg.setPosition((320-mTopLogoBg.getWidth())>>1,0);
				mTopLogoBg.paint(c);
				
				mTopLogo.setTransform(0);								
				mTopLogo.setPosition((320-mTopLogo.getWidth())>>1,0);
				mTopLogo.paint(c);
		}		
		
	}
	
	public static void drawLogoWithLine(Canvas c)
	{
		c.save(Canvas.CLIP_SAVE_FLAG);
		// REPLACE sets the clip to exactly the background rectangle, hiding the line outside it;
		// save and restore keep this clip from affecting later drawing.
		c.clipRect((320-mTopLogoBg.getWidth())>>1, 0, ((320-mTopLogoBg.getWidth())>>1)+mTopLogoBg.getWidth(), mTopLogoBg.getHeight(), Region.Op.REPLACE);
		mTopLogoBg.setPosition((320-mTopLogoBg.getWidth())>>1,0);
		mTopLogoBg.paint(c);
		
		if(mLogoLinePos<=mTopLogoBg.getWidth())
		{
			mTopLogoLine.setPosition(((320-mTopLogoBg.getWidth())>>1)+mLogoLinePos,0);
			mTopLogoLine.paint(c);
			
			mLogoLinePos+=7;
		}else mLogoLinePos=-mTopLogoLine.getWidth();
		
		// Painted after the line so the logo stays in front.
		mTopLogo.setPosition((320-mTopLogoBg.getWidth())>>1,0);
		mTopLogo.paint(c);
		c.restore();
	}
	
}
