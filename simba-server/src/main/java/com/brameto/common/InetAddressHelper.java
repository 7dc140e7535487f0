/*
 * Converts dotted IPv4 strings to numbers and uses them to classify addresses as loopback or
 * private, and to check single addresses and "a|b" pairs. The private ranges are precomputed once
 * as numeric bounds by parseIpToDouble.
 */
package com.brameto.common;

import java.net.InetAddress;

public class InetAddressHelper 
{
	public static final String LOCALHOST = "localhost" ; 			//本地主机名称
	public static final String LOCAL_ADDRESS = "127.0.0.1" ;		//本地地址
	/**
	 * Parses all three strings as doubles and returns value·radix^power. For example,
	 * ("192","256","3") gives 192·256³.
	 */
	private static double pow(String aValue, String aRadix, String aPower)
	{
		double v = Double.parseDouble(aValue);
		double r = Double.parseDouble(aRadix);
		double p = Double.parseDouble(aPower);
		double result = Math.pow(r, p) * v;
		return result;
	}	
	/**
	 * Bounds of the three private blocks, kept as numbers so isInner can compare them directly.
	 */
	private static final double A_BEGIN = parseIpToDouble("10.0.0.0");
    private static final double A_END = parseIpToDouble("10.255.255.255");
    private static final double B_BEGIN = parseIpToDouble("172.16.0.0");
    private static final double B_END = parseIpToDouble("172.31.255.255");
    private static final double C_BEGIN = parseIpToDouble("192.168.0.0");
    private static final double C_END = parseIpToDouble("192.168.255.255");
    public static boolean isInnerIP(String ipAddress)
    {  
        boolean isInnerIp = false;  
        try
        {
        	double ipNum = parseIpToDouble(ipAddress);
        	isInnerIp = ipAddress.equals(LOCAL_ADDRESS) || isInner(ipNum, C_BEGIN, C_END) || isInner(ipNum, A_BEGIN, A_END) 
        			|| isInner(ipNum, B_BEGIN, B_END);
        } catch (Exception ex)
        {
            isInnerIp = false;
        }
        return isInnerIp;  
    }  
 
    private static boolean isInner(double userIp, double begin, double end) 
    {  
        return  userIp >= begin && userIp <= end;  
    }  
    
    
	public  static boolean checkIpSecValidity(String ipStr1,String ipStr2)
    {
    	boolean result = false;
    	if (checkIpValidity(ipStr1)&&checkIpValidity(ipStr2))
    	{
    		result = true;
    	}else
    	{
    		result = false;
    	}
    	return result;
    }
    
    
    public  static double parseIpToDouble(String ipStr)
    {
    	double ipAddress = 0.0;
    	String [] temp = ipStr.split("\\.");
    	int j = temp.length-1;
    	for(int i=0;i<temp.length;i++)
    	{
    		ipAddress += pow(temp[i],"256", String.valueOf(j));
    		j--;
    	}	
    	return ipAddress;
    }
    
    public static boolean isIP1SmallerThanIP2(double ip1,double ip2)
    {
    	boolean result = false;
    	if (ip1<ip2)
    	{
    		result = true;
    	}else
    	{
    		result = false;
    	}
    	return result;
    }
    
    /**
     * Requires exactly four dot-separated parts, accepted by InetAddress.getByName, each of which
     * parses as an int. Empty input or any exception gives false.
     */
    public  static boolean checkIpValidity(String ipStr)
    {
    	boolean valid = false;
    	if (ipStr.length()>0)
			try 
			{
				String [] temp = ipStr.split("\\.");
				if (temp.length!=4)
					throw new Exception();
				// Running before the integer checks, this lets a four-label host name trigger a
				// name lookup.
				InetAddress.getByName(ipStr);
				for(int i=0;i<temp.length;i++)
				{
					Integer.parseInt(temp[i]);
				}	
				valid = true;	
			} catch (Exception ex) {
				valid = false;
			}
		else
		{
			valid = false;
		}
    	return valid;
    }
    
    /**
     * Expects "start|end". A '|' at position 0 is rejected, and true means only that both ends
     * parse to different values; their order is not checked here.
     */
    public static boolean isIpSec(String ipStr)
    {
    	boolean result = false;
    	int pos = ipStr.indexOf('|');
    	if (pos > 0)
    	{
    		// Text must follow the '|'; otherwise split yields one element, temp[1] does not exist
    		// and the exception propagates.
    		String [] temp = ipStr.split("\\|");
    		double ip1 = InetAddressHelper.parseIpToDouble(temp[0]);
    		double ip2 = InetAddressHelper.parseIpToDouble(temp[1]);
    		result = Double.compare(ip1,ip2) != 0;
    	}
    	return result;
    }
    
    
}
