/*
 * A named unit of work that runs with an executor-supplied parameter and reports success.
 */
package com.brameto.common.command;

public interface ICommand {
	
	public String getName();
	
	public Boolean run(Object param);

}
