/*
 * Paging data in list replies: the total count, the current page and the page count, with 0 for
 * any missing key.
 */
package com.qq.travel.base.entity;

public class Page extends ToStringEntity
{
	public int total;
	public int current;
	public int page_count;
}
