/*
 * A playback thread made only through getNewPlayTask, which attaches the PlayManager that run
 * relies on; it loops while the manager's isPlayBack allows, calling playBack and sleeping for the
 * milliseconds it returns.
 */
package com.velvatix;

class PlayTask extends ThreadTask {
    /**
     * 15 * ONE_MINUTE = 900000 ms, i.e. fifteen minutes.
     */
    private static final int defaultTimeout = 15 * ONE_MINUTE;

    private PlayManager theManager;
    private Object callbackObj;
    
    private PlayTask(int theID) {
        super(theID, "PlayTask");
        timeout = defaultTimeout;
        setDaemon(false);
    }
    
    protected synchronized void runTask() {
    }
    
    public void run() {
        while (theManager.isPlayBack(this,callbackObj)) {
            double nexttimeout =  theManager.playBack(this,callbackObj);
            // The returned double is truncated to whole milliseconds, e.g. 12.7 becomes 12; an
            // exception from sleep is printed and the loop goes on.
            try {sleep(new Double(nexttimeout).longValue());}
            catch(Exception e){e.printStackTrace();}
        }
        setPriority(Thread.MIN_PRIORITY);
    }     	        

    public static synchronized PlayTask getNewPlayTask(PlayManager manager, int id) {
        PlayTask pt = new PlayTask(id);
        pt.theManager = manager;
        return pt;
    }
    
    protected void startPlayTask() {
        setPriority(Thread.MAX_PRIORITY);
        start();
    }
    
    
    protected void startPlayTask(Object opaque) {
        callbackObj = opaque;
        setPriority(Thread.MAX_PRIORITY);
        start();
    }
}
