/*
 * Empty serializable type, used only as one of two row placeholders.
 */
package com.qq.travel.client.booking;

import java.io.Serializable;

public class BookExplainBean implements Serializable{
    private static final long serialVersionUID = 1000L;
}
