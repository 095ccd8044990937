package namco.pacman.cedemo.menu;

import android.graphics.Canvas;

/**
 * Base class for all gui elements
 * <p>The active element can be drawn , rotated and receives all actions the user created : keys, touch, components messages
 *
 */
public abstract class ActiveElement {

    /**
     * Set on every doDraw before onDraw, so subclasses read the current position there.
     */
    protected int mCurrentCoordX;
    protected int mCurrentCoordY;
    protected ActiveElement mParent;

    //set parent of the element
    public void setParent(ActiveElement parent)
    {
        mParent = parent;
    }

    //called when the element handles touch in its succesor elements
    public void onTouchInSuccesser(int successorIndex, int touchEvent)
    {

    }

    /**
     * Resource creation.
     * <p>Calls onResourceCreate which creates resources used by the element itself
     */
    public void doResourceCreate() {
        onResourceCreate();
    }

    //release the resource of the element
    public void doResourceRelease() {
	    /**
	     * Here we assume that setVisible(false) and setActive(false) will be called before
	     * this method in order to prevent following actions and draw() method calling
	     * in case if resources have been already released
	     */
		onResourceRelease();
    }

    //forward rotate event for the internal elements
    public void doRotate() {
    	onRotate();
    }

    //handles the action by this element
    public boolean doAction(Action action) {
    	
    	boolean result = false;

        // A null action is never passed to onAction.
        if(action == null) return result;
        return onAction(action);
    }

    //draw the current element
    public void doDraw(Canvas canvas, int coordX, int coordY) {
    	
    	// Stored before onDraw so the subclass draws at the position given for this frame.
    	mCurrentCoordX = coordX;
    	mCurrentCoordY = coordY;

	    onDraw(canvas);
    }

    //true if specific coord is inside of the active element
    public boolean isTouchInElement(int x, int y){
        // By default no point is inside the element; subclasses that take touch override this.
        return false;
    }

    //draw the custom elements
    public abstract void onDraw(Canvas canvas);
    
    //create the custom resources
    public abstract void onResourceCreate();
    
    //release the custom resources
    public abstract void onResourceRelease();
    
    //rotate the custom resources
    public abstract void onRotate();
    
    //handle the action and return true if the action has been handled
    public abstract boolean onAction(Action ac);

    //gets the x coord for the index of the menu element
    public int getCoordX(int cellWidth, int[] cellIndex)
    {
        // Default position is 0 unless a subclass overrides it.
        return 0;
    }

    //gets the y coord for the index of the menu element
    public int getCoordY(int cellHeight, int[] cellIndex)
    {
        return 0;
    }
}
