/*
 * A base thread whose run loop sleeps systemTick, hands one queued event to its listener threads,
 * sleeps again, and repeats until running is cleared or an exception ends it. play starts the
 * thread if it is not alive, waits startupTick ms in the caller's thread and then sets working;
 * stopAndPause and stopAndExit wait stopTick ms before clearing flags. Subclasses hook in through
 * firstMethodAfterStart, the two per-cycle sleep methods and lastMethodBeforeDeath. A static
 * counter numbers thread names, and a static list tracks instances when THREAD_LIST_ACTIVE is set.
 * printDebug keeps the latest 200 messages in a ring buffer.
 */
package PelveTec;

import java.util.Vector;

public class SimpleThread extends Thread
{
    
    public static boolean DEBUG=false;
    /**
     * Only read at construction and death, so threads built while it is false are never listed.
     */
    public static boolean THREAD_LIST_ACTIVE=false;
    
    public static String STATE_READY="READY";
    public static String STATE_RUNNING="RUNNING";
    public static String STATE_WORKING="WORKING";
    public static String STATE_PAUSED="PAUSED";
    public static String STATE_WAITING="WAITING";
    public static String STATE_TERMINATED="TERMINATED";
    
    /**
     * Backs the "[n]" name suffix: nextNum returns it and then increments it, and preNum, run as a
     * thread dies, returns it and then decrements it.
     */
    private static int objNumber=0;
    /**
     * Raw Vector shared by every instance; cleanThreadList drops entries whose state is
     * TERMINATED.
     */
    public static Vector threadList=new Vector();

    /**
     * Allocated by the first printDebug call as 200 slots; debugMessagesCounter is the next slot
     * to write.
     */
    public String debugMessages[];
    
    /**
     * Entries are cast to SimpleThread when events are routed, so any other object ends the run
     * loop.
     */
    protected Vector eventListenerQueue;
    /**
     * Created by the first addToEventQueue call; stays null until then, which consumeEventQueue
     * tolerates.
     */
    protected Vector eventQueue;
        
    protected boolean running=false;
    protected boolean working=false;    
    private boolean isWaitingForTicks=false;        
    
    public long timeStart=0;
    public long timeRunning=0;
    
    public String activityDescription="";
    
    /**
     * Each loop cycle sleeps this twice, so with the default 1000 ms at most one event is
     * forwarded about every 2 s.
     */
    public long systemTick=1000;
    public long startupTick=0;
    public long workingTick=0;
    public long stopTick=0;
    
    public int debugMessagesCounter=0;    
    
    public SimpleThread(String name)
    {        
        // nextNum runs before the superclass constructor, so the first thread named "worker"
        // becomes "worker[0]".
        super(name+"["+nextNum()+"]");        
                
        if(DEBUG)
        {
            printDebug("SimpleThread:constructor:"+this.getName());
        }
                
        
        // The flag is static, so one construction in debug mode turns list tracking on for all
        // later threads too.
        if(DEBUG)
        {
            THREAD_LIST_ACTIVE=true;
        }
        
        
        if(THREAD_LIST_ACTIVE)
        {
            threadList.add(this);
        }
    }    
    
    private synchronized static int nextNum() 
    {
        return objNumber++;
    }
    
    private synchronized static int preNum() 
    {
        return objNumber--;
    }
    
    /**
     * Order per cycle: sleep, optional debug line, route one event, sleep; the loop condition is
     * checked only between cycles.
     */
    public void run()
    {
        firstMethodAfterStart();            
        
        try
        {
            while (isRunning())
            {
                firstMethodBeforeReRun();
                if(isWorking())
                {
                    if(DEBUG) printDebug("working");                    
                }
                
                consumeEventQueue();
                lastMethodBeforeReRun();
            }        
        }
        catch(Exception e)
        {
            // Any exception in the loop is printed and ends it, but lastMethodBeforeDeath still
            // runs afterwards.
            System.out.println(e);
        }
        lastMethodBeforeDeath();
    }
    
    protected void firstMethodAfterStart()
    {
        running=true;
        timeStart=System.currentTimeMillis();
    }

    protected void lastMethodBeforeDeath()
    {
        running=false;
        timeRunning=System.currentTimeMillis()-timeStart;
        preNum();
        if(DEBUG) printDebug("Thread "+this.getName()+" is dead...");                
        // In debug mode dead threads stay listed so their state can still be read; cleanThreadList
        // removes them later.
        if(THREAD_LIST_ACTIVE && !DEBUG)
        {   
            threadList.remove(this);
        }
    }
    
    protected void lastMethodBeforeReRun()
    {
        try
        {
            // A thrown InterruptedException clears the thread's interrupt flag, so isRunning does
            // not see it and the loop goes on.
            sleep(systemTick);
            
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
    
    protected void firstMethodBeforeReRun()
    {
        try
        {
            sleep(systemTick);
            
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        
    }
    
    public static void cleanThreadList()
    {
        // Vector's own methods lock the same object, so adds and removes from other threads wait
        // until the scan ends.
        synchronized(threadList)
        {
        for(int s=0;s<threadList.size();s++)
        {            
             SimpleThread st=(SimpleThread)threadList.get(s);                                
             if(st.getStateString().equals(STATE_TERMINATED))
             {                 
                 threadList.remove(st);
                 // restart the scan from the first element after the loop increment
                 s=-1;
             }
        }
        }
    }
        
    public void play()    
    {
        if(DEBUG) printDebug("PLAY");
        // Does nothing while working; working becomes true only after the startupTick wait, so the
        // loop may already run cycles with working false.
        if(working==false)
        {
            if(!isAlive())
            {
                this.start();
            }                
            waitForTick(startupTick,"PLAY");            
            working=true;                                                            
        }
    }
    
    public void stopAndPause()
    {
        if(DEBUG) printDebug("STOPANDPAUSE");
        if(working==true)
        {
            waitForTick(stopTick,"STOPANDPAUSE");            
            working=false;
        }                
    }
    
    public void stopAndExit()
    {
        if(DEBUG) printDebug("STOPANDEXIT");
        // The loop notices the cleared flag only after the current cycle's two sleeps, so the
        // thread can live up to two systemTicks longer.
        if(running==true)
        {
            waitForTick(stopTick,"STOPANDEXIT");            
            working=false;
            running=false;            
        }
    }    
    
    
    /**
     * Sleeps whichever thread calls it, usually the caller of play or stop, not necessarily this
     * thread; while it sleeps getStateString reports WAITING.
     */
    public void waitForTick(long ms,String reason)   
    {   
        try
        {
            isWaitingForTicks=true;
            if(DEBUG) printDebug("waitForTick:"+ms+" for "+reason);
            sleep(ms);
            isWaitingForTicks=false;
        }
        catch (InterruptedException e)
        {
            isWaitingForTicks=false;
            e.printStackTrace();
        }           
    }
    
    public boolean isReady()
    {
        // Dead with a zero timeStart means never started; once run has begun, timeStart is
        // nonzero, so a dead thread falls through to TERMINATED.
        return (!this.isAlive() && timeStart==0);
    }
    
    public boolean isWorking()
    {
        return (running==true && working==true);
    }
    
    public boolean isRunning()
    {
        return (this.isAlive() && !isInterrupted() && running==true);
    }
    
    public boolean isPaused()
    {
        return (this.isAlive() && !isInterrupted() && running==true && working==false);
    }
    
    public boolean isWaitingForTicks()
    {
        return isWaitingForTicks;
    }
    
    public String getStateString()
    {
        // Checks run in order, so a thread in waitForTick reports WAITING even while working; a
        // running thread that is not working reports PAUSED.
        return (isReady()?STATE_READY:
                isWaitingForTicks()?STATE_WAITING:                
                isWorking()?STATE_WORKING:
                isPaused()?STATE_PAUSED:
                isRunning()?STATE_PAUSED:
                    STATE_TERMINATED
        );
    }
    
    public void printDebug(String msg)
    {
        if(debugMessages==null)
        {
            debugMessages=new String[200];
        }
        // Timestamps are whole seconds since the epoch.
        long time=System.currentTimeMillis()/1000;
        System.out.println(time+":"+this.getName()+":"+msg);
        debugMessages[debugMessagesCounter]=time+":"+msg;
        debugMessagesCounter++;
        // After the 200th message the counter wraps to 0 and the oldest entry is overwritten.
        if(debugMessagesCounter>=debugMessages.length)debugMessagesCounter=0;
    }            
    
    public String getDebugMessageString()
    {
        String res="";
        if(debugMessages!=null)
        {
            // Prints oldest first: with a full buffer and counter 5, slots 5..199 come before
            // 0..4.
            for(int i=debugMessagesCounter;i<debugMessages.length;i++)
            {
                if(debugMessages[i]!=null)                
                {                
                    res+=debugMessages[i]+"\n";
                }
            }
            for(int i=0;i<debugMessagesCounter;i++)
            {
                if(debugMessages[i]!=null)
                {
                    res+=debugMessages[i]+"\n";
                }
            }            
            return res;
        }
        else
        {
            return res;
        }
    }
            
    protected void consumeEventQueue()
    {
        // Takes only the head event per call and removes it before routing; with no listeners it
        // is simply dropped.
        if(eventQueue!=null && eventQueue.size()>0)
        {
            Object event=eventQueue.get(0);
            if(DEBUG) 
            {
                printDebug("READ EVENT: "+event);
            }
            eventQueue.remove(0);           

            if(eventListenerQueue!=null)
            {
                for(int i=0;i<eventListenerQueue.size();i++)
                {
                    SimpleThread s=(SimpleThread)eventListenerQueue.get(i);
                    
                    if(DEBUG) printDebug("EVENT:"+event+" ROUTED TO "+s);                        
                
                    // Every listener gets the same object reference appended to its own queue.
                    s.addToEventQueue(event);
                }
            }
        }                
    }
    
    
    /**
     * Synchronized so two callers cannot both create the queue and lose an event.
     */
    public synchronized void addToEventQueue(Object obj)
    {
        if(eventQueue==null)
        {
            eventQueue=new Vector(5);                    
        }
        eventQueue.add(obj);
    }
    
    public void addToEventListenerQueue(Object obj)
    {
        if(obj==null)
        {
            System.out.println("addToEventListenerQueue: trying to add NULL listener!!!");
        }
        else
        {
            if(eventListenerQueue==null)
            {
                eventListenerQueue=new Vector(5);
            }
            eventListenerQueue.add(obj);
            // In debug mode the notice goes into this thread's own queue and is then routed to
            // every listener, including the new one.
            if(DEBUG) addToEventQueue("ADDED LISTENER "+obj);
        }               
    }
    
    public void removeFromEventListenerQueue(Object obj)
    {
        if(obj==null)
        {
            System.out.println("removeFromEventListenerQueue: trying to add NULL listener!!!");
        }
        else if(eventListenerQueue!=null)
        {
            // Vector.remove drops only the first entry equal to obj.
            eventListenerQueue.remove(obj);
        }
    }
    
    
    
}
