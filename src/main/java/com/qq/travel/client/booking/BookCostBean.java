/*
 * Empty serializable type; BookCostView adds two instances only to make two rows.
 */
package com.qq.travel.client.booking;

import java.io.Serializable;

public class BookCostBean implements Serializable{
    private static final long serialVersionUID = 123L;
}
