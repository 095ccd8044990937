/*
 * Counts a timeout down on its own thread and, once it reaches zero, calls timerCallback on the
 * owning module found through GameStore.instance.getModule. run waits 100 ms and then, every 500
 * ms, subtracts the wall-clock time elapsed unless paused. For a 1200 ms timeout the remaining
 * time goes 1200, 700, 200, -300, and the callback fires on the next pass, about 2.1 s after
 * start.
 */
package namco.pacman.cedemo.gamestore.common;

public class Timer
  implements Runnable
{
  private volatile boolean isRunning;
  private volatile boolean isPaused;
  private volatile long estimatedTime;
  private int ownerModule;
  private volatile Thread thread = null;

  public void start(int ownerModule, long timeout)
  {
    this.estimatedTime = timeout;
    this.ownerModule = ownerModule;
    this.thread = new Thread(this);
    this.thread.start();
  }

  public boolean isRunning()
  {
    return this.isRunning;
  }

  public boolean isPaused()
  {
    return this.isPaused;
  }

  public void stop()
  {
    this.isRunning = false;
  }

  public void setPaused(boolean paused)
  {
    this.isPaused = paused;
  }

  public long getEstimatedTime()
  {
    return this.estimatedTime;
  }

  public void run()
  {
    this.isRunning = true;
    try
    {
      Thread.sleep(100L);
      long actualTime = System.currentTimeMillis();
      // The thread check lets a later start replace this loop: the old thread sees a different
      // thread field and exits.
      while (this.isRunning && Thread.currentThread() == this.thread)
      {
        if (this.estimatedTime <= 0L)
        {
          this.estimatedTime = 0L;
          GameStore.instance.getModule(this.ownerModule).timerCallback();
          stop();
          this.thread = null;
          this.ownerModule = -1;
        }
        if ((!this.isPaused) && (this.estimatedTime > 0L)) {
          this.estimatedTime -= System.currentTimeMillis() - actualTime;
        }
        // taken before sleeping so the sleep counts towards the elapsed time
        actualTime = System.currentTimeMillis();
        Thread.sleep(500L);
      }
    }
    catch (Exception e)
    {
    }
  }
}
