/*
 * Static holder for the seven category lists of drawable resource ids, which IconLoadTask assigns
 * one by one and which stay null until then.
 */
package com.lornetro.vion.icons.core;

import java.util.ArrayList;

public final class IconPacks {
	
	public static IconLoadTask iconLoader;
	
	public static ArrayList<Integer> newIcons;
	public static ArrayList<Integer> appIcons;
	public static ArrayList<Integer> gameIcons;
	public static ArrayList<Integer> systemIcons;
	public static ArrayList<Integer> googleIcons;
	public static ArrayList<Integer> miscIcons;
	public static ArrayList<Integer> calendarIcons;

}
