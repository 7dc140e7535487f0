package com.brameto.common;

/**
 * Protocol definitions - responsible for resolving protocol commands from service provider 
 */
public interface IProtocol {
	
	/**
	 * Initialize the Protocol resource
	 */
	public void init();
	
	/**
	 * Handling the request from service provider
	 * @param data
	 */
	public void handleProtocol(Object data);
	
	/**
	 * Response to the service provider
	 * @param data
	 */
	public void sendProtocol(Object data);
	
	/**
	 * return the Protocol name
	 */
	public String getName();

}
