/*
 * Base class for the game-store modules: subclasses must supply isEnabled, initActive, initState
 * and destroy, while the painting, input, timer and SMS hooks default to doing nothing or to fixed
 * results (null, 0, false, or -100 from getOperationResult). Timer reaches a module through
 * GameStore.instance.getModule and calls its timerCallback.
 */
package namco.pacman.cedemo.gamestore.common;

import android.graphics.Canvas;

import namco.pacman.cedemo.porttoandroid.fromj2me.Command;

public abstract class Module
  implements Resources
{
  /**
   * Starts at -1; nothing in this class assigns it.
   */
  public byte state = -1;

  protected Module()
  {
  }

  public String getName()
  {
    return getClass().getName();
  }

  public abstract boolean isEnabled();

  public abstract boolean initActive(Object[] paramArrayOfObject);

  public abstract void initState(byte paramByte);

  public String getModuleValue(String value)
  {
    return value;
  }

  public Object paramRequest(byte type)
  {
    return null;
  }

  public void timerCallback()
  {
  }

  public void smsSenderCallback(int status)
  {
  }

  public void paint(Canvas g)
  {
  }

  public void keyPressed(int keyCode)
  {
  }

  public void keyRepeated(int keyCode)
  {
  }

  public void cycle()
  {
  }

  public void commandAction(Command c)
  {
  }

  protected void pointerDragged(int x, int y)
  {
  }

  protected void pointerPressed(int x, int y)
  {
  }

  public abstract void destroy();

  /**
   * Synchronized on the module, so concurrent setState calls run one at a time; calling initState
   * directly skips that lock.
   */
  public synchronized void setState(byte state)
  {
    initState(state);
  }

  public boolean needPaint()
  {
    return false;
  }

  public int getOperationResult()
  {
    return -100;
  }

  public String getString(int strKey)
  {
    return null;
  }

  public long getParameter(int parameter)
  {
    return 0L;
  }

  public boolean checkCondition(int type, int condition)
  {
    return false;
  }

  public boolean inform(int infoType)
  {
    return false;
  }
}
