package com.velvatix;

public abstract class ThreadTask extends Thread
{
  protected static final int ONE_SECOND = 1000;
  protected static final int ONE_MINUTE = 60000;
	protected static final int ONE_HOUR = 3600000;
	protected static final int ONE_DAY = 86400000;
	protected static long timeout = 5*ONE_MINUTE;
	/**
	 * Set when the task is made, so each task's timeout counts from its own start.
	 */
	protected long starttime = System.currentTimeMillis();
	
	protected String taskName;
	protected int taskID;
	protected boolean isRunning = false;
	
	public ThreadTask(int theID, String theName) 
		{
		super();
		taskID = theID;
		taskName = theName;
		}
	public int getTaskID() {return taskID;}
	public String getTaskName() {return taskName;}
	// waits for the thread until the timeout, stopping it if it is still alive
	protected boolean rejoin()
		{
		long curtime = System.currentTimeMillis();
		// Called 2 minutes after the task was made, this waits 3 more minutes. At or past the
		// timeout it waits 1 ms (join(0) would wait with no limit), then stops a live thread.
		long waittime = timeout - (curtime - starttime);
		try
			{
			join(Math.max(1, waittime));
			if(!(isAlive()))
				return true;
			// A thread still alive after the wait is stopped and false is returned.
			stop();
			return false;
			}
		catch (Exception e)
			{
			stop();
			return false;
			}
	  }
	public abstract void run();
	protected abstract void runTask();
}
