/*
 * States of a location request, from not started through ongoing to success or failure.
 */
package com.qq.travel.statistic.location;

public enum LocateStatus {
    UNINITIALIZED,
    ONGOING,
    SUCCESS,
    FAILED
}
