/*
 * Declares how open Netty channels are tracked, keyed by an address string, and how responses are
 * written to them. Both isNeedClose and commitResponse take a response and a close flag that
 * decide whether the connection ends after the reply.
 */
package com.brameto.common;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;

public interface ChannelManager
{
	//关闭所有channel 连接
	public void clearChannelList();
	//根据响应代码，和消息类型，判断是否关闭连接
	public boolean isNeedClose(Object response, boolean close);
	//加入channel 对象到链接列表中去
	public void addChannel(Channel channel);
	//删除channel 对象从链接列表中去
	public Channel removeChannel(String addressString);
	//获取当前连接的channel 数量
	public int getChannelCount();
	//判断当前链接列表中是否有 addressString的连接
	public boolean containsChannel(String addressString);
	//根据连接地址字符串获取对应channel对象
	public Channel getChannel(String addressString);
	//提交响应的消息到用户端,并判断是否需要关闭连接
	public ChannelFuture commitResponse(Channel channel, Object response, boolean close);
	//返回所有连接的channel数组
	public Channel[] getChannelList();
}
