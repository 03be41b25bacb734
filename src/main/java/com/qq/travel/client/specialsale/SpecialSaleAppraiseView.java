/*
 * Declares an empty class with no fields or methods.
 */
package com.qq.travel.client.specialsale;

public class SpecialSaleAppraiseView {
}
