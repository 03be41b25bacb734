/*
 * Holds a selected travel insurance's id and price as plain int fields.
 */
package com.qq.travel.client.order.insurence;

import com.qq.travel.base.entity.ToStringEntity;

/**
 * 旅行保险类.
 */
public class InstanceSelectedEntity extends ToStringEntity {
    public int instanceId;
    public int instancePrice;
}
