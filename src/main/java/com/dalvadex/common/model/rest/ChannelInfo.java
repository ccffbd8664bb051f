/*
 * Serializable record of one service channel with Lombok accessors; hand-written equality and
 * hashing use only node and service id, so channels differing in any other field still compare
 * equal.
 */
package com.dalvadex.common.model.rest;

import java.io.Serializable;

import lombok.Data;

@Data
public class ChannelInfo implements Serializable{
    private static final long serialVersionUID = -2986328677593327127L;

	private byte serviceId;

    private String serviceName;

    private String channelType;

    private String address;

    private byte node;

    private int isPrimary;

    private String params;

    private String channelAddress;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Bytes widen to int: node 2, serviceId 5 gives 31*(31+2)+5 = 1028.
		result = prime * result + node;
		result = prime * result + serviceId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChannelInfo other = (ChannelInfo) obj;
		if (node != other.node)
			return false;
		if (serviceId != other.serviceId)
			return false;
		return true;
	}


    
}
