package namco.pacman.cedemo.menu;

import android.view.KeyEvent;

/**
 * The Class RectangleMenuItem.<br>
 * <br>
 * This class represents a rectangular menu item.<br>
 */
public abstract class RectangleMenuItem extends MenuItem
{

   /** The width on current orientation of the rectangular item. */
   protected int mWidth;

   /** The height on current orientation of the rectangular item. */
   protected int mHeight;

   /**
    * Instantiates a new rectangle menu item.<br>
    * 
    * @param associatedKeyCode The associated key code for this menu item.
    * @param width The width
    * @param height The height
    * @param buttons The buttons
    */
   public RectangleMenuItem(int associatedKeyCode, int width, int height, Button[] buttons)
   {
      super(associatedKeyCode, buttons);

      mWidth = width;
      mHeight = height;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.MenuItem#getCoordX(int, int[])
    */
   @Override
   public int getCoordX(int origin, int[] params)
   {
      return 0;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.MenuItem#getCoordY(int, int[])
    */
   @Override
   public int getCoordY(int origin, int[] params)
   {
      return 0;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.MenuItem#updateButtonsStates()
    */
   @Override
   protected void updateButtonsStates()
   {

   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.MenuItem#getButtonCoordX(int)
    */
   @Override
   public int getButtonCoordX(int index)
   {
      int coordX = 0;

      if (null != mButtons && null != mButtons[index])
      {
         // Item buttons get {height, width}, height first, measured from the item's current
         // center.
         coordX = mButtons[index].getCoordX(mCurrentCoordX, new int[]
         { mHeight, mWidth });
      }

      return coordX;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.MenuItem#getButtonCoordY(int)
    */
   @Override
   public int getButtonCoordY(int index)
   {
      int coordY = 0;

      if (null != mButtons && null != mButtons[index])
      {
         coordY = mButtons[index].getCoordY(mCurrentCoordY, new int[]
         { mHeight, mWidth });
      }

      return coordY;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.MenuItem#isTouchInElement(int, int)
    */
   @Override
   public boolean isTouchInElement(int coordX, int coordY)
   {
      boolean isTouchInElement;

      // Uses the menu-wide orientation from MenuUtils, not the parent menu's mOrientation.
      int currentOrientation = MenuUtils.getCurrentMenuOrientation();

      int itemWitdh;
      int itemHeight;

      // width and height swap outside portrait (0)
      if (currentOrientation == 0)
      {
         itemWitdh = mWidth;
         itemHeight = mHeight;
      }
      else
      {
         itemWitdh = mHeight;
         itemHeight = mWidth;
      }

      // Bounds are inclusive and use half sizes rounded down. An item 200 wide and 40 high at
      // (100, 300) in portrait accepts x from 0 to 200 and y from 280 to 320. An odd width of 41
      // still reaches only 20 on each side.
      isTouchInElement = mCurrentCoordX - (itemWitdh >> 1) <= coordX
            && coordX <= mCurrentCoordX + (itemWitdh >> 1) && mCurrentCoordY - (itemHeight >> 1) <= coordY
            && coordY <= mCurrentCoordY + (itemHeight >> 1);

      return isTouchInElement;
   }

   /**
    * On play select sound.<br>
    */
   public void onPlaySelectSound()
   {

   }

   /**
    * On key pressed.<br>
    * <br>
    * This action is generated when a key has been pressed with a key which is associated with this
    * control.<br>
    * <br>
    * 
    * @return Return if the event was handled or not. <br>
    */
   public boolean onKeyPressed()
   {
      boolean handled = false;

      // onItemPressed gets null here, an empty array from the center key, and touch coordinates
      // from a touch release; implementations must accept all three. The select sound plays only
      // when it returns true.
      if (onItemPressed(null))
      {
         onPlaySelectSound();

         handled = true;
      }

      return handled;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.MenuItem#onAssociatedKeyPressed()
    */
   @Override
   public boolean onAssociatedKeyPressed()
   {
      // Unlike onKeyPressed, this plays no sound.
      return onItemPressed(null);
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.MenuItem#onAction(namco.pacman.cedemo.menu.Action)
    */
   @Override
   public boolean onAction(Action action)
   {
      boolean actionIsConsumed = true;

      switch (action.getId())
      {
         // key down
         case 11:
         {
            if (KeyEvent.KEYCODE_DPAD_CENTER == action.getParams()[0])
            {
               setPressed(true);
            }
            else
            {
               actionIsConsumed = false;
            }
         }
         break;

         // key released
         case 12:
         {
            if (KeyEvent.KEYCODE_DPAD_CENTER == action.getParams()[0])
            {
               setPressed(false);

               // Activation goes through action 41, which carries no coordinates on this path.
               Action itemPressedAction = new Action(41, new int[0]);
               MenuManager.generateAction(itemPressedAction);
            }
            else
            {
               int currentOrientation = MenuUtils.getCurrentMenuOrientation();

               // The decrease key is left in portrait, down in orientation 1 and up in orientation
               // 2; increase uses the opposite keys.
               if ((currentOrientation == 0 && KeyEvent.KEYCODE_DPAD_LEFT == action.getParams()[0])
                     || (1 == currentOrientation && KeyEvent.KEYCODE_DPAD_DOWN == action.getParams()[0])
                     || (2 == currentOrientation && KeyEvent.KEYCODE_DPAD_UP == action.getParams()[0]))
               {
                  Action onItemDecreaseAction = new Action(43, new int[0]);
                  MenuManager.generateAction(onItemDecreaseAction);
               }
               else if (currentOrientation == 0
                     && KeyEvent.KEYCODE_DPAD_RIGHT == action.getParams()[0]
                     || (1 == currentOrientation && KeyEvent.KEYCODE_DPAD_UP == action.getParams()[0])
                     || (2 == currentOrientation && KeyEvent.KEYCODE_DPAD_DOWN == action.getParams()[0]))
               {
                  Action onItemIncreaseAction = new Action(42, new int[0]);
                  MenuManager.generateAction(onItemIncreaseAction);
               }
               else
               {
                  actionIsConsumed = false;
               }
            }
         }
         break;

         // touch down
         case 21:
         {
            if (isTouchInElement(action.getParams()[0], action.getParams()[1]))
            {
               setPressed(true);

               // Passes the touch point up so the menu can select the touched item.
               mParent.onTouchInSuccesser(action.getParams()[0], action.getParams()[1]);
            }
            else
            {
               actionIsConsumed = false;
            }
         }
         break;

         // touch up
         case 22:
         {
            // Only an item that took the touch-down consumes the release. Activation fires only if
            // the release is still inside the item, so sliding off just clears the press.
            if (isPressed())
            {
               setPressed(false);

               if (isTouchInElement(action.getParams()[0], action.getParams()[1]))
               {
                  Action onItemPressedAction = new Action(41, new int[]
                        { action.getParams()[0], action.getParams()[1] });
                  MenuManager.generateAction(onItemPressedAction);
               }
            }
            else
            {
               actionIsConsumed = false;
            }
         }
         break;

         // touch cancel
         case 23:
         {
            if (isPressed())
            {
               setPressed(false);
            }
            else
            {
               actionIsConsumed = false;
            }
         }
         break;

         // item pressed
         case 41:
         {
            // The action counts as consumed even when onItemPressed returns false; the animation
            // and sound follow only a true result.
            if (onItemPressed(action.getParams()))
            {
               setAnimation(true);

               onPlaySelectSound();
            }
         }
         break;

         // item increase
         case 42:
         {
            // The result is ignored, and the action is always consumed; the same holds for
            // decrease.
            onItemIncrease();
         }
         break;

         // item decrease
         case 43:
         {
            onItemDecrease();
         }
         break;

         default:
            actionIsConsumed = false;
         break;
      }

      return actionIsConsumed;
   }

   /**
    * Called when the item is activated.
    * 
    * @param params The touch coordinates, if any.
    * @return true if the press was handled.
    */
   public abstract boolean onItemPressed(int[] params);

   /**
    * Called when the item value should be increased.
    * 
    * @return true if the value was changed.
    */
   public abstract boolean onItemIncrease();

   /**
    * Called when the item value should be decreased.
    * 
    * @return true if the value was changed.
    */
   public abstract boolean onItemDecrease();

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.MenuItem#onTouchInSuccesser(int, int)
    */
   @Override
   public void onTouchInSuccesser(int coordX, int coordY)
   {
      // mParent must be set before any touch reaches this item.
      mParent.onTouchInSuccesser(coordX, coordY);
   }

}
