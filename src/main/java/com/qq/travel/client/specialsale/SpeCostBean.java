/*
 * Empty serializable type; SpecialSaleCostView uses its instances only to give its list two rows.
 */
package com.qq.travel.client.specialsale;

import java.io.Serializable;

public class SpeCostBean implements Serializable{
}
