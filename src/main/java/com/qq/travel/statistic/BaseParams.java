/*
 * Plain field holder that Track fills and passes into each event.
 */
package com.qq.travel.statistic;

public class BaseParams {
	public int ak;
	public int sk;
	public int ck;
	public String rid;
	public String uid;
	public String av;
}
