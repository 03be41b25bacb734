package com.qq.travel.client.base;

import android.support.v4.app.FragmentActivity;

/**
 * 产品详情基类
 * 
 */
public class QQBaseProductDetailFragment extends FragmentActivity {

}
