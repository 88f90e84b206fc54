/*
 * Wraps one CWASprite as an actor: most methods forward straight to the sprite, while this class
 * adds visibility checks, facing-based mirroring and movement. Drawing subtracts the view origin
 * (left, top) from the actor's position before handing it to the sprite. Movement steps along a
 * face direction and then copies the new position to an optional shadow actor. checkIsScreen sets
 * the on-screen flag by testing the sprite's attack data against the map's visible rectangle.
 */
package MIDENIA.cwaEX;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWAActor;
import MIDENIA.cwabase2d.CWASprite;

import game.GameWorld;

import javax.microedition.lcdui.Graphics;

// **********************************************************
//  CWASprActor is an actor drawn through a CWASprite
// **********************************************************
public class CWASprActor extends CWAActor
{    
	/**
	 * Created by the constructor; every forwarding method dereferences it.
	 */
	public  CWASprite sprite;
	/**
	 * The two move methods map these codes: 0 is +y, 1 is +x, 2 is -y and 3 is -x.
	 */
	public static final byte FACEDIR_UP=2;
	public static final byte FACEDIR_DOWN=0;
	public static final byte FACEDIR_LEFT=3;
	public static final byte FACEDIR_RIGHT=1;
	/**
	 * Optional. The move methods copy this actor's position into it, and shadowStart/shadowStop
	 * forward to it.
	 */
	public CWASprActor shadowActor=null;
	public boolean isClick = false;	
	protected boolean isReflection;
	public CWASprActor()
	{
		super();
		sprite=new CWASprite();
	}
	public byte getAction()
	{
	    return sprite.getAction();
	}
	public boolean initSprite(int sprIndex,boolean isSpeedSprint)
	{
		return sprite.initSprite(sprIndex, isSpeedSprint);
	}
	public void  changeSprite(int sprIndex,boolean release)
	{
		sprite.changeSprite(sprIndex, release);
	}
	public void changeImage(int slot,int imageIndex,boolean release)
	{
		sprite.changeImage(slot, imageIndex, release);
	}
    public boolean setAction(byte action,byte animeMode,boolean force)
    {
    	return sprite.setAction(action, animeMode,force);
    }
    /**
     * Unlike the overload above, this one passes no force flag, then sets the facing.
     */
    public void setAction(byte action,byte animeMode,byte dir)
    {
    	sprite.setAction(action, animeMode);
    	setActorDir(dir);
    }
    public void setAnimeMode(byte animeMode)
    {
    	sprite.setAnimeMode(animeMode);
    }
	public boolean updateAction()
	{
	    // A hidden actor's animation does not advance.
	    if(!isVisible){
	          return false;
	    }
	    return sprite.updateAction();
	}
	public boolean isEndFrame()
	{
		return sprite.isEndFrame();
	}
	public void drawSprite(Graphics g,int left,int top)
	{
		if(!isVisible)
			return;
		// Only a left-facing actor passes mode 1; every other facing passes 0. The position is
		// relative to the view: actorX 120 with left 100 draws at x 20.
		if(this.faceDir==FACEDIR_LEFT)
			sprite.drawSprite(g,this.actorX-left,this.actorY-top,(byte) 1);
		else
			sprite.drawSprite(g,this.actorX-left,this.actorY-top,(byte) 0);
	}
	public void renderBeattData(Graphics g,CWASprite sprite,int left,int top)
	{
		g.setColor(0xff00);
		
		if (sprite.getbeattData() != null)
		{
			// The data is a flat array of x, y, width, height groups, and i << 2 is i * 4. A
			// length of 9 draws 2 rectangles and ignores the last entry.
			for (int i = 0;i < sprite.getbeattData().length / 4;i++)
			{
				g.drawRect(left + sprite.getbeattData()[i << 2],top + sprite.getbeattData()[(i << 2) + 1],sprite.getbeattData()[(i << 2) + 2],sprite.getbeattData()[(i << 2) + 3]);
			}
			
		}
	}
	
	public void renderAttData(Graphics g,CWASprite sprite,int left,int top)
	{
		g.setColor(0xff0000);
		
		if (sprite.getAttData() != null)
		{
			for (int i = 0;i < sprite.getAttData().length / 4;i++)
			{
				g.drawRect(left + sprite.getAttData()[i << 2],top + sprite.getAttData()[(i << 2) + 1],sprite.getAttData()[(i << 2) + 2],sprite.getAttData()[(i << 2) + 3]);
			}
			
		}		
	}
	
	public void drawReflection(Graphics g,int left,int top)
	{
		
		// Reflections use modes 3 and 4 instead of the 1 and 0 used by drawSprite, and are drawn
		// only when the flag is set.
		if(!isReflection)
			return;
		if(this.faceDir==FACEDIR_LEFT)
		{
			sprite.drawSprite(g,
					this.actorX-left,this.actorY-top,
					(byte) 3);
		}
		else
		{
			sprite.drawSprite(g,
					this.actorX-left,this.actorY-top,
					(byte) 4);
		}
	}
	
	public void start()
	{
		// Action, visibility and screen flags are switched on together; stop clears the same
		// three.
		setAction(true);
		setVisible(true);
		setScreen(true);
	}
	public void stop()
	{
		setAction(false);
		setVisible(false);
		setScreen(false);
	}
	public void shadowStart()
	{
		if(shadowActor!=null)
			shadowActor.start();
		
	}
	public void shadowStop()
	{
		if(shadowActor!=null)
			shadowActor.stop();
	}
	public void setReflection(boolean isReflection)
	{
		this.isReflection=isReflection;
	}
	public boolean isReflection()
	{
		return this.isReflection;
	}
	public void move(int step)
	{
			switch(faceDir)
			{
			case FACEDIR_DOWN: moveY(step); break;
			case FACEDIR_RIGHT: moveX(step); break;
			case FACEDIR_UP: moveY(-step); break;
			case FACEDIR_LEFT: moveX(-step); break;
			default: break;
			}
		// The shadow is re-positioned even when faceDir matches no case and the actor did not
		// move.
		if(shadowActor!=null)
		{
			shadowActor.setPosition(actorX, actorY);
		}
	}
	/**
	 * The faceDir parameter hides the field, so this moves in the given direction without changing
	 * the actor's facing.
	 */
	public void move(int faceDir,int step)
	{
			switch(faceDir)
			{
			case FACEDIR_DOWN: moveY(step); break;
			case FACEDIR_RIGHT: moveX(step); break;
			case FACEDIR_UP: moveY(-step); break;
			case FACEDIR_LEFT: moveX(-step); break;
			default: break;
			}
		if(shadowActor!=null)
		{
			shadowActor.setPosition(actorX, actorY);
		}
	}
	
	/* 不能随便判，要看当前动画是否具有碰撞区 */
	public void checkIsScreen()
	{
		try
		{
	                // With no attack data the actor always counts as on screen.
	                if(sprite.hasNoAttData())
	                {
			            setScreen(true);
			            return;
	                }
                        
	                // The view rectangle starts at the map's leftTopX/leftTopY and has the
	                // screen's width and height; it is tested against the attack data placed at
	                // actorX/actorY.
	                if (CWATools.isCollides(
                            GameWorld.getInstance().map.leftTopX,
                            GameWorld.getInstance().map.leftTopY,
                            CWACommon.getWidth(),
                            CWACommon.getHeight(),
                            actorX, 
                            actorY,
                            sprite.getAttData()))
                        {
                              setScreen(true);
			      return;
                        }
                        
	         setScreen(false);
		}
		catch(Exception e)
	        {
			// On an exception the screen flag keeps its previous value.
			System.out.println(" checkIsScreen sprite = "+sprite.sprIndex+" e = "+e.toString());
		}
		
		
	}
	public void reCallImage()
	{
		sprite.reCallImage();
	}
        public void aphaImg(int mode) 
        {
       
                sprite.aphaSprite(mode);
        }
        public void colorImg(int color) {
                sprite.colorSprite(color);
        }
   	public boolean isColor() 
	{	
		// True only when the sprite's color field is exactly 1.
		if(sprite.color == 1)	
			return true;
		else
			return false;
	}
}
