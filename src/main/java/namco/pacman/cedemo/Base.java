/*
 * Runs a static menu engine that builds list and page screens from nested Vectors and int arrays,
 * switches between them with timed transitions and paints them onto an Android Canvas. A screen
 * holds an int[] header and a Vector of items. Each item holds an int[] header followed by graphic
 * items, and each graphic item holds an int[] header followed by one int[] per fragment.
 * setCurrent queues a screen and loads a phase countdown, draw spends that countdown frame by
 * frame, and setCurrentImpl makes the queued screen current at the switch point. control routes
 * input only once the countdown has run out, and both paths report to BaseImpl.event.
 */
package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

/**
 * Every field is static, so all screens share one current screen, one selection and one transition
 * countdown.
 */
public abstract class Base
    implements AppConfig
{
  // ============== Screen transitions definition

/** No transition: Draw the screen after it was updated. */
  public static final int TRANSITION_SIMPLE = 0;
/** Draw a quick transition fading between the current and new screens. */
  public static final int TRANSITION_FADE = 1; // Default transition
/** Instant switch to the new screen. */
  public static final int TRANSITION_SWAP = 2;
/** Draws nothing while the next screen is pending. */
  public static final int TRANSITION_PAUSE = 3;
/** Draws nothing and switches to the new screen halfway through its phases. */
  public static final int TRANSITION_CUSTOM = 4;
  /**
   * Same value as TRANSITION_FADE.
   */
  public static final int TRANSITION_DEFAULT = 1;

  /**
   * Read by setCurrent and draw. setCurrent(scr, transition) overwrites it, and it stays in force
   * for later one-argument setCurrent calls.
   */
  static int transition;

// ============== Events reported by menu components

/** An item was selected. */
  public static final int EVENT_ITEM_SELECTED = 0;
/** A slider changed its state. */
  public static final int EVENT_SLIDER_TOUCHED = 1;
/** A page was skipped by a key. */
  public static final int EVENT_PAGE_SKIPPED = 2;
/** Cancel action on the current screen. */
  public static final int EVENT_CANCEL = 3;
/** A trigger switched to different state. */
  public static final int EVENT_TRIGGER_SWITCHED = 4;
/** A page finished its transition and is shown. */
  public static final int EVENT_PAGE_SHOWN = 5;

// ============== Alpha blending modes

  public static final int ALPHA_BLENDING = 1;
  /**
   * The switch statements on the constant 1 below take the ALPHA_BLENDING_DRAWRGB case of these
   * modes.
   */
  static final int ALPHA_BLENDING_NONE = 0;
  static final int ALPHA_BLENDING_DRAWRGB = 1;
  static final int ALPHA_BLENDING_DRAWIMAGE = 2;
  static final int ALPHA_BLENDING_TABLE = 3;

// ============== Screen definition

  static int transitionPhase = 0;

  static final int SCR_LIST = 0;
  static final int SCR_PAGE = 1;

  /**
   * Item Vector of curScr, cached by setCurrentImpl.
   */
  static Vector items;
  public static Vector curScr;
  /**
   * Screen queued by setCurrent; it stays here until draw reaches the switch point and
   * setCurrentImpl moves it into curScr.
   */
  static Vector nextScr;

  /**
   * Header array of curScr; controlList and drawList read the list settings from it.
   */
  static int[] scrHeader;
  static int scrType;

  /**
   * Copy of the ITEM_FLAG_USE_CURSOR bit of the current item. The selector in drawList refreshes
   * it only after choosing a move, so a new move uses the value from the frame before.
   */
  static boolean useCursor;
// ========= Screen header and data layout

  static final int SCR_HEADER_ = 0;

  static final int SCR_HEADER_DATA_SIZE = 1;
  static final int SCR__HEADER__PAGE_DATA_SIZE = 1;

  static final int SCR__HEADER__TYPE_ = 0;

  /**
   * Screen Vectors hold the header at index 0 and the item Vector at this index.
   */
  static final int SCR_ITEMS_ = SCR_HEADER_ + 1;

  static final int SCR__HEADER__LIST__CURRENT_ITEM_ID_ = 1;
  static final int SCR__HEADER__LIST__TOP_ITEM_Y_ = 2;
  static final int SCR__HEADER__LIST__ITEMS_BETWEEN_ = 3;
  /**
   * These two slots hold the action codes that controlList treats as moving to the previous or
   * next navigable item; createScrList fills them.
   */
  static final int SCR__HEADER__LIST__KEY_ACTION_PREV_ = 4;
  static final int SCR__HEADER__LIST__KEY_ACTION_NEXT_ = 5;
  static final int SCR__HEADER__LIST_DATA_SIZE = 6;

// ============== List item definition

  static int currentItemId;
  /**
   * True once the selector has finished moving. controlList accepts selection action 8 only then,
   * and list entries animate their label forward only while it holds.
   */
  static boolean selectorParked;
  /**
   * Set by the simple transition for the old screen's last frame; it hides the selector and forces
   * each list entry's first label frame.
   */
  static boolean hideSelector;
// ========= Item header and data layout

  static final int ITEM_HEADER_ = 0;

  static final int ITEM__HEADER__TYPE_ = 0;

  static final int ITEM__HEADER__ID_ = 1;

  /**
   * Per-item animation counter. drawList loads it into a local, changes it and writes it back, and
   * setCurrentImpl zeroes every item's counter.
   */
  static final int ITEM__HEADER__PHASE_ = 3;

  static final int ITEM__HEADER_DATA_SIZE_ = 4;

  static final int ITEM_ID_NONE_ = -1;

  /**
   * Items keep their graphic Vectors from this index on; which index holds what depends on the
   * item type.
   */
  static final int ITEM_FIRST_GFX_ITEM_ = ITEM_HEADER_ + 1;

  static final int ITEM_TYPES_NUM = 6;
  static final int ITEM_TYPE_BGR = 0;
  static final int ITEM_TYPE_SELECTOR = 1;
  static final int ITEM_TYPE_LIST_ENTRY = 2;
  static final int ITEM_TYPE_TRIGGER = 3;
  static final int ITEM_TYPE_SLIDER = 4;
  static final int ITEM_TYPE_CHOICE = 5;
  /**
   * Stored in a graphic item's header type slot so that addScrItem can tell a bare graphic from a
   * menu item.
   */
  static final int ITEM_TYPE_GFX = -1;

  // Header size of each item type, followed by the default flags of each item type
  private static final int[] ITEM_DEFAULT_PARAMS =
  {
    6,9,5,5, 7,4,1,1, 7,7,7,3
  };

// ========= Flags handling
  static final int ITEM__HEADER__FLAGS_ = 2;

  /**
   * Visible items are drawn. controlList and getListItemYCoordinate count an item only when both
   * this bit and ITEM_FLAG_ACCESSIBLE are set.
   */
  static final int ITEM_FLAG_VISIBILITY = 1;

  static final int ITEM_FLAG_ACCESSIBLE = 2;

  /**
   * When the current item carries this flag, the selector is drawn and glides between items
   * instead of jumping.
   */
  static final int ITEM_FLAG_USE_CURSOR = 4;


// ============== Gfx item definition
  static Bitmap imgBackBuf;
  /**
   * Canvas over imgBackBuf. prepareBackBuf creates both on first need, and resetTransitionBuffers
   * drops them so that the next fade allocates them again.
   */
  static Canvas gBackBuf;
  static int[] rgbBuf, rgbBackBuf, rgbFader;

  static int[][] rgbBlendingTable;

  static final int FADE_COLOR = 0x000000;

  /**
   * Frames in each half of a fade; setCurrent and draw derive their phase counts from it.
   */
  static int FADE_PHASES = 20;

  static final int FADER_H = 2;

// ============== Initialization & generic methods

  private static void prepareBackBuf()
  {
    // Returns at once unless the fade transition is selected.
    if (transition != TRANSITION_FADE)
      return;
    if (null == gBackBuf)
    {
      // Before allocating the 320 by 480 ARGB bitmap, it requests a collection and waits 200 ms;
      // an interrupt during the wait is ignored.
      System.gc();

      try
      {
        Thread.sleep(200);
      }
      catch (Exception e)
      {

      }

      imgBackBuf = Bitmap.createBitmap(320, 480,
	       Bitmap.Config.ARGB_8888
      );
      gBackBuf = new Canvas(imgBackBuf);
    }
    // Paints the current screen into the back buffer. The fade shows only this frozen picture, so
    // screen animations stand still during a fade.
    drawScreen(gBackBuf);
    // With the constant 1 this takes the ALPHA_BLENDING_DRAWRGB case, which needs nothing beyond
    // the captured bitmap.
    switch (1)
    {
      case ALPHA_BLENDING_NONE:
        break;

      case ALPHA_BLENDING_DRAWRGB:
        break;

      case ALPHA_BLENDING_DRAWIMAGE:
        break;

      case ALPHA_BLENDING_TABLE:
       if (null == rgbBackBuf) rgbBackBuf = new int[320 * 480];
       if (null == rgbBuf) rgbBuf = new int[320 * FADER_H];
       imgBackBuf.getPixels(rgbBackBuf, 0, 320, 0, 0, 320, 480);
       if (null == rgbBlendingTable)
        {
          rgbBlendingTable = new int[FADE_PHASES + 2][256];
          for (int j, i = rgbBlendingTable.length ; --i >= 0  ; )
          {
            for (j = 256; --j >= 0 ; ) rgbBlendingTable[i][j] = j * i / (FADE_PHASES + 1);
          }
        }
        break;
    }
  }

// ============== Drawing methods
  static void draw(Canvas g) throws Exception
  {
    // Called once per frame. While a transition runs or a screen is queued, each call spends one
    // phase of the chosen transition; otherwise it ticks and paints the current screen.
    if (transitionPhase > 0  || null != nextScr)
    {
      switch (transition)
      {
        case TRANSITION_SIMPLE:
          // From 2, the first frame drops to 1 and draws the old screen with the selector hidden;
          // the next frame drops to 0, switches and draws the new screen. Starting from 1, it
          // switches on the first frame.
          hideSelector = (--transitionPhase > 0);
          if (!hideSelector) setCurrentImpl();
          drawScreen(g);
          break;

        case TRANSITION_FADE:
        {
          // A screen change starts at 2 * FADE_PHASES + 2, which is 42 with 20 phases; on that
          // first frame the old screen is captured before the count drops.
          if (transitionPhase == 2 * FADE_PHASES + 3 - 1)
            prepareBackBuf();
          // As the count falls from 41 to 0, phase runs from -20 up through 0 to 21; its absolute
          // value sets how dark the overlay is.
          int phase = FADE_PHASES + 1 - (--transitionPhase);
          // At count 20 the queued screen becomes current and is captured, so the second half
          // fades the new picture in. A first or repeated screen starts at 21 and reaches this
          // point on its first frame.
          if (transitionPhase == FADE_PHASES)
          {
            setCurrentImpl();
            prepareBackBuf();
          }
          if (phase < 0) phase = -phase;
          Util.drawBitmapOffset(g, imgBackBuf, 0, 0, null);
          // With 20 phases the alpha is (20 - |phase|) * 255 / 20: 0 at phase 20, 242 at phase 1
          // and 255 at phase 0. At phase 21 no overlay is drawn.
          if (phase < FADE_PHASES + 1)
            g.drawARGB((FADE_PHASES - phase) * 255 / FADE_PHASES, 0, 0, 0);
          break;
        }
        case TRANSITION_SWAP:
          // Switches and draws in one frame and clears the countdown directly.
          setCurrentImpl();
          transitionPhase = 0;
          drawScreen(g);
          break;

        case TRANSITION_CUSTOM:
          // Starting from FADE_PHASES + 1, the first call drops to FADE_PHASES and switches; the
          // remaining FADE_PHASES calls draw nothing.
          if (--transitionPhase == FADE_PHASES)
            setCurrentImpl();
          break;
      }
    }
    else
    {
      // First settled frame after a switch: pages report EVENT_PAGE_SHOWN, and the count goes to
      // -1 so the report is not repeated.
      if (0 == transitionPhase)
      {
        switch (scrType)
        {
          case SCR_PAGE:
            BaseImpl.event(EVENT_PAGE_SHOWN, curScr, -1);
            break;
        }
        --transitionPhase;
      }
      // BaseImpl.tick receives the current screen before it is painted on each settled frame.
      BaseImpl.tick(curScr);
      drawScreen(g);
    }
  }

  private static void drawFade(Canvas g, int phase)
  {
    switch (1)
    {
      default:
        break;

      case ALPHA_BLENDING_NONE:
        Util.drawBitmapOffset(g, imgBackBuf, 0, 0, null);
        break;

      case ALPHA_BLENDING_DRAWIMAGE:
        Util.drawBitmapOffset(g, imgBackBuf, 0, 0, null);
        break;

      case ALPHA_BLENDING_DRAWRGB:
        Util.drawBitmapOffset(g, imgBackBuf, 0, 0, null);
        if (phase < FADE_PHASES + 1)
        {
          int i = 0;
          do
          {
            Util.drawBitmapOffset(g, rgbFader, phase * 320 * FADER_H, 320,
                                                   0, i, 320, FADER_H, true, null);
            i += FADER_H;
          }
          while (i < 480);
        }
        break;

      case ALPHA_BLENDING_TABLE:
      {
        int j, pnt = 320 * 480, i;
        int[] table = rgbBlendingTable[phase];
        int[] img = rgbBuf;
        int[] src = rgbBackBuf;
        int p;
        for (; pnt > 0; )
        {
          i = 2 * 320;
          j = FADER_H;
          if (i > pnt)
          {
            i = pnt;
            j = pnt / 320;
          }
          for (; --i >= 0; )
          {
            p = src[--pnt];
            img[i] = table[p & 0xFF] | table[(p >> 8) & 0xFF] << 8 | table[(p >> 16) & 0xFF] << 16;
          }
          Util.drawBitmapOffset(g, img, 0, 320, 0, pnt / 320, 320, j, false, null);
        }
        break;
      }
    }
  }

  /**
   * Paints nothing when no screen is current. setCurrentImpl calls this with a null canvas:
   * drawGfxItem then paints nothing, but drawList still moves the selector state and the item
   * phases.
   */
  private static void drawScreen(Canvas g)
  {
    if (null == curScr) return;
    switch (scrType)
    {
      case SCR_LIST:
        drawList(g);
        break;

      case SCR_PAGE:
        drawPage(g);
        break;
    }
  }

// ============== Controlling scripts

  static void control(int keyCode, int action) throws Exception
  {
    // Input is ignored while a transition counts down.
    if (transitionPhase > 0)
    {
      return;
    }
    // Action 9 reports EVENT_CANCEL on both screen types, passing currentItemId.
    if (9 == action)
      BaseImpl.event(EVENT_CANCEL, curScr, currentItemId);
    else switch (scrType)
    {
      case SCR_LIST:
        controlList(action);
        break;

      case SCR_PAGE:
        switch (action)
        {
          // Pages react only to actions 8 and 10, and report both as EVENT_PAGE_SKIPPED.
          case 8:
          case 10:
            BaseImpl.event(EVENT_PAGE_SKIPPED, curScr, -1);
            break;
        }
        break;
    }
  }

  private static void controlList(int action) throws Exception
  {
    // The current item's header is fetched before the navigation loop reuses the variable; the
    // slider and select branches below work on this first value.
    int[] header = getCurrentListItemHeader();
    // Actions come from the screen header: 1 and 6 for vertical lists, 5 and 2 for horizontal
    // ones, as createScrList sets them. On horizontal lists, actions 2 and 5 are consumed here and
    // never reach the slider branch.
    boolean pressPrev = action == scrHeader[SCR__HEADER__LIST__KEY_ACTION_PREV_];
    if (pressPrev || action == scrHeader[SCR__HEADER__LIST__KEY_ACTION_NEXT_])
    {
      // The loop tracks the first navigable id and the last navigable id seen before the current
      // one. If the current id is not among the navigable items, neither request flag is set and
      // the selection stays.
      int topId = -1, prevId = -1;
      boolean prevReq = false, nextReq = false;
      for (int i = -1; ++i < items.size() ; )
      {
        header = (int[])((Vector)items.elementAt(i)).elementAt(0);
        // ~flags & 3 is zero only when both the visible and accessible bits are set: flags 7 give
        // 0 and pass, while flags 1 give 2 and are skipped.
        if (0 == (~header[ITEM__HEADER__FLAGS_] & (ITEM_FLAG_VISIBILITY | ITEM_FLAG_ACCESSIBLE)))
        {
          int id = header[ITEM__HEADER__ID_];
          if (topId == -1) topId = id;
          if (nextReq)
          {
            currentItemId = id;
            return;
          }
          if (id == currentItemId)
          {
            if (pressPrev)
            {
              // With navigable ids 10, 11 and 12, prev on 11 returns 10 here. Prev on 10 finds no
              // earlier id, so the loop runs on and prevId ends as 12, which wraps the selection.
              if (prevId != -1)
              {
                currentItemId = prevId;
                return;
              }
              prevReq = true;
            }
            else
              nextReq = true;
          }
          prevId = id;
        }
      }
      // Wrap around at either end of the list
      if (prevReq && prevId != -1) currentItemId = prevId;
      // Next on the last navigable item leaves nextReq set with no later item, so the selection
      // wraps to the first.
      if (nextReq && topId != -1) currentItemId = topId;
      return;
    }
    switch (action)
    {
      case 2:
      case 5:
        switch (header[ITEM__HEADER__TYPE_])
        {
          case ITEM_TYPE_SLIDER:
          {
            // Action 2 steps the slider down and action 5 steps it up. A step outside 0 to
            // statesNum - 1 is dropped without an event, so with 5 states a step up from 4 is
            // refused.
            int state = header[ITEM__HEADER__SLIDER__STATE_] + (2 == action ? -1 : 1);
            if ((state >= 0) && (state < header[ITEM__HEADER__SLIDER__STATES_NUM_]))
            {
              header[ITEM__HEADER__SLIDER__STATE_] = state;
              BaseImpl.event(EVENT_SLIDER_TOUCHED, curScr, currentItemId);
            }
            break;
          }
          default:
            break;
        }
        break;

      case 8:
        // Selection waits until the selector has stopped moving.
        if (selectorParked)
        {
          switch (header[ITEM__HEADER__TYPE_])
          {
            default:
              break;

            case ITEM_TYPE_LIST_ENTRY:
            case ITEM_TYPE_CHOICE:
              BaseImpl.event(EVENT_ITEM_SELECTED, curScr, currentItemId);
              break;

            case ITEM_TYPE_TRIGGER:
              // Flips bit 0 of the trigger state; drawList treats any nonzero state as on.
              header[ITEM__HEADER__TRIGGER__STATE_] ^= 1;
              BaseImpl.event(EVENT_TRIGGER_SWITCHED, curScr, currentItemId);
              break;
          }
        }
        break;

      default:
        break;
    }
  }

  private static void drawList(Canvas g)
  {
    // itemY advances by ITEMS_BETWEEN after each visible list entry, trigger and slider;
    // backgrounds, the selector and choices do not move it.
    int itemY = scrHeader[SCR__HEADER__LIST__TOP_ITEM_Y_];
    Vector item;
    int[] header;
    // Items paint in Vector order, so later items cover earlier ones.
    for (int i = -1; ++i < items.size() ; )
    {
      item = (Vector)items.elementAt(i);
      header = (int[])item.elementAt(0);
      // Hidden items are neither drawn nor animated, so their phase stays as it was.
      if (0 == (header[ITEM__HEADER__FLAGS_] & ITEM_FLAG_VISIBILITY)) continue;
      int phase = header[ITEM__HEADER__PHASE_];
      switch (header[ITEM__HEADER__TYPE_])
      {
        case ITEM_TYPE_BGR:
          drawGfxItem(g, (Vector)item.elementAt(1), header[ITEM__HEADER__BGR__X_], header[ITEM__HEADER__BGR__Y_]);
          break;

        case ITEM_TYPE_SELECTOR:
          if (!hideSelector)
          {
            int currentItemY = getListItemYCoordinate(curScr, currentItemId);
            // The selector glides from Y0 to Y as phase counts down. With Y0 at 100, Y at 140 and
            // 4 phases, it sits at 100 at phase 4, 120 at phase 2 and 140 at phase 0. movePhases
            // divides here, so it must not be zero.
            int selY = header[ITEM__HEADER__LIST_SELECTOR__Y_] - (header[ITEM__HEADER__LIST_SELECTOR__Y_] - header[ITEM__HEADER__LIST_SELECTOR__Y0_]) * phase / header[ITEM__HEADER__LIST_SELECTOR__PHASES_];
            // When the current item's slot has moved, the glide restarts from the position just
            // computed, so a change mid-glide continues without a jump. Without the cursor flag,
            // phase 0 puts the selector on the target at once.
            if (header[ITEM__HEADER__LIST_SELECTOR__Y_] != currentItemY)
            {
              if (useCursor) phase = header[ITEM__HEADER__LIST_SELECTOR__PHASES_]; else phase = 0;
              header[ITEM__HEADER__LIST_SELECTOR__Y_] = currentItemY;
              header[ITEM__HEADER__LIST_SELECTOR__Y0_] = selY;
              // With phase equal to PHASES this yields the old position again, so the first frame
              // of a new glide starts where the last one ended.
              selY = currentItemY - (currentItemY - selY) * phase / header[ITEM__HEADER__LIST_SELECTOR__PHASES_];
            }
            useCursor = 0 != (getCurrentListItemHeader()[ITEM__HEADER__FLAGS_] & ITEM_FLAG_USE_CURSOR);
            if (useCursor) drawGfxItem(g, (Vector)item.elementAt(1), 0, selY);
            // Parked is decided on the frame the glide reaches 0, before the decrement below.
            selectorParked = phase == 0;
            if (phase > 0) --phase;
          }
          break;

        case ITEM_TYPE_LIST_ENTRY:
        {
          Vector[] gfx = (Vector[])item.elementAt(2);
          // The label frame is the phase clamped to the last frame, or frame 0 while the selector
          // is hidden. The label is drawn before the icon, so the icon lies on top, and
          // gfxItemsLabel needs at least one entry.
          drawGfxItem(g, gfx[hideSelector ? 0 : (phase < gfx.length ? phase : gfx.length - 1)], 0, itemY);
          drawGfxItem(g, (Vector)item.elementAt(1), 0, itemY);

          if (currentItemId == header[ITEM__HEADER__ID_])
          {
            // The current entry steps its label forward to PHASES - 1 once the selector is parked.
            // With three labels it shows 0, 1, 2, 2, and once left it counts back 2, 1, 0.
            if (selectorParked)
            {
              if (phase < header[ITEM__HEADER__LIST_ENTRY__PHASES_] - 1) ++phase;
            }
            else
            {
              if (phase > 0)  --phase;
            }
          }
          else
          {
            if (phase > 0)  --phase;
          }
          itemY += scrHeader[SCR__HEADER__LIST__ITEMS_BETWEEN_];
          break;
        }
        case ITEM_TYPE_CHOICE:
        {
          // Choices draw at 0, 0 without itemY. Bit 1 of the counter gives a four-frame cycle: the
          // current choice shows on phases 0 and 1 and hides on 2 and 3.
          Vector gfx = (Vector)item.elementAt(1);
          // The current choice blinks
          if (currentItemId != header[ITEM__HEADER__ID_] || 0 == (phase & 2))
            drawGfxItem(g, gfx);
          phase++;
          break;
        }
        case ITEM_TYPE_TRIGGER:
        {
          boolean switchOn = 0 != header[ITEM__HEADER__TRIGGER__STATE_];
          // Element 1 (or 3 when off) is drawn first, then element 2 (or 4) on top of it.
          Vector gfx = (Vector)item.elementAt(switchOn ? 1 : 3);
          drawGfxItem(g, gfx, 0, itemY);
          gfx = (Vector)item.elementAt(switchOn ? 2 : 4);
          drawGfxItem(g, gfx, 0, itemY);

          if (currentItemId == header[ITEM__HEADER__ID_])
          {
            if (phase < header[ITEM__HEADER__TRIGGER__STATE_] - 1) ++phase;
          }
          else
          {
            if (phase > 0) --phase;
          }
          itemY += scrHeader[SCR__HEADER__LIST__ITEMS_BETWEEN_];
          break;
        }
        case ITEM_TYPE_SLIDER:
        {
          int state = header[ITEM__HEADER__SLIDER__STATE_];
          Vector gfx = (Vector)item.elementAt(1);
          drawGfxItem(g, gfx, 0, itemY);
          gfx = (Vector)item.elementAt(2);
          // The knob x is range * state / (statesNum - 1), so a range of 100 with 5 states at
          // state 2 gives 50; statesNum must be at least 2.
          drawGfxItem(g, gfx, header[ITEM__HEADER__SLIDER__KNOB_RANGE_X_] * state / (header[ITEM__HEADER__SLIDER__STATES_NUM_] - 1), itemY);

          if (currentItemId == header[ITEM__HEADER__ID_])
          {
            if (phase < header[ITEM__HEADER__SLIDER__STATE_] - 1) ++phase;
          }
          else
          {
            if (phase > 0) --phase;
          }
          itemY += scrHeader[SCR__HEADER__LIST__ITEMS_BETWEEN_];
          break;
        }
        default:
          break;
      }
      // Writes the changed phase back into the item header for the next frame.
      header[ITEM__HEADER__PHASE_] = phase;
    }
  }

  private static void drawPage(Canvas g)
  {
    // Pages draw only their visible background items, at the header X and Y; other item types on a
    // page are not drawn, and no phase changes.
    for (int i = -1;  ++i < items.size();)
    {
      Vector item = (Vector)items.elementAt(i);
      int[] header = (int[])item.elementAt(0);
      if (0 != (header[ITEM__HEADER__FLAGS_] & ITEM_FLAG_VISIBILITY) && ITEM_TYPE_BGR == header[ITEM__HEADER__TYPE_])
      {
        drawGfxItem(g, (Vector)item.elementAt(1), header[ITEM__HEADER__BGR__X_], header[ITEM__HEADER__BGR__Y_]);
      }
    }
  }

// ============== Screens & Items Editor

  public static Vector createGfxItem()
  {
    return createGfxItem(0, 0);
  }

  /**
   * Starts a graphic item with an empty bounding box. The origin is subtracted from the draw
   * position, so it names the point of the graphic that lands on the given coordinates.
   */
  public static Vector createGfxItem(int originX, int originY)
  {
    Vector result = new Vector(2);
    int[] header = new int[GI_HEADER_DATA_SIZE];
    result.addElement(header);
    header[GI__HEADER__TYPE_] = ITEM_TYPE_GFX;
    header[GI__HEADER__ORIGIN_X_] = originX;
    header[GI__HEADER__ORIGIN_Y_] = originY;
    header[GI__HEADER__W_] = 0;
    header[GI__HEADER__H_] = 0;
    return result;
  }

  public static void addGfxItemFragment(Vector gfxItem, int x, int y, int w, int h, int color)
  {
    int[] data = addGfxItemFragment(gfxItem, null, ITEM_ID_NONE_, x, y, 0,
                       w, 0, 0, w, h);
    // The helper typed the fragment as custom because no image was given, so the type is
    // overwritten here. The color goes into the resource id slot and is drawn fully opaque.
    data[GI__FRAGMENT__TYPE_] = GI_TYPE_SOLID_FILL;
    data[GI__FRAGMENT__RES_ID_] = color;
  }

  public static void addGfxItemFragment(Vector gfxItem, int customPaintReq, int x, int y, int w, int h, int anchor)
  {
    // customPaintReq is stored in the resource id slot and handed to BaseImpl.customGfxItem at
    // draw time.
    addGfxItemFragment(gfxItem, null, ITEM_ID_NONE_, x, y, anchor, w, 0, 0, w, h)[GI__FRAGMENT__RES_ID_] = customPaintReq;
  }

  public static void addGfxItemFragment(int resItemId, Vector gfxItem, int x, int y, int anchor)
  {
    // Checked before getObject, so a resource loaded only to measure it is removed again
    // afterwards; drawGfxItem fetches it from RM again when drawing.
    boolean destroyObj = RM.notCreated(resItemId);
    Object imgOrRgb = RM.getObject(resItemId);
    int w, h;
    if (imgOrRgb instanceof Bitmap)
    {
      Bitmap img = (Bitmap)imgOrRgb;
      w = img.getWidth();
      h = img.getHeight();
      addGfxItemFragment(gfxItem, imgOrRgb, resItemId, x, y, anchor, w, 0, 0, w, h);
    }
    else
    {
      // The last element of an RGB resource holds its scan width
      int[] rgb = (int[])imgOrRgb;
      int scanw = rgb[rgb.length - 1], subx = 0, suby = 0;
      w = scanw;
      // For example, 201 ints ending in 10 give an image 10 wide and 20 rows high.
      h = (rgb.length - 1) / scanw;
      addGfxItemFragment(gfxItem, imgOrRgb, resItemId, x, y, anchor, scanw, subx, suby, w, h);
    }
    if (destroyObj) RM.removeItem(resItemId, 2);
  }
  /**
   * Appends a fragment, shifts x and y by the anchor, picks the type from the image object and
   * recomputes the item's width and height. It returns the new fragment so that callers can
   * overwrite its slots.
   */
  private static int[] addGfxItemFragment(Vector gfxItem, Object img, int resItemId,
    int x, int y, int anchor, int scanW, int subX, int subY, int subW, int subH)
  {
    int[] data = new int[GI_FRAGMENT_DATA_SIZE];
    int[] result = data;
    gfxItem.addElement(data);

    // Horizontal centre
    if (0 != (anchor & 1))
    {
        // A fragment 40 wide at x 100 centres to 80; a right anchor would give 61.
        x -= subW >> 1;
    }
    // Right
    else if (0 != (anchor & 8))
    {
        x -= subW - 1;
    }
    // Vertical centre
    if (0 != (anchor & 2))
    {
        y -= subH >> 1;
    }
    // Bottom
    else if (0 != (anchor & 0x20))
    {
        y -= subH - 1;
    }
    data[GI__FRAGMENT__X_] = x;
    data[GI__FRAGMENT__Y_] = y;
    int type;
    if (null == img)
    {
      type = GI_TYPE_CUSTOM;
    }
    else if (img instanceof Bitmap)
    {
      Bitmap tImg = (Bitmap)img;
      // A Bitmap used whole becomes IMAGE_WHOLE; any other sub-rectangle becomes IMAGE_REGION.
      if ((subW != tImg.getWidth()) || (subH != tImg.getHeight()) || 0 != (subX | subY))
        type = GI_TYPE_IMAGE_REGION;
      else type = GI_TYPE_IMAGE_WHOLE;
    }
    else if (img instanceof int[])
    {
      type = GI_TYPE_RGB;
    }
    else
    {
      // Any object other than a Bitmap or an int[] is rejected.
      throw new IllegalArgumentException();
    }
    data[GI__FRAGMENT__RES_ID_] = resItemId;
    data[GI__FRAGMENT__TYPE_] = type;
    data[GI__FRAGMENT__SCANW_] = scanW;
    data[GI__FRAGMENT__SUBX_] = subX;
    data[GI__FRAGMENT__SUBY_] = subY;
    data[GI__FRAGMENT__SUBW_] = subW;
    data[GI__FRAGMENT__SUBH_] = subH;

    // Bounding box of all fragments, including the item origin
    int minX = 0, minY = 0, maxX = 0, maxY = 0;
    // For example, fragments at x -10 with width 30 and at x 5 with width 50 give minX -10 and
    // maxX 55, so W is 65.
    for (int w, h, i = gfxItem.size() ; --i >= GI_FIRST_FRAGMENT_ ; )
    {
      data = (int[])gfxItem.elementAt(i);
      x = data[GI__FRAGMENT__X_];
      y = data[GI__FRAGMENT__Y_];
      w = data[GI__FRAGMENT__SUBW_];
      h = data[GI__FRAGMENT__SUBH_];
      if (x < minX) minX = x;
      if (x + w > maxX) maxX = x + w;
      if (y < minY) minY = y;
      if (y + h > maxY) maxY = y + h;
    }
    data = (int[])gfxItem.elementAt(GI_HEADER_);
    data[GI__HEADER__W_] = maxX - minX;
    data[GI__HEADER__H_] = maxY - minY;
    return result;
  }

  private static void drawGfxItem(Canvas g, Vector gfxItem)
  {
    drawGfxItem(g, gfxItem, 0, 0);
  }

  /**
   * A null canvas paints nothing, which lets setCurrentImpl run drawList as a pass that only
   * updates state.
   */
  private static void drawGfxItem(Canvas g, Vector gfxItem, int x, int y)
  {
    if (null == g) return;
    int[] data = (int[])gfxItem.elementAt(GI_HEADER_);
    // Subtracting the origin puts it on x, y; fragments then paint in the order they were added.
    x -= data[GI__HEADER__ORIGIN_X_];
    y -= data[GI__HEADER__ORIGIN_Y_];
    for (int i = GI_FIRST_FRAGMENT_ - 1, size = gfxItem.size(), res; ++i < size ; )
    {
      data = (int[])gfxItem.elementAt(i);
      switch (data[GI__FRAGMENT__TYPE_])
      {
        default:
          break;

        case GI_TYPE_IMAGE_WHOLE:
          Util.drawBitmapOffset(g, RM.getImage(data[GI__FRAGMENT__RES_ID_]), data[GI__FRAGMENT__X_] + x, data[GI__FRAGMENT__Y_] + y,null);
          break;

        case GI_TYPE_CUSTOM:
          BaseImpl.customGfxItem(g, data[GI__FRAGMENT__RES_ID_], data[GI__FRAGMENT__X_] + x, data[GI__FRAGMENT__Y_] + y, data[GI__FRAGMENT__SUBW_], data[GI__FRAGMENT__SUBH_]);
          break;

        case GI_TYPE_RGB:
          res = data[GI__FRAGMENT__RES_ID_];
          int[] object = (int[])RM.getObject(res);
          int offset = data[GI__FRAGMENT__SUBY_] * data[GI__FRAGMENT__SUBW_];
          Util.drawBitmapOffset(g, object, offset + data[GI__FRAGMENT__SUBX_], data[GI__FRAGMENT__SUBW_], x + data[GI__FRAGMENT__X_], y + data[GI__FRAGMENT__Y_], data[GI__FRAGMENT__SUBW_], data[GI__FRAGMENT__SUBH_], true, null);
          break;

        case GI_TYPE_SOLID_FILL:
          Paint thePaint = new Paint();
          thePaint.setStyle(Paint.Style.FILL);
          // The stored color carries no alpha; OR with 0xFF000000 forces it opaque.
          thePaint.setColor(0xFF000000 | data[GI__FRAGMENT__RES_ID_]);
          g.drawRect(data[GI__FRAGMENT__X_] + x, data[GI__FRAGMENT__Y_] + y, data[GI__FRAGMENT__X_] + x + data[GI__FRAGMENT__SUBW_], data[GI__FRAGMENT__Y_] + y + data[GI__FRAGMENT__SUBH_], thePaint);
          break;
      }
    }
  }


  // ============== Item properties setters & getters
  public static int[] getCurrentListItemHeader()
  {
    return getListItemHeaderById(curScr, currentItemId);
  }

  public static Vector getCurrentListItem()
  {
    return getListItemById(curScr, currentItemId);
  }

  public static int[] getListItemHeaderById(Vector scr, int id)
  {
    Vector item = getListItemById(scr, id);
    return null == item ? null : (int[])item.elementAt(0);
  }

  public static Vector getListItemById(Vector scr, int id)
  {
    int[] header;
    Vector item, items;
    items = (Vector)scr.elementAt(SCR_ITEMS_);

    // Searches from the end, so with duplicate ids the last item wins; backgrounds and selectors
    // share id -1. Returns null when no id matches.
    for (int i = items.size(); --i >= 0; )
    {
      item = (Vector)items.elementAt(i);
      header = (int[])item.elementAt(0);
      if (header[ITEM__HEADER__ID_] == id)
        return item;
    }
    return null;
  }

  public static void setActiveListItem(Vector scrList, int listEntryId)
  {
    int[] header = (int[])scrList.elementAt(SCR_HEADER_);
    // Stored in the screen header so that setCurrentImpl restores it when this screen becomes
    // current; the live id changes only for the current screen.
    header[SCR__HEADER__LIST__CURRENT_ITEM_ID_] = listEntryId;
    if (scrList == curScr)
      currentItemId = listEntryId;
  }

  public static void setListItemVisibility(Vector scrList, int listEntryId, boolean visibility)
  {
    int[] header;
    Vector item, items = (Vector)scrList.elementAt(SCR_ITEMS_);
    for (int i = -1;  ++i < items.size() ; )
    {
      item = (Vector)items.elementAt(i);
      header = (int[])item.elementAt(0);
      // Matches only list entries, and only the first one with this id.
      if ((ITEM_TYPE_LIST_ENTRY == header[ITEM__HEADER__TYPE_]) && (header[ITEM__HEADER__ID_] == listEntryId))
      {
        header[ITEM__HEADER__FLAGS_] &= ~ITEM_FLAG_VISIBILITY;
        if (visibility) header[ITEM__HEADER__FLAGS_] |= ITEM_FLAG_VISIBILITY;
        break;
      }
    }
  }

  public static void changeFlags(Vector listItem, int flagMask, boolean status)
  {
    int[] data = (int[])listItem.elementAt(0);
    if (status)
      data[ITEM__HEADER__FLAGS_] |= flagMask;
    else data[ITEM__HEADER__FLAGS_] &= ~flagMask;
  }

  public static void setSliderValue(Vector scrList, int sliderId, int value)
  {
    // Stores the value as given; controlList bounds only its own key steps, and drawList places
    // the knob from this value.
    getListItemHeaderById(scrList, sliderId)[ITEM__HEADER__SLIDER__STATE_] = value;
  }

  public static int getSliderValue(Vector scrList, int sliderId)
  {
    return getListItemHeaderById(scrList, sliderId)[ITEM__HEADER__SLIDER__STATE_];
  }

  public static void setTriggerValue(Vector scrList, int triggerId, boolean value)
  {
    // Stored as 1 or 0.
    getListItemHeaderById(scrList, triggerId)[ITEM__HEADER__TRIGGER__STATE_] = value ? 1 : 0;
  }

  public static boolean getTriggerValue(Vector scrList, int triggerId)
  {
    return (getListItemHeaderById(scrList, triggerId)[ITEM__HEADER__TRIGGER__STATE_]) != 0;
  }

  public static int getListItemYCoordinate(Vector scrList, int listItemId)
  {
    Vector items = (Vector)scrList.elementAt(SCR_ITEMS_);
    int[] listHeader = (int[])scrList.elementAt(SCR_HEADER_), header;
    // Sums ITEMS_BETWEEN for each visible and accessible item before the match. With top 100, a
    // gap of 40 and two such items before, the result is 180; an id that is not found yields the
    // slot after all items.
    int result = listHeader[SCR__HEADER__LIST__TOP_ITEM_Y_];
    for (int i = -1;  ++i < items.size() ;)
    {
      header = (int[])((Vector)items.elementAt(i)).elementAt(0);
      if (header[ITEM__HEADER__ID_] == listItemId) break;
      if (0 == (~header[ITEM__HEADER__FLAGS_] & (ITEM_FLAG_VISIBILITY | ITEM_FLAG_ACCESSIBLE)))
        result += listHeader[SCR__HEADER__LIST__ITEMS_BETWEEN_];
    }
    return result;
  }

  public static void setCurrent(Vector scr, int transition)
  {
    Base.transition = transition;
    setCurrent(scr);
  }

  public static void setCurrent(Vector scr)
  {
    if (null != curScr)
    {
      // Saves the outgoing list's selection into its header, so coming back to that screen
      // restores it.
      int[] header = (int[])curScr.elementAt(SCR_HEADER_);
      switch (scrType)
      {
        case SCR_LIST:
          header[SCR__HEADER__LIST__CURRENT_ITEM_ID_] = currentItemId;
          break;
      }
    }
    nextScr = scr;
    if (null == scr)
    {
      // A null screen clears curScr at once, without a transition, so drawScreen paints nothing.
      curScr = null;
    }
    else
    {
      AppCanvas.newState = 1;
      switch (transition)
      {
        case TRANSITION_SIMPLE:
          // A first or repeated screen needs only the switch frame; a real change gets one extra
          // frame that shows the old screen.
          transitionPhase = null == curScr || (scr == curScr) ? 1 : 2;
          break;

        case TRANSITION_FADE:
          // With 20 phases this gives 21 for a first or repeated screen and 42 otherwise; the
          // extra frames fade out the old screen.
          transitionPhase = null == curScr || (scr == curScr) ? FADE_PHASES + 1 : 2 * FADE_PHASES + 3 - 1;
          break;

        case TRANSITION_SWAP:
          transitionPhase = 1;
          break;

        case TRANSITION_CUSTOM:
          transitionPhase = FADE_PHASES + 1;
          break;
      }
    }
    BaseImpl.updateMenuAnim();
  }

  /**
   * Makes nextScr current, so nextScr must be non-null. It loads the header, type and items and
   * restores the list selection. It then runs a pass that paints nothing so the selector snaps to
   * the current item, parks the selector and zeroes every item phase.
   */
  private static void setCurrentImpl()
  {
    curScr = nextScr;
    scrHeader = (int[])curScr.elementAt(SCR_HEADER_);
    nextScr = null;
    switch (scrType = scrHeader[SCR__HEADER__TYPE_])
    {
      case SCR_LIST:
        currentItemId = scrHeader[SCR__HEADER__LIST__CURRENT_ITEM_ID_];
        break;
    }
    items = (Vector)curScr.elementAt(SCR_ITEMS_);
    drawScreen(null);
    selectorParked = true;
    for (int i = items.size(); --i >= 0 ;)
      ((int[])((Vector)items.elementAt(i)).elementAt(0))[ITEM__HEADER__PHASE_] = 0;
  }

  /**
   * Drops the fade back buffer so that the next fade allocates it again; with the constant 1, the
   * DRAWRGB case also clears rgbFader.
   */
  public static void resetTransitionBuffers()
  {
    imgBackBuf = null;
    gBackBuf = null;
    switch (1)
    {
      case ALPHA_BLENDING_NONE:
        break;

      case ALPHA_BLENDING_DRAWRGB:
        rgbFader = null;
        break;

      case ALPHA_BLENDING_DRAWIMAGE:
        break;

      case ALPHA_BLENDING_TABLE:
        rgbBackBuf = null;
        rgbBuf = null;
        rgbBlendingTable = null;
        break;
    }
  }

  /**
   * topItemY is the first row's y and itemsBetween the step between rows, used by drawList and
   * getListItemYCoordinate.
   */
  public static Vector createScrList(int topItemY, int itemsBetween, boolean verticalAlignment)
  {
    Vector result = createScrList(verticalAlignment);
    int[] header = (int[])result.elementAt(SCR_HEADER_);
    header[SCR__HEADER__LIST__TOP_ITEM_Y_] = topItemY;
    header[SCR__HEADER__LIST__ITEMS_BETWEEN_] = itemsBetween;
    return result;
  }

  public static Vector createScrList(boolean verticalAlignment)
  {
    Vector result = new Vector(2);
    result.setSize(2);
    int[] header = new int[SCR__HEADER__LIST_DATA_SIZE];
    header[SCR__HEADER__TYPE_] = SCR_LIST;
    // Vertical lists step with actions 1 and 6 and horizontal ones with 5 and 2; the current item
    // id starts at 0.
    header[SCR__HEADER__LIST__KEY_ACTION_PREV_] = verticalAlignment ? 1 : 5;
    header[SCR__HEADER__LIST__KEY_ACTION_NEXT_] = verticalAlignment ? 6 : 2;
    result.setElementAt(header, SCR_HEADER_);
    result.setElementAt(new Vector(), SCR_ITEMS_);
    return result;
  }

  public static Vector createScrPage()
  {
    Vector result = new Vector();
    result.setSize(2);
    // Page headers hold only the type.
    int[] header = new int[SCR_HEADER_DATA_SIZE];
    header[SCR__HEADER__TYPE_] = SCR_PAGE;
    result.setElementAt(header, SCR_HEADER_);
    result.setElementAt(new Vector(), SCR_ITEMS_);
    return result;
  }

  /**
   * A bare graphic item is wrapped as a background at 0, 0 before it is added; menu items are
   * added as they are.
   */
  public static void addScrItem(Vector scr, Vector item)
  {
    ((Vector)scr.elementAt(SCR_ITEMS_)).addElement(((int[])item.elementAt(0))[ITEM__HEADER__TYPE_] == ITEM_TYPE_GFX ? createItemBgr(item, 0, 0) : item);
  }

  /**
   * Header length and default flags come from ITEM_DEFAULT_PARAMS: the first six entries are sizes
   * by type and the next six are flags. A list entry gets 5 slots and flags 7, and a choice gets 4
   * slots and flags 3. Backgrounds and selectors get flags 1, so they are only visible.
   */
  private static Vector createDummyItem(int type, int id)
  {
    Vector result = new Vector(2);
    int[] header = new int[ITEM_DEFAULT_PARAMS[type]];
    result.addElement(header);
    header[ITEM__HEADER__TYPE_] = type;
    header[ITEM__HEADER__ID_] = id;
    header[ITEM__HEADER__FLAGS_] = ITEM_DEFAULT_PARAMS[type + ITEM_TYPES_NUM];
    return result;
  }

  public static Vector createItemBgr(Vector gfxItem, int x, int y)
  {
    Vector result = createDummyItem(ITEM_TYPE_BGR, ITEM_ID_NONE_);
    int[] header = (int[])result.elementAt(ITEM_HEADER_);
    header[ITEM__HEADER__BGR__X_] = x;
    header[ITEM__HEADER__BGR__Y_] = y;
    result.addElement(gfxItem);
    return result;
  }

  public static Vector createItemListEntry(int id, Vector gfxItemIcon, Vector[] gfxItemsLabel)
  {
    Vector result = createDummyItem(ITEM_TYPE_LIST_ENTRY, id);
    int[] header = (int[])result.elementAt(ITEM_HEADER_);
    // One animation frame per label; drawList steps through them while the entry is current.
    header[ITEM__HEADER__LIST_ENTRY__PHASES_] = gfxItemsLabel.length;
    result.addElement(gfxItemIcon);
    result.addElement(gfxItemsLabel);
    return result;
  }

  public static Vector createItemListTrigger(int id, Vector gfxItemIconChecked, Vector gfxItemLabelChecked, Vector gfxItemIconUnchecked, Vector gfxItemLabelUnchecked)
  {
    Vector result = createDummyItem(ITEM_TYPE_TRIGGER, id);
    int[] header = (int[])result.elementAt(ITEM_HEADER_);
    // Triggers start in the on state.
    header[ITEM__HEADER__TRIGGER__STATE_] = 1;
    result.addElement(gfxItemIconChecked);
    result.addElement(gfxItemLabelChecked);
    result.addElement(gfxItemIconUnchecked);
    result.addElement(gfxItemLabelUnchecked);
    return result;
  }

  public static Vector createItemListSlider(int id, int statesNum, Vector gfxItemBgr, Vector gfxItemKnob, int knobXRange)
  {
    Vector result = createDummyItem(ITEM_TYPE_SLIDER, id);
    int[] header = (int[])result.elementAt(ITEM_HEADER_);
    // The state starts at 0 because the header array is zero-filled.
    header[ITEM__HEADER__SLIDER__STATES_NUM_] = statesNum;
    header[ITEM__HEADER__SLIDER__KNOB_RANGE_X_] = knobXRange;
    result.addElement(gfxItemBgr);
    result.addElement(gfxItemKnob);
    return result;
  }

  public static Vector createItemListSelector(Vector gfxItemSelector, int movePhases)
  {
    Vector result = createDummyItem(ITEM_TYPE_SELECTOR, ITEM_ID_NONE_);
    int[] header = (int[])result.elementAt(ITEM_HEADER_);
    // Y and Y0 start at 0; the paint-free pass in setCurrentImpl moves the selector onto the
    // current item.
    header[ITEM__HEADER__LIST_SELECTOR__PHASES_] = movePhases;
    result.addElement(gfxItemSelector);
    return result;
  }

  public static Vector createItemListChoice(Vector gfxItem, int id)
  {
    Vector result = createDummyItem(ITEM_TYPE_CHOICE, id);
    result.addElement(gfxItem);
    return result;
  }

  public static int getVisibleListItems(Vector scrList)
  {
    int items_num = 0, i;
    Vector items = (Vector)scrList.elementAt(SCR_ITEMS_), item;
    int[] header;
    for (i = -1;  ++i < items.size() ;)
    {
      item = (Vector)items.elementAt(i);
      header = (int[])item.elementAt(0);
      // Counts only visible list entries; accessibility and other item types are not taken into
      // account.
      if ((ITEM_TYPE_LIST_ENTRY == header[ITEM__HEADER__TYPE_]) && (0 != (header[ITEM__HEADER__FLAGS_] & ITEM_FLAG_VISIBILITY)))
      {
        ++items_num;
      }
    }
    return items_num;
  }

  public static void setActiveFirstVisibleItem(Vector scrList)
  {
    int[] header;
    Vector items = (Vector)scrList.elementAt(SCR_ITEMS_), item;
    for (int i = -1;  ++i < items.size() ;)
    {
      item = (Vector)items.elementAt(i);
      header = (int[])item.elementAt(0);
      // Picks the first visible list entry in Vector order; nothing changes if there is none.
      if ((ITEM_TYPE_LIST_ENTRY == header[ITEM__HEADER__TYPE_]) && (0 != (header[ITEM__HEADER__FLAGS_] & ITEM_FLAG_VISIBILITY)))
      {
        setActiveListItem(scrList, header[ITEM__HEADER__ID_]);
        break;
      }
    }
  }

  // Below is a selection of common indexes used by many structures.

  static final int ITEM__HEADER__SLIDER__STATE_ = ITEM__HEADER_DATA_SIZE_ + 0;
  static final int ITEM__HEADER__SLIDER__STATES_NUM_ = ITEM__HEADER_DATA_SIZE_ + 1;
  static final int ITEM__HEADER__SLIDER__KNOB_RANGE_X_ = ITEM__HEADER_DATA_SIZE_ + 2;
  static final int ITEM__HEADER__SLIDER_DATA_SIZE = ITEM__HEADER_DATA_SIZE_ + 3;

  /**
   * Type-specific slots follow the four common header slots, so, for example, the slider state and
   * the trigger state share index 4.
   */
  static final int ITEM__HEADER__TRIGGER__STATE_ = ITEM__HEADER_DATA_SIZE_ + 0;
  static final int ITEM__HEADER__TRIGGER_DATA_SIZE = ITEM__HEADER_DATA_SIZE_ + 1;

  static final int ITEM__HEADER__LIST_SELECTOR__X_ = ITEM__HEADER_DATA_SIZE_ + 0;
  static final int ITEM__HEADER__LIST_SELECTOR__Y_ = ITEM__HEADER_DATA_SIZE_ + 1;
  static final int ITEM__HEADER__LIST_SELECTOR__X0_ = ITEM__HEADER_DATA_SIZE_ + 2;
  static final int ITEM__HEADER__LIST_SELECTOR__Y0_ = ITEM__HEADER_DATA_SIZE_ + 3;
  static final int ITEM__HEADER__LIST_SELECTOR__PHASES_ = ITEM__HEADER_DATA_SIZE_ + 4;
  static final int ITEM__HEADER__LIST_SELECTOR_DATA_SIZE_ = ITEM__HEADER_DATA_SIZE_ + 5;

  static final int ITEM__HEADER__LIST_ENTRY__PHASES_ = ITEM__HEADER_DATA_SIZE_ + 0;
  static final int ITEM__HEADER__LIST_ENTRY_DATA_SIZE_ = ITEM__HEADER_DATA_SIZE_ + 1;

  static final int ITEM__HEADER__CHOICE_DATA_SIZE = ITEM__HEADER_DATA_SIZE_ + 0;

  static final int ITEM__HEADER__BGR__X_ = ITEM__HEADER_DATA_SIZE_ + 0;
  static final int ITEM__HEADER__BGR__Y_ = ITEM__HEADER_DATA_SIZE_ + 1;
  /**
   * Background headers are six ints long.
   */
  static final int ITEM__HEADER__BGR_DATA_SIZE_ = ITEM__HEADER__BGR__Y_ + 1;

// ============== Header & data layout definitions

// ========= GfxItem data layout

  static final int GI_HEADER_ = 0;

  static final int GI__HEADER__TYPE_ = 0;
  static final int GI__HEADER__ORIGIN_X_ = 1;
  static final int GI__HEADER__ORIGIN_Y_ = 2;
  static final int GI__HEADER__W_ = 3;
  static final int GI__HEADER__H_ = 4;
  /**
   * A graphic item header holds the type, origin x and y, and the bounding width and height.
   */
  static final int GI_HEADER_DATA_SIZE = GI__HEADER__H_ + 1;

  /**
   * Fragments start at index 1 of a graphic item, one int array each.
   */
  static final int GI_FIRST_FRAGMENT_ = GI_HEADER_ + 1;

  static final int GI__FRAGMENT__TYPE_ = 0;
  static final int GI__FRAGMENT__RES_ID_ = 1;
  static final int GI__FRAGMENT__X_ = 2;
  static final int GI__FRAGMENT__Y_ = 3;
  static final int GI__FRAGMENT__SCANW_ = 4;
  static final int GI__FRAGMENT__SUBX_ = 5;
  static final int GI__FRAGMENT__SUBY_ = 6;
  static final int GI__FRAGMENT__SUBW_ = 7;
  static final int GI__FRAGMENT__SUBH_ = 8;
  /**
   * Each fragment is nine ints. RES_ID holds a resource id, a color or a custom paint code,
   * depending on the type.
   */
  static final int GI_FRAGMENT_DATA_SIZE = GI__FRAGMENT__SUBH_ + 1;

  static final int GI_TYPE_IMAGE_WHOLE = 0x0;
  static final int GI_TYPE_IMAGE_REGION = 0x1;
  static final int GI_TYPE_RGB = 0x2;
  static final int GI_TYPE_CUSTOM = 0x3;
  static final int GI_TYPE_SOLID_FILL = 0x4;
}
