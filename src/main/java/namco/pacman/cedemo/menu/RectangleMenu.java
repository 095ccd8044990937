package namco.pacman.cedemo.menu;

import android.graphics.Canvas;
import android.view.KeyEvent;

/**
 * The Class RectangleMenu.<br>
 * <br>
 * This class defines a menu having a rectangular form.<br>
 */
public class RectangleMenu extends Menu
{

   /** <b>NO_DEFAULT_VALUE : int = -1.</b><br> 
    *<p>NO_DEFAULT_VALUE is set to -1.</p> 
    */
   public static final int NO_DEFAULT_VALUE = -1;

   /** The m center x. The current orientation x value for this menu screen center */
   protected int mCenterX;

   /** The m center y. The current orientation y value for this menu screen center */
   protected int mCenterY;

   /** The m visible menu items count. The current orientation count of visible items */
   protected int mVisibleMenuItemsCount;

   /** The m menu width. The current orientation width of selection bar of items */
   protected int mMenuWidth;

   /** The m default first item value. The default first displayed menu item on enter */
   protected int mDefaultFirstItemValue = 0;

   /** The m default selected item value. The default selected menu item on enter */
   protected int mDefaultSelectedItemValue = 0;

   /** The m header offset. The current orientation offset for the header from the items */
   protected int mHeaderOffset;

   /** The m first item index. The current index of the top displayed menu */
   private int mFirstItemIndex = 0;

   /** The m selected item. The current index of the selected item */
   private int mSelectedItem = 0;

   /** The current cooridantes for the center of the menu in portrait mode. */
   protected int mCenterXPortrait, mCenterYPortrait;

   /** The current count of buttons to be displayed in portrait mode. */
   protected int mVisibleMenuItemsCountPortrait;

   /** The current scroll bar width for portrait mode. */
   protected int mMenuWidthPortrait;

   /** The current header offset in portrait mode. */
   protected int mHeaderOffsetPortrait;

   /** The current left orientation menu center coordinates. */
   protected int mCenterXLandscapeLeft, mCenterYLandscapeLeft;

   /** The current right orientation menu center coordinates. */
   protected int mCenterXLandscapeRight, mCenterYLandscapeRight;

   /** The current landscape menu entry buttons count. */
   protected int mVisibleMenuItemsCountLandscape;

   /** The current landscape menu scroll bar width. */
   protected int mMenuWidthLandscape;

   /** The current header offset from the menu.In landscape orientation. */
   protected int mHeaderOffsetLandscape;

   /** The m menu item height. */
   protected int mMenuItemHeight;

   /** The m vertical border offset. */
   protected int mVerticalBorderOffset;

   /** The m hotizontal border offset. */
   protected int mHotizontalBorderOffset;

   /**
    * Instantiates a new rectangle menu.<br>
    * 
    * @param currentOrientation The current initial orientation of this menu.
    * @param menuWidthPortrait The width of the scroll bar in portrait mode.
    * @param menuWidthLandscape The width of the scroll bar in landscape mode.
    * @param itemHeight The height of one menu item.
    * @param borderVerticalOffset The vertical offset between the menu entries and the border.
    * @param borderHorizontalOffset The horizontal offset between the menu entries and the border.
    * @param headerOffsetPortrait The offset of the header from the top menu entry in portrait
    *           mode.
    * @param headerOffsetLandscape The offset of the header from the top menu entry in landscape
    *           mode.
    * @param visibleMenuItemsCountPortrait The displayed menu entries count in portrait mode.
    * @param visibleMenuItemsCountLandscape The menu entries count displayed in landscape mode.
    * @param centerXPortrait The center coordinates of the menu taking into consideration the
    *           portrait mode.
    * @param centerYPortrait The center y coordinate in portrait mode
    * @param centerXLandscapeRight Center xposition for the menu in landscape right.
    * @param centerYLandscapeRight the center landscape right y the center menu y position on
    *           landscape right orientation
    * @param centerXLandscapeLeft Center xposition for the menu in landscape left.
    * @param centerYLandscapeLeft the center landscape left y the center menu y position on
    *           landscape left orientation
    * @param header The title of the menu to be displayed
    * @param background The image of the menu to be displayed
    * @param items The items of the menu to be displayed. Menu Items.
    * @param buttons The buttons of the menu to be displayed.
    */
   public RectangleMenu(int currentOrientation, int menuWidthPortrait, int menuWidthLandscape,
         int itemHeight, int borderVerticalOffset, int borderHorizontalOffset,
         int headerOffsetPortrait, int headerOffsetLandscape, int visibleMenuItemsCountPortrait,
         int visibleMenuItemsCountLandscape, int centerXPortrait, int centerYPortrait,
         int centerXLandscapeRight, int centerYLandscapeRight, int centerXLandscapeLeft,
         int centerYLandscapeLeft, MenuHeader header, MenuBackGround background,
         MenuItem[] items, Button[] buttons)
   {
      super(header, background, items, buttons);

      mCenterXPortrait = centerXPortrait;

      mCenterYPortrait = centerYPortrait;

      mVisibleMenuItemsCountPortrait = visibleMenuItemsCountPortrait;

      mMenuWidthPortrait = menuWidthPortrait;

      mHeaderOffsetPortrait = headerOffsetPortrait;

      mCenterXLandscapeLeft = centerXLandscapeLeft;
      mCenterYLandscapeLeft = centerYLandscapeLeft;

      mCenterXLandscapeRight = centerXLandscapeRight;
      mCenterYLandscapeRight = centerYLandscapeRight;

      mVisibleMenuItemsCountLandscape = visibleMenuItemsCountLandscape;

      mMenuWidthLandscape = menuWidthLandscape;

      mHeaderOffsetLandscape = headerOffsetLandscape;

      mFirstItemIndex = 0;
      mSelectedItem = 0;

      mMenuItemHeight = itemHeight;

      mVerticalBorderOffset = borderVerticalOffset;

      mHotizontalBorderOffset = borderHorizontalOffset;

      // Must run after every per-orientation field is set, because it copies them into the
      // current-orientation fields. The copy also happens when the orientation value is unchanged.
      setOrientation(currentOrientation);
   }

   /**
    * Sets the default.
    * 
    * @param defaultFirstItem The new default first displayed item.
    * @param defaultSelectedItem The new default selected item.
    */
   public void setDefaultValues(int defaultFirstItem, int defaultSelectedItem)
   {
      mDefaultFirstItemValue = defaultFirstItem;
      mDefaultSelectedItemValue = defaultSelectedItem;
   }

   /**
    * Sets the first item.<br>
    * Sets the first item displayed.<br>
    * 
    * @param firstItem The new first item
    */
   public void setFirstItem(int firstItem)
   {
      mFirstItemIndex = firstItem;
   }

   /**
    * Sets the selected item.<br>
    * Sets the current selected item.<br>
    * 
    * @param selectedItem The item which will be set in selected mode. The selected item.
    */
   public void setSelectedItem(int selectedItem)
   {
      mSelectedItem = selectedItem;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#setOrientation(int)
    */
   @Override
   public void setOrientation(int orientation)
   {
      // doRotate only runs on a real change. The copy below runs on every call, so passing the
      // same orientation still refreshes the current fields from the per-orientation ones.
      if (mOrientation != orientation)
      {
         mOrientation = orientation;

         doRotate();
      }

      // 0 is portrait, 2 is landscape right, anything else landscape left
      if (mOrientation == 0)
      {
         mCenterX = mCenterXPortrait;
         mCenterY = mCenterYPortrait;

         mVisibleMenuItemsCount = mVisibleMenuItemsCountPortrait;

         mMenuWidth = mMenuWidthPortrait;

         mHeaderOffset = mHeaderOffsetPortrait;
      }
      else if (2 == mOrientation)
      {
         mCenterX = mCenterXLandscapeRight;
         mCenterY = mCenterYLandscapeRight;

         mVisibleMenuItemsCount = mVisibleMenuItemsCountLandscape;

         mMenuWidth = mMenuWidthLandscape;

         mHeaderOffset = mHeaderOffsetLandscape;
      }
      else
      {
         mCenterX = mCenterXLandscapeLeft;
         mCenterY = mCenterYLandscapeLeft;

         mVisibleMenuItemsCount = mVisibleMenuItemsCountLandscape;

         mMenuWidth = mMenuWidthLandscape;

         mHeaderOffset = mHeaderOffsetLandscape;
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#onRotate()
    */
   @Override
   public void onRotate()
   {

   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#doDraw(android.graphics.Canvas)
    */
   @Override
   public void doDraw(Canvas canvas)
   {
      doDraw(canvas, mCenterX, mCenterY);
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#onDrawBorder(android.graphics.Canvas)
    */
   @Override
   public void onDrawBorder(Canvas canvas)
   {

   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#getHeaderCoordX()
    */
   @Override
   public int getHeaderCoordX()
   {
      int coordX = 0;

      // These cases treat 1 and 2 as the landscape layouts and every other value, not only 0, as
      // portrait. setOrientation gives values other than 0 and 2 the landscape-left settings
      // instead.
      switch (mOrientation)
      {
         case 0:
         default:
            coordX = mCenterX;
         break;

         case 1:
            // In landscape the items stack along X, so the header is moved along X. Example: 4
            // rows of height 40, border 10 and header offset 20 give (160 >> 1) + 10 + 20 = 110.
            // The header then sits at centerX - 110 for 1 and centerX + 110 for 2.
            coordX = mCenterX - (((mVisibleMenuItemsCount * mMenuItemHeight) >> 1)
                  + mVerticalBorderOffset + mHeaderOffset);
         break;

         case 2:
            coordX = mCenterX + (((mVisibleMenuItemsCount * mMenuItemHeight) >> 1)
                  + mVerticalBorderOffset + mHeaderOffset);
         break;
      }

      return coordX;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#getHeaderCoordY()
    */
   @Override
   public int getHeaderCoordY()
   {
      int coordY = 0;

      switch (mOrientation)
      {
         case 0:
         default:
            // Same distance as the landscape cases, taken upwards along Y; with the numbers above
            // this gives centerY - 110.
            coordY = mCenterY - (((mVisibleMenuItemsCount * mMenuItemHeight) >> 1)
                  + mVerticalBorderOffset + mHeaderOffset);
         break;

         case 1:
            coordY = mCenterY;
         break;

         case 2:
            coordY = mCenterY;
         break;
      }

      return coordY;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#updateHeaderStates()
    */
   @Override
   public void updateHeaderStates()
   {

   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#getButtonCoordX(int)
    */
   @Override
   public int getButtonCoordX(int index)
   {
      int coordX = 0;

      // A null button array or null slot gives 0. An index past the array length still throws.
      if (null != mButtons && null != mButtons[index])
      {
         // Buttons read these by position, so the order must stay the same here and in
         // getButtonCoordY.
         int[] params =
               { mVisibleMenuItemsCount, mMenuItemHeight, mVerticalBorderOffset,
                     mHotizontalBorderOffset };

         coordX = mButtons[index].getCoordX(mCenterX, params);
      }

      return coordX;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#getButtonCoordY(int)
    */
   @Override
   public int getButtonCoordY(int index)
   {
      int coordY = 0;

      if (null != mButtons && null != mButtons[index])
      {
         int[] params =
               { mVisibleMenuItemsCount, mMenuItemHeight, mVerticalBorderOffset,
                     mHotizontalBorderOffset };

         coordY = mButtons[index].getCoordY(mCenterY, params);
      }

      return coordY;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#updateButtonsStates()
    */
   @Override
   public void updateButtonsStates()
   {

   }

   /**
    * Returns the index of the previous visible item, wrapping around the item list.
    */
   public int getPreviousVisibleItem(int currentItem)
   {
      int count = mMenuItems.length;
      int itemIndex = currentItem;

      do
      {
         // Adding count keeps the value non-negative, since Java's % keeps the sign of the
         // dividend: from 0 with 5 items, (0 - 1 + 5) % 5 = 4. The loop never ends if no item is
         // visible. It returns currentItem itself if that is the only visible item. An empty array
         // throws on the division by zero.
         itemIndex = (itemIndex - 1 + count) % count;
      } while (!mMenuItems[itemIndex].isVisible());

      return itemIndex;
   }

   /**
    * Returns the index of the next visible item, wrapping around the item list.
    */
   public int getNextVisibleItem(int currentItem)
   {
      int count = mMenuItems.length;
      int itemIndex = currentItem;

      do
      {
         // Same rules as getPreviousVisibleItem, including the endless loop when nothing is
         // visible. From the last of 5 items, (4 + 1 + 5) % 5 = 0.
         itemIndex = (itemIndex + 1 + count) % count;
      } while (!mMenuItems[itemIndex].isVisible());

      return itemIndex;
   }

   /**
    * Returns the index of the first visible item, or 0 if none is visible.
    */
   public int getFirstVisibleItem()
   {
      // 0 doubles as the "none visible" result, so a caller cannot tell it apart from a visible
      // item 0.
      int firstVisibleItem = 0;

      int count = mMenuItems.length;

      for (int i = 0; i < count; i++)
      {
         if (mMenuItems[i].isVisible())
         {
            firstVisibleItem = i;
            break;
         }
      }

      return firstVisibleItem;

   }

   /**
    * Returns the index of the last visible item, or 0 if none is visible.
    */
   public int getLastVisibleItem()
   {
      // Same "none visible" fallback to 0 as getFirstVisibleItem.
      int firstVisibleItem = 0;

      int count = mMenuItems.length;

      for (int i = count - 1; i >= 0; i--)
      {
         if (mMenuItems[i].isVisible())
         {
            firstVisibleItem = i;
            break;
         }
      }

      return firstVisibleItem;
   }

   /**
    * Returns the number of visible items.
    */
   public int getVisibleItemsCount()
   {
      int itemIndex = 0;

      int count = mMenuItems.length;

      for (int i = 0; i < count; i++)
      {
         if (mMenuItems[i].isVisible())
         {
            itemIndex++;
         }
      }

      return itemIndex;
   }

   /**
    * Returns the position of the given item among the visible items, or -1 if no item up to it is
    * visible.
    */
   public int getVisibleIndex(int itemIndex)
   {
      // Starts at -1 so the count of visible items in 0..itemIndex becomes a zero-based position.
      // With visibility [yes, no, yes, yes], item 3 gives 2, and hidden item 1 gives 0, the same
      // as the visible item before it. itemIndex must be below the array length.
      int visibleIndex = -1;

      for (int i = 0; i < itemIndex + 1; i++)
      {
         if (mMenuItems[i].isVisible())
         {
            visibleIndex++;
         }
      }

      return visibleIndex;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#getItemCoordX(int)
    */
   @Override
   public int getItemCoordX(int itemIndex)
   {
      int coordX = 0;

      switch (mOrientation)
      {
         case 0:
         default:
            coordX = mCenterX;
         break;

         case 1:
            // The first displayed item is placed half a window back from the center, and each
            // later visible item one item height further on. With 5 rows of 40 the first row is at
            // centerX - 80; with 4 rows the float division gives 1.5 * 40 = 60. Items before the
            // first displayed one get positions before it. Orientation 2 mirrors this.
            coordX = mCenterX
                  - (int) (((mVisibleMenuItemsCount - 1) / 2f) * mMenuItemHeight)
                  + ((getVisibleIndex(itemIndex) - getVisibleIndex(mFirstItemIndex)) * mMenuItemHeight);
         break;

         case 2:
            coordX = mCenterX
                  + (int) (((mVisibleMenuItemsCount - 1) / 2f) * mMenuItemHeight)
                  - ((getVisibleIndex(itemIndex) - getVisibleIndex(mFirstItemIndex)) * mMenuItemHeight);
         break;
      }

      return coordX;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#getItemCoordY(int)
    */
   @Override
   public int getItemCoordY(int itemIndex)
   {
      int coordY = 0;

      switch (mOrientation)
      {
         case 0:
         default:
            // Portrait uses the same layout as orientation 1, along Y instead of X.
            coordY = mCenterY
                  - (int) (((mVisibleMenuItemsCount - 1) / 2f) * mMenuItemHeight)
                  + ((getVisibleIndex(itemIndex) - getVisibleIndex(mFirstItemIndex)) * mMenuItemHeight);
         break;

         case 1:
            coordY = mCenterY;
         break;

         case 2:
            coordY = mCenterY;
         break;
      }

      return coordY;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#updateItemsStates()
    */
   @Override
   public void updateItemsStates()
   {
      int count = mMenuItems.length;

      // The first index is repaired before the selection, because a hidden selection falls back to
      // it. When nothing is visible, both end up at 0.
      if (!mMenuItems[mFirstItemIndex].isVisible())
      {
         mFirstItemIndex = getFirstVisibleItem();
      }

      if (!mMenuItems[mSelectedItem].isVisible())
      {
         mSelectedItem = mFirstItemIndex;
      }

      for (int i = 0; i < count; i++)
      {
         mMenuItems[i].setSelected(mSelectedItem == i);

         // Clearing pressed on every unselected item keeps a press from surviving a selection
         // change.
         if (!mMenuItems[i].isSelected())
         {
            mMenuItems[i].setPressed(false);
         }

         // An item is on screen when it is visible and its visible position lies in [first, first
         // + window). With the first at position 2 and 3 rows, positions 2, 3 and 4 are on screen.
         mMenuItems[i].setInScreen(mMenuItems[i].isVisible() ?
               (getVisibleIndex(mFirstItemIndex) <= getVisibleIndex(i) && getVisibleIndex(i) < getVisibleIndex(mFirstItemIndex)
                     + mVisibleMenuItemsCount)
                     : false);
      }
   }

   /**
    * Select item.<br>
    * Check if touch coordinates match one of the menu items. If it is the case, the item will be
    * displayed as selected.<br>
    * <br>
    * 
    * @param coordX the coord x of the screen touch.
    * @param coordY The coord y of the screen touch.
    * @return true, if menu item was selected.
    */
   public boolean selectItem(int coordX, int coordY)
   {
      boolean itemWasSelected = false;

      int count = mMenuItems.length;

      // There is no break, so if hit areas overlap, the last matching item wins. Hidden and
      // off-screen items can never be hit.
      for (int i = 0; i < count; i++)
      {
         if (mMenuItems[i].isVisible())
         {
            if (mMenuItems[i].isInScreen())
            {
               if (mMenuItems[i].isTouchInElement(coordX, coordY))
               {
                  mSelectedItem = i;

                  itemWasSelected = true;
               }
            }
         }
      }

      return itemWasSelected;
   }

   /**
    * Scroll up the menu items.<br>
    * <br>
    * The top of the screen and the active menu entry will be updated.<br>
    */
   protected void scrollUp()
   {
      // Selection is on the top row of the window, so moving up drags the window along with it.
      if (mSelectedItem == mFirstItemIndex)
      {
         int previousItem = getPreviousVisibleItem(mSelectedItem);

         // The previous item has a higher index only when the search wrapped past the top; the
         // selection then jumps to the last visible item.
         if (previousItem > mSelectedItem)
         {
            mSelectedItem = getLastVisibleItem();

            int visibleItemsCount = getVisibleItemsCount();

            // If all visible items fit, the window starts at the first visible one. Otherwise it
            // is walked back window - 1 visible items from the last, so the last item fills the
            // bottom row. Example: visible items 0 to 7 with 3 rows put the first at 5.
            if (visibleItemsCount <= mVisibleMenuItemsCount)
            {
               mFirstItemIndex = getFirstVisibleItem();
            }
            else
            {
               mFirstItemIndex = mSelectedItem;

               for (int i = 0; i < mVisibleMenuItemsCount - 1; i++)
               {
                  mFirstItemIndex = getPreviousVisibleItem(mFirstItemIndex);
               }
            }
         }
         else
         {
            mFirstItemIndex = previousItem;
            mSelectedItem = previousItem;
         }
      }
      else
      {
         // Selection is inside the window, so only the selection moves, unless it wraps. A wrap
         // resets the window as above.
         int previousItem = getPreviousVisibleItem(mSelectedItem);

         if (previousItem > mSelectedItem)
         {
            mSelectedItem = getLastVisibleItem();

            int visibleItemsCount = getVisibleItemsCount();

            if (visibleItemsCount <= mVisibleMenuItemsCount)
            {
               mFirstItemIndex = getFirstVisibleItem();
            }
            else
            {
               mFirstItemIndex = mSelectedItem;

               for (int i = 0; i < mVisibleMenuItemsCount - 1; i++)
               {
                  mFirstItemIndex = getPreviousVisibleItem(mFirstItemIndex);
               }
            }
         }
         else
         {
            mSelectedItem = previousItem;
         }
      }
   }

   /**
    * Scroll down the menu items.<br>
    * <br>
    * Top of the screen and the active menu entry will be updated.<br>
    */
   protected void scrollDown()
   {
      // True when the selection is on the bottom row of the window.
      if (getVisibleIndex(mSelectedItem) == getVisibleIndex(mFirstItemIndex)
            + mVisibleMenuItemsCount - 1)
      {
         // This is the first item the window would show after moving down one row.
         int nextItem = getNextVisibleItem(mFirstItemIndex);

         // If the moved window would end past the last visible position, the window already shows
         // the end, so selection and window wrap to the top. Example: 6 visible items, 3 rows,
         // window at positions 3 to 5: 4 + 3 - 1 = 6 >= 6, so it wraps.
         if (getVisibleIndex(nextItem) + mVisibleMenuItemsCount - 1 >= getVisibleItemsCount())
         {
            mSelectedItem = getFirstVisibleItem();
            mFirstItemIndex = mSelectedItem;
         }
         else
         {
            mSelectedItem = getNextVisibleItem(mSelectedItem);
            mFirstItemIndex = nextItem;
         }
      }
      else
      {
         int nextItem = getNextVisibleItem(mSelectedItem);

         // A next index not above the current one means the search wrapped, or the selection is
         // the only visible item. Both cases restart at the first visible item.
         if (nextItem <= mSelectedItem)
         {
            mSelectedItem = getFirstVisibleItem();
            mFirstItemIndex = mSelectedItem;
         }
         else
         {
            mSelectedItem = nextItem;
         }
      }
   }

   /*
    * * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#onAppearing()
    */
   @Override
   public void onAppearing()
   {
      // -1 keeps the position from the previous appearance. The defaults are 0, so by default each
      // appearance returns to the top. Neither value is checked against the item count or
      // visibility here.
      if (RectangleMenu.NO_DEFAULT_VALUE != mDefaultFirstItemValue)
      {
         mFirstItemIndex = mDefaultFirstItemValue;
      }

      if (RectangleMenu.NO_DEFAULT_VALUE != mDefaultSelectedItemValue)
      {
         mSelectedItem = mDefaultSelectedItemValue;
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#onResourceCreate()
    */
   @Override
   public void onResourceCreate()
   {

   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#onResourceRelease()
    */
   @Override
   public void onResourceRelease()
   {
   }

   /**
    * Called after the selection has moved; plays no sound by default.
    */
   public void onPlayMoveSound()
   {

   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#onAction(namco.pacman.cedemo.menu.Action)
    */
   @Override
   public boolean onAction(Action action)
   {
      boolean actionIsConsumed = true;

      switch (action.getId())
      {
         // key released: turn the direction key into a scroll action for the current orientation
         case 12:
         {
            // Scrolling up is DPAD_UP in portrait, DPAD_LEFT in orientation 1 and DPAD_RIGHT in
            // orientation 2; scrolling down uses the opposite keys. The action needs at least one
            // parameter, the key code.
            if ((mOrientation == 0
                  && KeyEvent.KEYCODE_DPAD_UP == action.getParams()[0])
                  || (1 == mOrientation && KeyEvent.KEYCODE_DPAD_LEFT == action.getParams()[0])
                  || (2 == mOrientation && KeyEvent.KEYCODE_DPAD_RIGHT == action.getParams()[0]))
            {
               Action scrollUpAction = new Action(51, new int[0]);
               MenuManager.generateAction(scrollUpAction);
            }
            else if ((mOrientation == 0
                  && KeyEvent.KEYCODE_DPAD_DOWN == action.getParams()[0])
                  || (1 == mOrientation && KeyEvent.KEYCODE_DPAD_RIGHT == action.getParams()[0])
                  || (2 == mOrientation && KeyEvent.KEYCODE_DPAD_LEFT == action.getParams()[0]))
            {
               Action scrollDownAction = new Action(52, new int[0]);
               MenuManager.generateAction(scrollDownAction);
            }
            else
            {
               // Any other key is reported as not consumed.
               actionIsConsumed = false;
            }
         }
         break;

         // scroll up
         case 51:
         {
            scrollUp();

            // Played after every scroll, including wraps.
            onPlayMoveSound();
         }
         break;

         // scroll down
         case 52:
         {
            scrollDown();

            onPlayMoveSound();
         }
         break;

         default:
            actionIsConsumed = false;
         break;
      }

      return actionIsConsumed;
   }

   /*
    * (non-Javadoc)
    * 
    * @see namco.pacman.cedemo.menu.Menu#onTouchInSuccesser(int, int)
    */
   @Override
   public void onTouchInSuccesser(int coordX, int coordY)
   {
      boolean itemWasSelected = selectItem(coordX, coordY);

      if (itemWasSelected)
      {
         // States are refreshed only after a hit, so the new selection and pressed flags apply at
         // once.
         updateItemsStates();

         onPlayMoveSound();
      }
   }

}
