/*
 * A lazily created singleton whose init prepares the SQL executor first and then the web command
 * executor.
 */
package com.brameto.common.command;

public class CommandParams
{
	private static class CommandParamsHolder
	{
		private static CommandParams INSTANCE = new CommandParams();
	}
 
	public static CommandParams getInstance()
	{
		return CommandParamsHolder.INSTANCE;
	}
 
	private CommandParams()
	{
	}

	public void init() 
	{
		SQLCommandExecutor.getInstance().init();
		WebCommandExecutor.getInstance().init();
	}
	
	public void shutdown() 
	{
	}


}
