package com.qq.travel.client.widget.xlistview;

/** 
 * Create menu by this creator. 
 */  
public interface SwipeMenuCreator {  
  
    /**
     * The creator fills the menu it is handed and returns nothing.
     */
    void create(SwipeMenu menu);  
  
}
