/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.qq.travel.client.specialsale;

import java.io.Serializable;

public class SpcExplainBean implements Serializable{
}
