/*
 * Trace callback: check tests a level and origin, traceOcurred takes each message.
 */
package br.com.tellevia.framework.mobile.log.listeners;

import java.util.Date;

public interface ITraceListener
{
	boolean check(int level, String origem);

	void traceOcurred(int level, String origem, String message, Date createdAt);
}
