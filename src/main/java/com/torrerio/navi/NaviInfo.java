/*
 * Plain holder of one guidance update, passed to onNaviInfoUpdate; its fields are public and
 * unchecked.
 */
package com.torrerio.navi;

/**
 * 导航信息：剩余距离、道路名称、转向图标、方向和剩余时间
 */
public class NaviInfo {
	public int RouteRemainDis;
	public int SegRemainDis;
	public String CurRoadName;
	public String NextRoadName;
	public int IconType;
	public double Direction;
	public double RouteRemainTime;
}
