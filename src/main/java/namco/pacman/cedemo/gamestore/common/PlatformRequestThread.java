/*
 * Runs GameStore.instance.parent.connectBuyURI with the given URL on whichever thread runs it,
 * setting thrownDuringConnect if that call throws anything.
 */
package namco.pacman.cedemo.gamestore.common;

public class PlatformRequestThread
  implements Runnable, Params
{
  String targetURL;
  boolean thrownDuringConnect;

  public PlatformRequestThread(String tURL)
  {
    this.thrownDuringConnect = false;
    this.targetURL = tURL;
  }

  public void run()
  {
    try
    {
      GameStore.instance.parent.connectBuyURI(this.targetURL);
    }
    catch (Throwable e)
    {
      this.thrownDuringConnect = true;
    }
  }
}
