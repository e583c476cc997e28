/*
 * Process-wide logger that fans each message out to registered ITraceListener objects and to
 * Android Log. A message passes only while the logger is active; log then starts a new thread per
 * message, which delivers it to each listener whose check accepts the level and origin, then
 * writes it to Log. The listener list is shared state, guarded by the objSync lock in every method
 * that touches it.
 */
package br.com.tellevia.framework.mobile.log;

import android.util.Log;

import br.com.tellevia.framework.mobile.log.listeners.ITraceListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TelleviaLogger
{
	
	private static TelleviaLogger			logger		= null;
	private static final Object			objSync		= new Object();
	private List<ITraceListener>		traceListeners;
	
	/**
	 * False at start, so log drops every message until setActive(true) is called.
	 */
	private boolean						isActive	= false;
	
	private TelleviaLogger()
	{
		this.traceListeners = new ArrayList<ITraceListener>();
	}
	
	/**
	 * Instancia o objeto <code>TelleviaLogger</code>.
	 * 
	 * @return o objeto criado.
	 */
	public static TelleviaLogger getReference()
	{
		if (logger == null)
		{
			logger = new TelleviaLogger();
		}
		return logger;
	}
	
	public void setActive(boolean isActive){
		this.isActive = isActive;
	}
	
	public void addTraceListener(ITraceListener traceListener)
	{
		synchronized (objSync)
		{
			this.traceListeners.add(traceListener);
		}
	}
	
	public boolean removeTraceListener(ITraceListener traceListener)
	{
		synchronized (objSync)
		{
			// A listener that is not in the list yields false and changes nothing.
			if (this.traceListeners.contains(traceListener))
			{
				return traceListeners.remove(traceListener);
			}
		}
		return false;
	}
	
	public void removeAllTraceListeners()
	{
		synchronized (objSync)
		{
			this.traceListeners.clear();
		}
	}
	
	public List<ITraceListener> getTraceListeners()
	{
		synchronized (objSync)
		{
			// Hands back the live internal list, not a copy.
			return this.traceListeners;
		}
	}
	
	public void log(int level, String origem, String logMessage)
	{
		if(!isActive)
			return;
		
		// One thread per message, so messages logged in quick succession may reach listeners out
		// of order.
		new Thread(new LoggerDispatcherTrace(level, origem, logMessage)).start();
	}
	
	private void doTrace(int level, String origem, String logMessage, Date createdAt)
	{
		synchronized (objSync)
		{
			if (this.traceListeners.isEmpty())
			{
				return;
			}
			// Listeners run while the lock is held, so a slow listener delays other dispatch
			// threads and registration calls.
			for (ITraceListener traceListener : this.traceListeners)
			{
				if (traceListener.check(level, origem))
				{
					traceListener.traceOcurred(level, origem, logMessage, createdAt);
				}
			}
		}
	}
	
	private final class LoggerDispatcherTrace implements Runnable
	{
		
		private int		level;
		private String	origem;
		String			logMessage;
		
		LoggerDispatcherTrace(int level, String origem, String logMessage)
		{
			this.level = level;
			this.origem = origem;
			this.logMessage = logMessage;
		}
		
		private void logAndroid()
		{
			// 256 maps to debug, 65536 to error, and any other level to info; for example, level
			// 100 is written with Log.i.
			switch(level)
			{
			case 256:
				Log.d(this.origem, this.logMessage);
				break;
			case 65536:
				Log.e(this.origem, this.logMessage);
				break;
			default:
				Log.i(this.origem, this.logMessage);
				break;
			}
		}
		
		@Override
		public void run()
		{
			// The timestamp is taken when the thread runs, not when log was called.
			doTrace(level, origem, logMessage, Calendar.getInstance().getTime());
			logAndroid();
		}
	}
}
