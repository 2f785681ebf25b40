package base;

/**
 * Ütemezett időközönként szemétgyűjtést indító szolgaszál osztálya.
 *
 */
public final class GcScheduler implements Runnable {
    private Thread thread;

    
    /** A futó GcRunner példányok számát számoló átmeneti változó. */
    static int	 runCount = 0;

    private volatile boolean running = true;
    
            
    /**
     * Az időzített szemétgyűjtő szolgaszálat elindító konstruktor.
     */
    public GcScheduler() {
        thread  = new Thread(this);
        thread.start();
    }

    
    /**
     * A szolgaszál futtató metódusa.
     */
    @Override
    public final void run() {
        if (Thread.currentThread() != thread) {
            throw new RuntimeException("Csak a belső szál engedélyezi a szál indítását");
        }

		while(running) {
			try {
				GcRunner runner = new GcRunner(this);
				runner.start();
	
				// 30 mp-enként indít egy szemétgyűjtést
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				// Re-assert the thread's interrupted status
				Thread.currentThread().interrupt();
			}
		}
    }

    
    /**
     * Leállítja a szálat.
     */
    private void stop() {
    	running = false;
        this.thread.interrupt();
    }

    
    /**
     * Visszaadja a szolgalatot ellátó szál aktivitásárol szóló információt
     * 
     * @return aktív-e
     */
    private boolean isThreadAlive() {
    	return(thread.isAlive());
    }
}
