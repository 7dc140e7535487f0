/*
 * Stores the listen address and port for four listener kinds: delimiter, frame, HTTP and JSON. An
 * address of "*" means "use this machine's address", which the getAvailable methods resolve
 * through getAvailableIpAddress. getAvailableIpAddress scans the network interfaces once and
 * caches the result for every later call. Setters can replace the "*" defaults with fixed
 * addresses before the getters are used.
 */
package com.brameto.common;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DefaultServerInfo 
	{
	
		
	private String delimiterServerAddress	; 		//系统设置的监听按行处理服务器地址,如果为*,说明使用物理地址				
	private String frameServerAddress; 				//系统设置的服务器地址,如果为*,说明使用物理地址				
	private String httpServerAddress; 				//系统设置的服务器地址,如果为*,说明使用物理地址		
	private String jsonServerAddress; 				//系统设置的服务器地址,如果为*,说明使用物理地址			
	protected static final String COLON = ":";	
	
	private int delimiterServerPort = 8580; 		//系统设置的监听按行处理服务器端口
	private int frameServerPort = 8686; 			//系统设置的服务器端口 
	private int httpServerPort  = 8080; 			//系统设置的服务器端口
	private int jsonServerPort = 8680; 				//系统设置的服务器端口 
	/**
	 * Cache for getAvailableIpAddress. Empty means not yet resolved; once filled it is never
	 * refreshed for this object.
	 */
	private String availableIpAddress = "";
	private String serverId = "";				//服务器的唯一标识,保存在etc/uuid
	
	
	
	/**
	 * Every address starts as "*", so the getAvailable methods resolve a physical address unless a
	 * setter assigns a concrete one.
	 */
	public DefaultServerInfo()
	{
		delimiterServerAddress = "*"; 		
		frameServerAddress = "*";							
		httpServerAddress = "*";							
		jsonServerAddress = "*";	
	}

	public DefaultServerInfo(String serverId)
	{
		// Calling this() first gives the "*" defaults before the id is stored.
		this();
		this.serverId = serverId;
	}

	public String getServerId()
	{
		return serverId;
	}

	
	//获得用于Frame网络监听方式的IP地址
	public String getAvailableDefaultServerAddress()
	{
		String ipAddress = "";
		if (frameServerAddress.equals("*"))
			ipAddress = getAvailableIpAddress();
		else
			ipAddress = frameServerAddress;
		return ipAddress;
	}
	
	//获得用于http网络监听方式的IP地址
	public String getAvailableHttpInfoServerAddress()
	{
		String ipAddress = "";
		if (httpServerAddress.equals("*"))
			ipAddress = getAvailableIpAddress();
		else
			ipAddress = httpServerAddress;
		return ipAddress;
	}
	
	//获得用于json网络监听方式的IP地址
	public String getAvailableJsonInfoServerAddress()
	{
		String ipAddress = "";
		if (jsonServerAddress.equals("*"))
			ipAddress = getAvailableIpAddress();
		else
			ipAddress = jsonServerAddress;
		return ipAddress;
	}	
	
	//获取用于Frame网络监听方式的IP地址
	public String getDefaultServerAddress()
	{
		return frameServerAddress;
	}
	
	//获取用于Frame网络监听方式的IP地址端口
	public int getDefaultServerPort()
	{
		return frameServerPort;
	}	
	
	// Delimiter网络监听方式的IP地址
	public String  getDelimiterServerAddress()  
	{
		return delimiterServerAddress;
	}
	
	
	//按行处理网络监听方式的端口
	public int getDelimiterServerPort()	
	{
		return delimiterServerPort;
	}
	//http网络监听方式的IP地址
	public String getHttpServerAddress()	
	{
		return httpServerAddress;
	}
	//http网络监听方式的端口
	public int getHttpServerPort()
	{
		return httpServerPort;
	}
	
	//json网络监听方式的IP地址
		public String getJsonServerAddress()	
		{
			return jsonServerAddress;
		}
		//json网络监听方式的端口
		public int getJsonServerPort()
		{
			return jsonServerPort;
		}
	
	//设置用于Frame网络监听方式的IP地址
	public void setDefaultServerAddress(String address)	
	{
		frameServerAddress = address;
	}
	//设置用于Frame网络监听方式的IP地址端口
	public void setDefaultServerPort(int port)
	{
		frameServerPort = port;
	}
	//设置用于按行处理网络监听方式的IP地址
	public void setDelimiterServerAddress(String address)  			
	{
		delimiterServerAddress = address;
	}
	//设置按行处理网络监听方式的IP地址端口
	public void setDelimiterServerPort(int port)	
	{
		delimiterServerPort = port;
	}
	
	//设置http网络监听方式的IP地址
	public void setHttpServerAddress(String address)
	{
		httpServerAddress = address;
	}
	//设置http网络监听方式的IP地址端口
	public void setHttpServerPort(int port) 
	{
		httpServerPort = port;
	}
	
	//json网络监听方式的IP地址
	public void setJsonServerAddress(String address)
	{
		jsonServerAddress = address;
	}
	//json网络监听方式的IP地址端口
	public void setJsonServerPort(int port) 
	{
		jsonServerPort = port;
	}
	
	/**
	 * Returns the first public IPv4 address found. Failing that, it returns the last private IPv4
	 * address seen. With neither, it returns 127.0.0.1. The interface scan runs only on the first
	 * call.
	 */
	protected String getAvailableIpAddress()
	{
		if (availableIpAddress.length() == 0)
		{
			String address = InetAddressHelper.LOCAL_ADDRESS;
			try
				{
					Enumeration<NetworkInterface> nie = NetworkInterface.getNetworkInterfaces();
					 
					while(nie.hasMoreElements()) 
					{
					NetworkInterface ni = nie.nextElement();
					Enumeration<InetAddress> iae = ni.getInetAddresses();
					while(iae.hasMoreElements()) 
					{
					InetAddress ia = iae.nextElement();
					String hostAddress = ia.getHostAddress();
					// Textual IPv6 forms contain colons, so only IPv4 candidates get past this
					// check.
					if (hostAddress.indexOf(COLON) != -1)  //ipv6地址略过
						continue;
					if (hostAddress.equals(InetAddressHelper.LOCAL_ADDRESS))
						continue;
					if (!InetAddressHelper.isInnerIP(hostAddress))
					{
						address = hostAddress;
						break;
					}
					// A private address is kept as a fallback and later private ones overwrite it.
					address = hostAddress;
					}
					// The break above only leaves the address loop; this check stops scanning
					// further interfaces once a public address is held. The loopback start value
					// counts as inner, so scanning continues.
					if (!InetAddressHelper.isInnerIP(address))
						break;
					}
				} catch (Exception ex)
					{
						// Any failure while enumerating falls back to loopback, dropping any
						// private fallback already found.
						address = InetAddressHelper.LOCAL_ADDRESS;
					}
			// The result is cached, so a later network change is not seen by this object.
			availableIpAddress = address;
		}
		return availableIpAddress;
	}
}
