/*
 * Runs one command and returns whether it succeeded.
 */
package com.brameto.common.command;

public interface ICommandExecutor {
	
	public Boolean executeCmd(ICommand cmd);

}
